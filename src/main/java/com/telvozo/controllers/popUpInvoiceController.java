/*
 * Drives a JavaFX pop-up that issues an invoice for one order of the current working day. init
 * wires the table, works out the service window through setTime and fills the table through
 * loadOrder. Choosing a row loads that order's header and lines into currentOrder. editInvoice
 * then swaps the table and edit button for the customer form and print button, and printInvoice
 * stores a Facture built from the form, prints it and closes the stage. init must run before
 * either action, since both rely on the fields and slot panes it sets up.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.DateUtils;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.EnteteInfo;
import com.telvozo.pos.ticket.Facture;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoView;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.text.SimpleDateFormat;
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
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import javax.swing.JFrame;

public class popUpInvoiceController {  
    
    @FXML
    Button btn_print_facture;
    @FXML
    Button btn_edit;
    @FXML    
    TableView tableView;
    /**
     * Customer form that editInvoice puts in top_invoice_pane in place of the table.
     */
    @FXML
    GridPane edit_pane;
    /**
     * top_invoice_pane and footer_print_pane are single-cell slots whose content is cleared and
     * replaced to switch between the order list and the invoice form.
     */
    @FXML
    GridPane top_invoice_pane;
    @FXML
    GridPane footer_print_pane;
    @FXML
    TableColumn num_order;
    @FXML
    TableColumn date_order;
    @FXML
    TableColumn hour_order;
    @FXML
    TableColumn etat_order;
    @FXML
    TableColumn total_order;
    @FXML
    TableColumn serveur_order;
    
    /**
     * jCompany and jName are the two required fields: both must be non-empty to enable the print
     * button and to pass the check in printInvoice.
     */
    @FXML
    TextField jCompany;
    @FXML
    ToggleGroup groupe;
    /**
     * When selected, the invoice is flagged as for a physical person; otherwise the flag is set
     * false.
     */
    @FXML
    RadioButton physical;
    @FXML
    TextField jName;
    @FXML
    TextField jAddress;
    @FXML
    TextField jZipCode;
    @FXML
    TextField jCity;
    @FXML
    TextField jCountry;
    @FXML
    TextField jSiret;
    @FXML
    TextField jCodeNAF;
    @FXML
    TextField jTVA;
    
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
    private static final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
    private Stage stage;
    private AppView app;
    /**
     * Working day whose service window is listed; init moves it back a day when the service
     * crosses midnight and the clock is still before the end hour.
     */
    private Date date;
    protected DataLogicSales dlSales;
    /**
     * Bounds of the service window, set by setTime and passed to the ticket queries in loadOrder.
     */
    private Date dateStart;
    private Date dateEnd;
    private List<PrinterInfo> printers;
    List<TicketLineInfo> productToSend;  
    /**
     * orders and items are parallel lists, where each entry of items is the table row built from
     * the order at the same index.
     */
    private List<TicketInfo> orders;
    private List<TicketInfoView> items;
    /**
     * Selected order with its lines loaded, or null when nothing is selected or loading failed;
     * editInvoice and printInvoice act on it.
     */
    private TicketInfo currentOrder;
    /**
     * Header loaded along with the selected order and handed to the printer with the invoice.
     */
    private EnteteInfo enteteTicket;
    
    
     public void init(Stage stage, AppView app)
    {
        this.stage = stage;
        this.app = app;
        // Fetched here because loadOrder, called later in this method, and the selection listener
        // both query through it.
        this.dlSales = (DataLogicSales) this.app.getBean("com.telvozo.pos.forms.DataLogicSales");  
        this.currentOrder = null;
        this.enteteTicket  = null;
        
        // On each selection, maps the chosen row back to its TicketInfo and loads the header plus
        // both kinds of lines, so the order is complete before it can be invoiced.
        this.tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {            
            @Override
            public void changed(ObservableValue ov, Object t, Object t1) {
                if(tableView.getSelectionModel().getSelectedIndex() != -1)
                {
                    int row = items.indexOf(tableView.getSelectionModel().getSelectedItem());
                    if (row!=-1) {
                        // The row's place in items doubles as an index into orders, which holds
                        // because loadOrder builds items from orders in the same order; sorting
                        // the table reorders its own list, not items.
                        currentOrder=orders.get(row);
                        
                        try{                            
                            enteteTicket=dlSales.getEnteteByTicket(currentOrder.getId());
                            List<TicketLineInfo> lines=dlSales.loadLines(currentOrder.getId());
                            List<TicketLineInfo> linesExterne=dlSales.getTicketLineExterne(currentOrder.getId());
                            // External lines are appended after the regular ones, so they come
                            // last in the order's line list.
                            lines.addAll(linesExterne);
                            currentOrder.setLines(lines);                       
                        }catch (BasicException e) {
                            // A half-loaded order must not be invoiced, so none stays selected.
                            currentOrder = null;
                            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,
                                         "Une erreur est servenu.", 1500, NPosition.BOTTOM_RIGHT);
                            } 
                    }                    
                }
            }
        });
       
        // calToday holds the current clock time; only its hour is read before it is reused to step
        // back one day.
        Calendar calToday = Calendar.getInstance(); 
        date = DateUtils.getToday();        
        
        num_order.setCellValueFactory(new PropertyValueFactory<>("numOrder"));
        date_order.setCellValueFactory(new PropertyValueFactory<>("dateOrder"));
        hour_order.setCellValueFactory(new PropertyValueFactory<>("hourOrder"));
        etat_order.setCellValueFactory(new PropertyValueFactory<>("etatOrder"));
        total_order.setCellValueFactory(new PropertyValueFactory<>("totalOrder"));
        serveur_order.setCellValueFactory(new PropertyValueFactory<>("serveurOrder"));
       
       // Before the end hour of the service, the working day is still the previous one
       if (AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours() < AppLocal.dateEnd) {
              // Example: for a service from hour 18 to hour 2 checked at 01:00, date moves back
              // one day, so setTime builds the window that began the evening before.
              calToday.setTime(date);
              calToday.add(Calendar.DAY_OF_YEAR, -1);
              date=calToday.getTime();
          } 
       
       // Must run before loadOrder, which reads dateStart and dateEnd.
       this.setTime(date);
        
        try {
            this.loadOrder();
        } catch (BasicException ex) {
            Logger.getLogger(popUpPrint.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        // The pop-up starts in list mode: table on top, edit button below.
        this.top_invoice_pane.getChildren().clear();
        this.top_invoice_pane.add(this.tableView, 0, 0);
        this.footer_print_pane.getChildren().clear();
        this.footer_print_pane.add(this.btn_edit, 0, 0);  
        
        // Enables the print button once both required fields hold text, swapping the style classes
        // without adding a duplicate. These handlers only enable it; printInvoice checks the
        // fields again.
        this.jCompany.setOnKeyReleased(new EventHandler<KeyEvent>(){
            @Override
            public void handle(KeyEvent event) {
                if(!jCompany.getText().isEmpty() && !jName.getText().isEmpty())
                {  
                    if(btn_print_facture.getStyleClass().contains("btn_print_disable"))
                    btn_print_facture.getStyleClass().remove("btn_print_disable");
                    if(!btn_print_facture.getStyleClass().contains("btn_print_enable"))
                    btn_print_facture.getStyleClass().add("btn_print_enable");
                    btn_print_facture.setDisable(false);                    
                } 
            }           
        });
        
        // Same check as the jCompany handler, so typing in either field can enable the button.
        this.jName.setOnKeyReleased(new EventHandler<KeyEvent>(){
            @Override
            public void handle(KeyEvent event) {
                if(!jCompany.getText().isEmpty() && !jName.getText().isEmpty())
                {  
                    if(btn_print_facture.getStyleClass().contains("btn_print_disable"))
                    btn_print_facture.getStyleClass().remove("btn_print_disable");
                    if(!btn_print_facture.getStyleClass().contains("btn_print_enable"))
                    btn_print_facture.getStyleClass().add("btn_print_enable");
                    btn_print_facture.setDisable(false);                    
                }
            }           
        });
    }
    
     /**
      * Builds the window by adding the AppLocal hour offsets to the given date. Example: start 18
      * and end 2 give a start 18 hours after date and an end 2+24=26 hours after it, at 02:00 the
      * next day; start 8 and end 23 keep both on the same day. Equal start and end give a 24-hour
      * window.
      */
     public void setTime(Date date)
     {
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(date);
        calStart.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
        calStart.getTime();
        this.dateStart=calStart.getTime(); 
        
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(date);
        // The service ends on the next day when its end hour is not after its start hour
        if(AppLocal.dateStart>=AppLocal.dateEnd)
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd+24);
        else
        calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
        calEnd.getTime();
        this.dateEnd=calEnd.getTime();
     }
     
     /**
      * Queries the tickets inside the window, builds one display row per ticket in the same order,
      * and shows them in the table, replacing any earlier contents.
      */
     private void loadOrder() throws BasicException
    {      
        // Users whose role is "2" get only their own tickets; every other role gets all tickets in
        // the window.
        if("2".equals(this.app.getAppUserView().getUser().getRole()))
        this.orders=this.dlSales.loadTicketInvoiceByuser(this.dateStart, this.dateEnd,this.app.getAppUserView().getUser().getId());
        else
        this.orders=this.dlSales.loadTicketInvoice(this.dateStart, this.dateEnd); 
        
        items = new ArrayList<>();
        for (TicketInfo order : orders) 
        {
            items.add(new TicketInfoView(String.valueOf(order.getNumero_order()), 
                                  dateFormatter.format(order.getDate()),
                                  timeFormatter.format(order.getDate()), 
                                  order.getType(), 
                                  order.getStatus(), 
                                  order.printTotalOrder(), 
                                  order.getUser().getName()));           
        }
        ObservableList<TicketInfoView> data = FXCollections.observableArrayList(items);   
        tableView.setItems(data); 
    }
     
     /**
      * Switches to the customer form only when an order with at least one line is selected and has
      * no invoice yet; otherwise nothing happens. The print button starts disabled until both
      * required fields are filled.
      */
     public void editInvoice(){
         if(this.currentOrder!=null && this.currentOrder.getLinesCount() > 0)         {
             if(this.currentOrder.getInvoice()==null){
            this.top_invoice_pane.getChildren().clear();
            this.top_invoice_pane.add(this.edit_pane, 0, 0);
            this.footer_print_pane.getChildren().clear();
            this.footer_print_pane.add(this.btn_print_facture, 0, 0);
            this.btn_print_facture.setDisable(true);
            this.edit_pane.requestFocus();
             }
        }
     }
     
     /**
      * Builds a Facture from the form, tied to the selected order's id and dated now, stores it
      * under the current user, prints it with the order and its header, then closes the pop-up.
      * Missing required fields only show a notice.
      */
     public void printInvoice(){
         
         if(!jCompany.getText().isEmpty() && !jName.getText().isEmpty()){
             Facture facture=new Facture();
             if(this.physical.isSelected())
               facture.setPhysical_person(true) ;
             else
               facture.setPhysical_person(false); 
             facture.setCompany(jCompany.getText());
             facture.setName_contact(jName.getText());
             facture.setAddress(jAddress.getText());
             facture.setZip_code(jZipCode.getText());
             facture.setCity(jCity.getText());
             facture.setCountry(jCountry.getText());
             facture.setSiret(jSiret.getText());
             facture.setCode_NAF(jCodeNAF.getText());
             facture.setNum_tva(jTVA.getText());
             facture.setTicket(currentOrder.getId());
             facture.setDateFacture(new Date());
             
             try {                 
                 // Storing comes before printing, so a store error means nothing is printed and
                 // the window stays open.
                 this.dlSales.addFacture(facture,this.app.getAppUserView().getUser().getId());
                PrinterHelper printer = new PrinterHelper();
                System.out.println("++++++++++++++++++++++++++print facture1");
                printer.printFacture(facture,currentOrder,enteteTicket);  
                this.stage.close();
             } catch (BasicException ex) {
                 new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,
                                         "Une erreur est servenu.", 1500, NPosition.BOTTOM_RIGHT);
             }
         }else{
                 new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,
                                         "Merci de remplir les champs necessaires.", 1500, NPosition.BOTTOM_RIGHT);
         }
     }
  
}
