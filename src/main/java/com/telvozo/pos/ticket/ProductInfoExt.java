/*
 * Mutable product record filled either field by field through setters or from a PRODUCTS query row
 * through the serializer below. Several getters and setters are aliases of one field, so a value
 * set through either spelling reads back through both. The occasion flag has no setter: only the
 * serializer sets it, and a product built by a constructor is never occasion.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * A till product (PRODUCTS row). The sell price is tax-inclusive. A second-hand phone bought back
 * from a customer is a product too (occasion), with its IMEI, model, seller, description and
 * capacity; its colour is then the phone's colour, not an "r,g,b" button colour. The first commit
 * uses two spellings for some accessors: both read the same fields.
 */
public class ProductInfoExt {

    private int id;
    private String code;
    private String name;
    private double priceSell;
    private double priceBuy;
    private String taxcategoryid;
    private int categoryid;
    private String color;
    private String path;
    private int order_item;
    /**
     * Set only by the serializer from column 11; it stays false on any product built in code.
     */
    private boolean occasion;
    private String imei;
    /**
     * modeleid and customerid stay 0 unless set, including on products read by the serializer,
     * which does not read these columns.
     */
    private int modeleid;
    private int customerid;
    private String description;
    private String capacity;

    /**
     * Leaves every number at 0, every string null and occasion false, so the product has id 0
     * until setID is called.
     */
    public ProductInfoExt() {
    }

    /**
     * Sets only the name, the tax-inclusive sell price and the tax category id; code, category,
     * colour and all second-hand fields keep their defaults.
     */
    public ProductInfoExt(String name, double priceSell, String taxcategoryid) {
        this.name = name;
        this.priceSell = priceSell;
        this.taxcategoryid = taxcategoryid;
    }

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPriceSell() {
        return priceSell;
    }

    /**
     * Returns the same value as getPriceSell under a second spelling.
     */
    public double getM_dPriceSell() {
        return priceSell;
    }

    public void setPriceSell(double priceSell) {
        this.priceSell = priceSell;
    }

    public double getPriceBuy() {
        return priceBuy;
    }

    /**
     * Returns the same value as getPriceBuy.
     */
    public double getM_dPriceBuy() {
        return priceBuy;
    }

    public void setPriceBuy(double priceBuy) {
        this.priceBuy = priceBuy;
    }

    public String getTaxcategoryid() {
        return taxcategoryid;
    }

    public String getTaxCategoryID() {
        return taxcategoryid;
    }

    public void setTaxcategoryid(String taxcategoryid) {
        this.taxcategoryid = taxcategoryid;
    }

    /**
     * Writes the same field as setTaxcategoryid, so whichever of the two is called last wins.
     */
    public void setTaxCategoryID(String taxcategoryid) {
        this.taxcategoryid = taxcategoryid;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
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

    public int getOrder_item() {
        return order_item;
    }

    public void setOrder_item(int order_item) {
        this.order_item = order_item;
    }

    public boolean isOccasion() {
        return occasion;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public int getModeleid() {
        return modeleid;
    }

    public void setModeleid(int modeleid) {
        this.modeleid = modeleid;
    }

    public int getCustomerid() {
        return customerid;
    }

    public void setCustomerid(int customerid) {
        this.customerid = customerid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    /**
     * Reads ID, CODE, NAME, PRICEBUY, PRICESELL, CATEGORY, TAXCAT, COLOR, PATH, ORDER_ITEM, OCCASION.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                ProductInfoExt p = new ProductInfoExt();
                p.id = dr.getInt(1);
                p.code = dr.getString(2);
                p.name = dr.getString(3);
                // PRICEBUY comes before PRICESELL in the row; a query that lists them the other
                // way round would swap the two prices without any error.
                p.priceBuy = dr.getDouble(4);
                p.priceSell = dr.getDouble(5);
                p.categoryid = dr.getInt(6);
                p.taxcategoryid = dr.getString(7);
                p.color = dr.getString(8);
                p.path = dr.getString(9);
                p.order_item = dr.getInt(10);
                p.occasion = dr.getBoolean(11);
                return p;
            }
        };
    }
}
