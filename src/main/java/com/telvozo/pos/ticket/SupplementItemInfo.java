/*
 * Supplement option keyed by its iD through IKeyed, with a name, three plain prices, junior,
 * senior and mega prices, an id_supplement and a many_size flag. The serializer builds each item
 * through the ten-argument constructor, so orderItem is never read from a row and stays 0 until
 * setOrderItem is called. toString returns the name, so anything showing the object as text shows
 * that name.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;

public class SupplementItemInfo implements IKeyed{
    private static final long serialVersionUID = 8612449444103L;
    /**
     * Key returned by getKey; the accessors are named getiD and setiD, matching this field's
     * spelling.
     */
    private int iD;
    private String name ;
    private double price ;
    /**
     * price2 and price3 are stored beside price with no rule linking them; each is read and
     * written only through its own getter and setter.
     */
    private double price2;
    private double price3;
    private double price_junior ;
    private double price_senior ;
    private double price_mega ;
    private int id_supplement ;
    private int orderItem;
    /**
     * Flag passed in as column ten by the serializer; nothing in this class reads it to choose
     * between the price fields.
     */
    private boolean many_size;

    /**
     * Sets every field except orderItem, which keeps its default of 0.
     */
    public SupplementItemInfo(int iD, String name, double price, double price2, double price3, double price_junior, double price_senior, double price_mega, int id_supplement, boolean many_size
    ) {
        this.iD = iD;
        this.name = name;
        this.price = price;
        this.price2 = price2;
        this.price3 = price3;
        this.price_junior = price_junior;
        this.price_senior = price_senior;
        this.price_mega = price_mega;
        this.id_supplement = id_supplement;
        this.many_size = many_size;
    }

    /**
     * Leaves name null, every price and id at 0 and many_size false; toString then returns null.
     */
    public SupplementItemInfo() {

    }

    /**
     * Returns iD autoboxed to an Integer, so keys compare by value through equals, not by
     * identity.
     */
    @Override
    public Object getKey() {
        return iD;
    }

    public int getiD() {
        return iD;
    }

    public void setiD(int iD) {
        this.iD = iD;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice_junior() {
        return price_junior;
    }

    public void setPrice_junior(double price_junior) {
        this.price_junior = price_junior;
    }

    public double getPrice_senior() {
        return price_senior;
    }

    public void setPrice_senior(double price_senior) {
        this.price_senior = price_senior;
    }

    public double getPrice_mega() {
        return price_mega;
    }

    public void setPrice_mega(double price_mega) {
        this.price_mega = price_mega;
    }

    public int getId_supplement() {
        return id_supplement;
    }

    public void setId_supplement(int id_supplement) {
        this.id_supplement = id_supplement;
    }

    public int getOrderItem() {
        return orderItem;
    }

    public void setOrderItem(int orderItem) {
        this.orderItem = orderItem;
    }

    public double getPrice2() {
        return price2;
    }

    public void setPrice2(double price2) {
        this.price2 = price2;
    }

    public double getPrice3() {
        return price3;
    }

    public void setPrice3(double price3) {
        this.price3 = price3;
    }

    public boolean isMany_size() {
        return many_size;
    }

    public void setMany_size(boolean many_size) {
        this.many_size = many_size;
    }

    @Override
    public String toString() {
        return name;
    }


    /**
     * Expects ten columns in this order: id, name, price, price2, price3, junior, senior, mega,
     * id_supplement, many_size. A null column value throws NullPointerException when it is
     * unboxed into the constructor's int, double or boolean parameters.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            public Object readValues(DataRead dr) throws BasicException {
                return new SupplementItemInfo(dr.getInt(1), dr.getString(2), dr.getDouble(3)
                        , dr.getDouble(4)
                        , dr.getDouble(5)
                        , dr.getDouble(6), dr.getDouble(7)
                        , dr.getDouble(8)
                        , dr.getInt(9)
                        , dr.getBoolean(10)

                );
            }
        };
    }
}
