package com.telvozo.pos.payment;

import com.telvozo.format.Formats;

/**
 * One payment of a sale: its mode (e.g. "Espèces", "Ticket Resto"), the part of the sale it settles (total) and
 * what the customer handed over (paid, also called tendered); the difference is the change.
 */
public class PaymentInfo {

    private final String name;
    private final double total;
    private final double paid;

    public PaymentInfo(String name, double total, double paid) {
        this.name = name;
        this.total = total;
        this.paid = paid;
    }

    public String getName() {
        return name;
    }

    public double getTotal() {
        return total;
    }

    public double getPaid() {
        return paid;
    }

    public double getTendered() {
        // Returns the same value as getPaid.
        return paid;
    }

    public double getChange() {
        // The change is negative when less than the total was handed over. For example, paid 20.00
        // on a total of 17.50 gives 2.50.
        return paid - total;
    }

    public String printPaid() {
        return Formats.CURRENCY.formatValue(paid);
    }

    public String printTendered() {
        return Formats.CURRENCY.formatValue(paid);
    }
}
