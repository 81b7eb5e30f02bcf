/*
 * Runs a repair picker for one device model. Buttons list the model's stocked repairs, and
 * clicking one toggles it in a list of chosen repairs. init loads the data-access bean, builds the
 * buttons and shows the choosing pane. A second pane lets the user create a new repair for the
 * model, after which the buttons are rebuilt. valider returns the chosen list and the code field's
 * text through the result array and closes the stage; exit closes it with the flag left false.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicRepair;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.ModelInfo;
import com.telvozo.pos.ticket.ReparationInfo;
import com.telvozo.pos.ticket.ReparationStockInfo;
import com.telvozo.pos.util.AppVarUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import javax.swing.JFrame;

public class popRepairController {
    
    private AppView m_App;
    private ModelInfo model;
    /**
     * Repairs picked so far, matched by ID. The list survives rebuilds of the buttons, so their
     * highlight can be restored.
     */
    private List<ReparationInfo> listReparationChoisi;
    private DataLogicRepair dlRepairs;
    /**
     * Three slots for the caller: [0] chosen repairs, [1] code text, [2] true only after valider.
     */
    private Object[] result ;
    private double width ;
    private double height ;
    private Stage stage;
    @FXML 
    FlowPane button_repairs;
    @FXML
    TextField code ;
    @FXML
    GridPane pane_choose_repair ;
    @FXML
    GridPane choose_repair ;
    @FXML
    GridPane add_repair ;
    @FXML
    TextField repair ;
    @FXML
    TextField price ;
    
    /**
     * Must run before the stage is shown, since it looks up the bean and keeps the model whose ID
     * selects the repairs. Button width is half the screen width minus 54; for example, a screen
     * 1920 wide gives 906.
     */
    public void init(Stage stage,AppView app,ModelInfo model)throws BasicException{
        m_App = app;
        this.model = model;
        this.stage = stage ;
        dlRepairs = (DataLogicRepair) m_App.getBean("com.telvozo.pos.forms.DataLogicRepair");
        listReparationChoisi = new ArrayList<>();
        width = AppVarUtils.getScreenDimension().getWidth()*0.5 - 54; 
        height = 40;
        result = new Object[3];
        result[0]= null;
        result[1] = null;
        result[2] = false;
        listReparationChoisi.clear();
        loadRepair();
        loadChooseRepair();
    }
    
    /**
     * The two GridPanes take turns as the only child of pane_choose_repair, at cell (0,0).
     * Clearing first keeps both from being shown at once.
     */
    public void loadChooseRepair(){
        pane_choose_repair.getChildren().clear();
        pane_choose_repair.add(choose_repair, 0, 0);
    }
    
    public void loadAddRepair(){
        pane_choose_repair.getChildren().clear();
        pane_choose_repair.add(add_repair, 0, 0);
        add_repair.requestFocus();
    }
    
    private void loadRepair() throws BasicException{
        // Database read for this model. A BasicException propagates to init or AddRepair.
        List<ReparationStockInfo> reparations = dlRepairs.getReparationByModele(model.getID());
        button_repairs.getChildren().clear();
        for (ReparationStockInfo rep : reparations) {
            Button btnRepair = new Button();
            btnRepair.setPrefHeight(height);
            btnRepair.setPrefWidth(width);
            btnRepair.setText(rep.getName() + "( " + rep.getStock() + " )");
            
            // A second lookup per repair turns the stock entry into a ReparationInfo, so it can be
            // compared by ID with the chosen list.
            ReparationInfo repInfo = dlRepairs.getRepairByID(rep.getID());
            int found = existRepair(repInfo);
            if(found == -1){
                 btnRepair.getStyleClass().add("cell_repair");
            }else{
                 btnRepair.getStyleClass().add("cell_repair_select");
            }
            btnRepair.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    try {
                        // The handler captures rep and btnRepair, so each button toggles its own
                        // repair. Errors are only logged.
                        chooseRepair(rep,btnRepair);
                    } catch (BasicException ex) {
                        Logger.getLogger(popRepairController.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            });
            button_repairs.getChildren().add(btnRepair);
        }
    }
    
    /**
     * Fetches a fresh ReparationInfo and gives it the stock entry's price. It adds the repair if
     * absent, or removes the stored copy if present, and swaps the button between cell_repair and
     * cell_repair_select.
     */
    private void chooseRepair(ReparationStockInfo rep,Button btnRepair) throws BasicException{
            ReparationInfo repair = dlRepairs.getRepairByID(rep.getID());
            repair.setPrice(rep.getPrice());
            int found = existRepair(repair);
            if(found == -1){
                listReparationChoisi.add(repair);
                if(!btnRepair.getStyleClass().contains("cell_repair_select")) btnRepair.getStyleClass().add("cell_repair_select");
                if(btnRepair.getStyleClass().contains("cell_repair")) btnRepair.getStyleClass().remove("cell_repair");
            }else{
                listReparationChoisi.remove(found);
                if(btnRepair.getStyleClass().contains("cell_repair_select")) btnRepair.getStyleClass().remove("cell_repair_select");
                if(!btnRepair.getStyleClass().contains("cell_repair")) btnRepair.getStyleClass().add("cell_repair");
            }
    }
    
    /**
     * Linear scan that returns the index of the last entry with the same ID, or -1. chooseRepair
     * never adds an ID twice, so at most one entry matches.
     */
    public int existRepair(ReparationInfo repair){
        int found = -1,i=0;
        for (ReparationInfo reparationInfo : listReparationChoisi) {
            if(repair.getID() == reparationInfo.getID()){
                found = i;
            }
            i++;
        }
        return found;
    }

    public void valider(){
        result[0] = listReparationChoisi;
        result[1] = code.getText();
        result[2] = true;
        stage.close();
    }
    
    public void exit(){
        result[2] = false;
        stage.close();
    }
    
    public Object[] getResult(){
        return result;
    }
    
    public void showPaneAdd(){
        loadAddRepair();
    }
    
    public void showPaneChoose(){
        loadChooseRepair();
    }

    public void AddRepair(){
        ReparationInfo reparation = new ReparationInfo();
        
        // An empty price field counts as 0.00.
        reparation.setPrice(Double.parseDouble(price.getText().isEmpty() ? "0.00" : price.getText()));
        reparation.setName(repair.getText());
        try {
            dlRepairs.addRepairInModal(reparation,model);
            // Rebuilding the buttons shows the new repair, existRepair keeps earlier picks
            // highlighted, and the view returns to the choosing pane.
            loadRepair();
            loadChooseRepair();
            new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION,"Réparation Ajouté .", 1500, NPosition.CENTER);
        } catch (BasicException | SQLException ex) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,"une erreur est servenu .", 1500, NPosition.CENTER);
        }
        
    }
}
