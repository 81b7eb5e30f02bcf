/*
 * Represents one repair line on a ticket: the reparation and model ids and names, a unit price, a
 * quantity factor, an imei and free-form attributes. A line is created unsaved with ticket and
 * line id -1, written out through writeValues as seven parameters with the attributes packed as
 * XML bytes, and read back through readValues from eight columns. getValue and getSubValue both
 * give price times quantity, and the print methods turn values into formatted strings for display.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.DataWrite;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.data.loader.SerializableWrite;
import com.telvozo.format.Formats;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;

public class RepairTicketLineInfo implements SerializableWrite, SerializableRead, Serializable {

    private static final long serialVersionUID = 6608012948284450199L;

    /**
     * Ticket id, -1 until setTicket or readValues sets it; writeValues sends it as the first
     * parameter.
     */
    private int m_sTicket;
    private int id;

    private double multiply;
    private int modeleid;
    private double price;

    /**
     * Extra key/value data; the key reparation.name, when present, overrides nameReparation in
     * getName and getReparationName.
     */
    private Properties attributes = new Properties();

    private int reparationid;
    private String imei;

    private String nameReparation;
    private String nameModele;

    /**
     * Uses -1 for no reparation or modele, and sets quantity and price to 0. Attributes start
     * empty.
     */
    public RepairTicketLineInfo() {
        init(-1, 0.0, -1, 0.0, null, null, null);
    }

    /**
     * dModele must not be null, since its getID and getName are called unconditionally; a null
     * oReparation is allowed and gives reparation id -1 and a null name.
     */
    public RepairTicketLineInfo(ReparationInfo oReparation, double dMultiply, ModelInfo dModele, double dPrice, String imei) {

        int pid;
        if (oReparation == null) {
            pid = -1;
        } else {
            pid = oReparation.getID();
        }

        init(pid, dMultiply, dModele.getID(), dPrice, oReparation == null ? null : oReparation.getName(), imei, dModele.getName());
    }

    /**
     * Keeps the given attributes, and the quantity is fixed at 1.0.
     */
    public RepairTicketLineInfo(ReparationInfo oReparation, ModelInfo dModele, double dPrice, Properties attributes, String imei) {
        this(oReparation, 1.0, dModele, dPrice, imei);
        // Replaces the empty Properties set by init with the caller's object itself, so later
        // changes to that object show up in this line.
        this.attributes = attributes;

    }

    /**
     * Copies the fields but not attributes, which start empty. The ticket id and line id reset
     * to -1.
     */
    public RepairTicketLineInfo(RepairTicketLineInfo line) {
        init(line.reparationid, line.multiply, line.modeleid, line.price, line.nameReparation, line.imei, line.nameModele);
    }

    /**
     * Every constructor goes through here, so each new line starts with ticket and line id -1
     * whatever is passed in.
     */
    private void init(int reparationid, double dMultiply, int dModeleid, double dPrice, String nameReparation, String imei, String nameModele) {

        this.reparationid = reparationid;
        this.multiply = dMultiply;
        this.modeleid = dModeleid;
        this.price = dPrice;
        this.imei = imei;
        this.nameReparation = nameReparation;
        this.nameModele = nameModele;
        m_sTicket = -1;
        id = -1;

    }

    void setTicket(int ticket, int line) {
        m_sTicket = ticket;
    }

    /**
     * Writes seven parameters whose order differs from readValues: ticket, id, reparation,
     * multiply, modele, price, then attributes as UTF-8 XML.
     */
    @Override
    public void writeValues(DataWrite dp) throws BasicException {
        dp.setInt(1, m_sTicket);
        dp.setInt(2, id);
        dp.setInt(3, reparationid);
        dp.setDouble(4, multiply);
        dp.setInt(5, modeleid);
        dp.setDouble(6, price);
        try {
            // If storeToXML throws IOException, parameter seven is written as null instead, so the
            // rest of the row still goes out without attributes.
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            // The second argument is only the comment header placed in the XML, not a key.
            attributes.storeToXML(o, "Sample_shop", "UTF-8");
            dp.setBytes(7, o.toByteArray());
        } catch (IOException e) {
            dp.setBytes(7, null);
        }
    }

    /**
     * Reads eight columns in this order: id, reparationid, modeleid, ticket, price, imei,
     * nameReparation, nameModele. A stored row has no quantity column and stands for one piece,
     * so multiply is 1.0.
     */
    @Override
    public void readValues(DataRead dr) throws BasicException {
        id = dr.getInt(1);
        reparationid = dr.getInt(2);
        modeleid = dr.getInt(3);
        m_sTicket = dr.getInt(4);

        price = dr.getDouble(5);
        multiply = 1.0;
        imei = dr.getString(6);
        nameReparation = dr.getString(7);
        nameModele = dr.getString(8);


    }

    /**
     * Copies the ids, quantity and price, and clones attributes. Names and imei are not copied.
     */
    public RepairTicketLineInfo copyTicketLine() {
        // The no-arg constructor leaves ticket and line id at -1, so the copy counts as a new,
        // unsaved line.
        RepairTicketLineInfo l = new RepairTicketLineInfo();
        l.reparationid = reparationid;
        l.multiply = multiply;
        l.modeleid = modeleid;
        l.price = price;
        // Cloning gives the copy its own Properties table, so setProperty on the copy leaves the
        // original's attributes unchanged.
        l.attributes = (Properties) attributes.clone();
        return l;
    }



    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    /**
     * Returns the same id field as getId.
     */
    public int getTicketLine() {
        return id;
    }

    public int getReparationID() {
        return reparationid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setReparationID(int value) {
        reparationid = value;
    }

    /**
     * Reads from attributes, falling back to nameReparation when they hold no name.
     */
    public String getReparationName() {
        return attributes.getProperty("reparation.name", nameReparation);
    }

    public int getModeleid() {
        return modeleid;
    }

    public void setModeleid(int dModeleid) {
        modeleid = dModeleid;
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

    public void setPrice(double dValue) {
        price = dValue;
    }

    /**
     * Returns the same price field as getPrice, so printPrice and printPriceTax print the same
     * value.
     */
    public double getPriceTax() {
        return price;
    }

    public void setPriceTax(double dValue) {
        price = dValue;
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
        return attributes;
    }

    /**
     * Same formula as getValue; with price 12.5 and multiply 2.0 both return 25.0.
     */
    public double getSubValue() {
        return price * multiply;
    }

    public double getValue() {
        return price * multiply;
    }

    /**
     * Returns the field directly, ignoring attributes, so it differs from getName when
     * reparation.name is set.
     */
    public String printName() {
        return nameReparation;
    }

    /**
     * Reads the name from attributes, falling back to the nameReparation field that printName
     * returns.
     */
    public String getName() {
        return attributes.getProperty("reparation.name", nameReparation);
    }

    public String printModele() {
        return nameModele;
    }

    /**
     * Uses the plain number format, not the currency format used by the price methods.
     */
    public String printMultiply() {
        return Formats.DOUBLE.formatValue(multiply);
    }

    public String printPrice() {
        return Formats.CURRENCY.formatValue(getPrice());

    }

    public String printPriceTax() {
        return Formats.CURRENCY.formatValue(getPriceTax());
    }

    public String printSubValue() {
        return Formats.CURRENCY.formatValue(getSubValue());
    }

    public String printValue() {
        return Formats.CURRENCY.formatValue(getValue());
    }

    public String getNameReparation() {
        return nameReparation;
    }

    public void setNameReparation(String nameReparation) {
        this.nameReparation = nameReparation;
    }

    public String getNameModele() {
        return nameModele;
    }

    public void setNameModele(String nameModele) {
        this.nameModele = nameModele;
    }
}
