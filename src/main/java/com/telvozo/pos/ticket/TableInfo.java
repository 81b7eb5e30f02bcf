package com.telvozo.pos.ticket;

/**
 * A restaurant table; only its number is printed (PrinterHelper). Nothing in the shop sets one.
 */
public class TableInfo {

    /**
     * No setter or constructor argument, so the number is 0 on every instance.
     */
    private int number;

    public int getNumber() {
        return number;
    }
}
