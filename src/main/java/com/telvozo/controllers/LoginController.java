/*
 * Fills the user list for a role from DataLogicAdmin, checks the typed password through login and
 * hands a matched user to the app. back restores the scene given at init. init must run first,
 * because it looks up dlAdmin, which valider uses.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;

/**
 * Login of a user of the chosen role (1 manager, 2 cashier).
 */
public class LoginController {

    @FXML
    Label title;
    @FXML
    ComboBox<String> userCombo;
    @FXML
    PasswordField password;
    @FXML
    Label message;

    private JRootApp app;
    private int role;
    private Scene back;
    private DataLogicAdmin dlAdmin;

    public void init(JRootApp app, int role, Scene back) {
        this.app = app;
        this.role = role;
        this.back = back;
        // Any role other than 1 gets the cashier title.
        title.setText(role == 1 ? "Connexion manager" : "Connexion caissier");
        message.setText("");
        dlAdmin = (DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        try {
            // Only names are listed, and valider passes the chosen name back to login, so a user
            // is matched by name within the role.
            for (AppUser user : dlAdmin.listPeople(role)) {
                userCombo.getItems().add(user.getName());
            }
            // With an empty list nothing gets selected, and getValue stays null.
            userCombo.getSelectionModel().selectFirst();
        } catch (BasicException ex) {
            Logger.getLogger(LoginController.class.getName()).log(Level.SEVERE, null, ex);
            message.setText("Utilisateurs indisponibles.");
        }
    }

    public void valider() {
        try {
            AppUser user = dlAdmin.login(role, userCombo.getValue(), password.getText());
            // The password is cleared before the outcome is checked, so it never stays in the
            // field after an attempt.
            password.clear();
            // A null user means the name and password did not match.
            if (user == null) {
                message.setText("Identifiant ou mot de passe incorrect.");
                return;
            }
            message.setText("");
            app.login(user, role);
        } catch (BasicException | IOException ex) {
            Logger.getLogger(LoginController.class.getName()).log(Level.SEVERE, null, ex);
            message.setText("Connexion impossible.");
        }
    }

    public void back() {
        // Clearing here keeps an old password or error from showing when this screen comes back.
        password.clear();
        message.setText("");
        app.getFxPanel().setScene(back);
    }
}
