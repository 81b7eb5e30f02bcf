/*
 * init keeps the stage, the app and the user, and looks up DataLogicAdmin; valider needs all of
 * these, so init must run first. valider parses the float, opens the session and records its id,
 * and only then moves on to the main view.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;

import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

/**
 * Opens a till session with its opening float, then shows the main view.
 */
public class openCaisseController {

    @FXML
    TextField fond;
    @FXML
    Label message;

    private Stage stage;
    private JRootApp app;
    private AppUser user;
    private DataLogicAdmin dlAdmin;

    public void init(Stage stage, Scene sceneCaisse, int role, JRootApp app, AppUser user) throws BasicException {
        this.stage = stage;
        this.app = app;
        this.user = user;
        dlAdmin = (DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        // Starts at 0, so validating without typing opens the session with an empty float.
        fond.setText("0");
        message.setText("");
    }

    public void valider() {
        double amount;
        try {
            // Spaces are trimmed and a comma is accepted, so " 12,5 " opens with 12.5.
            amount = Double.parseDouble(fond.getText().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            message.setText("Montant invalide.");
            return;
        }
        try {
            String id = dlAdmin.openCash(user.getId(), amount);
            // The id is stored before showMain, so it is already set when the main view is shown.
            app.setActiveCashIndex(id);
            stage.close();
            app.showMain(user);
        } catch (BasicException ex) {
            Logger.getLogger(openCaisseController.class.getName()).log(Level.SEVERE, null, ex);
            message.setText("Ouverture impossible.");
        }
    }

    public void annuler() {
        stage.close();
    }
}
