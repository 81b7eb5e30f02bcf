/*
 * Backs a popup that asks for a brand name and a brand type: valider stores both and a true flag
 * in the result array and closes the stage, or shows an error if the name is empty.
 */
package com.telvozo.controllers;

import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import javax.swing.JFrame;

public class newMarqueController {

    private Stage stage;
    private Object[] result;
    @FXML
    TextField marque;
    @FXML
    ComboBox typeMarque;    

    public void init(Stage stage) {
        this.stage = stage;
        result = new Object[3];
        result[0] = null;
        result[1] = null;
        result[2] = false;      
        // Preselects the first type in the combo, so a type is always set unless the combo has no
        // items.
        typeMarque.getSelectionModel().select(0);
    }

    public void valider() {
        String type = (String) typeMarque.getSelectionModel().getSelectedItem();
        if(!marque.getText().isEmpty()){
            result[0] = marque.getText();            
            // The type "téléphone" is stored as "smartphone"; any other type is kept as selected.
            result[1] =  (("téléphone").equals(type)) ? "smartphone" : type;
            result[2] = true;            
            stage.close(); 
        }else{
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de preciser tous les champs.", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    public Object[] getResult() {
        return result;
    }
}
