/*
 * Plain holder of the parts of a delivery address, from street and city to entry code, floor and
 * company. Only getters are declared, so nothing in this class sets the fields, and any field left
 * unset reads as null.
 */
package com.telvozo.pos.ticket;

/**
 * A delivery address, printed on the delivery slip (PrinterHelper.printLivraisonTickets).
 */
public class AddressInfo {

    /**
     * Street line; the postcode, city and entry details are kept in their own fields.
     */
    private String address;
    private String zipCode;
    private String city;
    private String entryCode;
    private String interphone;
    private String batiment;
    private String escalier;
    private String etage;
    private String appartement;
    /**
     * Company name for deliveries to a business; like the other fields it has no default and reads
     * as null when unset.
     */
    private String societe;

    public String getAddress() {
        return address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public String getEntryCode() {
        return entryCode;
    }

    public String getInterphone() {
        return interphone;
    }

    public String getBatiment() {
        return batiment;
    }

    public String getEscalier() {
        return escalier;
    }

    public String getEtage() {
        return etage;
    }

    public String getAppartement() {
        return appartement;
    }

    public String getSociete() {
        return societe;
    }
}
