/*
 * Table row model holding a model, a repair and a price. Each is set once in the constructor as a
 * SimpleStringProperty and read back as a string through its getter.
 */
package com.telvozo.pos.ticket;

import javafx.beans.property.SimpleStringProperty;

public class detailPlanningView {

    private final SimpleStringProperty model;
    private final SimpleStringProperty repair;
    private final SimpleStringProperty price;

    public detailPlanningView(String model, String repair, String price) {
        this.model = new SimpleStringProperty(model);
        this.repair = new SimpleStringProperty(repair);
        this.price = new SimpleStringProperty(price);
    }

    public String getModel() {
        return model.get();
    }

    public String getRepair() {
        return repair.get();
    }

    public String getPrice() {
        return price.get();
    }
}
