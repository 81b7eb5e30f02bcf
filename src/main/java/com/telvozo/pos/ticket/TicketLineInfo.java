/*
 * Represents one line of a sales ticket. It holds the product id and name, the quantity, the unit
 * price before tax, the applied TaxInfo, a percent discount, a Properties table of product
 * attributes, and flags such as diver, repair, occasion and next. The public constructors with
 * arguments all go through init, which resets the ticket link and ID and creates three empty
 * ProductTicket lists. Rows are loaded either by readValues or by the static getSerializerRead,
 * which expect different column layouts, while writeValues stores a shorter set that includes the
 * attributes as XML. Computed getters derive tax-inclusive price, value, tax and discount from
 * price, multiply and the tax rate, and the print methods format these, returning blanks for most
 * of them when next is set.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.DataWrite;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.data.loader.SerializableWrite;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class TicketLineInfo implements SerializableWrite, SerializableRead, Serializable {

    private static final long serialVersionUID = 6608012948284450199L;

    private String m_sTicket;
    private int ID;
    /**
     * Quantity of the line, used as the multiplier in getValue, getTax and getDiscount.
     */
    private double multiply;
    /**
     * Unit price before tax; getPriceTax adds the tax rate on top of it.
     */
    private double price;
    private TaxInfo tax;
    /**
     * Created empty for every instance, including those made by the no-arg constructor; the
     * product.* accessors and getProperty all read this one table.
     */
    private Properties attributes = new Properties();
    private int productid;
    /**
     * The three lists are created empty by init, but stay null on instances built only with the
     * no-arg constructor, such as those from copyTicketLine and getSerializerRead.
     */
    private List<ProductTicket> listNew;
    private List<ProductTicket> listUpdate;
    private List<ProductTicket> listDelete;
    private Boolean menu;
    private int printerID;
    private int printerLabel;
    private double taxAmount;
    private double htAmount;
    private double rate;
    private boolean sans;
    private boolean avec;
    private String sansString;
    private String avecString;
    /**
     * When true, most print methods return an empty string instead of a value.
     */
    private boolean next;
    private String note;
    /**
     * A percentage, not an amount: getDiscount converts it to money, while getValueDiscount
     * returns it raw.
     */
    private double discount;
    private String labelDiscount;
    private String sizeProduct;
    private String typeUpdate;
    private String nameProduct;
    private boolean diver;
    private boolean repair;
    private boolean hasLabel;
    private String nextRetourn;
    private int idCategory;
    private int idLineRepair;
    private boolean occasion;
    private double price_buy;

    /**
     * Creates new TicketLineInfo
     *
     * @param product
     * @param dMultiply
     * @param dPrice
     * @param tax
     * @param rate
     * @param discount
     * @param note
     * @param labelDiscount
     * @param diver
     * @param repair
     * @param occasion
     * @param price_buy
     */
    public TicketLineInfo(ProductInfoExt product, double dMultiply, double dPrice, TaxInfo tax, double rate, double discount, String note, String labelDiscount, boolean diver, boolean repair, boolean occasion, double price_buy) {
        // A null product gives product id -1 and a null name; for product-based lines, the
        // category and repair line are always -1.
        int pid ;
        if (product == null) {
            pid  = -1;
        }else
            pid= product.getID();
        init(pid, dMultiply, dPrice, tax, product == null ? null : product.getName(),rate, discount, note, labelDiscount, diver, repair, -1, -1,occasion,price_buy);
    }

    public TicketLineInfo() {
    }

    public TicketLineInfo(String productname, double dMultiply, double dPrice, TaxInfo tax, Double rate, boolean diver, boolean repair, int category, int lineRepair) {
        // Used for lines with no product record: product id -1, discount 0, null note and label,
        // occasion false and purchase price 0. The Double rate is unboxed when passed to init, so
        // a null rate throws NullPointerException.
        init(-1, dMultiply, dPrice, tax, productname, rate, 0.00, null, null, diver, repair, category, lineRepair,false,0.00);
    }

    /**
     * Copies scalar values, but shares the same TaxInfo instance. attributes is not copied and
     * starts empty, as do the three lists.
     */
    public TicketLineInfo(TicketLineInfo line) {
        // m_sTicket and ID are not copied, because init resets them to null and -1. Fields outside
        // init, such as next, the printer ids, taxAmount, htAmount and sizeProduct, keep their
        // defaults.
        init(line.productid, line.multiply, line.price, line.tax, line.nameProduct, line.rate, line.discount, line.note, line.labelDiscount, line.diver, line.repair, line.idCategory, line.idLineRepair,line.occasion,line.price_buy);
    }

    /**
     * Each public constructor with arguments calls this. It replaces the three lists with fresh
     * empty ArrayLists and leaves attributes, stored amounts, printer ids and next untouched.
     */
    private void init(int productid, double dMultiply, double dPrice, TaxInfo tax, String nameProduct, double rate, double discount, String note, String labelDiscount, boolean diver, boolean repair, int idCategory, int idlineRepair,boolean occasion, double price_buy) {
        this.productid = productid;
        multiply = dMultiply;
        price = dPrice;
        this.tax = tax;

        // A newly built line has no ticket and an ID of -1 until setTicket, setID or readValues
        // assigns them.
        m_sTicket = null;
        ID = -1;

        this.discount = discount;
        this.labelDiscount = labelDiscount;

        listDelete = new ArrayList<>();
        listUpdate = new ArrayList<>();
        listNew = new ArrayList<>();
        this.rate = rate;
        this.note = note;
        this.nameProduct = nameProduct;
        this.diver = diver;
        this.repair = repair;
        this.idCategory = idCategory;
        this.idLineRepair = idlineRepair;
        this.occasion=occasion;
        this.price_buy=price_buy;
 
    }

    /**
     * Package-private, so only classes in com.telvozo.pos.ticket can attach the line to a ticket
     * id.
     */
    void setTicket(String ticket) {
        m_sTicket = ticket;
    }

    public String getM_sTicket() {
        return m_sTicket;
    }

    @Override
    public void writeValues(DataWrite dp) throws BasicException {
        // Writes six parameters: ticket id, product id, quantity, unit price, tax id and
        // attributes. The line's own ID, note, discount and product name are not written here.
        // tax.getId() dereferences tax, so the line needs a TaxInfo before it is saved.
        dp.setString(1, m_sTicket);
        dp.setInt(2, productid);
        dp.setDouble(3, multiply);
        dp.setDouble(4, price);
        dp.setString(5, tax.getId());
        try {
            // The attributes are stored as a UTF-8 XML properties document; an IOException sets
            // parameter 6 to null instead of ending the write.
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            attributes.storeToXML(o, "Pos_app", "UTF-8");
            dp.setBytes(6, o.toByteArray());
        } catch (IOException e) {
            dp.setBytes(6, null);
        }
    }

    @Override
    public void readValues(DataRead dr) throws BasicException {

        // Expects 15 columns: line id, ticket id, product id, quantity, price, pre-tax amount, tax
        // amount, note, discount percent, discount label, three columns (11 to 13) passed to the
        // TaxInfo constructor, product name and occasion flag.
        ID = dr.getInt(1);
        m_sTicket = dr.getString(2);
        productid = dr.getInt(3);
        multiply = dr.getDouble(4);
        price = dr.getDouble(5);
        htAmount = dr.getDouble(6);
        taxAmount = dr.getDouble(7);
        note = dr.getString(8);
        discount = dr.getDouble(9);
        labelDiscount = dr.getString(10);
        tax = new TaxInfo(dr.getString(11), dr.getString(12), dr.getDouble(13));

        nameProduct = dr.getString(14);
        occasion = dr.getBoolean(15);
        // Loaded lines always become plain, non-repair lines with no category or repair line,
        // whatever was stored. Attributes are not read and keep their current contents.
        diver = false;
        repair = false;
        idCategory = -1;
        idLineRepair = -1;
    }

    /**
     * Copies only the product id, quantity, price, tax and a clone of attributes.
     */
    public TicketLineInfo copyTicketLine() {
        // The no-arg constructor skips init, so in the copy the lists are null, ID is 0 rather
        // than -1, and fields not copied below (name, discount, note, flags) keep their Java
        // defaults.
        TicketLineInfo l = new TicketLineInfo();
        l.productid = productid;
        l.multiply = multiply;
        l.price = price;
        l.tax = tax;
        // Cloning gives the copy its own Properties table, so a later setProperty on either line
        // does not show in the other.
        l.attributes = (Properties) attributes.clone();
        return l;
    }

    public int getID() {
        return ID;
    }

    public double getDiscount() {
        // Turns the percent into a money amount for the whole line. Example: discount 10, price
        // 5.00 and multiply 3 give 10 × 5.00 / 100 × 3 = 1.50.
        return (discount * getPrice() / 100) * multiply;

    }
    
    public double getValueDiscount() {
        return  discount ;

    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String printDiscount() {
        // An exact zero gives an empty string; otherwise the amount gets a leading minus, so 1.50
        // prints as -1.50 in DOUBLE format.
        if (getDiscount() == 0) {
            return "";
        }
        return "-" + Formats.DOUBLE.formatValue(getDiscount());
    }

    public void setID(int ID) {
        this.ID = ID;
    }
    
    

    public int getProductID() {
        return productid;
    }

    public void setProductID(int value) {
        productid = value;
    }

    public String getProductName() {
        return nameProduct;
    }
      /**
       * This and the other attribute accessors read attributes, which are empty after the
       * constructors and readValues.
       */
      public String getProductAttSetId() {
        return attributes.getProperty("product.attsetid");
    }
      public double getPrice_buy() {
        return price_buy;
    }

    public void setPrice_buy(double price_buy) {
        this.price_buy = price_buy;
    }

   

    public String getProductAttSetInstDesc() {

        return attributes.getProperty("product.attsetdesc", "");
    }

    public void setProductAttSetInstDesc(String value) {
        // A null value removes the key, because Properties, being a Hashtable, rejects null
        // values; the getter then falls back to "".
        if (value == null) {
            attributes.remove("product.attsetdesc");
        } else {
            attributes.setProperty("product.attsetdesc", value);
        }
    }

    public boolean isMenu() {
        // menu may be null, and Boolean.TRUE.equals treats that as false without an unboxing
        // exception.
        return Boolean.TRUE.equals(this.menu);
    }

    public boolean isProductCom() {
        return false;
    }

    public String getProductTaxCategoryID() {
        return attributes.getProperty("product.taxcategoryid");
    }

    public void setProductTaxCategoryID(String taxID) {
        // Unlike setProductAttSetInstDesc, a null taxID reaches Properties.setProperty, which
        // throws NullPointerException.
        attributes.setProperty("product.taxcategoryid", taxID);
    }

    public String getProductCategoryID() {
        return attributes.getProperty("product.categoryid");
    }

    public double getMultiply() {
        return multiply;
    }

    public void setMultiply(double dValue) {
        multiply = dValue;
    }

    public double getPrice() {
        return price;
    }

    public double getPriceProduct() {
        return price;
    }

    public void setPrice(double dValue) {
        price = dValue;
    }

    public double getPriceTax() {
        // Example: price 10.00 and rate 0.20 give 12.00; with no TaxInfo the rate is 0 and the
        // result equals price.
        return price * (1.0 + getTaxRate());
    }

    public void setPriceTax(double dValue) {
        // Inverse of getPriceTax: 12.00 with rate 0.20 sets price to 10.00. It uses the current
        // TaxInfo, so set the tax before the tax-inclusive price.
        price = dValue / (1.0 + getTaxRate());
    }

    public TaxInfo getTaxInfo() {
        return tax;
    }

    public void setTaxInfo(TaxInfo value) {
        tax = value;
    }

    public double getTaxAmount() {
        // taxAmount and htAmount are stored values filled by the loaders or setters, not computed
        // from price; getTax computes its own figure.
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public double getHtAmount() {
        return htAmount;
    }
    
    public void setHtAmount(double htAmount) {
        this.htAmount = htAmount;
    }

    public boolean isNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isOccasion() {
        return occasion;
    }

    public void setOccasion(boolean occasion) {
        this.occasion = occasion;
    }

    public String getProperty(String key) {
        return attributes.getProperty(key);
    }

    public String getProperty(String key, String defaultvalue) {
        return attributes.getProperty(key, defaultvalue);
    }

    public void setProperty(String key, String value) {
        attributes.setProperty(key, value);
    }

    public Properties getProperties() {
        // Returns the live Properties object, so changes made through it affect this line and are
        // saved by writeValues.
        return this.attributes;
    }

    public List<ProductTicket> getListNew() {
        return listNew;
    }

    public void setListNew(List<ProductTicket> listNew) {
        this.listNew = listNew;
    }

    public List<ProductTicket> getListUpdate() {
        return listUpdate;
    }

    public void setListUpdate(List<ProductTicket> listUpdate) {
        this.listUpdate = listUpdate;
    }

    public List<ProductTicket> getListDelete() {
        return listDelete;
    }

    public void setListDelete(List<ProductTicket> listDelete) {
        this.listDelete = listDelete;
    }

    public int getPrinterID() {
        return printerID;
    }

    public void setPrinterID(int printerID) {
        this.printerID = printerID;
    }

    public int getPrinterLabel() {
        return printerLabel;
    }

    public void setPrinterLabel(int printerLabel) {
        this.printerLabel = printerLabel;
    }

    public String getSizeProduct() {
        return sizeProduct;
    }

    public String getTypeUpdate() {
        return typeUpdate;
    }

    public void setTypeUpdate(String typeUpdate) {
        this.typeUpdate = typeUpdate;
    }

    public void setSizeProduct(String sizeProduct) {
        this.sizeProduct = sizeProduct;
    }

    public String getLabelDiscount() {
        return labelDiscount;
    }

    public void setLabelDiscount(String labelDiscount) {
        this.labelDiscount = labelDiscount;
    }

    public double getTaxRate() {
        // The rate is a fraction, e.g. 0.20 for 20%; a missing TaxInfo counts as 0.
        return tax == null ? 0.0 : tax.getRate();
    }

    public double getSubValue() {
        // Same result as getValue: price × multiply before tax and discount, e.g. 5.00 × 3 =
        // 15.00.
        return price * multiply;
    }

    public boolean isDiver() {
        return diver;
    }

    public void setDiver(boolean diver) {
        this.diver = diver;
    }

    public double getTax() {
        // Tax for the whole line, with no discount deducted; price 5.00, multiply 3 and rate 0.20
        // give 3.00.
        return price * multiply * getTaxRate();
    }

    public double getValue() {
        return price * multiply;
    }

    public boolean isRepair() {
        return repair;
    }

    public void setRepair(boolean repair) {
        this.repair = repair;
    }

    public int getIdCategory() {
        return idCategory;
    }

    public void setIdCategory(int idCategory) {
        this.idCategory = idCategory;
    }

    public int getIdLineRepair() {
        return idLineRepair;
    }

    public void setIdLineRepair(int idLineRepair) {
        this.idLineRepair = idLineRepair;
    }
    
    public double getValueProduct() {
       return getPriceProduct()* multiply;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public void setNameProduct(String nameProduct) {
        this.nameProduct = nameProduct;
    }

    public String printName() {
        // Escapes XML special characters with StringUtils.encodeXML before returning the name, and
        // also echoes it to standard output.
        System.out.println("nameProduct ********************** : " + StringUtils.encodeXML(nameProduct));
        return StringUtils.encodeXML(nameProduct);
    }

    public String printMultiply() {
        if (next) {
            return "";
        } else {
            // Whole quantities print without decimals through Formats.INT, so 2.0 prints as 2,
            // while 1.5 goes through Formats.DOUBLE.
            if (multiply == Math.round(multiply)) {
                return Formats.INT.formatValue(multiply);
            } else {
                return Formats.DOUBLE.formatValue(multiply);
            }
        }
    }

    public String printPrice() {
        if (next) {
            return "";
        } else {
            return Formats.CURRENCY.formatValue(getPrice());
        }
    }
    

    public String printPriceProString() {
        // Gives the same output as printPriceProduct, since getPriceProduct returns price.
        if (next) {
            return "";
        } else {
            return Formats.CURRENCY.formatValue(getPriceProduct());
        }
        
    }
    
    public String printPriceProduct() {
        if (next) {
            return "";
        } else {
            return Formats.CURRENCY.formatValue(getPriceProduct());
        }
        
    }

    public String printPriceTax() {
        // Unlike printPrice and printValue, the tax and sub-value printers do not check next and
        // always return a formatted value.
        return Formats.CURRENCY.formatValue(getPriceTax());
    }

    public String printTax() {
        return Formats.CURRENCY.formatValue(getTax());
    }

    public String printTaxRate() {
        return Formats.PERCENT.formatValue(getTaxRate());
    }

    public boolean isHasLabel() {
        return hasLabel;
    }

    public void setHasLabel(boolean hasLabel) {
        this.hasLabel = hasLabel;
    }

    public String printSubValue() {

        return Formats.CURRENCY.formatValue(getSubValue());
    }

    public String printValue() {
        if (next) {
            return "";
        } else {
            return Formats.CURRENCY.formatValue(getValue());
        }
    }

    public String printValueProduct() {
         if (next) {
            return "";
        } else {
        return Formats.CURRENCY.formatValue(getValueProduct());
    }
    }

    public boolean isProductKitchen() {
        // Only the exact string "true" counts; a missing key or "TRUE" gives false.
        return "true".equals(attributes.getProperty("product.kitchen"));
    }

    public boolean isProductService() {
        return "true".equals(attributes.getProperty("product.service"));
    }

    public boolean isProductVprice() {
        return "true".equals(attributes.getProperty("product.vprice"));
    }

    public boolean isProductVerpatrib() {
        return false;
    }

    public String printTextTip() {
        return attributes.getProperty("product.texttip");
    }

    public boolean isProductWarranty() {
        return false;
    }

    public boolean isSans() {
        return sans;
    }

    public boolean isAvec() {
        return avec;
    }

    public String printSansString() {
        // Both sans and avec strings are escaped with encodeXML before printing.
        return StringUtils.encodeXML(sansString);
    }

    public String printAvecString() {
        return StringUtils.encodeXML(avecString);
    }

    public static SerializerRead getSerializerRead() {

        return new SerializerRead() {

            @Override
            public Object readValues(DataRead dr) throws BasicException {

                // Reads a 13-column layout that differs from readValues: product id, ticket id,
                // price, pre-tax amount, tax amount, quantity, category, repair flag, repair line,
                // three TaxInfo columns and product name. ID stays 0 and the lists stay null,
                // because init is not run.
                TicketLineInfo ticketLine = new TicketLineInfo();
                ticketLine.productid = dr.getInt(1);
                ticketLine.m_sTicket = dr.getString(2);
                ticketLine.price = dr.getDouble(3);
                ticketLine.htAmount = dr.getDouble(4);
                ticketLine.taxAmount = dr.getDouble(5);
                ticketLine.multiply = dr.getDouble(6);
                ticketLine.idCategory = dr.getInt(7);
                ticketLine.repair = dr.getBoolean(8);
                ticketLine.idLineRepair = dr.getInt(9);
                ticketLine.tax = new TaxInfo(dr.getString(10), dr.getString(11), dr.getDouble(12));
                ticketLine.nameProduct = dr.getString(13);
                // Lines from this reader are always marked diver, with no discount, no discount
                // label and occasion false.
                ticketLine.diver = true;
                ticketLine.discount=0.00;
                ticketLine.labelDiscount= null;
                ticketLine.occasion=false;

                return ticketLine;
                
            }
        };

    }

    public String getNextRetourn() {
        // The label depends only on AppLocal.ISPLUSTARD; the value passed to setNextRetourn is not
        // read here.
        if (AppLocal.ISPLUSTARD) {
            return "------- Emporter plus tard -------";
        }
        return "--------- Faire Suivre-------------";
    }

    public void setNextRetourn(String nextRetourn) {
        this.nextRetourn = nextRetourn;
    }

    public String printPanier() {
        // Builds a basket entry such as "2 x Name" from printMultiply and the product name; lines
        // marked next give an empty string.
        if (isNext()) {
            return "";
        }   return printMultiply() + " x " + this.nameProduct ;
    }
        
    public String printPanierSuivi() {
        // Returns the same text as printPanier.
        if (isNext()) {
            return "";
        }   return printMultiply() + " x " + this.nameProduct ;
    }


}
