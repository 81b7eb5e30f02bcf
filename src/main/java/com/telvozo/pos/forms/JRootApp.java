/*
 * Loads the settings file from the user's home folder, opens the database session from it and
 * reads the two configured printers, then drives the screens: the JavaFX start screen, then after
 * login either the till-closed screen or the Swing main view. One CardLayout holds the JavaFX
 * panel under "fx" and the main view under "main", so switching screens means switching cards.
 * JavaFX work runs through Platform.runLater and Swing work through SwingUtilities.invokeLater.
 * Data and app beans are built once per class name by getBean and shared through this AppView.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.RootAppController;
import com.telvozo.controllers.caisseFermeController;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.printer.DeviceTicket;
import com.telvozo.pos.util.AltEncrypter;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;

import java.awt.CardLayout;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The application: settings, database session, beans, and the screens from the start screen to the main view.
 */
public class JRootApp extends JPanel implements AppView {

    /**
     * Shared by the start-screen and exit paths to log failures that are not passed on to the
     * caller.
     */
    private static final Logger logger = Logger.getLogger(JRootApp.class.getName());

    /**
     * Set by initApp and returned by getProperties; null until initApp has run.
     */
    private Properties props;
    /**
     * Opened in initApp and handed to every BeanFactoryDataSingle that getBean creates, so no data
     * bean may be requested before initApp has set it.
     */
    private Session session;
    private DeviceTicket deviceTicket;
    /**
     * Bean cache keyed by fully qualified class name; getBean fills it on first request.
     */
    private final Map<String, Object> beans = new ConcurrentHashMap<>();
    /**
     * Created in the constructor; building a JFXPanel starts the JavaFX runtime, which the later
     * Platform.runLater calls rely on.
     */
    private final JFXPanel fxPanel;
    /**
     * The scene the till-closed controller can go back to; set by showStartScreen and
     * showTillClosed.
     */
    private Scene currentScene;
    /**
     * The one main view card; showMain replaces it on each login.
     */
    private AppUserView appUserView;
    /**
     * Null when no till session is open; login sets it from the database and setActiveCashIndex
     * can change it later.
     */
    private String activeCashIndex;

    public JRootApp() {
        setLayout(new CardLayout());
        fxPanel = new JFXPanel();
        // the JavaFX views keep running while the main view hides this panel
        Platform.setImplicitExit(false);
        add(fxPanel, "fx");
    }

    /**
     * Reads ~/pro_digifix.properties, opens the database session and the devices, then shows the start screen.
     */
    public void initApp() throws SQLException, BasicException {
        // A failure to read the file surfaces from config.load(), before any database work starts.
        AppConfig config = new AppConfig(new File(System.getProperty("user.home"), "pro_digifix.properties"));
        config.load();
        props = config.getProperties();

        String db_user = config.getProperty("db.user");
        String db_password = config.getProperty("db.password");
        // A password marked with the "crypt:" prefix is decrypted after the six-character prefix
        // is cut off. Plain passwords, or a missing user name, are passed through unchanged.
        if (db_user != null && db_password != null && db_password.startsWith("crypt:")) {
            AltEncrypter cypher = new AltEncrypter("cypherkey" + db_user);
            db_password = cypher.decrypt(db_password.substring(6));
        }
        session = new Session(config.getProperty("db.URL"), db_user, db_password);

        // The port is stored only when the key is set; otherwise AppLocal.printerPort keeps its
        // current value. A value that is not a number throws NumberFormatException out of initApp.
        if (props.getProperty("printer.port") != null) {
            AppLocal.printerPort = Integer.parseInt(props.getProperty("printer.port"));
        }
        deviceTicket = new DeviceTicket(props);
        // This is the first getBean call, so the session must already be open at this point.
        DataLogicSystem dls = (DataLogicSystem) getBean("com.telvozo.pos.forms.DataLogicSystem");
        // Either printer can be null when no PRINTERS row has that name.
        AppLocal.printerCaisse = dls.getPrinter("caisse");
        AppLocal.printerEcranSuivi = dls.getPrinter("ecranSuivi");

        // The start screen is built on the JavaFX thread, while initApp itself returns on the
        // caller's thread.
        Platform.runLater(this::showStartScreen);
    }

    /**
     * Shows the start screen (JavaFX thread).
     */
    private void showStartScreen() {
        // Only IOException is caught, so a missing FXML file is logged and no scene is shown.
        try {
            FXMLLoader loader = new FXMLLoader();
            Parent root = loader.load(getClass().getResourceAsStream("/fxml/rootApp.fxml"));
            Scene scene = newScene(root);
            ((RootAppController) loader.getController()).init(this, scene);
            currentScene = scene;
            fxPanel.setScene(scene);
        } catch (IOException e) {
            logger.log(Level.SEVERE, null, e);
        }
    }

    /**
     * After a login (JavaFX thread): the main view when a till session is open, else the till-closed screen.
     */
    public void login(AppUser user, int role) throws BasicException, IOException {
        // A null active cash means no till session is open, which decides between the two screens
        // below.
        DataLogicAdmin dlAdmin = (DataLogicAdmin) getBean("com.telvozo.pos.admin.DataLogicAdmin");
        activeCashIndex = dlAdmin.getActiveCash();
        if (activeCashIndex == null) {
            showTillClosed(role, user);
        } else {
            showMain(user);
        }
    }

    /**
     * Called on the JavaFX thread from login; the FXML is loaded like the start screen, but here a
     * load failure is passed on to the caller.
     */
    private void showTillClosed(int role, AppUser user) throws BasicException, IOException {
        FXMLLoader loader = new FXMLLoader();
        Parent root = loader.load(getClass().getResourceAsStream("/fxml/caisseFerme.fxml"));
        Scene scene = newScene(root);
        // "back" on that screen returns to the scene shown before it
        currentScene = fxPanel.getScene();
        ((caisseFermeController) loader.getController()).init(role, this, user, scene);
        fxPanel.setScene(scene);
    }

    /**
     * Shows the main view (menu and task panels) for the user, on the Swing thread.
     */
    public void showMain(AppUser user) {
        // login runs on the JavaFX thread, so the call is re-posted to the Swing thread and the
        // current call returns; the re-posted run then passes this check.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> showMain(user));
            return;
        }
        // The previous main view is removed first, so the layout never holds two "main" cards
        // after a second login.
        if (appUserView != null) {
            remove(appUserView);
        }
        appUserView = new AppUserView(this, user);
        add(appUserView, "main");
        ((CardLayout) getLayout()).show(this, "main");
        // The first task is shown only after the card is visible, and revalidate then lays out the
        // new children.
        appUserView.showFirstTask();
        revalidate();
    }

    @Override
    public void logout() {
        // The card switch goes to the Swing queue and the start-screen rebuild to the JavaFX
        // queue. The old main view stays added until the next showMain replaces it.
        SwingUtilities.invokeLater(() -> ((CardLayout) getLayout()).show(this, "fx"));
        Platform.runLater(this::showStartScreen);
    }

    public void exit() {
        try {
            // The shutdown is written to the journal first; any failure there is logged and does
            // not stop the exit.
            Journal.writeToJET(new Event(40, "Arret de l'application", " ", "la Cause d'Arret  ", new Date().getTime(), "normal"));
        } catch (Exception ex) {
            logger.log(Level.SEVERE, null, ex);
        }
        System.exit(0);
    }

    /**
     * Each scene fills the screen size from AppVarUtils and gets both stylesheets, app.css after
     * styles.css.
     */
    private Scene newScene(Parent root) {
        Scene scene = new Scene(root, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
        scene.getStylesheets().add("/styles/styles.css");
        scene.getStylesheets().add("/styles/app.css");
        return scene;
    }

    public JFXPanel getFxPanel() {
        return fxPanel;
    }

    public Scene getCurrentScene() {
        return currentScene;
    }

    public void setActiveCashIndex(String activeCashIndex) {
        this.activeCashIndex = activeCashIndex;
    }

    @Override
    public String getActiveCashIndex() {
        return activeCashIndex;
    }

    @Override
    public Object getBean(String className) {
        // On a cache miss the bean is created through its public no-argument constructor. A data
        // bean gets the session and an app bean gets this view; a class that is both gets both,
        // session first.
        Object bean = beans.get(className);
        if (bean == null) {
            try {
                bean = Class.forName(className).getDeclaredConstructor().newInstance();
                if (bean instanceof BeanFactoryDataSingle) {
                    ((BeanFactoryDataSingle) bean).init(session);
                }
                if (bean instanceof BeanFactoryApp) {
                    ((BeanFactoryApp) bean).init(this);
                }
            } catch (ReflectiveOperationException | BeanFactoryException e) {
                // The bean is cached only after its init succeeds, so after a failure the next
                // call tries again from scratch.
                throw new IllegalStateException("Cannot create " + className, e);
            }
            beans.put(className, bean);
        }
        return bean;
    }

    @Override
    public Properties getProperties() {
        return props;
    }

    @Override
    public DeviceTicket getDeviceTicket() {
        return deviceTicket;
    }

    @Override
    public AppUserView getAppUserView() {
        return appUserView;
    }

    @Override
    public String getInventoryLocation() {
        // The same location "0" is returned in every case.
        return "0";
    }
}
