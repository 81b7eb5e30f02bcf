/*
 * Drives a keypad popup. init seeds the result with the current discount, the two type buttons
 * switch the mode, and the digit buttons build the text. valider checks the value against the cap
 * for the mode, then writes it into the result array and closes the stage. init must run before
 * any handler, because it sets the stage, the total and the result.
 */
package com.telvozo.controllers;

import com.telvozo.format.Formats;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import javax.swing.JFrame;

/**
 * Global discount popup: a percentage ("pourcentage") or an amount ("montant"). Result: [0] Double
 * value, [1] String type; it holds the current discount until a new one is validated, because the
 * till applies it on every close.
 */
public class DiscountController {

    @FXML
    Label label_total;
    @FXML
    TextField value;
    @FXML
    Button btn_percent;
    @FXML
    Button btn_amount;

    private Stage stage;
    /**
     * Undiscounted total; an amount discount may not exceed it.
     */
    private double realTotal;
    private String type;
    private Object[] result;

    public void init(Stage stage, Scene scene, double realTotal, String typeDiscount, double currentDiscount) {
        this.stage = stage;
        this.realTotal = realTotal;
        // A null type falls back to percentage, so showType and valider start in a known mode.
        type = typeDiscount == null ? "pourcentage" : typeDiscount;
        // Seeding the result with the current values means that closing without validating hands
        // back the discount unchanged.
        result = new Object[]{currentDiscount, type};
        label_total.setText("Total : " + Formats.CURRENCY.formatValue(realTotal));
        // The current value only appears as a prompt, so the field starts empty and an untouched
        // field keeps the discount.
        value.setPromptText(currentDiscount > 0 ? String.valueOf(currentDiscount) : "");
        showType();
    }

    public Object[] getResult() {
        return result;
    }

    public void selectPercent() {
        type = "pourcentage";
        showType();
    }

    public void selectAmount() {
        type = "montant";
        showType();
    }

    private void showType() {
        boolean percent = "pourcentage".equals(type);
        // Both classes are removed first, so repeated toggles leave exactly one style class on
        // each button.
        btn_percent.getStyleClass().removeAll("btn_order", "btn_discount_selected");
        btn_amount.getStyleClass().removeAll("btn_order", "btn_discount_selected");
        btn_percent.getStyleClass().add(percent ? "btn_discount_selected" : "btn_order");
        btn_amount.getStyleClass().add(percent ? "btn_order" : "btn_discount_selected");
    }

    /**
     * An empty value keeps the current discount; 0 removes it.
     */
    public void valider() {
        if (value.getText().isEmpty()) {
            stage.close();
            return;
        }
        double v = Double.parseDouble(value.getText());
        // The cap depends on the mode. For example, with a total of 80 a value of 100 passes as a
        // percentage but is rejected as an amount, and the popup stays open after the notice.
        if (v > ("pourcentage".equals(type) ? 100 : realTotal)) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Remise trop élevée.", 1500, NPosition.BOTTOM_RIGHT);
            return;
        }
        result[0] = v;
        result[1] = type;
        stage.close();
    }

    public void close() {
        stage.close();
    }

    private void typeChar(String s) {
        value.setText(value.getText() + s);
    }

    public void select0() { typeChar("0"); }
    public void select1() { typeChar("1"); }
    public void select2() { typeChar("2"); }
    public void select3() { typeChar("3"); }
    public void select4() { typeChar("4"); }
    public void select5() { typeChar("5"); }
    public void select6() { typeChar("6"); }
    public void select7() { typeChar("7"); }
    public void select8() { typeChar("8"); }
    public void select9() { typeChar("9"); }

    public void selectPoint() {
        // A point is added only after at least one digit and only once, so the text never starts
        // with a point or holds two.
        if (!value.getText().isEmpty() && !value.getText().contains(".")) {
            typeChar(".");
        }
    }

    public void selectBack() {
        if (!value.getText().isEmpty()) {
            // Drops the last character; an empty field is left as is.
            value.setText(value.getText().substring(0, value.getText().length() - 1));
        }
    }
}
