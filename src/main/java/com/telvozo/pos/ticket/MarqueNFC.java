/*
 * Immutable set of seven shop identity strings, passed positionally to the constructor and only
 * read through getters.
 */
package com.telvozo.pos.ticket;

/**
 * The shop's legal identity printed at the top of repair slips and quotes.
 */
public class MarqueNFC {

    private final String company;
    /**
     * adresse1 is the only address line kept.
     */
    private final String adresse1;
    private final String zipCode;
    private final String city;
    private final String siret;
    private final String codeNAF;
    private final String intraTVA;

    /**
     * All seven arguments are Strings in field order, so swapping two still compiles and only
     * shows on the printed slip; null values are stored as given.
     */
    public MarqueNFC(String company, String adresse1, String zipCode, String city, String siret, String codeNAF, String intraTVA) {
        this.company = company;
        this.adresse1 = adresse1;
        this.zipCode = zipCode;
        this.city = city;
        this.siret = siret;
        this.codeNAF = codeNAF;
        this.intraTVA = intraTVA;
    }

    public String getCompany() {
        return company;
    }

    public String getAdresse1() {
        return adresse1;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public String getSiret() {
        return siret;
    }

    public String getCodeNAF() {
        return codeNAF;
    }

    public String getIntraTVA() {
        return intraTVA;
    }
}
