/*
 * Describes one option line on an order item: carte, product and supplement ids and names, an
 * option number, a bold flag, a price, an index_carte position and a number_free count. Instances
 * come from one of three constructors that fill progressively more fields, or from the row reader
 * in getSerializerRead, which fills all twelve fields from columns in a fixed order. printPrice
 * turns the price into display text and returns it blank when the price is zero.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;

public class OptionItemOrder {
    private int id;
	private int idCarte;    
    private int idProduct;
    private int supplement;
    private String nameSupplement;
    private String nameProduct;
    private String nameCarte;
    private int numberOption;
    /**
     * isBold and price are boxed types, so they can be null. The first constructor leaves isBold
     * null, and the empty constructor leaves both null.
     */
    private Boolean isBold;
    private Double price;
    private int index_carte;
    
    
	/**
	 * Does not set id, isBold, index_carte or number_free. The double price is boxed into the
	 * Double field.
	 */
	public OptionItemOrder(int idCarte, int idProduct, int supplement, String nameSupplement, String nameProduct,
			String nameCarte, int numberOption, double price) {
		super();
		this.idCarte = idCarte;
		this.idProduct = idProduct;
		this.supplement = supplement;
		this.nameSupplement = nameSupplement;
		this.nameProduct = nameProduct;
		this.nameCarte = nameCarte;
		this.numberOption = numberOption;
		this.price = price;
	}


	public OptionItemOrder(int idCarte, int idProduct, int supplement, String nameSupplement, String nameProduct,
			String nameCarte, int numberOption, boolean isBold, double price) {
		super();
		this.idCarte = idCarte;
		this.idProduct = idProduct;
		this.supplement = supplement;
		this.nameSupplement = nameSupplement;
		this.nameProduct = nameProduct;
		this.nameCarte = nameCarte;
		this.numberOption = numberOption;
		this.isBold = isBold;
		this.price = price;
	}
	

	
	

	/**
	 * The only constructor that sets index_carte and number_free, though it still leaves id at 0.
	 * isBold and price arrive as boxed values and may be null.
	 */
	public OptionItemOrder(int idCarte, int idProduct, int supplement, String nameSupplement, String nameProduct,
			String nameCarte, int numberOption, Boolean isBold, Double price, int index_carte, int number_free ) {
		super();
		this.idCarte = idCarte;
		this.idProduct = idProduct;
		this.supplement = supplement;
		this.nameSupplement = nameSupplement;
		this.nameProduct = nameProduct;
		this.nameCarte = nameCarte;
		this.numberOption = numberOption;
		this.isBold = isBold;
		this.price = price;
		this.index_carte = index_carte;
		this.number_free = number_free;
	}

	
	/**
	 * Declared after the constructors, but like any field it is already 0 before a constructor
	 * body runs, so the assignment above is kept.
	 */
	private int number_free;
	
	public int getNumber_free() {
		return number_free;
	}


	public void setNumber_free(int number_free) {
		this.number_free = number_free;
	}


	public int getIndex_carte() {
		return index_carte;
	}


	public void setIndex_carte(int index_carte) {
		this.index_carte = index_carte;
	}


	public OptionItemOrder() {
		super();	
	}


	
	public int getIdCarte() {
		return idCarte;
	}
	public void setIdCarte(int idCarte) {
		this.idCarte = idCarte;
	}
	public int getIdProduct() {
		return idProduct;
	}
	public void setIdProduct(int idProduct) {
		this.idProduct = idProduct;
	}
	public int getSupplement() {
		return supplement;
	}
	public void setSupplement(int supplement) {
		this.supplement = supplement;
	}
	public String getNameSupplement() {
		return nameSupplement;
	}
	public void setNameSupplement(String nameSupplement) {
		this.nameSupplement = nameSupplement;
	}
	public String getNameProduct() {
		return nameProduct;
	}
	public void setNameProduct(String nameProduct) {
		this.nameProduct = nameProduct;
	}
	public String getNameCarte() {
		return nameCarte;
	}
	public void setNameCarte(String nameCarte) {
		this.nameCarte = nameCarte;
	}
	public int getNumberOption() {
		return numberOption;
	}
	public void setNumberOption(int numberOption) {
		this.numberOption = numberOption;
	}

	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public static SerializerRead getSerializerRead() {
		
		return new SerializerRead() {
			
			@Override
			public Object readValues(DataRead dr) throws BasicException {
				
				// Expects twelve columns: 1 id, 2 idCarte, 3 nameCarte, 4 idProduct, 5
				// nameProduct, 6 supplement, 7 nameSupplement, 8 numberOption, 9 isBold, 10 price,
				// 11 index_carte, 12 number_free.
				OptionItemOrder orderItem = new  OptionItemOrder();
				orderItem.id=dr.getInt(1);
				orderItem.idCarte=dr.getInt(2);
				orderItem.nameCarte=dr.getString(3);
				orderItem.idProduct=dr.getInt(4);
				orderItem.nameProduct=dr.getString(5);
				orderItem.supplement=dr.getInt(6);
				orderItem.nameSupplement=dr.getString(7);
				orderItem.numberOption = dr.getInt(8);
				orderItem.isBold=dr.getBoolean(9);
				orderItem.price=dr.getDouble(10);
				orderItem.index_carte = dr.getInt(11);  
				orderItem.number_free = dr.getInt(12);
				return orderItem;
			}
		};
	}


	public Boolean getIsBold() {
		return isBold;
	}


	public void setIsBold(Boolean isBold) {
		this.isBold = isBold;
	}
	public String printPrice() {
		
    	// Comparing the Double price with 0.0 unboxes it, so price must be non-null here or a
    	// NullPointerException is thrown. A price of 0.0 yields an empty string, while 2.5 is
    	// passed to the shared CURRENCY format and comes back as formatted currency text.
    	if(price!=0.0)
    	
    		return Formats.CURRENCY.formatValue(this.price);
    	else
    		
    		return "";
    	
    	
    }


	/**
	 * @return the price
	 */
	public Double getPrice() {
		return price;
	}


	/**
	 * @param price the price to set
	 */
	public void setPrice(Double price) {
		this.price = price;
	}
	
	
	
}
