/*
 * Drives a JavaFX popup that lists the orders of one service day and lets the user step between
 * days. It acts on the selected order by reprinting it, cancelling it with a reason, or handing it
 * back to the caller for duplication. init must run first: it fetches the data beans, lays out the
 * footer buttons by permission, picks the starting day and fills the table. Each day change goes
 * through setTime, which turns the day into the dateStart to dateEnd window, and then through
 * loadOrder, which fills orders and the parallel items list shown by the table. Selecting a row
 * sets currentOrder and enteteTicket, which printCaisse, cancel and duplicate then use.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.DateUtils;
import com.telvozo.format.Formats;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.EnteteInfo;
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
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import javax.swing.JFrame;

public class popUpPrint {

    @FXML
    Button btn_next_date, btn_previous_date;
    @FXML
    Label jdate;
    @FXML
    TableView tableView;
    @FXML
    TableColumn num_order, date_order, hour_order, etat_order, total_order, serveur_order;
    /**
     * btn_cancel is placed in the footer only for users holding permission "3"; see init.
     */
    @FXML
    Button btn_caisse, btn_cancel, btn_duplicate;
    /**
     * pane_main holds the table alone, or the table above pane_raison while a cancel reason is
     * being typed.
     */
    @FXML
    GridPane footer_print_pane, pane_main;
    @FXML
    FlowPane pane_raison;
    /**
     * The text typed here is passed as the cancel reason by cancelOrder.
     */
    @FXML
    TextArea raison;
    
    /**
     * These format each order's date and its time separately, for the table's date and hour
     * columns.
     */
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
    private static final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
    private Stage stage;
    private AppView app;
    /**
     * The day currently shown; setTime derives dateStart and dateEnd from it.
     */
    private Date date;
    protected DataLogicSales dlSales;
    /**
     * The time window whose tickets loadOrder fetches, set by setTime.
     */
    private Date dateStart, dateEnd;
    private List<PrinterInfo> printers;
    List<TicketLineInfo> productToSend;
    /**
     * orders and items are parallel lists: the item at index i is the table row built from the
     * order at index i.
     */
    private List<TicketInfo> orders;
    private List<TicketInfoView> items;
    /**
     * The selected order with its lines loaded, or null when nothing is selected or loading
     * failed.
     */
    private TicketInfo currentOrder;
    /**
     * Header record of currentOrder, holding the print count, line count and document number used
     * by printCaisse.
     */
    private EnteteInfo enteteTicket;
    protected DataLogicAdmin dlUsers;
    /**
     * True while the reason pane is open, which makes the next cancel() call perform the
     * cancellation.
     */
    private boolean editRaison;
    /**
     * Returned by getResult: index 0 is the order chosen for duplication or null, and index 1 is
     * true once duplicate has run.
     */
    private Object[] result;
    
    /**
     * Must run after the FXML fields are injected and before any other method, since the others
     * read the beans, the date window and the lists set up here.
     */
    public void init(Stage stage, AppView app) throws BasicException {
        result = new Object[2];
        // This default means the popup closed without a duplicate request.
        result[0] = null;
        result[1] = false;
      this.stage  =stage;
       this.app = app;
       editRaison = false;
       dlSales = (DataLogicSales) this.app.getBean("com.telvozo.pos.forms.DataLogicSales");
       dlUsers = (DataLogicAdmin) this.app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
       Image imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
       btn_next_date.setGraphic(new ImageView(imageNext));
       Image imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
       btn_previous_date.setGraphic(new ImageView(imagebPrevious));
       btn_next_date.setVisible(false);
       printers = new ArrayList<>();
       productToSend = new ArrayList<>();
       jdate.setText("Aujourd'hui");
       footer_print_pane.getChildren().clear();
       // Users with permission "3" get the cancel button, and the three buttons are 175 wide each;
       // other users get only reprint and duplicate, at 231 each.
       if(dlUsers.hasPermission(this.app.getAppUserView().getUser().getId(), "3"))
       {
           btn_caisse.setPrefWidth(175);
           btn_cancel.setPrefWidth(175);
           btn_duplicate.setPrefWidth(175);
           footer_print_pane.add(btn_caisse, 1, 0);
           footer_print_pane.add(btn_cancel, 2, 0);
           footer_print_pane.add(btn_duplicate, 3, 0);
       }
       else{
           btn_caisse.setPrefWidth(231);
           btn_duplicate.setPrefWidth(231);
           footer_print_pane.add(btn_caisse, 1, 0);
           footer_print_pane.add(btn_duplicate, 2, 0);
       }
       
       // The table starts alone at 400 high, the same layout that hideRaison restores.
       pane_main.getChildren().clear();
       tableView.setPrefHeight(400);
       pane_main.add(tableView, 0, 0);
           currentOrder = null;
        enteteTicket = null;
        // The selected row's place in items is its index into orders: loadOrder() builds items
        // one-to-one, in the same order, from orders, and sorting the table does not reorder it.
        tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                if (tableView.getSelectionModel().getSelectedIndex() != -1) {
                    int row = items.indexOf(tableView.getSelectionModel().getSelectedItem());
                    if (row != -1) {
                        currentOrder = orders.get(row);
                        // Changing the selection closes any open reason pane, so a cancel started
                        // on one order cannot be confirmed on another.
                        hideRaison();
                        try {
                            enteteTicket = dlSales.getEnteteByTicket(currentOrder.getId());
                            List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
                            List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
                            // The order's lines are its own lines followed by the external lines.
                            // If loading fails, the error is shown and no order stays selected.
                            lines.addAll(linesExterne);
                            currentOrder.setLines(lines);
                        } catch (BasicException ex) {
                            Logger.getLogger(popUpPrint.class.getName()).log(Level.SEVERE, null, ex);
                            currentOrder = null;
                            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.BOTTOM_RIGHT);
                        }
                    }

                }
            }
        });
           
          Calendar calToday = Calendar.getInstance();
        date = DateUtils.getToday();
        // Each column reads the same-named property of TicketInfoView.
        num_order.setCellValueFactory(new PropertyValueFactory<>("numOrder"));
        date_order.setCellValueFactory(new PropertyValueFactory<>("dateOrder"));
        hour_order.setCellValueFactory(new PropertyValueFactory<>("hourOrder"));
        etat_order.setCellValueFactory(new PropertyValueFactory<>("etatOrder"));
        total_order.setCellValueFactory(new PropertyValueFactory<>("totalOrder"));
        serveur_order.setCellValueFactory(new PropertyValueFactory<>("serveurOrder"));
        // Before the AppLocal.dateEnd hour of a service that crosses midnight, the running service
        // belongs to the previous day. For example, with dateStart 6 and dateEnd 4, at 02:30 the
        // list opens on yesterday's date.
        if (AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours() < AppLocal.dateEnd) {
            calToday.setTime(date);
            calToday.add(Calendar.DAY_OF_YEAR, -1);
            date = calToday.getTime();
        }
        // The window and the table are loaded only after the start day is settled.
        setTime(date);
        try {
            loadOrder();
        } catch (BasicException ex) {
            Logger.getLogger(popUpPrint.class.getName()).log(Level.SEVERE, null, ex);
       }
    }
    
 /**
  * Moves forward one day and relabels. The label becomes "Aujourd'hui" and the next button hides
  * when the new day is the current service day, "Hier" when it is the day before, and otherwise
  * the formatted date. For example, with the current day the 10th, stepping from the 9th to the
  * 10th hides the button.
  */
 public void next() {
        Calendar cal = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(DateUtils.getToday());
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        jdate.setText(Formats.DATE.formatValue(cal.getTime()));
        // During the after-midnight part of a service, both reference days move back one, matching
        // the start day chosen in init.
        if (AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours() < AppLocal.dateEnd) {
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            today.add(Calendar.DAY_OF_YEAR, -1);
        }
        // Only year, month and day are compared, so the time of day held in each calendar does not
        // matter.
        if (today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth() && today.getTime().getDate() == cal.getTime().getDate()) {
            btn_next_date.setVisible(false);
            jdate.setText("Aujourd'hui");
        } else {
            btn_next_date.setVisible(true);
        }
        // This check runs after the today test, so it can replace the formatted date but never
        // "Aujourd'hui", because the two reference days always differ.
        if (yesterday.getTime().getYear() == cal.getTime().getYear() && yesterday.getTime().getMonth() == cal.getTime().getMonth() && yesterday.getTime().getDate() == cal.getTime().getDate()) {
            jdate.setText("Hier");
        }
        date = cal.getTime();
        setTime(date);
        try {
            loadOrder();
        } catch (BasicException ex) {
            Logger.getLogger(popUpPrint.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Works like next but goes one day back; the next button shows again whenever the new day is
     * not the current service day.
     */
    public void previous() {
        Calendar cal = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(DateUtils.getToday());
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours() < AppLocal.dateEnd) {
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            today.add(Calendar.DAY_OF_YEAR, -1);
        }
        jdate.setText(Formats.DATE.formatValue(cal.getTime()));
        if (today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth() && today.getTime().getDate() == cal.getTime().getDate()) {
            btn_next_date.setVisible(false);
            jdate.setText("Aujourd'hui");
        } else {
            btn_next_date.setVisible(true);
        }
        if (yesterday.getTime().getYear() == cal.getTime().getYear() && yesterday.getTime().getMonth() == cal.getTime().getMonth() && yesterday.getTime().getDate() == cal.getTime().getDate()) {
            jdate.setText("Hier");
        }
        date = cal.getTime();
        setTime(date);
        try {
            loadOrder();
        } catch (BasicException ex) {
            Logger.getLogger(popUpPrint.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Adds AppLocal.dateStart and AppLocal.dateEnd hours to date. When dateStart >= dateEnd the
     * service ends on the next day, so 24 more hours go to the end: from a midnight date, 6 and 4
     * give 06:00 to 04:00 the next day, and equal values give a full 24-hour window. With 8 and 23
     * the window is 08:00 to 23:00 on the same day.
     */
    public void setTime(Date date) {
        Calendar cal_start = Calendar.getInstance();
        cal_start.setTime(date);
        cal_start.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
        cal_start.getTime();
        dateStart = cal_start.getTime();
        Calendar cal_end = Calendar.getInstance();
        cal_end.setTime(date);
        if (AppLocal.dateStart >= AppLocal.dateEnd) {
            cal_end.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd + 24);
        } else {
            cal_end.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
        }
        cal_end.getTime();
        dateEnd = cal_end.getTime();
    }
    
    private void loadOrder() throws BasicException {
        // Users whose role is "2" see only their own tickets in the window; other roles see every
        // ticket in it.
        if ("2".equals(app.getAppUserView().getUser().getRole())) {
            orders = dlSales.loadAllTicketByuser(dateStart, dateEnd, app.getAppUserView().getUser().getId());
        } else {
            orders = dlSales.loadAllTicket(dateStart, dateEnd);
        }
        // The new list has no row selected, so no order is selected either.
        currentOrder = null;
        // One row per ticket, in the order of orders, which the selection listener relies on.
        items = new ArrayList<>();
        for (TicketInfo order : orders) {
            // Only display values go into the row; actions work on the TicketInfo held in orders.
            items.add(new TicketInfoView(String.valueOf(order.getNumero_order()), dateFormatter.format(order.getDate()), timeFormatter.format(order.getDate()), order.getType(), order.getStatus(), order.printTotalOrder(), order.getUser().getName()));
        }
        ObservableList<TicketInfoView> data = FXCollections.observableArrayList(items);
        tableView.setItems(data);
    }
    
    /**
     * Reprints the selected order's ticket, only when it has lines. Payments are loaded first so
     * that they appear on the print. The reprint is then logged as a "Ticket" duplicate with the
     * header's current print and line counts, and the print counter is incremented. The header is
     * then fetched again, so that a following reprint records the new count. Failures are only
     * logged.
     */
    public void printCaisse() {
        if (currentOrder != null && currentOrder.getLinesCount() > 0) {
            PrinterHelper printer = new PrinterHelper();
            try {
                currentOrder.setPayments(dlSales.findPaymentsByIdTicket(currentOrder.getId()));
                printer.printRappelTickets(currentOrder.getNumero_order(), currentOrder, enteteTicket);
                dlSales.addDuplicata(currentOrder.getTicketId(), currentOrder.getId(), enteteTicket.getNbPrint(), enteteTicket.getNb_lines(), "Ticket", app.getAppUserView().getUser().getId(),enteteTicket.getNumDoc());
                dlSales.incrementPrinter(currentOrder.getId());
                enteteTicket = dlSales.getEnteteByTicket(currentOrder.getId());
            } catch (BasicException ex) {
                Logger.getLogger(popUpPrint.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
    }
    
    /**
     * Shrinks the table to 300 and puts the reason pane, 100 high, below it, keeping the total at
     * the 400 used by hideRaison.
     */
    public void showRaison() {
        if (currentOrder != null) {
            pane_main.getChildren().clear();
            tableView.setPrefHeight(300);
            pane_raison.setPrefHeight(100);
            pane_main.add(tableView, 0, 0);
            pane_main.add(pane_raison, 0, 1);
            editRaison = true;
        }
    }

    /**
     * On success the list is reloaded, which clears the selection, and the reason pane is closed.
     * On failure both stay as they are, so the user can retry with the same reason.
     */
    public void cancelOrder() {
        if (currentOrder != null) {
            try {
                dlSales.cancelOrder(currentOrder, raison.getText(), app.getAppUserView().getUser().getId());
                new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Commande annulé.", 1500, NPosition.BOTTOM_RIGHT);
                loadOrder();
                hideRaison();
            } catch (BasicException e) {
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.BOTTOM_RIGHT);
            }
        }
    }

    /**
     * Cancelling takes two steps: the first call opens the reason pane, and the second, while the
     * pane is still open, cancels the selected order with the typed reason.
     */
    public void cancel() {
        if (editRaison) {
            cancelOrder();
        } else {
            showRaison();
        }
    }
    
    /**
     * Clearing editRaison makes the next cancel() open the pane again rather than cancel.
     */
    public void hideRaison() {
        pane_main.getChildren().clear();
        tableView.setPrefHeight(400);
        pane_main.add(tableView, 0, 0);
        editRaison = false;
    }

    /**
     * Hands the selected order to the caller through result and closes the popup; with no order
     * selected it does nothing.
     */
    public void duplicate() {
        if (currentOrder != null) {
            result[0] = currentOrder;
            result[1] = true;
            stage.close();
        }
    }

    /**
     * Returns the field's own array rather than a copy.
     */
    public Object[] getResult() {
        return result;
    }
}
