package com.telvozo.components;

import com.telvozo.pos.ticket.TicketLineInfo;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

/**
 * One row of the till basket: a product line, the discount of a line, or the global discount.
 * The remove button's action is set by the till.
 */
public class HBoxCell extends HBox {

    private final Button button = new Button("X");
    private TicketLineInfo line;
    /**
     * Stays -1, and line stays null, on the global discount row.
     */
    private int index = -1;

    /**
     * A product line: quantity (unless hidden), name with its note, line value.
     */
    public HBoxCell(TicketLineInfo line, int index, boolean showQuantity) {
        this.line = line;
        this.index = index;
        String name = line.getNameProduct();
        // A non-empty note goes on a second line under the name.
        if (line.getNote() != null && !line.getNote().isEmpty()) {
            name += "\n" + line.getNote();
        }
        build(showQuantity ? line.printMultiply() : "", name, line.printValue(), "basket-line");
    }

    /**
     * The discount row of a line.
     */
    public HBoxCell(TicketLineInfo line, int index) {
        this.line = line;
        this.index = index;
        // Without a label the percentage is cut to an integer, so 12.5 shows as "Promotion 12%".
        String label = line.getLabelDiscount() != null ? line.getLabelDiscount() : "Promotion " + (int) line.getValueDiscount() + "%";
        build("", label, line.printDiscount(), "basket-discount");
    }

    /**
     * The global discount row.
     */
    public HBoxCell(String label, String amount) {
        build("", label, amount, "basket-discount");
    }

    /**
     * The fixed minimum widths of the quantity and amount keep the columns aligned from row to
     * row, while the name takes the remaining width and wraps.
     */
    private void build(String quantity, String name, String amount, String styleClass) {
        Label lQuantity = new Label(quantity);
        lQuantity.setMinWidth(40);
        Label lName = new Label(name);
        lName.setWrapText(true);
        lName.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(lName, Priority.ALWAYS);
        Label lAmount = new Label(amount);
        lAmount.setMinWidth(90);
        lAmount.setAlignment(Pos.CENTER_RIGHT);
        // Runs once per cell, because every constructor calls build() exactly once.
        button.getStyleClass().add("btn-remove-line");
        setSpacing(8);
        setAlignment(Pos.CENTER_LEFT);
        getStyleClass().add(styleClass);
        getChildren().addAll(lQuantity, lName, lAmount, button);
    }

    public Button getButton() {
        return button;
    }

    public TicketLineInfo getLine() {
        return line;
    }

    public int getIndex() {
        return index;
    }
}
