/*
 * Row model for a JavaFX table of orders. Each of the nine order columns (number, hour, planned
 * time, customer, city, payment, total, server and deliverer) is wrapped in a SimpleStringProperty
 * once, in the constructor. Only plain getters that return the current string are exposed, and no
 * setters or property accessors exist, so a row's values stay as built.
 */
package com.telvozo.pos.ticket;

import javafx.beans.property.SimpleStringProperty;

public class TicketInfoViewLV {

    private final SimpleStringProperty numOrder;
    private final SimpleStringProperty hourOrder;
    private final SimpleStringProperty prevueOrder;
    private final SimpleStringProperty customerOrder;
    private final SimpleStringProperty cityOrder;
    private final SimpleStringProperty paymentOrder;
    private final SimpleStringProperty totalOrder;
    private final SimpleStringProperty serveurOrder;
    private final SimpleStringProperty livreurOrder;

    /**
     * Arguments are stored in the order given; a null argument simply gives a property whose value
     * is null.
     */
    public TicketInfoViewLV(String numOrder, String hourOrder, String prevueOrder, String customerOrder, String cityOrder, String paymentOrder, String totalOrder, String serveurOrder, String livreurOrder) {
        this.numOrder = new SimpleStringProperty(numOrder);
        this.hourOrder = new SimpleStringProperty(hourOrder);
        this.prevueOrder = new SimpleStringProperty(prevueOrder);
        this.customerOrder = new SimpleStringProperty(customerOrder);
        this.cityOrder = new SimpleStringProperty(cityOrder);
        this.paymentOrder = new SimpleStringProperty(paymentOrder);
        this.totalOrder = new SimpleStringProperty(totalOrder);
        this.serveurOrder = new SimpleStringProperty(serveurOrder);
        this.livreurOrder = new SimpleStringProperty(livreurOrder);
    }

    /**
     * Each getter unwraps its property with get(), returning the string passed to the constructor.
     */
    public String getNumOrder() {
        return numOrder.get();
    }

    public String getPrevueOrder() {
        return prevueOrder.get();
    }

    public String getHourOrder() {
        return hourOrder.get();
    }

    public String getCustomerOrder() {
        return customerOrder.get();
    }

    public String getTotalOrder() {
        return totalOrder.get();
    }

    public String getServeurOrder() {
        return serveurOrder.get();
    }

    public String getPaymentOrder() {
        return paymentOrder.get();
    }

    public String getLivreurOrder() {
        return livreurOrder.get();
    }

    public String getCityOrder() {
        return cityOrder.get();
    }

}
