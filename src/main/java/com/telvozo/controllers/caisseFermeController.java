/*
 * Drives the screen shown while the till is closed: init stores the role, application, user and
 * caisse scene, chooses what the centre pane shows and sets the logo and button icons. A user who
 * passes the permission check sees the pane holding the open button, and any other user sees only
 * the message label. openCaisse opens a modal popup whose controller receives the same stored
 * state, back returns to the application's current scene, and exit logs a journal event before
 * ending the process. init must run first, since the other methods read the fields it sets.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.forms.JRootKiosk;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;

import java.io.IOException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

public class caisseFermeController {

    @FXML
    private ImageView logo;
    private Scene sceneCaisse;
    private JRootApp app;
    @FXML
    Button btn_exit;
    @FXML
    Button btn_back;
    private int role;
    private AppUser user;
    @FXML
    FlowPane pane_center;
    @FXML
    FlowPane pane_btn_open;
    @FXML
    Label message_caisse;
    private DataLogicAdmin dlUser;

    public void init(int role, JRootApp app, AppUser user, Scene sceneCaisse) throws BasicException {
        this.app = app;
        this.sceneCaisse = sceneCaisse;
        this.role = role;
        this.user = user;
        Image img_logo = new Image(getClass().getResourceAsStream("/images/store.png"));
        dlUser = (DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        
        // Clearing first keeps the centre pane to one child whichever branch runs, so the chosen
        // node is never added twice, which JavaFX would reject.
        if(dlUser.hasPermission(user.getId(), "1")){
            pane_center.getChildren().clear();
            pane_center.getChildren().add(pane_btn_open);
        }else{
            pane_center.getChildren().clear();
            pane_center.getChildren().add(message_caisse);
        }
        
        logo.setSmooth(true);
        logo.setPreserveRatio(true);
        logo.setImage(img_logo);

        Image image = new Image(getClass().getResourceAsStream("/com/telvozo/images/exit.png"));
        btn_exit.setGraphic(new ImageView(image));

        Image imageback = new Image(getClass().getResourceAsStream("/com/telvozo/images/go_back_xhdpi.png"));
        btn_back.setGraphic(new ImageView(imageback));

    }

    public void exit() {
        // A failure to write the journal event is only logged, so the process still exits.
        try {
            Journal.writeToJET(new Event(40, "Arret de l'application", " ", "la Cause d'Arret  ", new Date().getTime(), "normal"));
        } catch (Exception ex) {
            Logger.getLogger(JRootKiosk.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Ends the whole JVM with status 0, so nothing after this call runs.
        System.exit(0);
    }

    public void back() {
        // Puts back whatever scene the application reports as current; no state of this controller
        // is reset.
        app.getFxPanel().setScene(app.getCurrentScene());

    }

    public void openCaisse() {
        try {
            String fxmlFile = "/fxml/popUp_openCaisse.fxml";
            FXMLLoader loader = new FXMLLoader();
            // The controller exists only after load, and the popup stage is fully built and
            // configured before controller.init receives it.
            Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
            openCaisseController controller = loader.getController();
            Scene scenePop = new Scene(rootNode, 500, 400);
            scenePop.getStylesheets().add("/styles/styles.css");
            Stage modalStage = new Stage();
            modalStage.setScene(scenePop);
            // Owning the popup by the caisse window and making it application-modal blocks input
            // to the other windows while it is open; both settings have to be made before the
            // stage is first shown, so sceneCaisse must already be in a window here.
            modalStage.initOwner(sceneCaisse.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);
            controller.init(modalStage, sceneCaisse,role, app,user);
            modalStage.show();
            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                }
            });
        } catch (IOException ex) {
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
        } catch (BasicException ex) {
            Logger.getLogger(caisseFermeController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
