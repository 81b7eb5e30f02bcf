/*
 * Drives the screen for buying a used phone from a customer: it builds a grid of brand buttons,
 * and clicking a brand fills a second grid with that brand's models. Each pick is stored in
 * marqueCurrent or currentModele and shown in a label. The customer is chosen on a separate search
 * screen and read back later through AppLocal.Client_ID by ReloadCustomer. validBuying checks
 * these choices, builds a ProductInfoExt from the text fields and saves it through dlAchat. Two
 * modal dialogs add a brand or a model and refresh the matching grid when closed. initialize must
 * run first, since it fetches the data beans and the scene the dialogs attach to.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicAchat;
import com.telvozo.pos.forms.DataLogicRepair;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.MarqueInfo;
import com.telvozo.pos.ticket.ModelInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ReparationStockInfo;
import com.telvozo.pos.util.AppVarUtils;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import javax.swing.JFrame;

import org.comtel2000.keyboard.control.DefaultLayer;
import org.comtel2000.keyboard.control.KeyBoardPopup;
import org.comtel2000.keyboard.control.KeyBoardPopupBuilder;

public class BuyingPhoneController {
    private AppView m_App;
    /**
     * Brands last read from dlRepairs; refreshed on every loadMarques call and iterated to build
     * one button per brand.
     */
    protected List<MarqueInfo> marques;
    private Scene scene;
    
    
    @FXML FlowPane button_marques;
    @FXML FlowPane button_models;
    @FXML GridPane pane_repairs;
    @FXML Button btn_customer;
    @FXML Label customer_name;
    @FXML Label marque_name;
    @FXML Label model_name;
    @FXML TextField imei;
    @FXML TextField priceBuy;
    @FXML TextField priceSell;
    @FXML TextField capacity;
    @FXML TextField color;
    @FXML TextArea description;
    
    /**
     * Model picked in the models grid; null until a model button is clicked and reset whenever
     * another brand is chosen, and validBuying refuses to save while it is null.
     */
    private ModelInfo currentModele;
    /**
     * Set only by ReloadCustomer; validBuying refuses to save while it is null.
     */
    private CustomerInfoExt currentCustomer;
    private DataLogicAchat dlAchat;
    protected DataLogicRepair dlRepairs;
    /**
     * Number of cells the brand grid is filled to: four per row times the rows that fit, computed
     * in loadMarques.
     */
    private int supportMarque;
    private int heightModel ;
    /**
     * Row pitch used to count how many rows fit; the buttons themselves are sized two less,
     * HEIGHT_BUTTON_REAL.
     */
    private static int HEIGHT_BUTTON =60;
    private static int HEIGHT_BUTTON_REAL =58;
    /**
     * Cell count of the model grid, five per row times heightModel.
     */
    private int supportProduct;
    private int lineMarque;
    private int columnMarque;
    
    private CustomerInfoExt customer;
    private MarqueInfo marqueCurrent;
     private DataLogicCustomers dlCustomers;
     
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Fetches the three data beans before loadMarques, which reads brands through dlRepairs and
     * would fail on a null bean. The scene is kept so the brand and model dialogs can be owned by
     * its window.
     */
    public void initialize(AppView app, Scene scene) throws BasicException {
        m_App = app;
        // Builds an on-screen keyboard with the numeric block layer and registers it for focus
        // changes across the application, so it can appear for whichever text input gains focus.
        KeyBoardPopup popup = KeyBoardPopupBuilder.create().initLocale(Locale.ENGLISH).layer(DefaultLayer.NUMBLOCK)
				.build();
                popup.addGlobalFocusListener();
        marqueCurrent=null;
        dlCustomers = (DataLogicCustomers) m_App.getBean("com.telvozo.pos.customers.DataLogicCustomers");
        dlAchat = (DataLogicAchat) m_App.getBean("com.telvozo.pos.forms.DataLogicAchat");
        dlRepairs = (DataLogicRepair) m_App.getBean("com.telvozo.pos.forms.DataLogicRepair");
        this.scene=scene;
        loadMarques();
        
    }
       /**
        * Applies the customer chosen on the search screen: AppLocal.Client_ID holds its id, with
        * -1 meaning none, in which case the current customer and labels are left unchanged. This
        * is the only place currentCustomer is set.
        */
       public void ReloadCustomer() throws BasicException{
           if (AppLocal.Client_ID!=-1) {
           CustomerInfoExt customerInfo = dlCustomers.getCustomerById(AppLocal.Client_ID);
               currentCustomer=customerInfo;
                btn_customer.setText(customerInfo.getName() + "\n" + customerInfo.getPhone());
                customer_name.setText(customerInfo.getName());
       }}
    /**
     * Rebuilds the brand grid from the database and empties the model grid, since no brand's
     * models belong on screen yet. Cells are one button per brand, then a new-brand button, then
     * empty filler buttons up to supportMarque.
     */
    public void loadMarques() throws BasicException{
        marques = dlRepairs.getMarques();
        button_marques.getChildren().clear();
        button_models.getChildren().clear();
        // With a 1920 by 1080 screen, lineMarque is 1152 and columnMarque is (int)(995*0.5) = 497
        // divided by 60, giving 8 rows, so supportMarque is 32 cells.
        lineMarque=(int)(AppVarUtils.getScreenDimension().getWidth()*0.6); 
         columnMarque=(int)((AppVarUtils.getScreenDimension().getHeight()-85)*0.5)/HEIGHT_BUTTON;
         supportMarque=4*columnMarque;
         // The extra one counts the new-brand button. When the cells outnumber supportMarque the
         // row width is cut by 30, so with 40 brands each button becomes 1122/4-6 = 274 wide
         // instead of 1152/4-6 = 282.
         int sizeMarque = marques.size()+1;
         if (sizeMarque > supportMarque)
            lineMarque=lineMarque-30;
        for ( MarqueInfo marque : marques) {
            final Button btnMarque = new Button(marque.getName());
            btnMarque.setPrefWidth(lineMarque/4-6);
            btnMarque.setPrefHeight(HEIGHT_BUTTON_REAL);
            btnMarque.setWrapText(true);
             button_marques.getChildren().add(btnMarque);
            btnMarque.getStyleClass().add("bg_f5a623");
              // Each handler captures its own brand; choosing it records the brand and rebuilds
              // the model grid for it.
              btnMarque.setOnAction(new EventHandler<ActionEvent>() {
                             @Override
                             public void handle(ActionEvent e) {
                                 try {
                                     marqueCurrent = marque;
                                     marque_name.setText(marque.getName());
                                     // A model of the brand left behind is no longer the one chosen.
                                     currentModele = null;
                                     model_name.setText("");
                                     loadModel(marque);
                                 } catch (BasicException ex) {
                                     Logger.getLogger(BuyingPhoneController.class.getName()).log(Level.SEVERE, null, ex);
                                 }
                      }
                 }
         );
        
    }
             // Added after the loop so it always follows the last brand button.
             Button newMarque = new Button();
               newMarque.setWrapText(true);
               newMarque.setText("Nouvelle Marque");
             button_marques.getChildren().add(newMarque);
             newMarque.setPrefWidth(lineMarque/4-6);
            newMarque.setPrefHeight(HEIGHT_BUTTON_REAL);
            newMarque.getStyleClass().add("bg-2eb37f");  
             newMarque.setOnAction(new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent e) {
                                try {
                                    loadModalNewMarque();
                                } catch (BasicException | IOException ex) {
                                    Logger.getLogger(BuyingPhoneController.class.getName()).log(Level.SEVERE, null, ex);
                                }
                     }
                 }
                 );
                         
          // Fillers pad the grid to exactly supportMarque cells: with 10 brands and 32 cells that
          // is 32-11 = 21 empty buttons, and none when the count already meets or exceeds the
          // capacity.
          if (supportMarque> sizeMarque){   
           int nbMarque = supportMarque - sizeMarque;
            for (int i=0;i<nbMarque;i++) {
                Button btnMarque = new Button();
              btnMarque.setPrefWidth(lineMarque/4-6);
            btnMarque.setPrefHeight(HEIGHT_BUTTON_REAL);
             button_marques.getChildren().add(btnMarque);
            btnMarque.getStyleClass().add("btn_empty");
        }}
    }
    /**
     * Rebuilds the model grid for one brand the same way as the brand grid but with five columns:
     * model buttons, a new-model button, then empty fillers up to supportProduct.
     */
    public void loadModel(MarqueInfo marque) throws BasicException {
        // On a 1080-high screen this is 8 rows, so supportProduct is 40.
        heightModel = (int)((AppVarUtils.getScreenDimension().getHeight()-85)*0.5)/HEIGHT_BUTTON;
         supportProduct = 5*heightModel;
        int lineProduct;
         button_models.getChildren().clear();
         List<ModelInfo> models = dlRepairs.getModelCatalog(marque.getID());
          int sizeModels = models.size()+1;
          // When the models plus the new-model cell exceed capacity, the row is narrowed by 30; on
          // a 1920-wide screen each button is 1152/5-7 = 223 wide, or 1122/5-7 = 217 when
          // narrowed.
          if (sizeModels> supportProduct)
              lineProduct=(int)(AppVarUtils.getScreenDimension().getWidth()*0.6)-30;
          else
              lineProduct=(int)(AppVarUtils.getScreenDimension().getWidth()*0.6);
         for (ModelInfo model : models) {
              final Button btnModel = new Button();
               btnModel.setWrapText(true);
               btnModel.setText(model.getName());
               button_models.getChildren().add(btnModel);
               btnModel.setPrefWidth(lineProduct/5-7);
               btnModel.setPrefHeight(HEIGHT_BUTTON_REAL);
               btnModel.getStyleClass().add("bg_f5a623");
                 
               // Picking a model only records it and shows its name; nothing is saved until
               // validBuying.
               btnModel.setOnAction(new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent e) {
                                currentModele = model;
                                model_name.setText(currentModele.getName());
                     }
                 }
                 );
               
         }
         // In this class loadModel runs only once marqueCurrent is set, so this button, whose
         // dialog attaches the new model to marqueCurrent, appears only with a brand chosen.
         Button newModel = new Button();
               newModel.setWrapText(true);
               newModel.setText("Nouveau Model");
            button_models.getChildren().add(newModel);
             newModel.setPrefWidth(lineProduct/5-7);
            newModel.setPrefHeight(HEIGHT_BUTTON_REAL);
            newModel.getStyleClass().add("bg-2eb37f");  
             newModel.setOnAction(new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent e) {
                                try {
                                    loadModalNewModel();
                                } catch (BasicException | IOException ex) {
                                    Logger.getLogger(BuyingPhoneController.class.getName()).log(Level.SEVERE, null, ex);
                                }
                     }
                 }
                 );
         // Same padding rule as the brand grid: 40 cells with 6 models gives 40-7 = 33 fillers.
         if (supportProduct > sizeModels){
            int nbButton= supportProduct -sizeModels;
            for (int i=0;i<nbButton;i++) {
                final Button button = new Button();
                 button_models.getChildren().add(button);
                 button.setPrefWidth(lineProduct/5-7);
            button.setPrefHeight(HEIGHT_BUTTON_REAL);
            button.getStyleClass().add("btn_empty");
        }}
    }
     /**
      * Redraws the models of the chosen brand; does nothing while no brand has been picked.
      */
     public void reloadModel() throws BasicException {
        if (marqueCurrent!=null) 
            loadModel(marqueCurrent);
        }
        /**
         * loadMarques clears the model grid, so the chosen brand's models are loaded again
         * afterwards to keep that grid filled.
         */
        public void reloadCategory() throws BasicException { 
            marques = dlRepairs.getMarques();
            loadMarques();
            if (marqueCurrent!=null) 
            loadModel(marqueCurrent);
    }
        
    /**
     * Switches the main view to the customer search task and records in AppLocal which view asked
     * for it and which to go back to; the chosen customer comes back only through
     * AppLocal.Client_ID and ReloadCustomer.
     */
    public void loadCustomer(){
         m_App.getAppUserView().showTask("com.telvozo.pos.customers.JPanelSearchClient");
                    AppLocal.viewSearch = "com.telvozo.pos.achat.JPanelBuyingPhone";
                    AppLocal.view_back = AppLocal.view_current;
                    AppLocal.view_current = "com.telvozo.pos.customers.JPanelSearchCustomer";
    
    }
    /**
     * Saves the purchase only when a model, a customer and an IMEI are set; otherwise it shows a
     * warning and changes nothing.
     */
    public void validBuying() {
        if (currentModele == null || currentCustomer == null || imei.getText().isEmpty()) {
            new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "merci de préciser tous les champs "  , 1500, NPosition.CENTER);
        } else {
            try {
                // Both prices must parse as doubles; an empty or non-numeric field throws
                // NumberFormatException before anything is saved, which shows the price warning.
                Double prixachat = Double.parseDouble(priceBuy.getText());
                Double prixvente = Double.parseDouble(priceSell.getText());
                ProductInfoExt product = new ProductInfoExt();
                product.setImei(imei.getText());
                product.setPriceBuy(prixachat);
                product.setPriceSell(prixvente);
                product.setModeleid(currentModele.getID());
                product.setCustomerid(currentCustomer.getId());
                product.setDescription(description.getText());
                product.setColor(color.getText());
                product.setCapacity(capacity.getText());
                // A SQLException or BasicException from the save skips the steps below, leaving
                // the inputs as typed and the shared customer id in place.
                dlAchat.setTelephoneOccasion(product);
                // Clearing the shared id makes a later ReloadCustomer do nothing until a new
                // customer is picked; currentCustomer itself stays set.
                AppLocal.Client_ID=-1;
                new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "le rachat est validé "  , 1500, NPosition.CENTER);
                initAchat();
            } catch (NumberFormatException ex) {
                new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "prix de vente et d'achat doivent être des nombres "  , 1500, NPosition.CENTER);
            } catch (SQLException | BasicException ex) {
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu "  , 1500, NPosition.CENTER);
            }
        }
    }
     /**
      * Empties only the text inputs; the chosen brand, model and customer and their labels stay as
      * they are.
      */
     private void initAchat(){
      imei.setText("");
      priceBuy.setText("");
      priceSell.setText("");
      capacity.setText("");
      color.setText("");
      description.setText(""); }
          /**
           * Opens the new-brand dialog as an application-modal window owned by the stored scene's
           * window. show does not block, so the result is read in the hidden handler, which runs
           * when the dialog closes.
           */
          private void loadModalNewMarque() throws BasicException, IOException{
         FXMLLoader loader = new FXMLLoader();
  	Parent rootNode;
        rootNode = loader.load(getClass().getResourceAsStream("/fx/templates/repair/popUp_newMarque.fxml"));
        final newMarqueController controller = loader.getController();
        Scene scenePop = new Scene(rootNode,AppVarUtils.getScreenDimension().getWidth()*0.4,AppVarUtils.getScreenDimension().getHeight()*0.4);
        scenePop.getStylesheets().add("/styles/styles.css");  
        final Stage modalStage = new Stage();
        modalStage.setScene(scenePop);
        modalStage.initOwner(scene.getWindow());
        modalStage.initModality(Modality.APPLICATION_MODAL);
        modalStage.initStyle(StageStyle.UTILITY);
        modalStage.setAlwaysOnTop(true);
        controller.init(modalStage);
        modalStage.show();
         modalStage.setOnHidden(new EventHandler<WindowEvent>() {
              @Override
              public void handle(WindowEvent event) { 
              try {
                         //L'objet retourner et un tableau d'objet 
                             Object[] result = controller.getResult(); 
                             String nameMarque=(String)result[0]; 
                             String typeMarque=(String)result[1]; 
                             Boolean ok=(Boolean)result[2]; 
                             if (ok) {
                      MarqueInfo marqueToAdd = new MarqueInfo();
                                  marqueToAdd.setName(nameMarque);
                                  marqueToAdd.setType(typeMarque);
                                  //Et on l'ajoute à la BD
                                  dlRepairs.addMarque(marqueToAdd); 
                                   new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Marque ajouté." , 1500, NPosition.CENTER);
                                  // Rebuilding the brand grid also empties the model grid, while
                                  // marqueCurrent stays set.
                                  loadMarques(); 
				}
                     }   catch (BasicException ex) {
                           Logger.getLogger(RepairController.class.getName()).log(Level.SEVERE, null, ex);
                           new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu "  , 1500, NPosition.CENTER);}
                    }     
              }); 
    }
        /**
         * Same dialog pattern as loadModalNewMarque, with a result holding only the model name and
         * the flag.
         */
        private void loadModalNewModel() throws BasicException, IOException{
         FXMLLoader loader = new FXMLLoader();
  	Parent rootNode;
        rootNode = loader.load(getClass().getResourceAsStream("/fx/templates/repair/popUp_newModel.fxml"));
        final newModelController controller = loader.getController();
        Scene scenePop = new Scene(rootNode,AppVarUtils.getScreenDimension().getWidth()*0.4,AppVarUtils.getScreenDimension().getHeight()*0.4);
        scenePop.getStylesheets().add("/styles/styles.css");  
        final Stage modalStage = new Stage();
        modalStage.setScene(scenePop);
        modalStage.initOwner(scene.getWindow());
        modalStage.initModality(Modality.APPLICATION_MODAL);
        modalStage.initStyle(StageStyle.UTILITY);
        modalStage.setAlwaysOnTop(true);
        controller.init(modalStage);
        modalStage.show();
         modalStage.setOnHidden(new EventHandler<WindowEvent>() {
              @Override
              public void handle(WindowEvent event) { 
              try {
  //L'objet retourner et un tableau d'objet 
                             Object[] result = controller.getResult(); 
                             String nameModele=(String)result[0]; 
                             Boolean ok=(Boolean)result[1]; 
                             if (ok) {
                                 ModelInfo modeleToAdd = new ModelInfo();
                                 modeleToAdd.setName(nameModele);
                                 // The new model joins the brand currently chosen and is stored
                                 // with an empty repair list, then the model grid is redrawn so it
                                 // appears.
                                 modeleToAdd.setMarqueID(marqueCurrent.getID());
                                 List<ReparationStockInfo> listRepairChoisi = new ArrayList<>();  
                                 dlRepairs.addModel(modeleToAdd, listRepairChoisi);
                                 new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Model ajouté." , 1500, NPosition.CENTER);
                                  loadModel(marqueCurrent);}
                         } catch (BasicException ex) {
                           Logger.getLogger(RepairController.class.getName()).log(Level.SEVERE, null, ex);
                           } catch (SQLException ex) {
                              Logger.getLogger(RepairController.class.getName()).log(Level.SEVERE, null, ex);
                           }
                    }
        }); }
            
}
