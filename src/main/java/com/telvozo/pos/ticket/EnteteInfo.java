/*
 * Immutable set of text and counters for printing one ticket, all given at construction and
 * exposed through getters only. The identity fields, company through tvaIntra, make the legal
 * header; header and footr are the free text around the body; the three ints are the counters.
 */
package com.telvozo.pos.ticket;

/**
 * The legal header and footer printed on one ticket, with its print counters (times printed, lines
 * printed, document number).
 */
public class EnteteInfo {

    private final String company;
    private final String address;
    private final String zipCode;
    private final String city;
    private final String country;
    private final String siret;
    private final String codeNAF;
    private final String tvaIntra;
    private final String header;
    private final String footr;
    /**
     * typeOperation is kept as given and returned unchanged; nothing here checks its value.
     */
    private final String typeOperation;
    /**
     * The three counters are fixed at construction, so different counter values need a new
     * EnteteInfo.
     */
    private final int nbPrint;
    private final int nb_lines;
    private final int numDoc;

    /**
     * Takes fourteen positional arguments in the same order as the fields. Most are Strings, so
     * swapping two of them still compiles and only shows up on the printed ticket.
     */
    public EnteteInfo(String company, String address, String zipCode, String city, String country, String siret,
            String codeNAF, String tvaIntra, String header, String footr, String typeOperation,
            int nbPrint, int nb_lines, int numDoc) {
        this.company = company;
        this.address = address;
        this.zipCode = zipCode;
        this.city = city;
        this.country = country;
        this.siret = siret;
        this.codeNAF = codeNAF;
        this.tvaIntra = tvaIntra;
        this.header = header;
        this.footr = footr;
        this.typeOperation = typeOperation;
        this.nbPrint = nbPrint;
        this.nb_lines = nb_lines;
        this.numDoc = numDoc;
    }

    public String getCompany() {
        return company;
    }

    public String getAddress() {
        return address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getSiret() {
        return siret;
    }

    public String getCodeNAF() {
        return codeNAF;
    }

    public String getTvaIntra() {
        return tvaIntra;
    }

    public String getHeader() {
        return header;
    }

    public String getFootr() {
        return footr;
    }

    public String getTypeOperation() {
        return typeOperation;
    }

    public int getNbPrint() {
        return nbPrint;
    }

    public int getNb_lines() {
        return nb_lines;
    }

    public int getNumDoc() {
        return numDoc;
    }
}
