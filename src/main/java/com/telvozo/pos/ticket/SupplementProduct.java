/*
 * Holds one supplement option for a product: an integer key, a display name, option-count bounds,
 * several flags, a color, a path and a click count. It can also build instances from a data row.
 * getSerializerRead returns a reader that maps columns 1 to 12, in constructor order, into a new
 * instance. getKey exposes the integer id as the IKeyed key. Each field has a plain getter and
 * setter, and toString returns the name so list widgets show it directly.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;

public class SupplementProduct implements IKeyed {

    private static final long serialVersionUID = 8612449444103L;
    private int iD ;
    private String name;
    private Boolean has_options;
    private int min_options ;
    private int max_options ;
    private Boolean is_ingredient ;
    private Boolean isBold ;
    /**
     * Not a constructor argument and not read by the serializer, so it stays 0 until
     * setOrderSupplement is called.
     */
    private int orderSupplement ;
    private String color;
    private int number_click;
    private String path;
    private boolean order_name;
    private boolean free_able;

    /**
     * Parameters follow the column order used by getSerializerRead; orderSupplement keeps its
     * default.
     */
    public SupplementProduct(int iD, String name, Boolean has_options, int min_options, int max_options, Boolean is_ingredient, Boolean isBold, String color, int number_click, String path, boolean order_name, boolean free_able) {
        this.iD = iD;
        this.name = name;
        this.has_options = has_options;
        this.min_options = min_options;
        this.max_options = max_options;
        this.is_ingredient = is_ingredient;
        this.isBold = isBold;
        this.color = color;
        this.number_click = number_click;
        this.path = path;
        this.order_name = order_name;
        this.free_able = free_able;

    }

    /**
     * Leaves every field at its Java default: null for the String and Boolean fields, 0 for the
     * ints and false for the two primitive booleans.
     */
    public SupplementProduct() {

    }

    public Boolean getIsBold() {
        return isBold;
    }

    public void setIsBold(Boolean isBold) {
        this.isBold = isBold;
    }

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
  
        

    public Boolean getHas_options() {
        return has_options;
    }

    public void setHas_options(Boolean has_options) {
        this.has_options = has_options;
    }

    public int getMin_options() {
        return min_options;
    }

    public void setMin_options(int min_options) {
        this.min_options = min_options;
    }


    public int getMax_options() {
        return max_options;
    }

    public void setMax_options(int max_options) {
        this.max_options = max_options;
    }

    public Boolean getIs_ingredient() {
        return is_ingredient;
    }

    public void setIs_ingredient(Boolean is_ingredient) {
        this.is_ingredient = is_ingredient;
    }
    
        public int getOrderSupplement() {
        return orderSupplement;
    }

    public void setOrderSupplement(int orderSupplement) {
        this.orderSupplement = orderSupplement;
    }
public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getNumber_click() {
        return number_click;
    }

    public void setNumber_click(int number_click) {
        this.number_click = number_click;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isOrder_name() {
        return order_name;
    }

    public void setOrder_name(boolean order_name) {
        this.order_name = order_name;
    }

    public boolean isFree_able() {
        return free_able;
    }

    public void setFree_able(boolean free_able) {
        this.free_able = free_able;
    }
    

    @Override
    public String toString() {
        return name;
    }

    public static SerializerRead getSerializerRead() {

        return new SerializerRead()  {

            @Override
            public Object readValues(DataRead dr) throws BasicException {

                // Columns map one to one onto the constructor: 1 id, 2 name, 3 has_options, 4 and
                // 5 min and max options, 6 is_ingredient, 7 isBold, 8 color, 9 number_click, 10
                // path, 11 order_name and 12 free_able. Reordering the query's columns requires
                // changing this mapping too.
                return new SupplementProduct(dr.getInt(1), dr.getString(2),
                        dr.getBoolean(3), dr.getInt(4), dr.getInt(5), dr.getBoolean(6),
                        dr.getBoolean(7), dr.getString(8),dr.getInt(9),
                  dr.getString(10),dr.getBoolean(11), dr.getBoolean(12)
                );
            }

        };
    }
}
