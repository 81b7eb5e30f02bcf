/*
 * Mutable invoice record filled field by field through setters; every String starts null and
 * physical_person starts false until set. TicketInfo's reader creates one only when the invoice
 * date column is not null, and it sets just the ticket id, company and date, so the other fields
 * stay null on an invoice read with a ticket.
 */
package com.telvozo.pos.ticket;

import java.util.Date;

/**
 * An invoice made out for a ticket: the customer's company details and the invoice date.
 */
public class Facture {

    /**
     * physical_person is a plain flag; nothing in this class checks it against which company
     * fields are filled.
     */
    private boolean physical_person;
    private String company;
    private String name_contact;
    private String address;
    private String zip_code;
    private String city;
    private String country;
    private String siret;
    private String code_NAF;
    private String num_tva;
    /**
     * Holds the receipt id of the invoiced ticket as a String, the same value as TicketInfo's id.
     */
    private String ticket;
    /**
     * The invoice date, kept and returned as the same Date instance the setter received.
     */
    private Date dateFacture;

    public boolean isPhysical_person() {
        return physical_person;
    }

    public void setPhysical_person(boolean physical_person) {
        this.physical_person = physical_person;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getName_contact() {
        return name_contact;
    }

    public void setName_contact(String name_contact) {
        this.name_contact = name_contact;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getSiret() {
        return siret;
    }

    public void setSiret(String siret) {
        this.siret = siret;
    }

    public String getCode_NAF() {
        return code_NAF;
    }

    public void setCode_NAF(String code_NAF) {
        this.code_NAF = code_NAF;
    }

    public String getNum_tva() {
        return num_tva;
    }

    public void setNum_tva(String num_tva) {
        this.num_tva = num_tva;
    }

    /** Id of the invoiced ticket. */
    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public Date getDateFacture() {
        return dateFacture;
    }

    public void setDateFacture(Date dateFacture) {
        this.dateFacture = dateFacture;
    }
}
