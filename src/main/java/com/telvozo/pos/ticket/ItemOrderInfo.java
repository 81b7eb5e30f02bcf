/*
 * Describes one item chosen within a carte entry of an order: the carte, product and supplement
 * ids with their names, a row id and an index_carte position. Two persistence paths exist side by
 * side. writeValues and readValues move five fields through positional parameters 1 to 5, while
 * the row reader from getSerializerRead fills all eight fields from a differently ordered column
 * list. getKey returns idCarte rather than id, so items under the same carte have equal keys.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.DataWrite;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.data.loader.SerializableWrite;
import com.telvozo.data.loader.SerializerRead;

import java.io.Serializable;

public class ItemOrderInfo implements IKeyed, SerializableWrite, SerializableRead, Serializable {
    private int id;
	private int idCarte;    
    private int idProduct;
    private int supplement;
    private String nameSupplement;
    private String nameProduct;
    private String nameCarte;
    private int index_carte ; 
	
	    
	/**
	 * Neither this constructor nor the next one sets id, which stays 0 until setId or the row
	 * reader assigns it. This one also leaves index_carte at 0.
	 */
	public ItemOrderInfo(int idCarte, int idProduct, int supplement, String nameSupplement, String nameProduct,
			String nameCarte) {
		super();
		this.idCarte = idCarte;
		this.idProduct = idProduct;
		this.supplement = supplement;
		this.nameSupplement = nameSupplement;
		this.nameProduct = nameProduct;
		this.nameCarte = nameCarte;
	}

	
	public ItemOrderInfo(int idCarte, int idProduct, int supplement, String nameSupplement, String nameProduct,
			String nameCarte, int index_carte) {
		super();
		this.idCarte = idCarte;
		this.idProduct = idProduct;
		this.supplement = supplement;
		this.nameSupplement = nameSupplement;
		this.nameProduct = nameProduct;
		this.nameCarte = nameCarte;
		this.index_carte = index_carte; 
	}


	public ItemOrderInfo() {
		super();	
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}	
		
	public int getIndex_carte() {
		return index_carte;
	}


	public void setIndex_carte(int index_carte) {
		this.index_carte = index_carte;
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

	@Override
	public Object getKey() {
	
		return idCarte;
	}

	@Override
	public void writeValues(DataWrite dp) throws BasicException {
		dp.setInt(1,idCarte);
		dp.setInt(2,idProduct);
		dp.setInt(3,supplement);
		dp.setString(4,nameSupplement);
		dp.setString(5,nameProduct);
		
	}
	@Override
	public void readValues(DataRead dp) throws BasicException {
		idCarte=dp.getInt(1);		
		idProduct=dp.getInt(2);
		supplement=dp.getInt(3);
		nameSupplement=dp.getString(4);
		nameProduct=dp.getString(5);		
	}

	public static SerializerRead getSerializerRead() {
		
		return new SerializerRead() {
			
			@Override
			public Object readValues(DataRead dr) throws BasicException {
				// Expects eight columns: 1 id, 2 idCarte, 3 nameCarte, 4 idProduct, 5 nameProduct,
				// 6 supplement, 7 nameSupplement, 8 index_carte. This order differs from
				// readValues above, where position 1 is idCarte.
				ItemOrderInfo orderItem = new  ItemOrderInfo();
				orderItem.id=dr.getInt(1);
				orderItem.idCarte=dr.getInt(2);
				orderItem.nameCarte=dr.getString(3);
				orderItem.idProduct=dr.getInt(4);
				orderItem.nameProduct=dr.getString(5);
				orderItem.supplement=dr.getInt(6);
				orderItem.nameSupplement=dr.getString(7);
				orderItem.index_carte = dr.getInt(8);
				return orderItem;
			}
		};
	}

	
	
}
