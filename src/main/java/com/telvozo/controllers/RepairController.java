/*
 * A JavaFX controller for a repair-ticket entry screen. It shows a grid of brand buttons; choosing
 * a brand shows that brand's model buttons, and choosing a model opens a popup where repairs are
 * picked. The picked repairs become lines of one in-memory RepairTicketInfo, which is listed with
 * a running total. validRepair then stores the ticket as new or as an update, prints it and starts
 * a fresh ticket. initialize must run before any other method, because it creates the spinners,
 * the ticket and the data-logic beans. Shared static state in AppLocal (Client_ID, repairTicket,
 * the view names) links this screen to other panels.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.ListRepairCell;
import com.telvozo.events.CustomRepairListCell;
import com.telvozo.format.Formats;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicRepair;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.DisplayCustomer;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.repair.JPanelTicketRepair;
import com.telvozo.pos.ticket.MarqueInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.ModelInfo;
import com.telvozo.pos.ticket.RepairTicketInfo;
import com.telvozo.pos.ticket.RepairTicketLineInfo;
import com.telvozo.pos.ticket.ReparationInfo;
import com.telvozo.pos.ticket.ReparationStockInfo;
import com.telvozo.pos.ticket.ReplenishmentInfo;
import com.telvozo.pos.util.AppVarUtils;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextArea;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

import javax.swing.JFrame;

import org.comtel2000.keyboard.control.DefaultLayer;
import org.comtel2000.keyboard.control.KeyBoardPopup;
import org.comtel2000.keyboard.control.KeyBoardPopupBuilder;

/**
 * FXML Controller class
 *
 *
 */
public class RepairController {

    private AppView m_App;
    private DataLogicSales dlSales;
    protected List<MarqueInfo> marques;
    private Scene scene;
    private RepairTicketInfo repairTicket;

    @FXML
    FlowPane button_marques;
    @FXML
    FlowPane button_models;
    @FXML
    ListView listView;
    @FXML
    GridPane pane_date;
    @FXML
    GridPane pane_repairs;
    @FXML
    Label total_repair;

    @FXML
    Button btn_customer;
    
    @FXML
    TextArea note;
    @FXML
    DatePicker datepicker;

    private Spinner<Integer> spinner_hour;
    private Spinner<Integer> spinner_min;
    protected DataLogicRepair dlRepairs;

    private List<ListRepairCell> m_listItems;

    protected String typeDisplay;
    protected DisplayCustomer displayCustomer;

    /**
     * Number of brand slots in the grid, computed as 4 columns times the row count in
     * columnMarque.
     */
    private int supportMarque;
    /**
     * Number of rows in the model grid; loadModel multiplies it by 5 columns to get
     * supportProduct.
     */
    private int heightModel;
    /**
     * Nominal height in pixels of one grid row, used to work out how many rows fit. Buttons are
     * drawn 2 px shorter (HEIGHT_BUTTON_REAL), which leaves a small gap between rows.
     */
    private static int HEIGHT_BUTTON = 60;
    private static int HEIGHT_BUTTON_REAL = HEIGHT_BUTTON - 2;
    private int supportProduct;

    /**
     * Width in pixels of the brand area, 60% of the screen width. loadMarques narrows it by 30 px
     * once the brands overflow the grid.
     */
    private int lineMarque;
    /**
     * Despite its name, holds the number of button rows that fit in half the screen height minus
     * 85 px.
     */
    private int columnMarque;
    private CustomerInfoExt customer;
    /**
     * Last brand whose button was clicked. reloadModel, reloadCategory and the new-model popup
     * rebuild or extend this brand's models; it stays null until a brand is picked.
     */
    private MarqueInfo marqueCurrent;
    private DataLogicAdmin dlUser;
    private ObservableList observableList;
    private DataLogicCustomers dlCustomers;
    private SpinnerValueFactory<Integer> valueFactoryHour;
    private SpinnerValueFactory<Integer> valueFactoryMin;

    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

    private final static SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Wires the screen to the application and must be called once before anything else. The
     * spinners are created before initRepair runs because initRepair installs their value
     * factories. dlRepairs must be set before loadMarques, which reads the brands through it.
     */
    public void initialize(AppView app, Scene scene) throws BasicException {
        m_App = app;

        // A numeric on-screen keyboard that appears whenever a text input gets focus anywhere in
        // the scene.
        KeyBoardPopup popup = KeyBoardPopupBuilder.create().initLocale(Locale.ENGLISH).layer(DefaultLayer.NUMBLOCK).build();
        popup.addGlobalFocusListener();

        spinner_hour = new Spinner();
        spinner_min = new Spinner();
        
        // Spinner sizes follow pane_repairs' preferred size: 10% of its height and 20% of its
        // width.
        spinner_hour.setPrefHeight(pane_repairs.getPrefHeight()*0.10);
        spinner_hour.setPrefWidth(pane_repairs.getPrefWidth()*0.2);
        
        spinner_min.setPrefHeight(pane_repairs.getPrefHeight()*0.10);
        spinner_min.setPrefWidth(pane_repairs.getPrefWidth()*0.2);
        
        // The hour and minute spinners sit in row 0 of the date pane, in columns 2 and 4.
        pane_date.add(spinner_hour, 2, 0);
        pane_date.add(spinner_min, 4, 0);
        marqueCurrent = null;
        observableList = FXCollections.observableArrayList();
        m_listItems = new ArrayList<>();


        dlUser = (DataLogicAdmin) m_App.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        dlCustomers = (DataLogicCustomers) m_App.getBean("com.telvozo.pos.customers.DataLogicCustomers");

        // Starts an empty ticket and sets the default date and time; it needs m_App, the spinners,
        // datepicker and note to exist already.
        initRepair();

        typeDisplay = m_App.getProperties().getProperty("machine.display");
        displayCustomer = new DisplayCustomer(m_App.getDeviceTicket());
        dlRepairs = (DataLogicRepair) m_App.getBean("com.telvozo.pos.forms.DataLogicRepair");
        this.scene = scene;
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.pos.forms.DataLogicSales");
        loadMarques();
        // List items are ListRepairCell components drawn by CustomRepairListCell. loadPanier fills
        // the list with these components.
        listView.setCellFactory(new Callback<ListView<ListRepairCell>, ListCell<ListRepairCell>>() {
            @Override
            public CustomRepairListCell call(ListView<ListRepairCell> listView) {
                return new CustomRepairListCell();
            }
        });

    }

    /**
     * Attaches the customer whose id is in AppLocal.Client_ID to the current ticket and shows that
     * customer's name and phone on the customer button. A value of -1 means no customer was
     * picked, and then nothing changes.
     */
    public void ReloadCustomer() throws BasicException {
        if (AppLocal.Client_ID != -1) {
            CustomerInfoExt customer = dlCustomers.getCustomerById(AppLocal.Client_ID);
            repairTicket.setCustomer(customer);
            btn_customer.setText(customer.getName() + "\n" + customer.getPhone());
        }
    }

    /**
     * Rebuilds the brand grid from the stored brands and clears the model grid. The grid always
     * holds every brand, then a "new brand" button, then blank filler buttons. For example, on a
     * 1920x1080 screen: lineMarque = 1152, rows = (int)((1080-85)*0.5)/60 = 497/60 = 8, and
     * supportMarque = 32.
     */
    public void loadMarques() throws BasicException {
        marques = dlRepairs.getMarques();
        button_marques.getChildren().clear();
        button_models.getChildren().clear();
        lineMarque = (int) (AppVarUtils.getScreenDimension().getWidth() * 0.6);
        // The cast applies to the product first and the division by HEIGHT_BUTTON is integer
        // division, so partial rows are dropped.
        columnMarque = (int) ((AppVarUtils.getScreenDimension().getHeight() - 85) * 0.5) / HEIGHT_BUTTON;
        supportMarque = 4 * columnMarque;
        // The +1 counts the "new brand" button added after the loop.
        int sizeMarque = marques.size() + 1;
        // With more buttons than slots, the area shrinks by 30 px. At 1152 px, each button becomes
        // 1122/4 - 6 = 274 px wide instead of 1152/4 - 6 = 282 px.
        if (sizeMarque > supportMarque) {
            lineMarque -= 30;
        }
        for (MarqueInfo marque : marques) {
            Button btnMarque = new Button(marque.getName());
            btnMarque.setPrefWidth((lineMarque / 4) - 6);
            btnMarque.setPrefHeight(HEIGHT_BUTTON_REAL);
            btnMarque.setWrapText(true);
            button_marques.getChildren().add(btnMarque);
            btnMarque.getStyleClass().add("bg_f5a623");
            btnMarque.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent e) {
                    try {
                        // The brand is remembered before its models load, so the later reload and
                        // new-model actions target it.
                        marqueCurrent = marque;
                        loadModel(marque);
                    } catch (BasicException ex) {
                        Logger.getLogger(RepairController.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            });
        }
        Button newMarque = new Button();
        newMarque.setWrapText(true);
        newMarque.setText("Nouvelle Marque");
        button_marques.getChildren().add(newMarque);
        newMarque.setPrefWidth((lineMarque / 4) - 6);
        newMarque.setPrefHeight(HEIGHT_BUTTON_REAL);
        newMarque.getStyleClass().add("bg-2eb37f");
        newMarque.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                try {
                    loadModalNewMarque();
                } catch (BasicException | IOException ex) {
                    Logger.getLogger(RepairController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        // Pads the grid with empty buttons until it is full. For example, 10 brands give
        // sizeMarque 11, so 21 blank buttons are added to reach 32. No padding is added when the
        // brands already fill or overflow the grid.
        if (supportMarque > sizeMarque) {
            int nbMarque = supportMarque - sizeMarque;
            for (int i = 0; i < nbMarque; i++) {
                Button btnMarque = new Button();
                btnMarque.setPrefWidth((lineMarque / 4) - 6);
                btnMarque.setPrefHeight(HEIGHT_BUTTON_REAL);
                button_marques.getChildren().add(btnMarque);
                btnMarque.getStyleClass().add("btn_empty");
            }
        }
    }

    /**
     * Rebuilds the model grid for a brand with the same layout as the brand grid, but with 5
     * columns. On a 1080-pixel-high screen, 8 rows give 40 slots. Each model button opens the
     * repair popup for that model, and a "new model" button follows the models.
     */
    public void loadModel(MarqueInfo marque) throws BasicException {
        heightModel = (int) ((AppVarUtils.getScreenDimension().getHeight() - 85) * 0.5) / HEIGHT_BUTTON;
        supportProduct = 5 * heightModel;
        button_models.getChildren().clear();
        List<ModelInfo> models = dlRepairs.getModelCatalog(marque.getID());
        int sizeModels = models.size() + 1;
        int lineProduct;
        // Overflow narrows the row by 30 px. At 1920 px wide, the button width goes from 1152/5 -
        // 7 = 223 to 1122/5 - 7 = 217 px.
        if (sizeModels > supportProduct) {
            lineProduct = (int) (AppVarUtils.getScreenDimension().getWidth() * 0.6) - 30;
        } else {
            lineProduct = (int) (AppVarUtils.getScreenDimension().getWidth() * 0.6);
        }
        for (ModelInfo model : models) {
            Button btnModel = new Button();
            btnModel.setWrapText(true);
            btnModel.setText(model.getName());
            button_models.getChildren().add(btnModel);
            btnModel.setPrefWidth((lineProduct / 5) - 7);
            btnModel.setPrefHeight(HEIGHT_BUTTON_REAL);
            btnModel.getStyleClass().add("bg_f5a623");
            btnModel.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent e) {
                    try {
                        loadRepair(model);
                    } catch (BasicException | IOException ex) {
                        Logger.getLogger(RepairController.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            });
        }
        Button newModel = new Button();
        newModel.setWrapText(true);
        newModel.setText("Nouveau Model");
        button_models.getChildren().add(newModel);
        newModel.setPrefWidth((lineProduct / 5) - 7);
        newModel.setPrefHeight(HEIGHT_BUTTON_REAL);
        newModel.getStyleClass().add("bg-2eb37f");
        newModel.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                try {
                    loadModalNewModel();
                } catch (BasicException | IOException ex) {
                    Logger.getLogger(RepairController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        // Blank filler buttons complete the 5-column grid when there are fewer models than slots.
        if (supportProduct > sizeModels) {
            int nbButton = supportProduct - sizeModels;
            for (int i = 0; i < nbButton; i++) {
                Button button = new Button();
                button_models.getChildren().add(button);
                button.setPrefWidth((lineProduct / 5) - 7);
                button.setPrefHeight(HEIGHT_BUTTON_REAL);
                button.getStyleClass().add("btn_empty");
            }
        }

    }

    /**
     * Rebuilds the whole basket list from the ticket's lines and updates the total. The index
     * passed to each cell is the line's position in the ticket, so the lines are renumbered on
     * each rebuild.
     */
    public void loadPanier() {
        if (listView.getItems().isEmpty()) {
            listView.getItems().clear();
        }
        if (!m_listItems.isEmpty()) {
            m_listItems.clear();
        }
        if (!observableList.isEmpty()) {
            observableList.clear();
        }
        int index = 0;
        for (RepairTicketLineInfo line : repairTicket.getLines()) {
            ListRepairCell componentLine = new ListRepairCell(line, index);
            // Delete removes the line from the ticket and from the list collections, then rebuilds
            // everything. The remaining cells then get fresh indexes and the total is recomputed.
            componentLine.getButton().setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    repairTicket.getLines().remove(line);
                    m_listItems.remove(componentLine);
                    observableList.remove(componentLine);
                    listView.getItems().remove(componentLine);
                    loadPanier();
                }
            });
            m_listItems.add(componentLine);
            index++;
        }
        // setAll replaces the contents in one change, and the list view is pointed at
        // observableList each time.
        observableList.setAll(m_listItems);
        listView.setItems(observableList);
        total_repair.setText("Total : " + printPrice(repairTicket.getTotal()));
    }

    /**
     * Shows the models of the current brand again; does nothing if no brand has been picked.
     */
    public void reloadModel() throws BasicException {
        if (marqueCurrent != null) {
            loadModel(marqueCurrent);
        }
    }

    /**
     * Rebuilds the brand grid and, if a brand was picked, its model grid too, so the current
     * brand's models stay on screen.
     */
    public void reloadCategory() throws BasicException {
        marques = dlRepairs.getMarques();
        loadMarques();
        if (marqueCurrent != null) {
            loadModel(marqueCurrent);
        }
    }

    /**
     * Whole values are formatted as integers and others as decimals; for example, 2.0 uses
     * Formats.INT and 1.5 uses Formats.DOUBLE.
     */
    public String printMultiply(double quantity) {
        if (quantity == Math.round(quantity)) {
            return Formats.INT.formatValue(quantity);
        } else {
            return Formats.DOUBLE.formatValue(quantity);
        }
    }

    /**
     * Switches the main view to the planning task and moves the current view name into
     * AppLocal.view_back before recording the new one.
     */
    public void loadPlanning() {
        m_App.getAppUserView().showTask("com.telvozo.pos.repair.JPlanning");
        AppLocal.view_back = AppLocal.view_current;
        AppLocal.view_current = "com.telvozo.pos.repair.JPlanning";
    }

    /**
     * Opens the customer search task. It records this repair panel in AppLocal.viewSearch and
     * keeps the previous view in view_back. ReloadCustomer later reads the chosen id from
     * AppLocal.Client_ID.
     */
    public void loadCustomer() {
        m_App.getAppUserView().showTask("com.telvozo.pos.customers.JPanelSearchClient");
        AppLocal.viewSearch = "com.telvozo.pos.repair.JPanelRepair";
        AppLocal.view_back = AppLocal.view_current;
        AppLocal.view_current = "com.telvozo.pos.customers.JPanelSearchCustomer";
    }

    public String printPrice(double price) {
        return Formats.CURRENCY.formatValue(price);
    }

    /**
     * Same rule as printMultiply: integral values use the integer format, others the decimal
     * format.
     */
    public String printQuantity(double multiply) {
        if (multiply == Math.round(multiply)) {
            return Formats.INT.formatValue(multiply);
        } else {
            return Formats.DOUBLE.formatValue(multiply);
        }
    }

    /**
     * Replaces the ticket with an empty one owned by the logged-in user and resets the form. The
     * default appointment is the next whole hour plus 15 minutes. For example, at 14:40 the
     * spinners show 15 and 15, dated today. At 23:10 the hour wraps to 0 and the date picker moves
     * to tomorrow so the time stays in the future. The note is emptied too.
     */
    private void initRepair() {
        repairTicket = new RepairTicketInfo();
        repairTicket.setUser(m_App.getAppUserView().getUser().getUserInfo());
        Calendar rightNow = Calendar.getInstance();
        int hour = rightNow.get(Calendar.HOUR_OF_DAY);
        valueFactoryHour = new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 23, (hour + 1) % 24);
        valueFactoryMin = new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 59, 0);
        spinner_hour.setValueFactory(valueFactoryHour);
        spinner_min.setValueFactory(valueFactoryMin);
        // The minute factory starts at 0, so one increment of 15 leaves it at 15.
        spinner_min.increment(15);
        datepicker.setValue(LocalDate.now().plusDays(hour == 23 ? 1 : 0));
        note.setText("");
    }

    /**
     * Opens the repair-choice popup for a model as an application-modal utility window sized at
     * 50% by 60% of the screen. show() returns at once, so the popup's answer is handled only when
     * the window is hidden.
     */
    private void loadRepair(ModelInfo model) throws BasicException, IOException {
        FXMLLoader loader = new FXMLLoader();
        Parent rootNode = loader.load(getClass().getResourceAsStream("/fx/templates/repair/popUp_repair.fxml"));
        popRepairController controller = loader.getController();
        Scene scenePop = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth() * 0.5, AppVarUtils.getScreenDimension().getHeight() * 0.6);
        scenePop.getStylesheets().add("/styles/styles.css");
        Stage modalStage = new Stage();
        modalStage.setScene(scenePop);
        modalStage.initOwner(scene.getWindow());
        modalStage.initModality(Modality.APPLICATION_MODAL);
        modalStage.initStyle(StageStyle.UTILITY);
        modalStage.setAlwaysOnTop(true);
        controller.init(modalStage, m_App, model);
        modalStage.show();
        modalStage.setOnHidden(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                // Result layout from the popup: [0] is the list of chosen repairs, [1] is the IMEI
                // text, and [2] is a Boolean confirm flag. Lines are added only when the flag is
                // true.
                Object[] result = controller.getResult();
                if ((Boolean) result[2]) {
                    List<ReparationInfo> listReparationChoisi = (List<ReparationInfo>) result[0];
                    String imei = (String) result[1];
                    addRepair(listReparationChoisi, model, imei);
                }
            }
        });
    }

    /**
     * Adds one ticket line per chosen repair, each with quantity 1, the repair's own price and the
     * same model and IMEI. The basket is rebuilt after every line.
     */
    public void addRepair(List<ReparationInfo> listReparationChoisi, ModelInfo model, String imei) {
        for (ReparationInfo repair : listReparationChoisi) {
            addTicketLine(repair, 1.0, model, repair.getPrice(), imei);
        }
    }

    private void addTicketLine(ReparationInfo repair, double quantity, ModelInfo model, Double price, String imei) {
        RepairTicketLineInfo lineRepair = new RepairTicketLineInfo(repair, quantity, model, price, imei);
        repairTicket.addLine(lineRepair);
        loadPanier();
    }

    /**
     * Starts a new empty ticket with default date and time and clears the basket display.
     */
    private void refresh() {
        initRepair();
        loadPanier();
    }

    /**
     * Stores the current ticket, prints it and resets the form. A ticket needs at least one line
     * and a customer id other than -1. If AppLocal.repairTicket is null, the ticket is inserted.
     * Otherwise it overwrites that ticket, and AppLocal.repairTicket is then cleared, so the next
     * save inserts again.
     */
    public void validRepair() {
        if (repairTicket.getLinesCount() <= 0) {
            new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "Merci préciser les réparation à enregistrer", 1500, NPosition.CENTER);
        } else {
            // The appointment date is read here before the customer check, but it is used only
            // once both checks pass.
            Date dateTicket = getDateRepair();
            if (repairTicket.getCustomerId() == -1) {
                new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "merci de spécifier le client", 1500, NPosition.CENTER);
            } else {
                try {
                    repairTicket.setComment(note.getText());
                    repairTicket.setDate(dateTicket);
                    // Fetched once and passed to every print below.
                    MarqueNFC marqueNF = dlSales.getMarqueNF();
                    if (AppLocal.repairTicket == null) {
                        int idTicket = dlRepairs.AddRepairTicket(repairTicket, dateTicket);
                        // Once stored, the ticket leaves the form: refresh() creates a fresh
                        // ticket at once, so a failure below cannot leave the stored one to be
                        // inserted again. The previous customer is put back on it so the next
                        // repair can reuse that customer, while Client_ID is reset to -1.
                        RepairTicketInfo stored = repairTicket;
                        CustomerInfoExt customer = stored.getCustomer();
                        refresh();
                        repairTicket.setCustomer(customer);
                        AppLocal.Client_ID = -1;
                        // Parts missing for the stored ticket are looked up by the id returned
                        // from the insert.
                        List<ReplenishmentInfo> missingPieces = dlRepairs.getMissingRepairByorder(idTicket);
                        PrinterHelper printer = new PrinterHelper();
                        // The customer copy is printed before setId, so only the company copy and
                        // the replenishment slip are printed from a ticket that carries the stored
                        // id.
                        printer.printRepairCustomer(stored, dateTicket, marqueNF);
                        stored.setId(idTicket);
                        printer.printRepairCompany(stored, dateTicket, marqueNF);
                        // A replenishment slip is printed only when at least one part is missing.
                        if (missingPieces.size() > 0) {
                            printer.printReplenishment(stored, missingPieces);
                        }
                        new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "la reparation est  enregistré", 1500, NPosition.CENTER);
                    } else {
                        // The form's ticket takes the edited ticket's id, so the update stores it
                        // over that ticket.
                        repairTicket.setId(AppLocal.repairTicket.getId());
                        dlRepairs.updateRepairTicket(repairTicket);
                        PrinterHelper printer = new PrinterHelper();
                        printer.printRepairCustomer(repairTicket, dateTicket, marqueNF);
                        printer.printRepairCompany(repairTicket, dateTicket, marqueNF);
                        // As in the insert path, the customer is carried over to the fresh ticket
                        // and Client_ID goes back to -1.
                        CustomerInfoExt customer = repairTicket.getCustomer();
                        refresh();
                        repairTicket.setCustomer(customer);
                        AppLocal.Client_ID = -1;
                        AppLocal.repairTicket = null;
                        new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "la reparation est  enregistré", 1500, NPosition.CENTER);
                    }
                } catch (SQLException | BasicException | IOException e) {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu", 1500, NPosition.CENTER);
                }
            }
        }
    }

    /**
     * Builds the appointment time from the picked day at midnight in the system time zone, then
     * sets the spinner hour and minute. Seconds and milliseconds stay at zero. For example, hour 9
     * and minute 30 give 09:30:00.000 on the picked day.
     */
    private Date getDateRepair() {
        LocalDate localDate = datepicker.getValue();
        Instant instant = Instant.from(localDate.atStartOfDay(ZoneId.systemDefault()));
        Date date = Date.from(instant);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, spinner_hour.getValue());
        cal.set(Calendar.MINUTE, spinner_min.getValue());
        return cal.getTime();

    }

    /**
     * Stores the current ticket as a quote and prints it under the number the store returns. It
     * uses the same line and customer checks as validRepair. Unlike validRepair, it leaves the
     * ticket and form unchanged, so the same lines can still be saved as a repair.
     */
    public void generateDevis() {
        if (repairTicket.getLinesCount() <= 0) {
            new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "Merci de préciser les réparation à enregistrer", 1500, NPosition.CENTER);
        } else {
            if (repairTicket.getCustomerId() == -1) {
                new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "merci de spécifier le client", 1500, NPosition.CENTER);
            } else {
                try {
                    repairTicket.setComment(note.getText());
                    int devis = dlRepairs.AddDevis(repairTicket);
                    MarqueNFC marqueNF = dlSales.getMarqueNF();
                    PrinterHelper printer = new PrinterHelper();
                    printer.printDevis(devis, repairTicket, marqueNF);
                } catch (SQLException | BasicException | IOException ex) {
                    Logger.getLogger(JPanelTicketRepair.class.getName()).log(Level.SEVERE, null, ex);
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu", 1500, NPosition.CENTER);
                }

            }
        }
    }

    /**
     * Opens the replenishment popup as a modal window sized at 70% by 60% of the screen. Nothing
     * is read back when it closes.
     */
    public void loadReplenishment() {
        try {
            FXMLLoader loader = new FXMLLoader();
            Parent rootNode = loader.load(getClass().getResourceAsStream("/fx/templates/repair/popUp_replenishment.fxml"));
            ReplenishmentController controller = loader.getController();
            Scene scenePop = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth() * 0.7, AppVarUtils.getScreenDimension().getHeight() * 0.6);
            scenePop.getStylesheets().add("/styles/styles.css");
            Stage modalStage = new Stage();
            modalStage.setScene(scenePop);
            modalStage.initOwner(scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);
            controller.init(m_App);
            modalStage.show();
        } catch (IOException ex) {
            Logger.getLogger(RepairController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Opens the repair-stock popup the same way as loadReplenishment; nothing is read back when it
     * closes.
     */
    public void loadStoclRepair() {
        try {
            FXMLLoader loader = new FXMLLoader();
            Parent rootNode = loader.load(getClass().getResourceAsStream("/fx/templates/repair/popUp_stockRepair.fxml"));
            StockRepairController controller = loader.getController();
            Scene scenePop = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth() * 0.7, AppVarUtils.getScreenDimension().getHeight() * 0.6);
            scenePop.getStylesheets().add("/styles/styles.css");
            Stage modalStage = new Stage();
            modalStage.setScene(scenePop);
            modalStage.initOwner(scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);
            controller.init(m_App);
            modalStage.show();
        } catch (IOException ex) {
            Logger.getLogger(RepairController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Opens the new-brand popup as a modal window sized at 40% by 40% of the screen. When it is
     * hidden, a confirmed brand is stored and the brand grid is rebuilt. The result array holds
     * [0] the name, [1] the type and [2] the confirm flag.
     */
    private void loadModalNewMarque() throws BasicException, IOException {
        FXMLLoader loader = new FXMLLoader();
        Parent rootNode = loader.load(getClass().getResourceAsStream("/fx/templates/repair/popUp_newMarque.fxml"));
        newMarqueController controller = loader.getController();
        Scene scenePop = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth() * 0.4, AppVarUtils.getScreenDimension().getHeight() * 0.4);
        scenePop.getStylesheets().add("/styles/styles.css");
        Stage modalStage = new Stage();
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
                    Object[] result = controller.getResult();
                    String nameMarque = (String) result[0];
                    String typeMarque = (String) result[1];

                    if ((Boolean) result[2]) {
                        MarqueInfo marqueToAdd = new MarqueInfo();
                        marqueToAdd.setName(nameMarque);
                        marqueToAdd.setType(typeMarque);
                        dlRepairs.addMarque(marqueToAdd);
                        new NotifyWindow(new JFrame(),
                                NotifyType.SUCCESS_NOTIFICATION, "Marque ajouté.", 1500, NPosition.CENTER);
                        // The rebuild also clears the model grid, although marqueCurrent keeps its
                        // value.
                        loadMarques();
                    }
                } catch (BasicException ex) {
                    Logger.getLogger(RepairController.class.getName()).log(Level.SEVERE, null, ex);
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu", 1500, NPosition.CENTER);
                }
            }
        });
    }

    /**
     * Opens the new-model popup. When it is hidden, a confirmed model is stored under
     * marqueCurrent, and that brand's model grid is rebuilt. The result array holds [0] the name
     * and [1] the confirm flag. The "new model" button exists only inside a model grid, and every
     * path that builds one sets or checks marqueCurrent first.
     */
    private void loadModalNewModel() throws BasicException, IOException {
        FXMLLoader loader = new FXMLLoader();
        Parent rootNode = loader.load(getClass().getResourceAsStream("/fx/templates/repair/popUp_newModel.fxml"));
        newModelController controller = loader.getController();
        Scene scenePop = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth() * 0.4, AppVarUtils.getScreenDimension().getHeight() * 0.4);
        scenePop.getStylesheets().add("/styles/styles.css");
        Stage modalStage = new Stage();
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
                    Object[] result = controller.getResult();
                    String nameModele = (String) result[0];
                    if ((Boolean) result[1]) {
                        ModelInfo modeleToAdd = new ModelInfo();
                        modeleToAdd.setName(nameModele);
                        modeleToAdd.setMarqueID(marqueCurrent.getID());
                        // The model is stored with an empty list of stock repairs.
                        List<ReparationStockInfo> listRepairChoisi = new ArrayList<>();
                        dlRepairs.addModel(modeleToAdd, listRepairChoisi);
                        new NotifyWindow(new JFrame(),
                                NotifyType.SUCCESS_NOTIFICATION, "Model ajouté.", 1500, NPosition.CENTER);
                        loadModel(marqueCurrent);
                    }
                } catch (BasicException ex) {
                    Logger.getLogger(RepairController.class.getName()).log(Level.SEVERE, null, ex);
                } catch (SQLException ex) {
                    Logger.getLogger(RepairController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
    }
}
