package com.telvozo.pos.ticket;

/**
 * Tax total of a till session, by tax name.
 */
public class TaxeLine {

    private final String name;
    /**
     * An amount collected, not a rate like TaxInfo.getRate.
     */
    private final double tax;

    public TaxeLine(String name, double tax) {
        this.name = name;
        this.tax = tax;
    }

    public String getName() {
        return name;
    }

    public double getTax() {
        return tax;
    }
}
