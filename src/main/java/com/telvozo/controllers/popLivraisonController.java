/*
 * Drives a delivery dialog where the user picks a courier, a delivery time and one of five payment
 * modes, then confirms. A caller runs init with the stage, the courier list and any earlier
 * choices. init fills the combos, puts icons on the payment buttons and highlights the current
 * mode. Each select method records a payment code in typePayment and moves the selected style onto
 * one button. valider copies the combo selections and that code into the shared result array and
 * closes the stage; the caller then reads the array through getResult.
 */
package com.telvozo.controllers;

import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.LivreurInfo;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

import javax.swing.JFrame;

public class popLivraisonController {

    private Stage stage ;
    @FXML
    Button btn_cach,btn_cb,btn_tr,btn_free,btn_cheque;
    /**
     * Payment code set by the select methods: one of "cash", "cb", "ticketresto", "free" or
     * "cheque". It stays null until one of them runs.
     */
    private String typePayment;
    /**
     * Four slots read by the caller: [0] courier, [1] payment code, [2] delivery time, [3] boolean
     * flag. init fills them with the incoming values, so closing the window without valider hands
     * those values back unchanged.
     */
    private Object[] result;
    private List<LivreurInfo> livreurs;
    /**
     * Observable copy of the courier list, used as the courier combo's items.
     */
    private ObservableList<LivreurInfo> data;
    @FXML
    ComboBox livreurCombo,ftempsCombo;
    
    
    /**
     * Must be called once after the FXML fields are injected and before the stage is shown,
     * because every other method uses the stage, result and buttons it sets up. The update
     * argument is only stored in result[3], and valider always overwrites that slot with true.
     */
    public void init(Stage stage, List<LivreurInfo> listLivreurs,LivreurInfo livreur,String tempsLV,String modePayment,boolean update){
        this.stage = stage;
        this.livreurs = listLivreurs;
        this.data = FXCollections.observableArrayList(livreurs);
        this.livreurCombo.setItems(data);
        this.result = new Object[4];
        this.result[0] = livreur;
        this.result[1] = modePayment;
        this.result[2] = tempsLV;
        this.result[3] = update;
        // Time and courier are preselected from the incoming values, so an edit starts from what
        // was stored.
        this.ftempsCombo.getSelectionModel().select(tempsLV);
        this.livreurCombo.getSelectionModel().select(livreur); 
        
         
        // Each icon is loaded from the classpath. getResourceAsStream returns null for a missing
        // path, and the Image constructor rejects a null stream.
        Image imageCash = new Image(getClass().getResourceAsStream("/com/telvozo/images/change.png"));
        btn_cach.setGraphic(new ImageView(imageCash));
        
        Image imagebCb = new Image(getClass().getResourceAsStream("/com/telvozo/images/carteB.png"));
        btn_cb.setGraphic(new ImageView(imagebCb));
        
        Image imageTr = new Image(getClass().getResourceAsStream("/com/telvozo/images/ticketResto.png"));
        btn_tr.setGraphic(new ImageView(imageTr));
        
        Image imageFree = new Image(getClass().getResourceAsStream("/com/telvozo/images/avoir.png"));
        btn_free.setGraphic(new ImageView(imageFree));
        
        Image imageCheque = new Image(getClass().getResourceAsStream("/com/telvozo/images/check.png"));
        btn_cheque.setGraphic(new ImageView(imageCheque));
        
        // The default only affects the highlighted button and typePayment. result[1] was already
        // set above and keeps the original value, null included. Example: with modePayment null,
        // result[1] stays null while selectCash runs and sets typePayment to "cash".
        modePayment = (modePayment == null)?"cash":modePayment;
         
        // A code outside these five cases selects no button, so typePayment stays null until the
        // user clicks one.
        switch(modePayment){
            case "cash":
                selectCash();
                break;
            case "cb":
                 selectCB();
                break;
            case "ticketresto":
                 selectTR();
                break;
            case "free":
                 selectFree();
                break;
            case "cheque":
                selectCheque();
                break;
        }
    }
    
    /**
     * Reads the combos at confirmation time, so any change made after init counts. Only a courier
     * is required; a missing time is stored as null.
     */
    public void valider(){
        LivreurInfo livreur = (LivreurInfo) livreurCombo.getSelectionModel().getSelectedItem();
        String time = (String) ftempsCombo.getSelectionModel().getSelectedItem();
        // Without a courier the stage stays open and result keeps its previous contents.
        if(livreur != null){
            this.result[0] = livreur;
            this.result[1] = typePayment;
            this.result[2] = time;
            this.result[3] = true;
            stage.close();
        }else{
            // Shown instead of closing, so the user can pick a courier and confirm again.
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de preciser tous les champs.", 1500, NPosition.BOTTOM_RIGHT);
        }
    }
    
    /**
     * Returns the same array the controller writes to, not a copy. The caller should read it after
     * the stage closes, when valider or init last filled it.
     */
    public Object[] getResult(){
        return result;
    }
    
    /**
     * Each select method follows the same pattern: the chosen button loses btn_payment and gains
     * btn_payment_selected, and every other button gets the reverse. The contains checks keep each
     * class on a button at most once, so repeated clicks do not stack duplicate style classes.
     */
    public void selectCash(){
        this.typePayment = "cash";
        if(btn_cach.getStyleClass().contains("btn_payment")) btn_cach.getStyleClass().remove("btn_payment");
        if(!btn_cach.getStyleClass().contains("btn_payment_selected")) btn_cach.getStyleClass().add("btn_payment_selected");
        
        if(btn_cb.getStyleClass().contains("btn_payment_selected")) btn_cb.getStyleClass().remove("btn_payment_selected");
        if(!btn_cb.getStyleClass().contains("btn_payment")) btn_cb.getStyleClass().add("btn_payment");
        
        if(btn_tr.getStyleClass().contains("btn_payment_selected")) btn_tr.getStyleClass().remove("btn_payment_selected");
        if(!btn_tr.getStyleClass().contains("btn_payment")) btn_tr.getStyleClass().add("btn_payment");
            
        if(btn_free.getStyleClass().contains("btn_payment_selected")) btn_free.getStyleClass().remove("btn_payment_selected");
        if(!btn_free.getStyleClass().contains("btn_payment")) btn_free.getStyleClass().add("btn_payment");
        
        if(btn_cheque.getStyleClass().contains("btn_payment_selected")) btn_cheque.getStyleClass().remove("btn_payment_selected");
        if(!btn_cheque.getStyleClass().contains("btn_payment")) btn_cheque.getStyleClass().add("btn_payment");
    }
    
    /**
     * Same swap as selectCash, with the card button highlighted and code "cb".
     */
    public void selectCB(){
        this.typePayment = "cb";
        if(btn_cach.getStyleClass().contains("btn_payment_selected")) btn_cach.getStyleClass().remove("btn_payment_selected");
        if(!btn_cach.getStyleClass().contains("btn_payment")) btn_cach.getStyleClass().add("btn_payment");
        
        if(btn_cb.getStyleClass().contains("btn_payment")) btn_cb.getStyleClass().remove("btn_payment");
        if(!btn_cb.getStyleClass().contains("btn_payment_selected")) btn_cb.getStyleClass().add("btn_payment_selected");
        
        if(btn_tr.getStyleClass().contains("btn_payment_selected")) btn_tr.getStyleClass().remove("btn_payment_selected");
        if(!btn_tr.getStyleClass().contains("btn_payment")) btn_tr.getStyleClass().add("btn_payment");
            
        if(btn_free.getStyleClass().contains("btn_payment_selected")) btn_free.getStyleClass().remove("btn_payment_selected");
        if(!btn_free.getStyleClass().contains("btn_payment")) btn_free.getStyleClass().add("btn_payment");
        
        if(btn_cheque.getStyleClass().contains("btn_payment_selected")) btn_cheque.getStyleClass().remove("btn_payment_selected");
        if(!btn_cheque.getStyleClass().contains("btn_payment")) btn_cheque.getStyleClass().add("btn_payment");
    }
    
    /**
     * Same swap, with the ticket button highlighted and code "ticketresto".
     */
    public void selectTR(){
        this.typePayment = "ticketresto";
        if(btn_cach.getStyleClass().contains("btn_payment_selected")) btn_cach.getStyleClass().remove("btn_payment_selected");
        if(!btn_cach.getStyleClass().contains("btn_payment")) btn_cach.getStyleClass().add("btn_payment");
        
        if(btn_cb.getStyleClass().contains("btn_payment_selected")) btn_cb.getStyleClass().remove("btn_payment_selected");
        if(!btn_cb.getStyleClass().contains("btn_payment")) btn_cb.getStyleClass().add("btn_payment");
        
        if(btn_tr.getStyleClass().contains("btn_payment")) btn_tr.getStyleClass().remove("btn_payment");
        if(!btn_tr.getStyleClass().contains("btn_payment_selected")) btn_tr.getStyleClass().add("btn_payment_selected");
            
        if(btn_free.getStyleClass().contains("btn_payment_selected")) btn_free.getStyleClass().remove("btn_payment_selected");
        if(!btn_free.getStyleClass().contains("btn_payment")) btn_free.getStyleClass().add("btn_payment");
        
        if(btn_cheque.getStyleClass().contains("btn_payment_selected")) btn_cheque.getStyleClass().remove("btn_payment_selected");
        if(!btn_cheque.getStyleClass().contains("btn_payment")) btn_cheque.getStyleClass().add("btn_payment");
    }
    
    /**
     * Same swap, with the free button highlighted and code "free".
     */
    public void selectFree(){
        this.typePayment = "free";
        if(btn_cach.getStyleClass().contains("btn_payment_selected")) btn_cach.getStyleClass().remove("btn_payment_selected");
        if(!btn_cach.getStyleClass().contains("btn_payment")) btn_cach.getStyleClass().add("btn_payment");
        
        if(btn_cb.getStyleClass().contains("btn_payment_selected")) btn_cb.getStyleClass().remove("btn_payment_selected");
        if(!btn_cb.getStyleClass().contains("btn_payment")) btn_cb.getStyleClass().add("btn_payment");
        
        if(btn_tr.getStyleClass().contains("btn_payment_selected")) btn_tr.getStyleClass().remove("btn_payment_selected");
        if(!btn_tr.getStyleClass().contains("btn_payment")) btn_tr.getStyleClass().add("btn_payment");
            
        if(btn_free.getStyleClass().contains("btn_payment")) btn_free.getStyleClass().remove("btn_payment");
        if(!btn_free.getStyleClass().contains("btn_payment_selected")) btn_free.getStyleClass().add("btn_payment_selected");
        
        if(btn_cheque.getStyleClass().contains("btn_payment_selected")) btn_cheque.getStyleClass().remove("btn_payment_selected");
        if(!btn_cheque.getStyleClass().contains("btn_payment")) btn_cheque.getStyleClass().add("btn_payment");
    }
    
    /**
     * Same swap, with the cheque button highlighted and code "cheque". Adding a sixth mode means
     * touching every select method and adding a case to the switch in init.
     */
    public void selectCheque(){
        this.typePayment = "cheque";
        if(btn_cach.getStyleClass().contains("btn_payment_selected")) btn_cach.getStyleClass().remove("btn_payment_selected");
        if(!btn_cach.getStyleClass().contains("btn_payment")) btn_cach.getStyleClass().add("btn_payment");
        
        if(btn_cb.getStyleClass().contains("btn_payment_selected")) btn_cb.getStyleClass().remove("btn_payment_selected");
        if(!btn_cb.getStyleClass().contains("btn_payment")) btn_cb.getStyleClass().add("btn_payment");
        
        if(btn_tr.getStyleClass().contains("btn_payment_selected")) btn_tr.getStyleClass().remove("btn_payment_selected");
        if(!btn_tr.getStyleClass().contains("btn_payment")) btn_tr.getStyleClass().add("btn_payment");
            
        if(btn_free.getStyleClass().contains("btn_payment_selected")) btn_free.getStyleClass().remove("btn_payment_selected");
        if(!btn_free.getStyleClass().contains("btn_payment")) btn_free.getStyleClass().add("btn_payment");
        
        if(btn_cheque.getStyleClass().contains("btn_payment")) btn_cheque.getStyleClass().remove("btn_payment");
        if(!btn_cheque.getStyleClass().contains("btn_payment_selected")) btn_cheque.getStyleClass().add("btn_payment_selected");
    }
    
}
