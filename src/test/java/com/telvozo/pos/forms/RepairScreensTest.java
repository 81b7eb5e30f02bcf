/*
 * Walks the repair screen end to end as a logged-in Manager with a till session open. It covers
 * building the brand, model and repair catalogue through the popups, filling the basket, saving
 * tickets and quotes, the lists of parts to order and of pending repairs, the day planning, and
 * handing a planned repair to the till to be paid. Before each test, the setup points AppLocal's
 * printer port at an EscPos.Listener that captures the slips, resets the AppLocal statics that
 * carry a customer and a ticket between screens, and deletes tickets around the test's own day.
 * The checks read the database directly through value(). The helpers find buttons and popups by
 * their text, fire each button on the FX thread and then wait for the Swing queue.
 */
package com.telvozo.pos.forms;

import static com.telvozo.pos.forms.FxTestSupport.connect;
import static com.telvozo.pos.forms.FxTestSupport.field;
import static com.telvozo.pos.forms.FxTestSupport.fx;
import static com.telvozo.pos.forms.FxTestSupport.fxRun;
import static com.telvozo.pos.forms.FxTestSupport.loginAsManager;
import static com.telvozo.pos.forms.FxTestSupport.openTillIfClosed;
import static com.telvozo.pos.forms.FxTestSupport.prepare;
import static com.telvozo.pos.forms.FxTestSupport.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.format.Formats;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.printer.EscPos;
import com.telvozo.pos.ticket.MarqueInfo;
import com.telvozo.pos.ticket.ModelInfo;
import com.telvozo.pos.ticket.ReparationInfo;
import com.telvozo.pos.ticket.ReparationStockInfo;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.ListView;
import javafx.scene.control.Spinner;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.FlowPane;
import javafx.stage.Stage;
import javafx.stage.Window;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Repair intake, its popups, the planning and cashing a repair at the till, from login with the till open. */
class RepairScreensTest {

    /**
     * Bean names passed to showTask and getBean; each screen's controller is then read from its
     * bean's private controller field.
     */
    static final String REPAIR = "com.telvozo.pos.repair.JPanelRepair";
    static final String PLANNING = "com.telvozo.pos.repair.JPlanning";

    private JRootApp app;
    private DataLogicRepair dlr;
    /**
     * The repair screen's controller, reached by reflection; its private fields (grids, basket,
     * total label, date and time inputs, note) are what the tests drive and read.
     */
    private Object rc;
    /**
     * Captures what the app prints; nextText gives the slips in print order, and a null from
     * nextText with a timeout is treated as nothing printed.
     */
    private EscPos.Listener printer;
    /**
     * An eight-digit suffix, for example 1234 becomes "00001234", so names stay unique across runs
     * that share the database.
     */
    private final String sfx = String.format("%08d", System.nanoTime() % 100000000);
    /** A day of its own, so other tickets of the shared database stay out of the planning. */
    private final LocalDate day = LocalDate.of(2031, 1, 2).plusDays(System.nanoTime() % 3000);

    @BeforeEach
    void login() throws Exception {
        app = FxTestSupport.newRootApp();
        app.initApp();
        printer = new EscPos.Listener();
        // The app prints to this port, so every slip reaches the listener.
        AppLocal.printerPort = printer.port();
        // These statics live on across tests in the same JVM, so each one is reset before the
        // screen is built; -1 is the value the screen leaves after a save.
        AppLocal.Client_ID = -1;
        AppLocal.ReparationTicket = null;
        AppLocal.repairTicket = null;
        // The till must be open, or the Manager's login would stop at the till-closed screen.
        openTillIfClosed(app);
        loginAsManager(app);
        dlr = (DataLogicRepair) app.getBean("com.telvozo.pos.forms.DataLogicRepair");
        // Clears the tickets from the day before to the day after, because one test also saves on
        // the next day and the planning is checked day by day.
        sql("DELETE FROM REPAIRTICKET WHERE DATE(DATETICKET) BETWEEN ? AND ?", day.minusDays(1).toString(), day.plusDays(1).toString());
        app.getAppUserView().showTask(REPAIR);
        // The screen is shown first so that its controller exists before it is read.
        rc = field(app.getBean(REPAIR), "controller");
    }

    @AfterEach
    void closePopupsAndPrinter() throws Exception {
        // Hides every stage, including popups that a failed test left open, so that later lookups
        // by label do not find them; the window list is copied because hiding a window changes it.
        printer.close();
        fxRun(() -> new ArrayList<>(Window.getWindows()).stream().filter(w -> w instanceof Stage).forEach(Window::hide));
    }

    // ---- jobs ----

    @Test
    void brandModelAndRepairsAreAddedAndTheBasketShowsThemWithTheTotal() throws Exception {
        // Only the name is typed in the popup, yet the stored TYPE is "smartphone", so a default
        // type is set when the brand is saved.
        fire(grid("button_marques", "Nouvelle Marque"));
        Stage pop = stage("Nouvelle marque");
        type(pop, "#marque", "Marque " + sfx);
        fire(button(pop, "Valider"));
        assertEquals("smartphone", value("SELECT TYPE FROM MARQUE WHERE MARQUENAME = ?", "Marque " + sfx));

        // Picking the brand fills the model grid, where the new-model button is.
        fire(grid("button_marques", "Marque " + sfx));
        fire(grid("button_models", "Nouveau Model"));
        pop = stage("Nouveau modèle");
        type(pop, "#model", "Model " + sfx);
        fire(button(pop, "Valider"));

        fire(grid("button_models", "Model " + sfx));
        pop = stage("Réparations");
        // Each repair is created from inside the model's popup with its price; it must arrive with
        // stock 0 and that price.
        for (String[] r : new String[][]{{"Ecran", "120"}, {"Batterie", "60"}}) {
            fire(button(pop, "Nouvelle réparation"));
            type(pop, "#repair", r[0] + " " + sfx);
            type(pop, "#price", r[1]);
            fire(button(pop, "Ajouter"));
        }
        // GROUP_CONCAT separates rows with a comma and is ordered by repair ID, so "0|120,0|60" is
        // Ecran and then Batterie, both with stock 0.
        assertEquals("0|120,0|60", value("SELECT GROUP_CONCAT(RM.STOCK, '|', RM.PRICE ORDER BY R.ID) FROM REPAIRMODELE RM "
                + "JOIN REPARATION R ON R.ID = RM.REPARATIONID JOIN MODELE M ON M.ID = RM.MODELEID WHERE M.MODELENAME = ?", "Model " + sfx));
        // Each repair button shows the name followed by the stock in parentheses, here "( 0 )".
        fire(button(pop, "Ecran " + sfx + "( 0 )"));
        fire(button(pop, "Batterie " + sfx + "( 0 )"));
        type(pop, "#code", "3512" + sfx);
        fire(button(pop, "Valider"));

        // Two lines of 120 and 60 give the total of 180 shown in the label.
        ListView<?> basket = field(rc, "listView");
        assertEquals(2, (int) fx(() -> basket.getItems().size()));
        assertEquals("Total : " + Formats.CURRENCY.formatValue(180.0), fx(() -> ((Label) field(rc, "total_repair")).getText()));
        // The basket's items are cells; the Ecran cell is found by the text of its labelled
        // children.
        Node ecran = fx(() -> (Node) basket.getItems().stream().filter(n -> text((Parent) n).contains("Ecran")).findFirst().orElseThrow());
        assertTrue(fx(() -> text((Parent) ecran)).contains("IMEI : 3512" + sfx));
        // The cell's button removes its line, leaving one line and a total of 60.
        fire(((com.telvozo.components.ListRepairCell) ecran).getButton());
        assertEquals(1, (int) fx(() -> basket.getItems().size()));
        assertEquals("Total : " + Formats.CURRENCY.formatValue(60.0), fx(() -> ((Label) field(rc, "total_repair")).getText()));
    }

    @Test
    void ticketForAPickedCustomerIsStoredWithStockTakenAndItsSlipsPrinted() throws Exception {
        // Ecran has one part and Batterie none, so saving one line of each takes Ecran to 0 and
        // Batterie to -1.
        catalog(1, 0);
        CustomerInfoExt c = customer();
        fire(field(rc, "btn_customer"));
        Object picker = app.getBean("com.telvozo.pos.customers.JPanelSearchClient");
        assertTrue(((JComponent) picker).isVisible());
        // The phone number is typed on the picker's keypad, one digit button per character; the
        // first match in the list is then selected.
        for (char d : c.getPhone().toCharArray()) {
            JButton b = field(picker, "jbtn" + d);
            SwingUtilities.invokeAndWait(b::doClick);
        }
        JList<?> found = field(picker, "m_jListCustomer");
        SwingUtilities.invokeAndWait(() -> found.setSelectedIndex(0));
        FxTestSupport.swingIdle();
        // Picking hands the customer back, and the customer button shows the name and phone on two
        // lines.
        assertEquals(c.getName() + "\n" + c.getPhone(), fx(() -> ((Button) field(rc, "btn_customer")).getText()));

        choose("3512" + sfx, "Ecran", "Batterie");
        int id = save(day, 10, 30, "Ecran cassé");

        // The ticket is stored with the chosen day and time, total 180, ENCAISSE and STATUS 0, the
        // note and the customer.
        assertEquals(day + " 10:30|180|0|0|Ecran cassé|" + c.getId(),
                value("SELECT CONCAT_WS('|', DATE_FORMAT(DATETICKET, '%Y-%m-%d %H:%i'), TOTAL, ENCAISSE, STATUS, COMMENT, CUSTOMERID) "
                        + "FROM REPAIRTICKET WHERE ID = ?", id));
        // There is one detail row per line, and both carry the IMEI typed in the popup.
        assertEquals("2", value("SELECT COUNT(*) FROM REPAIRDETAIL WHERE IDTICKET = ? AND CODE_IMEI = ?", id, "3512" + sfx));
        assertEquals("Batterie " + sfx + ":-1,Ecran " + sfx + ":0", stocks());
        // Only Batterie is short: one missing piece is recorded along with the stock it dropped
        // to, -1.
        assertEquals("Batterie " + sfx + "|1|-1", value("SELECT CONCAT_WS('|', R.NAME, RE.NUMMISSINGPIECE, RE.STOCK) FROM REPLENISHMENT RE "
                + "JOIN REPARATION R ON R.ID = RE.MISSING_PIECE WHERE RE.IDRPAIR = ?", id));

        // Three slips come out in order: the customer's copy without the repair number, the copy
        // with the number, then the restock request that lists only the short part.
        String customerCopy = printer.nextText();
        assertTrue(customerCopy.contains("Client : " + c.getName()));
        assertTrue(customerCopy.contains("Ecran cassé"));
        assertFalse(customerCopy.contains("Reparation N°"));
        assertTrue(printer.nextText().contains("Reparation N° : " + id));
        String restock = printer.nextText();
        assertTrue(restock.contains("Demande de reapprovisionnement"));
        assertTrue(restock.contains("Batterie " + sfx));
        assertFalse(restock.contains("Ecran " + sfx));

        // After the save, the basket is emptied and Client_ID is reset to -1, while the button
        // still shows the last customer.
        assertEquals(0, (int) fx(() -> ((ListView<?>) field(rc, "listView")).getItems().size()));
        assertEquals(-1, AppLocal.Client_ID);
        assertEquals(c.getName() + "\n" + c.getPhone(), fx(() -> ((Button) field(rc, "btn_customer")).getText()));
    }

    @Test
    void quoteIsStoredAndPrintedAndTheBasketKept() throws Exception {
        // Both parts are in stock, so the quote cannot be affected by a shortage, and the stock
        // check below shows that a quote takes nothing.
        catalog(5, 5);
        CustomerInfoExt c = pickedCustomer();
        choose("", "Ecran");
        // Devis is searched for anywhere on the screen, because the grid argument is null.
        fire(grid(null, "Devis"));

        String quote = printer.nextText();
        assertNotNull(quote);
        // The newest quote for this customer is the one just made; its number must be on the
        // printout, with a total of 120 and one item at 120.
        String devis = value("SELECT MAX(ID) FROM DEVIS WHERE IDCLIENT = ?", c.getId());
        assertTrue(quote.contains("Devis N° " + devis));
        assertEquals("120", value("SELECT TOTAL FROM DEVIS WHERE ID = ?", devis));
        assertEquals("Ecran " + sfx + "|120|1", value("SELECT CONCAT_WS('|', R.NAME, D.PRICE, D.QUANTITE) FROM DEVISITEM D "
                + "JOIN REPARATION R ON R.ID = D.IDREPARATION WHERE D.IDDEVIS = ?", devis));
        // The stock is unchanged at 5 and 5, and the basket keeps its line after a quote.
        assertEquals("Batterie " + sfx + ":5,Ecran " + sfx + ":5", stocks());
        assertEquals(1, (int) fx(() -> ((ListView<?>) field(rc, "listView")).getItems().size()));
    }

    @Test
    void replenishmentAndPendingRepairListsShowTheShortPartsAndUnpaidRepairs() throws Exception {
        // Ecran has no part, so saving leaves it at -1 with one piece missing.
        catalog(0, 3);
        pickedCustomer();
        choose("", "Ecran", "Batterie");
        int id = save(day, 9, 0, "");

        fire(grid(null, "Pièces à commander"));
        Stage list = stage("Pièces à commander");
        TableView<?> missing = (TableView<?>) fx(() -> list.getScene().lookup("#tableView"));
        // The row must end with the ticket's day in day-month-year form, then -1 and 1.
        assertTrue(rows(missing).contains(value("SELECT MAX(ID) FROM REPLENISHMENT WHERE IDRPAIR = ?", id)
                + "|Ecran " + sfx + "|Model " + sfx + "|" + String.format("%02d-%02d-%d", day.getDayOfMonth(), day.getMonthValue(), day.getYear()) + "|-1|1"));
        fire(grid(null, "Réparations en attente"));
        Stage list2 = stage("Réparations en attente");
        TableView<?> pending = (TableView<?>) fx(() -> list2.getScene().lookup("#tableView"));
        List<String> lines = rows(pending);
        // Both lines of the unpaid ticket appear, each under the brand and model.
        assertTrue(lines.contains("Marque " + sfx + "|Model " + sfx + "|Ecran " + sfx + "|1"));
        assertTrue(lines.contains("Marque " + sfx + "|Model " + sfx + "|Batterie " + sfx + "|1"));
    }

    @Test
    void planningShowsTheTicketAndEncaisserHandsItToTheTillWhereItIsPaid() throws Exception {
        catalog(5, 5);
        CustomerInfoExt c = pickedCustomer();
        choose("", "Ecran", "Batterie");
        int id = save(day, 14, 45, "Vitre");

        // The Planning button switches to the planning bean, whose controller is read in the same
        // way as the repair one.
        fire(grid(null, "Planning"));
        Object pc = field(app.getBean(PLANNING), "controller");
        assertTrue(((JComponent) app.getBean(PLANNING)).isVisible());
        // Setting the date fills the ticket table for that day; the day belongs to this run only,
        // so this is the only ticket listed.
        fxRun(() -> ((DatePicker) field(pc, "datepicker")).setValue(day));
        TableView<?> tickets = field(pc, "repairTable");
        String date = String.format("%02d-%02d-%d 14:45", day.getDayOfMonth(), day.getMonthValue(), day.getYear());
        // Each row holds the name, the 1234 set through setCodeVerrouillage in customer(), the
        // phone, the day and time, the total formatted as currency, and the note.
        assertEquals(List.of(c.getName() + "|1234|" + c.getPhone() + "|" + date + "|" + Formats.CURRENCY.formatValue(180.0) + "|Vitre"), rows(tickets));
        fxRun(() -> tickets.getSelectionModel().select(0));
        // Selecting the ticket shows its two lines in the detail table, and Encaisser is visible
        // because the ticket is unpaid.
        assertEquals(2, rows(field(pc, "detailTable")).size());
        Button encaisser = field(pc, "btn_encaisser");
        assertTrue(fx(encaisser::isVisible));

        fire(encaisser);
        // Encaisser switches to the till panel and loads the ticket's two lines into the till
        // ticket.
        Object till = app.getBean("com.telvozo.pos.config.JCaissePanel");
        assertTrue(((JComponent) till).isVisible());
        Object controller = field(till, "controller");
        assertEquals(2, (int) fx(() -> ((com.telvozo.pos.ticket.TicketInfo) field(controller, "ticket")).getLinesCount()));
        app.getAppUserView().showTask(PLANNING); // back without cashing, and the same repair again: its lines come in once
        fxRun(() -> tickets.getSelectionModel().select(0));
        fire(encaisser);
        assertEquals(2, (int) fx(() -> ((com.telvozo.pos.ticket.TicketInfo) field(controller, "ticket")).getLinesCount()));
        // encaisser opens the payment popup; paying by card and validating must mark the repair
        // ticket as paid.
        fxRun(() -> ((com.telvozo.controllers.Controller) controller).encaisser());
        Stage pay = stage("Paiements");
        fire(button(pay, "Carte Bancaire"));
        fire(button(pay, "Valider"));
        // The ticket is stored with ENCAISSE 1, STATUS 3 and a payment date, and the hand-over in
        // AppLocal is cleared.
        assertEquals("1|3|1", value("SELECT CONCAT_WS('|', ENCAISSE, STATUS, DATE_PAYMENT IS NOT NULL) FROM REPAIRTICKET WHERE ID = ?", id));
        assertNull(AppLocal.ReparationTicket);

        app.getAppUserView().showTask(PLANNING);
        // Clearing and then selecting makes the selection change again, so the handler runs for
        // the ticket that is now paid and hides Encaisser.
        fxRun(() -> {
            tickets.getSelectionModel().clearSelection();
            tickets.getSelectionModel().select(0);
        });
        assertFalse(fx(encaisser::isVisible));
    }

    @Test
    void planningSortedByAColumnShowsAndHandsOnTheChosenTicket() throws Exception {
        catalog(5, 5);
        pickedCustomer();
        choose("", "Ecran");
        // Two tickets on the same day: "a" with Ecran at 9:00 and "b" with Batterie at 10:00.
        save(day, 9, 0, "a");
        choose("", "Batterie");
        int b = save(day, 10, 0, "b");

        app.getAppUserView().showTask(PLANNING);
        Object pc = field(app.getBean(PLANNING), "controller");
        TableView<?> tickets = field(pc, "repairTable");
        fxRun(() -> {
            ((DatePicker) field(pc, "datepicker")).setValue(day);
            // Column 5 holds the note, the last cell of each row; sorting it in descending order
            // puts b before a.
            TableColumn comment = tickets.getColumns().get(5);
            comment.setSortType(TableColumn.SortType.DESCENDING);
            ((TableView) tickets).getSortOrder().setAll(comment);
            // Row 0 of the sorted view is b, so the detail table and Encaisser must follow the
            // sorted order and not the order in which the tickets were loaded.
            tickets.getSelectionModel().select(0);
        });
        assertEquals(List.of("b", "a"), comments(tickets));
        assertTrue(rows(field(pc, "detailTable")).get(0).contains("Batterie " + sfx));
        fire(field(pc, "btn_encaisser"));
        // The ticket handed to the till must be b.
        assertEquals(b, AppLocal.ReparationTicket.getId());
    }

    @Test
    void aTicketStoredBeforeALaterStepFailsLeavesTheFormAndIsStoredOnce() throws Exception {
        catalog(5, 5);
        CustomerInfoExt c = pickedCustomer();
        choose("", "Ecran");
        sql("RENAME TABLE REPLENISHMENT TO REPLENISHMENT_OFF");  // the shortage lookup after the insert fails
        // The rename is undone in finally even if firing throws, so later tests find the table
        // under its usual name.
        try {
            fire(grid(null, "Valider"));
        } finally {
            sql("RENAME TABLE REPLENISHMENT_OFF TO REPLENISHMENT");
        }
        // The error notice shows and the basket is emptied, even though the ticket row was already
        // inserted.
        assertTrue(notice("une erreur est servenu"));
        assertEquals(0, (int) fx(() -> ((ListView<?>) field(rc, "listView")).getItems().size()));
        // Validating again must not store the ticket a second time, so the customer has exactly
        // one ticket.
        fire(grid(null, "Valider"));
        assertEquals("1", value("SELECT COUNT(*) FROM REPAIRTICKET WHERE CUSTOMERID = ?", c.getId()));
    }

    @Test
    void savingWhileATicketIsEditedUpdatesThatTicket() throws Exception {
        catalog(5, 5);
        CustomerInfoExt c = pickedCustomer();
        choose("", "Ecran");
        int id = save(day, 10, 0, "avant");
        // Setting AppLocal.repairTicket to the loaded ticket makes the next save update that
        // ticket instead of inserting a new one.
        AppLocal.repairTicket = dlr.loadRepairTicket(java.sql.Date.valueOf(day)).stream().filter(t -> t.getId() == id).findFirst().orElseThrow();

        // The first save emptied the basket, so it now holds only Batterie; the update must give a
        // total of 60, the new note and a single detail row.
        choose("", "Batterie");
        fxRun(() -> ((TextArea) field(rc, "note")).setText("après"));
        fire(grid(null, "Valider"));
        assertEquals("60|après", value("SELECT CONCAT_WS('|', TOTAL, COMMENT) FROM REPAIRTICKET WHERE ID = ?", id));
        assertEquals("Batterie " + sfx, value("SELECT GROUP_CONCAT(R.NAME) FROM REPAIRDETAIL D JOIN REPARATION R ON R.ID = D.REPARATIONID "
                + "WHERE D.IDTICKET = ?", id));
        assertEquals("1", value("SELECT COUNT(*) FROM REPAIRTICKET WHERE CUSTOMERID = ?", c.getId()));
        // No second ticket exists for the customer, and the edited ticket is released afterwards.
        assertNull(AppLocal.repairTicket);
    }

    // ---- rules ----

    @Test
    void withoutLinesOrWithoutCustomerTheTicketAndTheQuoteAreRefused() throws Exception {
        catalog(5, 5);
        String tickets = value("SELECT COUNT(*) FROM REPAIRTICKET");
        String quotes = value("SELECT COUNT(*) FROM DEVIS");
        // With an empty basket both actions are refused; with a line but no customer, Valider is
        // refused as well.
        fire(grid(null, "Valider"));
        assertTrue(notice("Merci préciser les réparation à enregistrer"));
        fire(grid(null, "Devis"));
        assertTrue(notice("Merci de préciser les réparation à enregistrer"));
        choose("", "Ecran");
        fire(grid(null, "Valider"));
        assertTrue(notice("merci de spécifier le client"));
        // No notice is checked for this Devis, but the counts, stocks and printer below show that
        // nothing was stored, taken or printed.
        fire(grid(null, "Devis"));
        assertEquals(tickets, value("SELECT COUNT(*) FROM REPAIRTICKET"));
        assertEquals(quotes, value("SELECT COUNT(*) FROM DEVIS"));
        assertEquals("Batterie " + sfx + ":5,Ecran " + sfx + ":5", stocks());
        // Nothing may reach the printer within half a second.
        assertNull(printer.nextText(500));
    }

    @Test
    void eachLineTakesOnePartAndOnlyThePartsShortAreRecordedPerPair() throws Exception {
        // Two rounds of Ecran and Batterie make four lines, each taking one part: Ecran goes from
        // 1 to -1 and Batterie from 0 to -2.
        catalog(1, 0);
        pickedCustomer();
        choose("", "Ecran", "Batterie");
        choose("", "Ecran", "Batterie");
        int id = save(day, 11, 0, "");
        assertEquals("Batterie " + sfx + ":-2,Ecran " + sfx + ":-1", stocks());
        // Shortages are recorded once per repair, not once per line: Batterie has 2 missing at -2,
        // and Ecran has 1 missing at -1 because its one part covered the first line.
        assertEquals("Batterie " + sfx + "|2|-2,Ecran " + sfx + "|1|-1", value("SELECT GROUP_CONCAT(R.NAME, '|', RE.NUMMISSINGPIECE, '|', RE.STOCK "
                + "ORDER BY R.NAME) FROM REPLENISHMENT RE JOIN REPARATION R ON R.ID = RE.MISSING_PIECE WHERE RE.IDRPAIR = ?", id));
        // The two ticket copies are skipped to reach the restock slip, which lists the model,
        // Batterie and 2.
        printer.nextText();
        printer.nextText();
        assertTrue(printer.nextText().matches("(?s).*Model " + sfx + " +Batterie " + sfx + " +2 .*"));

        // Both parts are set back to 1 and the ticket's customer is picked again, because the save
        // reset Client_ID.
        sql("UPDATE REPAIRMODELE SET STOCK = 1 WHERE MODELEID = (SELECT ID FROM MODELE WHERE MODELENAME = ?)", "Model " + sfx);
        AppLocal.Client_ID = (int) Integer.valueOf(value("SELECT CUSTOMERID FROM REPAIRTICKET WHERE ID = ?", id));
        app.getAppUserView().showTask(REPAIR);
        // One line of each with one part each in stock leaves no shortage, so there is no
        // replenishment row and only two slips, with no third within a second.
        choose("", "Ecran", "Batterie");
        int inStock = save(day, 12, 0, "");
        assertEquals("0", value("SELECT COUNT(*) FROM REPLENISHMENT WHERE IDRPAIR = ?", inStock));
        assertNotNull(printer.nextText());
        assertNotNull(printer.nextText());
        assertNull(printer.nextText(1000));
    }

    @Test
    void planningListsOnlyTheTicketsOfTheChosenDay() throws Exception {
        catalog(5, 5);
        pickedCustomer();
        choose("", "Ecran");
        // Times of 00:00 and 23:45 test both ends of the day, and a ticket at 00:00 the next day
        // must not appear in it.
        save(day, 0, 0, "first");
        choose("", "Ecran");
        save(day, 23, 45, "last");
        choose("", "Ecran");
        save(day.plusDays(1), 0, 0, "next");

        app.getAppUserView().showTask(PLANNING);
        Object pc = field(app.getBean(PLANNING), "controller");
        TableView<?> tickets = field(pc, "repairTable");
        DatePicker picker = field(pc, "datepicker");
        fxRun(() -> picker.setValue(day));
        assertEquals(List.of("first", "last"), comments(tickets));
        fxRun(() -> picker.setValue(day.plusDays(1)));
        assertEquals(List.of("next"), comments(tickets));
        fxRun(() -> picker.setValue(day.minusDays(1)));
        // The day before has no tickets, because the setup cleared it.
        assertEquals(List.of(), comments(tickets));
    }

    // ---- helpers ----

    /** Brand, model and the two repairs Ecran (120) and Batterie (60) with the given parts in stock. */
    private void catalog(int ecranStock, int batterieStock) throws Exception {
        // The repairs' own price is 1.0; the per-model prices of 120 and 60 given to addModel are
        // the ones behind the basket totals.
        MarqueInfo m = new MarqueInfo();
        m.setName("Marque " + sfx);
        m.setType("smartphone");
        dlr.addMarque(m);
        int[] ids = new int[2];
        String[] names = {"Ecran " + sfx, "Batterie " + sfx};
        for (int i = 0; i < 2; i++) {
            ReparationInfo r = new ReparationInfo();
            r.setName(names[i]);
            r.setPrice(1.0);
            dlr.AddRepair(r);
            // IDs are read back by name, which the suffix makes unique.
            ids[i] = Integer.parseInt(value("SELECT ID FROM REPARATION WHERE NAME = ?", names[i]));
        }
        ModelInfo model = new ModelInfo();
        model.setName("Model " + sfx);
        model.setMarqueID(Integer.parseInt(value("SELECT ID FROM MARQUE WHERE MARQUENAME = ?", "Marque " + sfx)));
        dlr.addModel(model, List.of(new ReparationStockInfo(ids[0], names[0], 120.0, ecranStock),
                new ReparationStockInfo(ids[1], names[1], 60.0, batterieStock)));
        // reloadCategory makes the repair grids show the new brand; its checked exception is
        // rethrown unchecked so that the FX task fails and fx() reports it.
        fxRun(() -> {
            try {
                ((com.telvozo.controllers.RepairController) rc).reloadCategory();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * The customer is stored through DataLogicCustomers and read back by the ID that
     * AddCustomerSearch returns; the phone, "06" plus the suffix, has ten digits.
     */
    private CustomerInfoExt customer() throws Exception {
        CustomerInfoExt c = new CustomerInfoExt();
        c.setName("Client " + sfx);
        c.setPhone("06" + sfx);
        c.setCodeVerrouillage("1234");
        DataLogicCustomers dlc = (DataLogicCustomers) app.getBean("com.telvozo.pos.customers.DataLogicCustomers");
        return dlc.getCustomerById(dlc.AddCustomerSearch(c));
    }

    /** The customer as the picker hands it back: Client_ID set, then the repair screen shown again. */
    private CustomerInfoExt pickedCustomer() throws Exception {
        CustomerInfoExt c = customer();
        AppLocal.Client_ID = c.getId();
        app.getAppUserView().showTask(PLANNING);
        app.getAppUserView().showTask(REPAIR);
        return c;
    }

    /** Opens the model's repair popup, picks the repairs by name, types the IMEI and confirms. */
    private void choose(String imei, String... repairs) throws Exception {
        // Brand and then model opens the popup; each repair button's text starts with the name,
        // the suffix and "(", followed by the stock.
        fire(grid("button_marques", "Marque " + sfx));
        fire(grid("button_models", "Model " + sfx));
        Stage pop = stage("Réparations");
        for (String r : repairs) {
            Button b = fx(() -> (Button) buttons(pop.getScene().getRoot()).stream()
                    .filter(n -> n.getText().startsWith(r + " " + sfx + "(")).findFirst().orElseThrow());
            fire(b);
        }
        // An empty string is typed when no IMEI is wanted.
        type(pop, "#code", imei);
        fire(button(pop, "Valider"));
    }

    /** Sets the day, hour, minute and note, presses Valider and returns the new ticket's id. */
    private int save(LocalDate date, int hour, int minute, String note) throws Exception {
        fxRun(() -> {
            ((DatePicker) field(rc, "datepicker")).setValue(date);
            ((Spinner<Integer>) field(rc, "spinner_hour")).getValueFactory().setValue(hour);
            ((Spinner<Integer>) field(rc, "spinner_min")).getValueFactory().setValue(minute);
            ((TextArea) field(rc, "note")).setText(note);
        });
        // Takes the highest ID before and after Valider; the later one must be larger, so a
        // refused save fails here instead of returning an older ticket.
        String before = value("SELECT IFNULL(MAX(ID), 0) FROM REPAIRTICKET");
        fire(grid(null, "Valider"));
        String id = value("SELECT MAX(ID) FROM REPAIRTICKET");
        assertTrue(Integer.parseInt(id) > Integer.parseInt(before));
        return Integer.parseInt(id);
    }

    /**
     * Each repair's per-model stock as Name:stock, sorted by name, so Batterie comes before Ecran.
     */
    private String stocks() throws Exception {
        return value("SELECT GROUP_CONCAT(R.NAME, ':', RM.STOCK ORDER BY R.NAME) FROM REPAIRMODELE RM JOIN REPARATION R "
                + "ON R.ID = RM.REPARATIONID JOIN MODELE M ON M.ID = RM.MODELEID WHERE M.MODELENAME = ?", "Model " + sfx);
    }

    /** A button of the repair screen: in one of its grids, or anywhere on it when grid is null. */
    private Button grid(String grid, String text) throws Exception {
        return fx(() -> {
            // The FlowPane grids and the scene are private fields of the controller.
            Parent in = grid == null ? ((Scene) field(rc, "scene")).getRoot() : (FlowPane) field(rc, grid);
            return buttons(in).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
        });
    }

    private static List<Button> buttons(Parent root) {
        // CSS and layout are applied first, so that nodes created by skins and layout exist before
        // the lookup by style class.
        root.applyCss();
        root.layout();
        List<Button> list = new ArrayList<>();
        for (Node n : root.lookupAll(".button")) {
            if (n instanceof Button) {
                list.add((Button) n);
            }
        }
        return list;
    }

    private static Button button(Stage stage, String text) throws Exception {
        // Returns the first button in the stage with exactly this text, and throws when there is
        // none.
        return fx(() -> buttons(stage.getScene().getRoot()).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow());
    }

    private static void fire(Button b) throws Exception {
        // Waiting for the Swing queue after firing lets any Swing work queued by the button finish
        // before the next check.
        fxRun(b::fire);
        FxTestSupport.swingIdle();
    }

    private static void type(Stage stage, String id, String text) throws Exception {
        fxRun(() -> ((TextField) stage.getScene().lookup(id)).setText(text));
    }

    /** The showing popup whose view has a label with this text. */
    private static Stage stage(String label) throws Exception {
        return fx(() -> {
            for (Window w : Window.getWindows()) {
                // Only showing Stages are searched, so popups hidden in earlier steps are skipped.
                Parent root = w instanceof Stage && w.isShowing() ? w.getScene().getRoot() : null;
                if (root != null) {
                    root.applyCss();
                    // The label's whole text must match, not just part of it.
                    if (root.lookupAll(".label").stream().anyMatch(n -> label.equals(((Labeled) n).getText()))) {
                        return (Stage) w;
                    }
                }
            }
            throw new AssertionError("no popup " + label);
        });
    }

    /**
     * Collects the texts of the direct labelled children only, one per line; deeper nodes are not
     * searched.
     */
    private static String text(Parent p) {
        StringBuilder sb = new StringBuilder();
        for (Node n : p.getChildrenUnmodifiable()) {
            if (n instanceof Labeled) {
                sb.append(((Labeled) n).getText()).append('\n');
            }
        }
        return sb.toString();
    }

    /** Each row of a table as its cells joined by "|". */
    private static List<String> rows(TableView<?> table) throws Exception {
        return fx(() -> {
            List<String> rows = new ArrayList<>();
            // getCellData returns each column's value for the row index; an empty cell comes out
            // as "null".
            for (int i = 0; i < table.getItems().size(); i++) {
                List<String> cells = new ArrayList<>();
                for (var col : table.getColumns()) {
                    cells.add(String.valueOf(col.getCellData(i)));
                }
                rows.add(String.join("|", cells));
            }
            return rows;
        });
    }

    private static List<String> comments(TableView<?> table) throws Exception {
        List<String> comments = new ArrayList<>();
        for (String row : rows(table)) {
            // The note is the last column, taken from after the last '|'.
            comments.add(row.substring(row.lastIndexOf('|') + 1));
        }
        return comments;
    }

    /** Whether a notice with this message shows; closes it. */
    static boolean notice(String message) throws Exception {
        // Polls for up to about 2.5 seconds (50 rounds of 50 ms), because the notice may appear
        // after the triggering call returns.
        for (int i = 0; i < 50; i++) {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w.isShowing() && w instanceof com.telvozo.pos.notify.NotifyWindow && has(w, message)) {
                    // The notice is disposed so that later checks do not find it again.
                    w.dispose();
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static boolean has(java.awt.Component c, String message) {
        // Walks the whole Swing component tree looking for a JLabel whose text contains the
        // message.
        if (c instanceof JLabel && ((JLabel) c).getText().contains(message)) {
            return true;
        }
        if (c instanceof java.awt.Container) {
            for (java.awt.Component child : ((java.awt.Container) c).getComponents()) {
                if (has(child, message)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first column of the first row, as text (null when there is no row). */
    private static String value(String sql, Object... params) throws Exception {
        // Each query opens and closes its own connection, separate from the app's session.
        try (Connection con = connect(); PreparedStatement ps = prepare(con, sql, params); ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getString(1) : null;
        }
    }
}
