/*
 * Fills a table of replenishment rows taken from dlRepair.getMissingRepair. init must run once
 * after FXML injection: it fetches the repair bean, binds each column to a property name of
 * ReplenishmentInfoView, then loads the rows. loadReplenishment turns every record into a view
 * whose fields are all strings, formatting the repair date as day-month-year.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicRepair;
import com.telvozo.pos.ticket.ReplenishmentInfo;
import com.telvozo.pos.ticket.ReplenishmentInfoView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

public class ReplenishmentController {

    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
    private DataLogicRepair dlRepair;
  
    @FXML TableView tableView;
    @FXML TableColumn num_replenishment;
    @FXML TableColumn repair_replenishment;
    @FXML TableColumn model_replenishment;
    @FXML TableColumn date_replenishment;
    @FXML TableColumn stock_replenishment;
    @FXML TableColumn quntity_replenishment;
      
    
    private AppView app;
    
    public void init(AppView app) {
       this.app = app;
         dlRepair = (DataLogicRepair) this.app.getBean("com.telvozo.pos.forms.DataLogicRepair");
            
        // PropertyValueFactory looks each name up on ReplenishmentInfoView by reflection, so
        // renaming a view property without updating its string here leaves that column blank.
        num_replenishment.setCellValueFactory(   
                new PropertyValueFactory<>("numReplenishment"));
        repair_replenishment.setCellValueFactory(   
                new PropertyValueFactory<>("repairReplenishment"));
        model_replenishment.setCellValueFactory(   
                new PropertyValueFactory<>("modelReplenishment"));        
        date_replenishment.setCellValueFactory(
                new PropertyValueFactory<>("dateReplenishment"));
        stock_replenishment.setCellValueFactory(
                new PropertyValueFactory<>("stockReplenishment"));
         quntity_replenishment.setCellValueFactory(
                new PropertyValueFactory<>("quntityReplenishment"));
       
        
        // A failed load is only logged, leaving the table with no rows.
        try {
            loadReplenishment();
        } catch (BasicException ex) {
            Logger.getLogger(ReplenishmentController.class.getName()).log(Level.SEVERE, null, ex);
        }
        
    }
    
    private void loadReplenishment() throws BasicException{
         List<ReplenishmentInfo> listRD= dlRepair.getMissingRepair();
         List<ReplenishmentInfoView> items = new ArrayList();
        // Numbers become strings before display, so an id of 12 and a stock of 0 show as "12" and
        // "0", and the columns sort as text.
        for(ReplenishmentInfo rep : listRD) {
        items.add(new ReplenishmentInfoView(
        String.valueOf(rep.getId()), rep.getReparation(), rep.getModele(),dateFormatter.format(rep.getDateReparation()),
                String.valueOf(rep.getStock()),String.valueOf(rep.getMissingpieceNum())));}
        ObservableList<ReplenishmentInfoView> data = FXCollections.observableArrayList(items);
        tableView.setItems(data); 
    }
}
