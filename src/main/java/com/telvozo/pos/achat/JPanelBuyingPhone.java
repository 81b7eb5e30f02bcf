package com.telvozo.pos.achat;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.BuyingPhoneController;
import com.telvozo.pos.config.JCaissePanel;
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
 * Swing panel that hosts the JavaFX buying-phone screen in a JFXPanel.
 */
public class JPanelBuyingPhone extends JPanel implements JPanelView,BeanFactoryApp {

	protected AppView m_App;
    private BuyingPhoneController controller;
    /**
     * Creates new form JPanelBuyingPhone
     */
    public JPanelBuyingPhone() {
        initComponents();
    }
	@Override
	public void init(AppView app) throws BeanFactoryException {
		m_App = app;
        try {

            // Load buying phone FXML
            FXMLLoader loader = new FXMLLoader();
            // The FXML path is a classpath resource; if it is missing the load fails and the panel
            // is not created.
            Parent rootNode;
            try (InputStream in = getClass().getResourceAsStream("/fx/templates/repair/buying_phone.fxml")) {
                rootNode = loader.load(in);
            }
            // The controller exists only after load has run.
            controller = loader.getController();

            Scene scene = new Scene(rootNode,
                    AppVarUtils.getScreenDimension().getWidth(),
                    AppVarUtils.getScreenDimension().getHeight());

            scene.getStylesheets().add("/styles/styles.css");
            scene.getStylesheets().add("/styles/app.css");

            // The controller is set up before the scene is put on screen.
            controller.initialize(m_App,scene);

            // Add scene to the current page
            final JFXPanel fxPanel = new JFXPanel() ;
            fxPanel.setScene(scene) ;
            // The string "Center" matches the default BorderLayout constraint, but the panel uses
            // CardLayout, where it acts as a card name.
            this.add(fxPanel, "Center");

              } catch (IOException | BasicException ex) {
            // A failed load is logged and fails init, so no panel is kept without its controller.
            Logger.getLogger(JCaissePanel.class.getName()).log(Level.SEVERE, null, ex);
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
		// A value of -1 means no customer is selected, so there is nothing to reload.
		if(AppLocal.Client_ID != -1) {
			controller.ReloadCustomer();
		}
		
	}

	@Override
	public boolean deactivate() {
		
		return true;
	}

	 /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents()
    {
        // CardLayout makes the single JFXPanel fill the whole panel.
        setLayout(new CardLayout());
    }

}
