/*
 * Controls the start screen: init shows a logo and the exit button icon, and the two login actions
 * load the shared login layout, pass it a role and swap it into the application's JFXPanel. The
 * role passed is MANAGER (1) or CAISSIER (2), along with this screen's own scene. exit records a
 * stop event in the journal and ends the process.
 */
package com.telvozo.controllers;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.embed.swing.JFXPanel;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class RootAppController {

    private JRootApp app;
   
    private int role;
    private final int MANAGER = 1;
    private final int CAISSIER = 2;
    @FXML private ImageView logo;
    private Scene scene;
    @FXML Button btn_exit;
    
    public void init(JRootApp app, Scene scene) {
        this.app = app;
        boolean exist_logo = true;
        // The logo is read from images/logos under the user's home folder, named by
        // AppLocal.logo_main; a null or empty name or a missing file falls back to the bundled
        // image.
        if(AppLocal.logo_main != null && !AppLocal.logo_main.isEmpty()) {
            String path = AppLocal.logo_main;
            File image = new File(new File(System.getProperty("user.home")), "images/logos/" + path);
            if (image.exists()) {
                // The image is decoded straight to 200 by 200 without keeping its ratio;
                // setPreserveRatio then applies only to how the view scales that already-stretched
                // image.
                Image imageFX = new Image(image.toURI().toString(), 200, 200, false, false);
                logo.setSmooth(true);
                logo.setPreserveRatio(true);
                logo.setImage(imageFX);
            } else {
                exist_logo = false;
            }
        } else {
            exist_logo = false;
        }
        if(!exist_logo) {
            Image img_logo = new Image(getClass().getResourceAsStream("/images/chef.png"));
            logo.setSmooth(true);
            logo.setPreserveRatio(true);
            logo.setImage(img_logo);
            
        }
        this.scene = scene;
        Image image =new Image(getClass().getResourceAsStream("/com/telvozo/images/exit.png"));
        btn_exit.setGraphic(new ImageView(image));
    }
    
    @FXML
    private void toLoginManager(ActionEvent actionEvent) throws IOException {
        role = MANAGER;
        String fxmlFilelogin = "/fxml/login/login.fxml";
        FXMLLoader loaderLogin = new FXMLLoader();
        final Parent rootNodeLogin = loaderLogin.load(getClass().getResourceAsStream(fxmlFilelogin));
        Scene scene2 = new Scene(rootNodeLogin, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
        scene2.getStylesheets().add("/styles/styles.css"); 
        final LoginController controller = loaderLogin.getController();
        // The login controller receives this screen's scene, not the new one, together with the
        // role.
        controller.init(app, MANAGER,scene);
       
        JFXPanel fXPanel = app.getFxPanel();
        // Replacing the panel's scene is what switches the display; this controller still holds
        // the start scene in its field.
        fXPanel.setScene(scene2);
    }
    
    @FXML
    private void toLoginCaissier(ActionEvent actionEvent) throws IOException{
        this.role = CAISSIER;
        
        String fxmlFilelogin = "/fxml/login/login.fxml";
        FXMLLoader loaderLogin = new FXMLLoader();
        final Parent rootNodeLogin = loaderLogin.load(getClass().getResourceAsStream(fxmlFilelogin));
         Scene scene2 = new Scene(rootNodeLogin, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
        scene2.getStylesheets().add("/styles/styles.css");        
        final LoginController controller = loaderLogin.getController();
        controller.init(app, CAISSIER,scene);
     
        JFXPanel fXPanel = app.getFxPanel();
        fXPanel.setScene(scene2);
        
    }

  
   
    
    
    /**
     * The journal write is attempted first and any failure is logged, so the process exits even
     * when the stop event could not be recorded.
     */
    public void exit() {
        try {
            Journal.writeToJET(new Event(40, "Arret de l'application", " ",
                    "la Cause d'Arret  ", new Date().getTime(), "normal"));
        } catch (Exception ex) {
            Logger.getLogger(RootAppController.class.getName()).log(Level.SEVERE, null, ex);
        }
        System.exit(0);
    }


    
}
