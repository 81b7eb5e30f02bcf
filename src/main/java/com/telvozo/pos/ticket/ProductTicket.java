/*
 * Holds one product line of an order ticket: its own id, the carte it belongs to, product id and
 * name, quantity, unit price, a printer id and a position within the carte. Instances come from
 * one of two constructors or from the row serializer, which fills all nine fields from a result
 * row. printPrice turns the price into a currency string for display and hides prices that are not
 * positive.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;

public class ProductTicket {
    private int id;
    private int idCarte;
    private String nameCarte;
    private int idProduct;
    private String nameProduct;
    private int numberProduct;
    private double priceProduct;
    private int printerID;
    private int index_carte;

    public ProductTicket() {
    }

    /**
     * Leaves printerID and index_carte at 0; use the setters or the serializer when those matter.
     */
    public ProductTicket(int id, int idCarte, String nameCarte, int idProduct, String nameProduct, int numberProduct, double priceProduct) {
        this.id = id;
        this.idCarte = idCarte;
        this.nameCarte = nameCarte;
        this.idProduct = idProduct;
        this.nameProduct = nameProduct;
        this.numberProduct = numberProduct;
        this.priceProduct = priceProduct;
    }

    /**
     * Leaves id at 0, so a ticket built here has no id until setId is called or it is read back
     * through the serializer.
     */
    public ProductTicket(int idCarte, String nameCarte, int idProduct, String nameProduct, int numberProduct, double priceProduct, int printerID, int index_carte) {
        this.idCarte = idCarte;
        this.nameCarte = nameCarte;
        this.idProduct = idProduct;
        this.nameProduct = nameProduct;
        this.numberProduct = numberProduct;
        this.priceProduct = priceProduct;
        this.printerID = printerID;
        this.index_carte = index_carte;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdCarte() {
        return idCarte;
    }

    public void setIdCarte(int idCarte) {
        this.idCarte = idCarte;
    }

    public String getNameCarte() {
        return nameCarte;
    }

    public void setNameCarte(String nameCarte) {
        this.nameCarte = nameCarte;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(int idProduct) {
        this.idProduct = idProduct;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public void setNameProduct(String nameProduct) {
        this.nameProduct = nameProduct;
    }

    public int getNumberProduct() {
        return numberProduct;
    }

    public void setNumberProduct(int numberProduct) {
        this.numberProduct = numberProduct;
    }

    public double getPriceProduct() {
        return priceProduct;
    }

    public void setPriceProduct(double priceProduct) {
        this.priceProduct = priceProduct;
    }

    public int getPrinterID() {
        return printerID;
    }

    public void setPrinterID(int printerID) {
        this.printerID = printerID;
    }

    public int getIndex_carte() {
        return index_carte;
    }

    public void setIndex_carte(int index_carte) {
        this.index_carte = index_carte;
    }

    public static SerializerRead getSerializerRead() {

        // Columns are read by position, one to nine, in the order id, idCarte, nameCarte,
        // idProduct, nameProduct, numberProduct, priceProduct, printerID, index_carte; a query
        // feeding this reader must select them in that order.
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                ProductTicket productOrder = new ProductTicket();
                productOrder.id = dr.getInt(1);
                productOrder.idCarte = dr.getInt(2);
                productOrder.nameCarte = dr.getString(3);
                productOrder.idProduct = dr.getInt(4);
                productOrder.nameProduct = dr.getString(5);
                productOrder.numberProduct = dr.getInt(6);
                productOrder.priceProduct = dr.getDouble(7);
                productOrder.printerID = dr.getInt(8);
                productOrder.index_carte = dr.getInt(9);
                return productOrder;

            }
        };
    }


    /**
     * A price of 0.0 or below gives an empty string, so free items print with a blank price; 3.5
     * gives the formatted currency value of 3.5.
     */
    public String printPrice() {
        if (priceProduct > 0) {
            return Formats.CURRENCY.formatValue(priceProduct);
        } else {
            return "";
        }
    }
}
