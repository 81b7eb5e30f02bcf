/*
 * Row of six display strings for a repair planning table: customer, imei, phone, date, total and
 * comment, each wrapped in a JavaFX SimpleStringProperty. Values are fixed at construction, since
 * the fields are final and there are no setters, and each getter reads the property's current
 * value.
 */
package com.telvozo.pos.ticket;

import javafx.beans.property.SimpleStringProperty;

public class RepairPlanningView {


        private final SimpleStringProperty customer;
        private final SimpleStringProperty imei;
        private final SimpleStringProperty phone;
        private final SimpleStringProperty dateRepair;
        private final SimpleStringProperty total;
        private final SimpleStringProperty comment;


    /**
     * Takes already formatted text; nothing here parses or checks the date or total strings.
     */
    public RepairPlanningView(String customer, String imei, String phone, String dateRepair, String total, String comment) {
        this.customer = new SimpleStringProperty(customer);
        this.imei = new SimpleStringProperty(imei);
        this.phone = new SimpleStringProperty(phone);
        this.dateRepair = new SimpleStringProperty(dateRepair);
        this.total = new SimpleStringProperty(total);
        this.comment = new SimpleStringProperty(comment);
    }

        public String getCustomer() {
            return customer.get();
        }

        public String getImei() {
            return imei.get();
        }
        public String getPhone() {
            return phone.get();
        }

        public String getDateRepair() {
            return dateRepair.get();
        }
        public String getTotal() {
            return total.get();
        }
        public String getComment() {
            return comment.get();
        }

}
