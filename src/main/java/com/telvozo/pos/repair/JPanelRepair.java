/*
 * Builds the repair intake screen from an FXML template, gives the loaded controller the
 * application view and the scene, and embeds that scene in this Swing panel. init must run before
 * activate, because activate uses the controller that init stores. On each activation the
 * controller reloads its categories and, when a customer has been chosen, the customer.
 */
package com.telvozo.pos.repair;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.RepairController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.util.AppVarUtils;

import java.awt.CardLayout;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Swing panel that hosts the JavaFX repair intake screen in a JFXPanel.
 */
public class JPanelRepair extends JPanel implements JPanelView, BeanFactoryApp {

    protected AppView m_App;
    private RepairController controller;

    public JPanelRepair() {
        setLayout(new CardLayout());
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        try {
            FXMLLoader loader = new FXMLLoader();
            Parent rootNode;
            // try-with-resources closes the template stream as soon as loading ends, whether it
            // succeeds or fails.
            try (InputStream in = getClass().getResourceAsStream("/fx/templates/repair/repair.fxml")) {
                rootNode = loader.load(in);
            }
            // The FXML loader creates the controller only while loading, so it can be read only
            // after load.
            controller = loader.getController();

            // The scene takes the full screen dimensions, not this panel's current size.
            Scene scene = new Scene(rootNode,
                    AppVarUtils.getScreenDimension().getWidth(),
                    AppVarUtils.getScreenDimension().getHeight());
            scene.getStylesheets().add("/styles/styles.css");
            scene.getStylesheets().add("/styles/app.css");

            // The controller receives the scene after the stylesheets are added and before the
            // scene is attached to the JFXPanel.
            controller.initialize(m_App, scene);

            final JFXPanel fxPanel = new JFXPanel();
            fxPanel.setScene(scene);
            // With CardLayout the constraint is the card's name; this is the only card, so it is
            // the one shown.
            this.add(fxPanel, "Center");
        } catch (IOException | BasicException ex) {
            // The failure is logged and rethrown as BeanFactoryException, so the caller of init
            // sees it.
            Logger.getLogger(JPanelRepair.class.getName()).log(Level.SEVERE, null, ex);
            throw new BeanFactoryException(ex);
        }
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public String getTitle() {
        return "repairs";
    }

    @Override
    public void activate() throws BasicException {
        controller.reloadCategory();
        // Back from the customer picker: show the chosen customer on the ticket.
        if (AppLocal.Client_ID != -1) {
            controller.ReloadCustomer();
        }
    }

    @Override
    public boolean deactivate() {
        return true;
    }
}
