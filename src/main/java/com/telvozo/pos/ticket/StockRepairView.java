/*
 * Row of four display strings, marque, modele, typeRepair and nbrRepair, each wrapped in a JavaFX
 * SimpleStringProperty for a table. The fields are final with no setters, so values stay as given
 * to the constructor.
 */
package com.telvozo.pos.ticket;

import javafx.beans.property.SimpleStringProperty;

public class StockRepairView {

        private final SimpleStringProperty marque;
        private final SimpleStringProperty modele;
        private final SimpleStringProperty typeRepair;
        private final SimpleStringProperty nbrRepair;




        /**
         * Takes text already formatted by the caller; nbrRepair is kept as a string, not a number.
         */
        public StockRepairView(String marque, String modele, String typeRepair, String nbrRepair) {
        this.marque = new SimpleStringProperty(marque);
        this.modele = new SimpleStringProperty(modele);
        this.typeRepair = new SimpleStringProperty(typeRepair);
        this.nbrRepair = new SimpleStringProperty(nbrRepair);
    }

        public String getMarque() {
            return marque.get();
        }

        public String getModele() {
            return modele.get();
        }
        public String getTypeRepair() {
            return typeRepair.get();
        }

        /**
         * The getter name differs from the field nbrRepair. A binding that goes by property name
         * must use NbRepair.
         */
        public String getNbRepair() {
            return nbrRepair.get();
        }
}
