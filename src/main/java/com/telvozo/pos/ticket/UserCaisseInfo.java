package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

/**
 * Turnover of one user over a till session or a report period.
 */
public class UserCaisseInfo {

    private final String name;
    private final double total;

    public UserCaisseInfo(String name, double total) {
        this.name = name;
        this.total = total;
    }

    public String getName() {
        return name;
    }

    /**
     * The raw double is never exposed; callers only get the text from Formats.CURRENCY.
     */
    public String printTotal() {
        return Formats.CURRENCY.formatValue(total);
    }
}
