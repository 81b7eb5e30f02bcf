/*
 * Immutable tax row holding a tax-exclusive base and its tax amount. The tax-inclusive sum and all
 * printed strings are derived from these two values through the shared currency format.
 */
package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

/**
 * One tax of a ticket or a report: the tax-exclusive base and the tax amount on it.
 */
public class TaxLineInfo {

    private final String id;
    private final String name;
    private final double sumHT;
    private final double amount;

    public TaxLineInfo(String id, String name, double sumHT, double amount) {
        this.id = id;
        this.name = name;
        this.sumHT = sumHT;
        this.amount = amount;
    }

    /**
     * Static, so callers can format any amount the same way as the row's own print methods.
     */
    public static String printThisDoubleAsAmount(double value) {
        return Formats.CURRENCY.formatValue(value);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getSumHT() {
        return sumHT;
    }

    public double getAmount() {
        return amount;
    }

    public double getSumTTC() {
        // Example: sumHT 100.0 and amount 20.0 give 120.0, with no rounding before formatting.
        return sumHT + amount;
    }

    public String printSumHT() {
        return printThisDoubleAsAmount(sumHT);
    }

    public String printAmount() {
        return printThisDoubleAsAmount(amount);
    }

    public String printSumTTC() {
        return printThisDoubleAsAmount(getSumTTC());
    }
}
