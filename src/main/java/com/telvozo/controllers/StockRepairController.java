/*
 * Reads the repair stock from DataLogicRepair and shows it in a table of brand, model, repair type
 * and count. init does all the work and must run after FXML injection, because it binds the
 * columns first and then loads the rows; a BasicException from the load is only logged and leaves
 * the table without rows.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicRepair;
import com.telvozo.pos.repair.RepairStocklInfo;
import com.telvozo.pos.ticket.StockRepairView;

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

public class StockRepairController {

    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
    private DataLogicRepair dlRepair;
    @FXML
    TableView tableView;
    @FXML
    TableColumn marque;
    @FXML
    TableColumn modele;
    @FXML
    TableColumn typeRepair;
    @FXML
    TableColumn nbRepair;    
    private AppView app;    

    public void init(AppView app) {
        this.app = app;
        // The data layer is looked up by class name in the application's bean registry, and the
        // cast fails if that bean has another type.
        dlRepair = (DataLogicRepair) this.app.getBean("com.telvozo.pos.forms.DataLogicRepair");
        // Each string names a property of StockRepairView, and PropertyValueFactory reads it
        // through the matching property method or getter, so renaming one there leaves its column
        // blank.
        marque.setCellValueFactory(new PropertyValueFactory<>("marque"));
        modele.setCellValueFactory(new PropertyValueFactory<>("modele"));
        typeRepair.setCellValueFactory(new PropertyValueFactory<>("typeRepair"));
        nbRepair.setCellValueFactory(new PropertyValueFactory<>("nbRepair"));

        try {
            loadStockRepair();
        } catch (BasicException ex) {
            Logger.getLogger(StockRepairController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void loadStockRepair() throws BasicException {
        List<RepairStocklInfo> listRD = dlRepair.getRepairStock();
        List<StockRepairView> items = new ArrayList<>();

        for (RepairStocklInfo rep : listRD) {
            // One row per stock entry, in the order the data layer returns them; the count is
            // passed as text, so 3 becomes "3".
            items.add(new StockRepairView(
                    rep.getMarque(),
                    rep.getModel(),
                    rep.getReparation(),
                    String.valueOf(rep.getNombre())
            ));
        }

        // The new list replaces the table's items in one call, so a reload shows only the latest
        // rows.
        ObservableList<StockRepairView> data = FXCollections.observableArrayList(items);
        tableView.setItems(data);
    }

}
