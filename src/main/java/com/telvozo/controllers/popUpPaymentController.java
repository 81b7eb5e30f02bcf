/*
 * init resets the payment list and sets the amount due to the total. Each pay button records one
 * PaymentInfo for the typed amount, or for what is left, and lowers rest; refresh then recomputes
 * the labels from the list. valider publishes the list only once rest reaches zero, and close
 * reports ok as false.
 */
package com.telvozo.controllers;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;

import java.util.ArrayList;
import java.util.List;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import javax.swing.JFrame;

/**
 * Payment popup of the till: one or several payments until the total is covered. Cash and
 * "Ticket Resto" may exceed what is left to pay (the excess is the change); card and cheque are
 * capped. Result: [0] List<PaymentInfo>, [1] Boolean ok.
 */
public class popUpPaymentController {

    @FXML
    Label label_total;
    @FXML
    Label label_rest;
    @FXML
    Label label_change;
    @FXML
    TextField amount;
    @FXML
    ListView<String> list_payments;

    private Stage stage;
    private double total;
    /**
     * Amount still due, rounded to cents after each payment; zero means fully paid.
     */
    private double rest;
    private List<PaymentInfo> payments;
    private Object[] result;

    public void init(double total, Stage stage, DataLogicSales dlSales, Scene owner, boolean flag) {
        this.total = total;
        this.stage = stage;
        result = new Object[]{new ArrayList<PaymentInfo>(), false};
        clearPayments();
    }

    public Object[] getResult() {
        return result;
    }

    public void payCash() {
        addPayment("Espèces", true);
    }

    public void payCard() {
        addPayment("Carte Bancaire", false);
    }

    public void payTicketResto() {
        addPayment("Ticket Resto", true);
    }

    public void payCheque() {
        addPayment("Chèque", false);
    }

    /**
     * The typed amount is paid with this mode; an empty amount pays what is left.
     */
    private void addPayment(String name, boolean withChange) {
        if (rest <= 0) {
            return;
        }
        // An empty field pays exactly what is left; typed text is parsed as it stands.
        double paid = amount.getText().isEmpty() ? rest : Double.parseDouble(amount.getText());
        if (paid <= 0) {
            return;
        }
        // Card and cheque are capped here, so for them the paid and applied amounts are equal and
        // they add no change.
        if (!withChange && paid > rest) {
            paid = rest;
        }
        // part is the share applied to the bill, and paid is what was handed over; the difference
        // is the change. For example, with 12.30 due and 20 in cash, part is 12.30 and the change
        // is 7.70.
        double part = Math.min(paid, rest);
        payments.add(new PaymentInfo(name, part, paid));
        // Rounding to cents keeps floating-point residue from leaving rest just above zero after
        // an exact payment.
        rest = Math.round((rest - part) * 100) / 100.0;
        // The list shows the tendered amount, not the applied part.
        list_payments.getItems().add(name + " : " + Formats.CURRENCY.formatValue(paid));
        amount.setText("");
        refresh();
    }

    /**
     * Also called by init; it discards every recorded payment and restores the full total.
     */
    public void clearPayments() {
        payments = new ArrayList<>();
        rest = total;
        list_payments.getItems().clear();
        amount.setText("");
        refresh();
    }

    private void refresh() {
        double change = 0;
        // Change is rebuilt from all the payments on every refresh rather than kept as a running
        // value.
        for (PaymentInfo p : payments) {
            change += p.getPaid() - p.getTotal();
        }
        label_total.setText("Total : " + Formats.CURRENCY.formatValue(total));
        label_rest.setText("Reste à payer : " + Formats.CURRENCY.formatValue(rest));
        label_change.setText("Rendu : " + Formats.CURRENCY.formatValue(change));
    }

    public void valider() {
        // part never exceeds rest, so rest stops at 0 once the bill is covered.
        if (rest <= 0) {
            result[0] = payments;
            result[1] = true;
            stage.close();
        } else {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Le total n'est pas encore payé.", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    public void close() {
        // Cancelling reports ok as false even if payments were recorded, and result[0] keeps the
        // empty list from init.
        result[1] = false;
        stage.close();
    }

    private void type(String s) {
        amount.setText(amount.getText() + s);
    }

    public void select0() { type("0"); }
    public void select1() { type("1"); }
    public void select2() { type("2"); }
    public void select3() { type("3"); }
    public void select4() { type("4"); }
    public void select5() { type("5"); }
    public void select6() { type("6"); }
    public void select7() { type("7"); }
    public void select8() { type("8"); }
    public void select9() { type("9"); }

    public void selectPoint() {
        // A point is added only after a digit and only once, so the text stays a valid number.
        if (!amount.getText().isEmpty() && !amount.getText().contains(".")) {
            type(".");
        }
    }

    public void selectBack() {
        if (!amount.getText().isEmpty()) {
            amount.setText(amount.getText().substring(0, amount.getText().length() - 1));
        }
    }
}
