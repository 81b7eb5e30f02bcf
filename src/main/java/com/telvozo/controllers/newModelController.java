/*
 * Backs a popup that asks for a model name: valider stores the text in slot 0 and true in slot 1
 * and then closes the stage, while an empty field only shows an error and leaves slot 1 false.
 */
package com.telvozo.controllers;

import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import javafx.fxml.FXML;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import javax.swing.JFrame;

public class newModelController {

    private Stage stage;
    private Object[] result;
    @FXML
    TextField model;
 
    public void init(Stage stage) {
        this.stage = stage;
        result = new Object[2];
        result[0] = null;
        result[1] = false;       
    }

    public void valider() {
        // Only an empty field is rejected; text made only of spaces is accepted.
        if(!model.getText().isEmpty()){
            result[0] = model.getText();            
            result[1] = true;            
            stage.close(); 
        }else{
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de preciser tous les champs.", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    public Object[] getResult() {
        return result;
    }
}
