/*
 * Shows the repair tickets of one day and the lines of the selected ticket. initialize binds the
 * columns, hooks the table selection and the date picker, then loads today's tickets. Picking a
 * date reloads the list through loadRepair, and selecting a row loads that ticket's lines and
 * customer through loadDetail. listRepairs and itemsRepair are kept in the same order, and
 * currentRepair holds the ticket shown in the detail pane, which encaisser passes on to the cash
 * panel.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicRepair;
import com.telvozo.pos.ticket.RepairPlanningView;
import com.telvozo.pos.ticket.RepairTicketInfo;
import com.telvozo.pos.ticket.RepairTicketLineInfo;
import com.telvozo.pos.ticket.detailPlanningView;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.GridPane;

/**
 * FXML Controller class
 *
 */
public class planningController {

    private AppView m_App;

    //VIEW
    @FXML
    DatePicker datepicker;
    @FXML
    TableView repairTable;
    @FXML
    TableView detailTable;
    @FXML
    TableColumn customer;
    @FXML
    TableColumn imei;
    @FXML
    TableColumn phone;
    @FXML
    TableColumn dateRepair;
    @FXML
    TableColumn total;
    @FXML
    TableColumn comment;
    @FXML
    TableColumn model;
    @FXML
    TableColumn repair;
    @FXML
    TableColumn price;
    @FXML
    GridPane pane_detail;
    @FXML
    Button btn_encaisser;

    private List<RepairPlanningView> itemsRepair;
    private List<detailPlanningView> itemsDetail;
    private ObservableList<RepairPlanningView> dataRepair;
    private ObservableList<detailPlanningView> dataDetail;
    /**
     * Tickets of the loaded day, in the same order as the rows built from them in itemsRepair.
     */
    private List<RepairTicketInfo> listRepairs;
    private DataLogicRepair dlRepairs;
    private DataLogicCustomers dlCustomers;    
    private Date date_repair;
    /**
     * Ticket shown in the detail pane; each reload sets it back to null until a row is selected.
     */
    private RepairTicketInfo currentRepair;
    /**
     * True only while initialize runs, so the date picker handler does not load tickets during
     * setup.
     */
    private boolean firstTime;
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");

    public void initialize(AppView app, Scene scene) throws BasicException, SQLException {
        m_App = app;

        dlRepairs = (DataLogicRepair) m_App.getBean("com.telvozo.pos.forms.DataLogicRepair");
        dlCustomers = (DataLogicCustomers) m_App.getBean("com.telvozo.pos.customers.DataLogicCustomers");
        customer.setCellValueFactory(new PropertyValueFactory<>("customer"));
        imei.setCellValueFactory(new PropertyValueFactory<>("imei"));
        phone.setCellValueFactory(new PropertyValueFactory<>("phone"));
        dateRepair.setCellValueFactory(new PropertyValueFactory<>("dateRepair"));
        total.setCellValueFactory(new PropertyValueFactory<>("total"));
        comment.setCellValueFactory(new PropertyValueFactory<>("comment"));
        model.setCellValueFactory(new PropertyValueFactory<>("model"));
        repair.setCellValueFactory(new PropertyValueFactory<>("repair"));
        price.setCellValueFactory(new PropertyValueFactory<>("price"));
        // The picker shows today, which matches the date_repair used for the first load.
        datepicker.setValue(LocalDate.now());
        
        // itemsRepair is built in the same order as listRepairs and is not reordered when the
        // table is sorted, so the selected row's place in it maps to the matching ticket.
        repairTable.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observableValue, Object o, Object t1) {                    
                    // Replacing the table items can fire this listener with nothing selected, and
                    // the -1 checks skip that case instead of loading a detail.
                    if (repairTable.getSelectionModel().getSelectedIndex() != -1) {
                        int row = itemsRepair.indexOf(repairTable.getSelectionModel().getSelectedItem());
                        if (row != -1) {
                            currentRepair = listRepairs.get(row);
                            try {
                                loadDetail();
                            } catch (BasicException ex) {
                                Logger.getLogger(planningController.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    }                
            }
        });

        firstTime = true;
        datepicker.setOnAction(new EventHandler() {
            @Override
            public void handle(Event t) {
                if (!firstTime) {
                    // The picked day is turned into a Date at its midnight before the reload.
                    date_repair = getDateRepair(datepicker.getValue());
                    try {
                        loadRepair();
                    } catch (BasicException | SQLException ex) {
                        Logger.getLogger(planningController.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        });

        itemsRepair = new ArrayList<>();
        itemsDetail = new ArrayList<>();
        // observableArrayList copies the lists rather than wrapping them, so each load pushes the
        // rebuilt rows in with setAll.
        dataRepair = FXCollections.observableArrayList(itemsRepair);
        dataDetail = FXCollections.observableArrayList(itemsDetail);
        date_repair = new Date();
        loadRepair();
        firstTime = false;
    }

    public Date getDateRepair(LocalDate localDate) {
        // Midnight at the start of the given day in the system time zone; the Calendar round trip
        // returns that same instant.
        Instant instant = Instant.from(localDate.atStartOfDay(ZoneId.systemDefault()));
        Date date = Date.from(instant);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.getTime();
    }

    public void loadDetail() throws BasicException {
        if(currentRepair != null){
            // Lines and customer are fetched from the data layer on each selection and stored on
            // the ticket itself.
            currentRepair.setLines(dlRepairs.getRepairTicketLine(currentRepair.getId()));
            currentRepair.setCustomer(dlRepairs.loadCustomerExt(currentRepair.getIdCustomer()));
            if (detailTable.getItems().isEmpty()) {
                detailTable.getItems().clear();
            }
            if (!itemsDetail.isEmpty()) {
                itemsDetail.clear();
            }
            if (!dataDetail.isEmpty()) {
                dataDetail.clear();
            }
            for (RepairTicketLineInfo line : currentRepair.getLines()) {
                itemsDetail.add(new detailPlanningView(line.printModele(), line.printName(), line.printPrice()));
            }
            // setAll replaces the detail rows in one step, with one row per ticket line giving its
            // model, name and price text.
            dataDetail.setAll(itemsDetail);
            detailTable.setItems(dataDetail);
            pane_detail.setVisible(true);
            // The encaisser button is hidden for status 3 or 4 and shown for any other status.
            if(currentRepair.getStatus() == 3 || currentRepair.getStatus() == 4){
                btn_encaisser.setVisible(false);
            }else{
                btn_encaisser.setVisible(true);
            }
        }
        

    }

    public void loadRepair() throws BasicException, SQLException {
        // A database error is thrown here before any table state changes, so the previous day's
        // rows stay on screen.
        listRepairs = dlRepairs.loadRepairTicket(date_repair);
        currentRepair = null;
        if (repairTable.getItems().isEmpty()) {
            repairTable.getItems().clear();
        }
        if (!itemsRepair.isEmpty()) {
            itemsRepair.clear();
        }
        if (!dataRepair.isEmpty()) {
            dataRepair.clear();
        }
        for (RepairTicketInfo item : listRepairs) {
            // One row per ticket; the date uses the dd-MM-yyyy HH:mm pattern, day first with a
            // 24-hour time, and the total uses the ticket's own printTotal text.
            itemsRepair.add(new RepairPlanningView(item.getNameCustomer(), item.getCodeCustomer(), item.getPhoneCustomer(), dateFormatter.format(item.getDate()), item.printTotal(), item.getComment()));
        }
        dataRepair.setAll(itemsRepair);
        repairTable.setItems(dataRepair);
        // A reload drops any shown detail, since currentRepair was cleared above.
        initDetail();
    }

    public void initDetail() {
        if (detailTable.getItems().isEmpty()) {
            detailTable.getItems().clear();
        }
        if (!itemsDetail.isEmpty()) {
            itemsDetail.clear();
        }
        if (!dataDetail.isEmpty()) {
            dataDetail.clear();
        }
        // The detail pane stays hidden until loadDetail shows a selected ticket.
        pane_detail.setVisible(false);
    }

    public void encaisser() {
        // The ticket is handed over through a static field of AppLocal and is set before the cash
        // panel task is shown; it is null if no row has been selected since the last load.
        AppLocal.ReparationTicket = currentRepair;
        m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
        // The previous view name is saved as the back target before the current one is
        // overwritten; swapping these two lines would lose it.
        AppLocal.view_back = AppLocal.view_current;
        AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
    }

}
