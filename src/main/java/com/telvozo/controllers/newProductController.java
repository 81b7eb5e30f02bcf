/*
 * Collects a name, price, quantity and tax for a new till product. init must run first: it sets
 * the stage, fills the tax list and resets the result. valider writes the result and closes only
 * when the tax, name and price are all given; otherwise it shows an error and the popup stays
 * open.
 */
package com.telvozo.controllers;

import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.TaxInfo;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import javax.swing.JFrame;

/**
 * New product popup of the till. Result: [0] String name, [1] Double price, [2] Double quantity
 * (0 when empty), [3] TaxInfo, [4] Boolean ok.
 */
public class newProductController {

    @FXML
    TextField name;
    @FXML
    TextField price;
    @FXML
    TextField qtt;
    @FXML
    ComboBox<TaxInfo> tvaCombo;

    private Stage stage;
    private Object[] result;

    public void init(Stage stage, List<TaxInfo> taxes) {
        this.stage = stage;
        // With these defaults, closing the popup without validating reports ok as false, with no
        // name and no tax.
        result = new Object[]{null, 0.0, 0.0, null, false};
        tvaCombo.setItems(FXCollections.observableArrayList(taxes));
        tvaCombo.getSelectionModel().selectFirst();
        price.getProperties().put("vkType", 4);
        qtt.getProperties().put("vkType", 4);
    }

    public Object[] getResult() {
        return result;
    }

    public void valider() {
        TaxInfo tax = tvaCombo.getSelectionModel().getSelectedItem();
        try {
            if (tax != null && !name.getText().trim().isEmpty() && !price.getText().isEmpty()) {
                // Commas become points, so either decimal separator parses; for example 2,50
                // becomes 2.5.
                result[1] = Double.parseDouble(price.getText().replace(',', '.'));
                result[2] = qtt.getText().isEmpty() ? 0.0 : Double.parseDouble(qtt.getText().replace(',', '.'));
                // The name and tax are written only after both numbers have parsed, so a bad
                // number leaves them unset.
                result[0] = name.getText().trim();
                result[3] = tax;
                result[4] = true;
                stage.close();
                return;
            }
        } catch (NumberFormatException e) {
            // If the price parsed but the quantity did not, result[1] is already set, so both are
            // reset to 0 before the error notice.
            result[1] = 0.0;
            result[2] = 0.0;
        }
        new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de preciser tous les champs.", 1500, NPosition.BOTTOM_RIGHT);
    }

    public void close() {
        stage.close();
    }
}
