/*
 * Holds one till category, built either by the CSV import through the setters or from a query row
 * through the serializer below. It also carries the products gathered for it before they are
 * stored; the product list belongs to the category and is never replaced.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.util.ArrayList;
import java.util.List;

/**
 * A till category (CATEGORIES row). The colour is "r,g,b" or null; the path is an image file name
 * under ~/images/catagories.
 */
public class CategoryInfo {

    private int id;
    private String name;
    private String color;
    private String path;
    private int ordercategory;
    private final List<ProductInfoExt> products = new ArrayList<>();

    /**
     * Leaves id and ordercategory at 0 and every string null until the setters run.
     */
    public CategoryInfo() {
    }

    public CategoryInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getOrdercategory() {
        return ordercategory;
    }

    public void setOrdercategory(int ordercategory) {
        this.ordercategory = ordercategory;
    }

    /**
     * Products gathered by the CSV import before they are stored.
     */
    public List<ProductInfoExt> getProducts() {
        return products;
    }

    @Override
    public String toString() {
        // Anything that shows the object as text displays the category name, so a category with no
        // name yields null here.
        return name;
    }

    /**
     * Reads ID, NAME, COLOR, PATH, ORDER_CATEGORY.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // The category is built with the id and name constructor, then the remaining
                // columns are set on the fields directly; a null COLOR stays null, meaning no
                // colour.
                CategoryInfo c = new CategoryInfo(dr.getInt(1), dr.getString(2));
                c.color = dr.getString(3);
                c.path = dr.getString(4);
                c.ordercategory = dr.getInt(5);
                return c;
            }
        };
    }
}
