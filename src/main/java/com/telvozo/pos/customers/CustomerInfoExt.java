/*
 * Carries one customer row between the database and the screens: getSerializerRead builds it from
 * a 21-column result, and DataLogicCustomers reads its getters to bind insert and update
 * parameters. The same fields serve both kinds, a person using name, phone2, company and notes, a
 * company using name_company, responsible, interlocutor, function_interlocutor, range and
 * sendMail. id and type have no setter, so only instances read through the serializer carry them;
 * a new instance has id 0 and type null.
 */
package com.telvozo.pos.customers;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * One CUSTOMERS row: a person (type "Client") or a company (type "Entreprise"). A company keeps
 * its interlocutor's phone and email in phone and email. company is the id of the linked company,
 * -1 for none.
 */
public class CustomerInfoExt {

    /**
     * Generated by the database; updateCustomer and updateCompany put it in their WHERE, so it
     * must come from a row read earlier.
     */
    private int id;
    private String name;
    private String phone;
    private String notes;
    /**
     * imei and codeVerrouillage are written only by DataLogicCustomers.AddCustomerSearch, never by
     * the full insert or update.
     */
    private String imei;
    private String codeVerrouillage;
    private String phone2;
    private String email;
    private String address;
    private String zipCode;
    private String city;
    /**
     * Read through a SELECT that turns NULL into -1, and written back by customerParams as NULL
     * when it is -1.
     */
    private int company = -1;
    /**
     * Written as is by both inserts and both updates; no range check is made here.
     */
    private double discount;
    private String responsible;
    private String name_company;
    private String interlocutor;
    private String function_interlocutor;
    private String range;
    /**
     * Bound only for companies, as SENDEMAIL.
     */
    private boolean sendMail;
    /**
     * Filled only from the TYPE column; DataLogicCustomers writes TYPE as a literal in its SQL,
     * not from this field.
     */
    private String type;

    public CustomerInfoExt() {
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_company() {
        return name_company;
    }

    public void setName_company(String name_company) {
        this.name_company = name_company;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCompany() {
        return company;
    }

    public void setCompany(int company) {
        this.company = company;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getResponsible() {
        return responsible;
    }

    public void setResponsible(String responsible) {
        this.responsible = responsible;
    }

    public String getInterlocutor() {
        return interlocutor;
    }

    public void setInterlocutor(String interlocutor) {
        this.interlocutor = interlocutor;
    }

    public String getFunction_interlocutor() {
        return function_interlocutor;
    }

    public void setFunction_interlocutor(String function_interlocutor) {
        this.function_interlocutor = function_interlocutor;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public boolean isSendMail() {
        return sendMail;
    }

    public void setSendMail(boolean sendMail) {
        this.sendMail = sendMail;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getCodeVerrouillage() {
        return codeVerrouillage;
    }

    public void setCodeVerrouillage(String codeVerrouillage) {
        this.codeVerrouillage = codeVerrouillage;
    }

    /**
     * The company combo of CustomerPanel shows records through toString.
     */
    @Override
    public String toString() {
        // For a row with no COMPANYNAME this returns null.
        return name_company;
    }

    /**
     * Reads ID, NAME, PHONE, NOTES, IMEI, CODEV, PHONE2, EMAIL, ADDRESS, ZIPCODE, CITY, COMPANY,
     * DISCOUNT, RESPONSIBLE, COMPANYNAME, INTERLOCUTOR, FUNCTION_INT, RANGECOMPANY, SENDEMAIL,
     * DATEMAILING, TYPE in this order. COMPANY comes already mapped from NULL to -1; DATEMAILING is
     * not kept (nothing reads it).
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                CustomerInfoExt c = new CustomerInfoExt();
                // Fields are assigned directly rather than through setters, which is the only way
                // id and type get a value.
                c.id = dr.getInt(1);
                c.name = dr.getString(2);
                c.phone = dr.getString(3);
                c.notes = dr.getString(4);
                c.imei = dr.getString(5);
                c.codeVerrouillage = dr.getString(6);
                c.phone2 = dr.getString(7);
                c.email = dr.getString(8);
                c.address = dr.getString(9);
                c.zipCode = dr.getString(10);
                c.city = dr.getString(11);
                c.company = dr.getInt(12);
                c.discount = dr.getDouble(13);
                c.responsible = dr.getString(14);
                c.name_company = dr.getString(15);
                c.interlocutor = dr.getString(16);
                c.function_interlocutor = dr.getString(17);
                c.range = dr.getString(18);
                c.sendMail = dr.getBoolean(19);
                // Index 20 is skipped, so TYPE comes from 21; a SELECT with another column order
                // would shift every field.
                c.type = dr.getString(21);
                return c;
            }
        };
    }
}
