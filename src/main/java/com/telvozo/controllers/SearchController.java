/*
 * Drives a JavaFX screen for finding an existing customer or creating a new one. init fetches the
 * customer data bean and loads every customer into memory. Each keypad press or name keystroke
 * then filters that list by prefix, and loadClient turns the matches into buttons inside
 * main_pane. Picking a customer or saving a new one stores its id in AppLocal.Client_ID, switches
 * the task view and resets the screen through initialize. init must run before any search, because
 * it creates the filter list and the data bean reference.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;

import javax.swing.JComboBox;
import javax.swing.JFrame;

public class SearchController {
    
    /**
     * Used both to look up the customer data bean and to switch the displayed task.
     */
    private AppView m_App;

    /**
     * Full customer list from the last successful load; every search filters it in memory without
     * querying again.
     */
    private List<CustomerInfoExt> listCustomers = new ArrayList<>();
    private DataLogicCustomers dlCustomers;

    @FXML Label phone;
    @FXML TextField nom_client;

    @FXML TextField name_customer;
    @FXML TextField imei_customer;
    @FXML TextField lock_code;

    @FXML GridPane main_pane; 

    @FXML FlowPane pane_message;
    @FXML ScrollPane scroll_client;
    @FXML FlowPane button_clients;

    @FXML BorderPane new_client_pane;

    private CustomerInfoExt currentCustomer;
    /**
     * Customers currently rendered by loadClient; each search clears and refills this same list.
     */
    private List<CustomerInfoExt> listCustomersFilter;
    private ContextMenu entriesPopup;

    private Scene scene;

    /**
     * True while the new-client form is shown; both search methods return early then, so keypad
     * digits typed for a new phone don't replace the form with results.
     */
    private boolean showEspaceClient;


    public void init(AppView app, Scene scene) {
        m_App = app;
        currentCustomer = null;
        this.scene = scene;
        showEspaceClient = false;
        dlCustomers = (DataLogicCustomers) m_App.getBean("com.telvozo.pos.customers.DataLogicCustomers");
        listCustomersFilter = new ArrayList<>();

        nom_client.getProperties().put("vkType", 5);

        // Key-released fires after the character is in the field, so each search sees the updated
        // text.
        nom_client.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                searchByNom();
            }
        });
        
        // Starts the screen with every loaded customer visible.
        loadPaneCustomer();     
        
    }

    /**
     * Reads the "is_adjusting" client property, answering false when it is absent or not a
     * Boolean.
     */
    private static boolean isAdjusting(JComboBox cbInput) {
        if (cbInput.getClientProperty("is_adjusting") instanceof Boolean) {
            return (Boolean) cbInput.getClientProperty("is_adjusting");
        }
        return false;
    }

    /**
     * Filters by phone prefix, e.g. "06" keeps "0612345678" but not "1606...". An empty phone text
     * matches every customer, since the pattern reduces to ".*".
     */
    public void searchByPhone() {
        if(!showEspaceClient){
            listCustomersFilter.clear();
            for (CustomerInfoExt customer : listCustomers) {
                if(like(customer.getPhone() , phone.getText())){
                   listCustomersFilter.add(customer);
                }
            }

            if(listCustomersFilter.size() > 0){
                // Clearing first keeps a single child in grid cell 0,0.
                main_pane.getChildren().clear();
                main_pane.add(scroll_client, 0, 0);
                loadClient();
            }else{
                main_pane.getChildren().clear();
                main_pane.add(pane_message, 0, 0);
            }
        }
        
    }

    /**
     * Unlike the phone search, an empty name shows the message pane instead of all customers.
     * Matching is case-sensitive, so "Ali" finds "Alice" but not "alice".
     */
    public void searchByNom() {
        if(!showEspaceClient){
            listCustomersFilter.clear();
            if(!nom_client.getText().isEmpty()){
                for (CustomerInfoExt customer : listCustomers) {
                    if(like(customer.getName(), nom_client.getText())){
                        listCustomersFilter.add(customer);
                    }
                }

                if(listCustomersFilter.size() > 0){
                    main_pane.getChildren().clear();
                    main_pane.add(scroll_client, 0, 0);
                    loadClient();
                }else{
                    main_pane.getChildren().clear();
                    main_pane.add(pane_message, 0, 0);
                }
            }else{
                main_pane.getChildren().clear();
                main_pane.add(pane_message, 0, 0); 
            }
        }
        

    }

    /**
     * Rebuilds the result area from listCustomersFilter: one FlowPane per customer, holding a
     * button labelled with the name and phone on two lines.
     */
    public void loadClient(){
        button_clients.getChildren().clear();

        for (CustomerInfoExt customer : listCustomersFilter) {

            FlowPane pane_client = new FlowPane();
            pane_client.setVgap(2);
            pane_client.setHgap(2);
            pane_client.setPrefWidth(150);
            pane_client.getStyleClass().add("btn_client");
            pane_client.setPrefHeight(150);

            Button btnCustomer = new Button();
            btnCustomer.getStyleClass().add("btn_client");
            btnCustomer.getStyleClass().add("text-size-20");

            btnCustomer.setWrapText(true);

            String textCustomer = customer.getName() + "\n" + customer.getPhone();

            btnCustomer.setText(textCustomer);
            btnCustomer.setPrefHeight(150);
            btnCustomer.setPrefWidth(200);
            btnCustomer.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // Customer is clicked: select it, show the search view and reset this screen
                    AppLocal.Client_ID = customer.getId();

                    m_App.getAppUserView().showTask(AppLocal.viewSearch);
                    // view_back must take the old view_current before view_current is overwritten,
                    // or the back target is lost.
                    AppLocal.view_back = AppLocal.view_current;
                    AppLocal.view_current = AppLocal.view;
                    // Clears the inputs and reloads customers, so the next visit starts from the
                    // full list.
                    initialize();
                }
            });

            pane_client.getChildren().add(btnCustomer);
            button_clients.getChildren().add(pane_client);
        } 
    }

    /**
     * Keypad digit: appends only while the text is under 10 characters, which matches the 10-digit
     * rule in addClient; at "0612345678" further presses are ignored.
     */
    public void phone7(){
        if(phone.getText().length() < 10){
            phone.setText(phone.getText() + "7");
            searchByPhone();
        }
    }

    public void phone8(){
        if(phone.getText().length() < 10){
            phone.setText(phone.getText() + "8");
            searchByPhone();
        }
    }

    public void phone9(){
        if(phone.getText().length() < 10){
            phone.setText(phone.getText() + "9");
            searchByPhone();
        }
    }

    public void phone6(){
        if(phone.getText().length() < 10){
            phone.setText(phone.getText() + "6");
            searchByPhone();
        }
    }

    public void phone5(){
        if(phone.getText().length() < 10){
            phone.setText(phone.getText() + "5");
            searchByPhone();
        }
    }

    public void phone4(){
        if(phone.getText().length() < 10){
            phone.setText(phone.getText() + "4");
            searchByPhone();
        }
    }

    public void phone3(){
        if(phone.getText().length() < 10){
            phone.setText(phone.getText() + "3");
            searchByPhone();
        }
    }

    public void phone2(){
        if(phone.getText().length() < 10){
            phone.setText(phone.getText() + "2");
            searchByPhone();
        }
    }

    public void phone1(){
        if(phone.getText().length() < 10){
            phone.setText(phone.getText() + "1");
            searchByPhone();
        }
    }

    public void phone0(){
        if(phone.getText().length() < 10){
            phone.setText(phone.getText() + "0");
            searchByPhone();
        }
    }

    /**
     * Removes only the last character, like a backspace; on empty text nothing happens.
     */
    public void phoneClear(){
        if(phone.getText().length() >= 1){
            phone.setText(phone.getText().substring(0 , phone.getText().length() - 1));
            searchByPhone();
        }
    }


    /**
     * The phone label keeps any digits already typed, and addClient uses them as the new
     * customer's phone.
     */
    public void loadEspaceClient(){
        showEspaceClient = true;
        main_pane.getChildren().clear();
        main_pane.add(new_client_pane, 0, 0);
    }

    public void addClient(){
        // Checks run in order: a name is required first, then the phone must be exactly 10
        // characters; IMEI and lock code may be empty.
        if(name_customer.getText().isEmpty()){
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de remplir les champs necessaires.", 1500, NPosition.CENTER); 
        } else if(phone.getText().length() == 10){
            CustomerInfoExt customer = new CustomerInfoExt();

            customer.setPhone(phone.getText());
            customer.setName(name_customer.getText());
            customer.setImei(imei_customer.getText());
            customer.setCodeVerrouillage(lock_code.getText());

            try {
                // The returned id becomes Client_ID, and navigation then follows the same steps as
                // clicking a customer button.
                int idCustomer = dlCustomers.AddCustomerSearch(customer);
                AppLocal.Client_ID = idCustomer;

                m_App.getAppUserView().showTask(AppLocal.viewSearch);
                AppLocal.view_back = AppLocal.view_current;
                AppLocal.view_current = AppLocal.view;
                initialize();
            } catch (SQLException ex) {
                // On failure the form keeps its contents, so the user can retry.
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER); 

            }
            
        }else{
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Le num\u00e9ro t\u00e9l\u00e9phone do\u00eet contenir 10 chiffres.", 1500, NPosition.CENTER); 
        }
    }



    public void initialize() {
        showEspaceClient = false;
        nom_client.setText("");
        phone.setText("");

        name_customer.setText("");
        imei_customer.setText("");
        lock_code.setText("");

        // FXMLLoader calls a public no-argument initialize after injecting the fields, before init
        // has set dlCustomers; the null check skips the load in that case.
        if(dlCustomers != null){
            loadPaneCustomer();
        }
    }

    /**
     * Leaves the new-client form and shows the message pane, not the full list; the phone text is
     * kept.
     */
    public void hideEspaceClient(){
        nom_client.setText("");
        main_pane.getChildren().clear();
        main_pane.add(pane_message, 0, 0);
        showEspaceClient = false;
    }



    /**
     * Example: like("0612", "06") is true. Pattern.quote makes characters such as "+" or "." in
     * the typed text match only themselves.
     */
    public static boolean like(final String str, final String expr) {
        // Prefix match; the typed text is taken literally, not as a regular expression
        return str.matches(Pattern.quote(String.valueOf(expr)) + ".*");
    }

    /**
     * Reloads all customers and resets the filter so that everything is shown.
     */
    private void loadPaneCustomer(){
        main_pane.getChildren().clear();
        try {
            listCustomers = dlCustomers.getCustomers();
        } catch (BasicException ex) {
            Logger.getLogger(SearchController.class.getName()).log(Level.SEVERE, null, ex);
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
        }
        // If loading fails, the error is shown and listCustomers keeps whatever list it held
        // before this call, empty at first.
        if(listCustomers.size() > 0){
            // The filter list is refilled in place rather than replaced, so the list object
            // created in init stays the one in use.
            listCustomersFilter.clear();
            listCustomersFilter.addAll(listCustomers);
            main_pane.add(scroll_client, 0, 0);
            loadClient();
        }else{
            main_pane.add(pane_message, 0, 0);
        }
    }
}
