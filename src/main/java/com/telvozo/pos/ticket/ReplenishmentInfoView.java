/*
 * Row of six display strings for a replenishment table, each held in a JavaFX
 * SimpleStringProperty. Fields are final and there are no setters, so a row keeps the values
 * passed to its constructor, and each getter reads a property's current value.
 */
package com.telvozo.pos.ticket;

import javafx.beans.property.SimpleStringProperty;

public class ReplenishmentInfoView {

        private final SimpleStringProperty numReplenishment;
        private final SimpleStringProperty repairReplenishment;
        private final SimpleStringProperty modelReplenishment;
        private final SimpleStringProperty dateReplenishment;
        private final SimpleStringProperty stockReplenishment;
        /**
         * Spelled quntity in both the field and its getter, so a binding that goes by property
         * name must use quntityReplenishment.
         */
        private final SimpleStringProperty quntityReplenishment;


 /**
  * Takes text already formatted by the caller; no parsing of the date, stock or count strings
  * happens here.
  */
 public ReplenishmentInfoView(String numReplenishment, String repairReplenishment, String modelReplenishment, String dateReplenishment, String stockReplenishment, String quntityReplenishment) {
        this.numReplenishment = new SimpleStringProperty(numReplenishment);
        this.repairReplenishment = new SimpleStringProperty(repairReplenishment);
        this.modelReplenishment = new SimpleStringProperty(modelReplenishment);
        this.dateReplenishment = new SimpleStringProperty(dateReplenishment);
        this.stockReplenishment = new SimpleStringProperty(stockReplenishment);
        this.quntityReplenishment = new SimpleStringProperty(quntityReplenishment);
    }

        public String getNumReplenishment() {
            return numReplenishment.get();
        }
        public String getRepairReplenishment() {
            return repairReplenishment.get();
        }
        public String getModelReplenishment() {
            return modelReplenishment.get();
        }

        public String getDateReplenishment() {
            return dateReplenishment.get();
        }
        public String getStockReplenishment() {
            return stockReplenishment.get();
        }
        public String getQuntityReplenishment() {
            return quntityReplenishment.get();
        }

}
