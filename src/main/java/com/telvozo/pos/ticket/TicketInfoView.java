/*
 * Holds the seven display strings of one ticket-list row, set once by the constructor and read
 * back through getters; nothing is parsed, formatted or checked, so each value shows exactly as
 * the caller built it.
 */
package com.telvozo.pos.ticket;

/**
 * One row of the ticket lists of the recall and invoice popups; every value is a display string.
 */
public class TicketInfoView {

    private final String numOrder;
    private final String dateOrder;
    private final String hourOrder;
    private final String typeOrder;
    private final String etatOrder;
    private final String totalOrder;
    private final String serveurOrder;

    /**
     * Parameter order is number, date, hour, type, status, total, server; two swapped strings
     * still compile and only show up in the wrong column.
     */
    public TicketInfoView(String numOrder, String dateOrder, String hourOrder, String type, String status, String total, String serveur) {
        this.numOrder = numOrder;
        this.dateOrder = dateOrder;
        this.hourOrder = hourOrder;
        this.typeOrder = type;
        this.etatOrder = status;
        this.totalOrder = total;
        this.serveurOrder = serveur;
    }

    public String getNumOrder() {
        return numOrder;
    }

    public String getDateOrder() {
        return dateOrder;
    }

    public String getHourOrder() {
        return hourOrder;
    }

    public String getTypeOrder() {
        return typeOrder;
    }

    public String getEtatOrder() {
        return etatOrder;
    }

    public String getTotalOrder() {
        return totalOrder;
    }

    public String getServeurOrder() {
        return serveurOrder;
    }
}
