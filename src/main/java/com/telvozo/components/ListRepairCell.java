/*
 * Builds the whole row once in the constructor and keeps the line and its basket index. A handler
 * attached through getButton can then read getLine and getIndex to know which entry the row stands
 * for.
 */
package com.telvozo.components;

import com.telvozo.pos.ticket.RepairTicketLineInfo;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

/**
 * One row of the repair basket: model and repair, IMEI, price and a remove button.
 */
public class ListRepairCell extends HBox {

    private final Button button = new Button("X");
    private final RepairTicketLineInfo line;
    private final int index;

    public ListRepairCell(RepairTicketLineInfo line, int index) {
        this.line = line;
        this.index = index;
        String name = line.getNameModele() + " " + line.getNameReparation();
        // The IMEI goes on a second line only when it is set and non-empty; otherwise the label
        // holds just the model and repair.
        if (line.getImei() != null && !line.getImei().isEmpty()) {
            name += "\nIMEI : " + line.getImei();
        }
        Label lName = new Label(name);
        lName.setWrapText(true);
        lName.setMaxWidth(Double.MAX_VALUE);
        // Hgrow ALWAYS with an unbounded max width lets the name take all spare width, which
        // pushes the price and the button to the right edge.
        HBox.setHgrow(lName, Priority.ALWAYS);
        Label lPrice = new Label(line.printPrice());
        // A minimum width of 90 keeps prices lined up as a column across rows, even when names
        // wrap.
        lPrice.setMinWidth(90);
        lPrice.setAlignment(Pos.CENTER_RIGHT);
        button.getStyleClass().add("btn-remove-line");
        setSpacing(8);
        setAlignment(Pos.CENTER_LEFT);
        getStyleClass().add("basket-line");
        getChildren().addAll(lName, lPrice, button);
    }

    public Button getButton() {
        return button;
    }

    public RepairTicketLineInfo getLine() {
        return line;
    }

    public int getIndex() {
        return index;
    }
}
