package com.telvozo.pos.config;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.Controller;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.util.AppVarUtils;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Swing panel that hosts the JavaFX cash-register screen, built from sample.fxml.
 */
public class JCaissePanel extends JPanel implements JPanelView,BeanFactoryApp {

	protected AppView m_App;
    protected DataLogicSales dlSales;
    
    protected List<CategoryInfo> categories;
    private Controller controller;
	int sound_index = 1;
	int target = 50;

	/**
     * Creates new form JCaissePanel
     */
    public JCaissePanel() {
        initComponents();
    }

	@Override
	public void init(AppView app) throws BeanFactoryException {
 
		try {
			m_App = app;
			// Load category FXML
			FXMLLoader loader = new FXMLLoader();
			// A missing resource makes the load throw, and the panel is not created.
			Parent rootNode;
			try (InputStream in = getClass().getResourceAsStream("/fxml/sample.fxml")) {
				rootNode = loader.load(in);
			}
			// The controller is only available after load.
			controller = loader.getController();

			// The scene is sized to the whole screen, not to the panel.
			Scene scene = new Scene(rootNode,
					AppVarUtils.getScreenDimension().getWidth(),
					AppVarUtils.getScreenDimension().getHeight());

			scene.getStylesheets().add("/styles/styles.css");
			scene.getStylesheets().add("/styles/app.css");

			// Initialise the controller before the scene goes into the Swing panel, so it is ready
			// when it is shown.
			controller.initialize(m_App,scene);

			// Add scene to the current page
			final JFXPanel fxPanel = new JFXPanel() ;
			fxPanel.setScene(scene) ;
			this.add(fxPanel, BorderLayout.CENTER);

		} catch (IOException | BasicException ex) {
			// The error is logged and fails init, so no panel is kept without its controller.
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
	public void activate() throws BasicException {
		// A pending repair ticket takes priority; otherwise the category view is refreshed each
		// time the panel is shown.
		if(AppLocal.ReparationTicket != null) {
			controller.loadRepairTicket();
		}else {
			controller.reloadCategory();
		}

	}

	@Override
	public boolean deactivate() {
		return true;
	}

	@Override
	public String getTitle() {
		return "Historique";
	}

	 /**
     * This method is called from within the constructor to initialize the form.
     */
	private void initComponents()
	{
		// BorderLayout so the JFXPanel added at CENTER fills the panel.
		setLayout(new BorderLayout());
	}
}
