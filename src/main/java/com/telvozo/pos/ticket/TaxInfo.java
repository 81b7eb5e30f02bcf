/*
 * Immutable VAT rate identified by id, with a display name and a fractional rate.
 */
package com.telvozo.pos.ticket;

import java.io.Serializable;

/**
 * A VAT rate (TAXES row). The rate is a fraction, e.g. 0.2 for 20%.
 */
public class TaxInfo implements Serializable {

    /**
     * A fixed serial version keeps serialized instances readable as long as the fields are
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    private final String id;
    private final String name;
    private final double rate;

    public TaxInfo(String id, String name, double rate) {
        this.id = id;
        this.name = name;
        this.rate = rate;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getRate() {
        return rate;
    }

    @Override
    public String toString() {
        // The object shows as its name wherever it is rendered as text.
        return name;
    }
}
