/*
 * Backs a popup for entering a miscellaneous sale line: a price, a quantity, a tax from the first
 * combo and an optional category from the second, typed with on-screen digit buttons. The
 * textPrice flag, set by clicking either field, decides which field the digit, point and back
 * buttons edit. valider checks the input, fills the result array and closes the stage; getResult
 * hands that array back, and its flag slot stays false if the stage is closed another way.
 */
package com.telvozo.controllers;

import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.TaxInfo;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import javax.swing.JFrame;

public class diversController {

    private List<TaxInfo> taxes;
    private Stage stage;
    /**
     * Slots: 0 tax, 1 price, 2 label, 3 quantity, 4 confirmed flag, 5 category id, or -1 when no
     * category was chosen.
     */
    private Object[] result;
    @FXML
    TextField price;
    @FXML
    TextField qtt;
    /**
     * True while price is the keypad's target, false while qtt is.
     */
    private boolean textPrice;
    private ObservableList<TaxInfo> data;
    private ObservableList<CategoryInfo> dataCategories;
    private List<CategoryInfo> categories;
    @FXML
    ComboBox tvaCombo;
    @FXML
    ComboBox categoryCombo;

    public void init(Stage stage, List<TaxInfo> taxes, List<CategoryInfo> categories) {
        this.taxes = taxes;
        this.stage = stage;
        this.categories = categories;
        // Defaults for an entry that was never confirmed: no tax or label, zero price and
        // quantity, flag false and category id -1.
        result = new Object[6];
        result[0] = null;
        result[1] = 0.0;
        result[2] = null;
        result[3] = 0.0d;
        result[4] = false;
        result[5] = -1;
        data = FXCollections.observableArrayList(taxes);
        tvaCombo.setItems(data);
        // The first tax is preselected, so valider finds no tax only when the list is empty.
        tvaCombo.getSelectionModel().selectFirst();

        dataCategories = FXCollections.observableArrayList(categories);
        
        categoryCombo.setItems(dataCategories);
        // The keypad writes to price until qtt is clicked.
        textPrice = true;
        // 4: numeric virtual keyboard
        price.getProperties().put("vkType", 4);
        qtt.getProperties().put("vkType", 4);
        price.setOnMouseClicked(new EventHandler<MouseEvent>() {
            public void handle(MouseEvent event) {
                textPrice = true;
            }
        });
        qtt.setOnMouseClicked(new EventHandler<MouseEvent>() {
            public void handle(MouseEvent event) {
                textPrice = false;
            }
        });
    }

    public void valider() {
        TaxInfo taxe = (TaxInfo) tvaCombo.getSelectionModel().getSelectedItem();
        CategoryInfo categorie = (CategoryInfo) categoryCombo.getSelectionModel().getSelectedItem();
        String nameCategory = "";
        if(categorie != null){
            nameCategory = categorie.getName();
            // The category id is stored before the other fields are checked, so it stays in slot 5
            // even when validation fails and the window stays open.
            result[5] = categorie.getID();
        }
        // Only tax and price are required; with no category the label is "diver " with a trailing
        // space, while a category named Cables gives "diver Cables".
        if (taxe != null && !price.getText().isEmpty()) {

            result[0] = taxe;
            // The price is parsed only when non-empty; text such as "5." parses.
            result[1] = Double.parseDouble(price.getText());
            result[2] = "diver "+nameCategory;
            // An empty quantity counts as 1.
            result[3] = Double.parseDouble(qtt.getText().isEmpty()? "1.0" : qtt.getText());
            result[4] = true;
            stage.close();
        } else {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de preciser tous les champs.", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    public Object[] getResult() {
        return result;
    }

    /**
     * Appends the digit to the field textPrice selects, so "12" becomes "120"; select1 to select9
     * do the same with their own digit.
     */
    public void select0() {
        if (textPrice) {
            price.setText(price.getText() + "0");
        } else {
            qtt.setText(qtt.getText() + "0");

        }

    }

    public void select1() {
        if (textPrice) {
            price.setText(price.getText() + "1");
        } else {
            qtt.setText(qtt.getText() + "1");

        }

    }

    public void select2() {
        if (textPrice) {
            price.setText(price.getText() + "2");
        } else {
            qtt.setText(qtt.getText() + "2");

        }

    }

    public void select3() {
        if (textPrice) {
            price.setText(price.getText() + "3");
        } else {
            qtt.setText(qtt.getText() + "3");

        }

    }

    public void select4() {
        if (textPrice) {
            price.setText(price.getText() + "4");
        } else {
            qtt.setText(qtt.getText() + "4");

        }

    }

    public void select5() {
        if (textPrice) {
            price.setText(price.getText() + "5");
        } else {
            qtt.setText(qtt.getText() + "5");

        }

    }

    public void select6() {
        if (textPrice) {
            price.setText(price.getText() + "6");
        } else {
            qtt.setText(qtt.getText() + "6");

        }

    }

    public void select7() {
        if (textPrice) {
            price.setText(price.getText() + "7");
        } else {
            qtt.setText(qtt.getText() + "7");

        }

    }

    public void select8() {
        if (textPrice) {
            price.setText(price.getText() + "8");
        } else {
            qtt.setText(qtt.getText() + "8");

        }

    }

    public void select9() {
        if (textPrice) {
            price.setText(price.getText() + "9");
        } else {
            qtt.setText(qtt.getText() + "9");

        }

    }

    /**
     * A point is only appended after at least one digit, and only once per number, so "1.2."
     * cannot be typed.
     */
    public void selectPoint() {
        if (textPrice) {
            if (price.getText().length() >= 1 && !price.getText().contains(".")) {
                price.setText(price.getText() + ".");
            }
        } else {
            if (qtt.getText().length() >= 1 && !qtt.getText().contains(".")) {
                qtt.setText(qtt.getText() + ".");
            }
        }
    }

    /**
     * Removes the last character of the active field, so "12.5" becomes "12."; an empty field is
     * left unchanged.
     */
    public void selectBack() {
        if (textPrice) {
            if (price.getText().length() >= 1) {
                price.setText(price.getText().substring(0, price.getText().length() - 1));
            }
        } else {
            if (qtt.getText().length() >= 1) {
                qtt.setText(qtt.getText().substring(0, qtt.getText().length() - 1));
            }
        }
    }

}
