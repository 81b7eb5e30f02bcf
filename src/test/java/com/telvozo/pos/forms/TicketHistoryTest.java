/*
 * Drives the till's recall and invoice popups end to end. Each test writes sales straight through
 * DataLogicSales, logs a user in and fires the till's buttons. It then checks the popup tables,
 * the slips caught by a local ESC/POS listener and the rows left in the database. Setup wipes rows
 * for order numbers 7000 to 7099, rebuilds the root app and opens the till; teardown closes every
 * stage and resets the service hours. Node state is mostly read and changed through fx or fxRun,
 * which run the code on the JavaFX thread. The service-day window comes from the static
 * AppLocal.dateStart and dateEnd, which a test sets before opening a popup.
 */
package com.telvozo.pos.forms;

import static com.telvozo.pos.forms.FxTestSupport.connect;
import static com.telvozo.pos.forms.FxTestSupport.fire;
import static com.telvozo.pos.forms.FxTestSupport.fx;
import static com.telvozo.pos.forms.FxTestSupport.fxRun;
import static com.telvozo.pos.forms.FxTestSupport.openTillIfClosed;
import static com.telvozo.pos.forms.FxTestSupport.prepare;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.config.JCaissePanel;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.EscPos;
import com.telvozo.pos.ticket.Facture;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoView;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserInfo;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;
import javafx.stage.Window;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The till's history: recall, reprint, cancel and duplicate a ticket (popUp_print), and invoice one
 * (popUp_invoice), opened from the till's buttons after a login. Sales are stored as the till stores
 * them (DataLogicSales.saveTicket) with order numbers 7001..7099, which only these tests use.
 */
class TicketHistoryTest {

    /**
     * The till's bean name, used both to fetch the panel with getBean and to show it with showTask
     * after a login.
     */
    private static final String TILL = "com.telvozo.pos.config.JCaissePanel";
    
    /**
     * Rebuilt for every test in start, so no login or open popup carries over between tests.
     */
    private JRootApp app;
    private DataLogicSales sales;
    /**
     * Catches what the till prints; start points AppLocal.printerPort at its port, and nextSlip
     * reads one job from it.
     */
    private EscPos.Listener printer;

    @BeforeEach
    void start() throws Exception {
        // Both hours are static and shared by every test, so they are zeroed here and again in
        // stop before any popup reads them.
        AppLocal.dateStart = 0;
        AppLocal.dateEnd = 0;
        try (Connection con = connect(); Statement st = con.createStatement()) {
            // Subquery picking the ids of this class's tickets; it reads TICKETS, so TICKETS must
            // be deleted last or the child deletes below would match nothing.
            String mine = "(SELECT ID FROM TICKETS WHERE NUMERO_ORDER BETWEEN 7000 AND 7099)";
            st.executeUpdate("DELETE FROM DUPLICATA WHERE TICKET IN " + mine);
            st.executeUpdate("DELETE FROM FACTURES WHERE TICKET IN " + mine);
            st.executeUpdate("DELETE FROM TICKETLINES WHERE TICKET IN " + mine);
            st.executeUpdate("DELETE FROM PAYMENTS WHERE RECEIPT IN " + mine);
            st.executeUpdate("DELETE FROM RECEIPTS WHERE ID IN " + mine);
            st.executeUpdate("DELETE FROM TICKETS WHERE NUMERO_ORDER BETWEEN 7000 AND 7099");
        }
        app = FxTestSupport.newRootApp();
        // initApp must run before getBean and openTillIfClosed, which rely on the started app.
        app.initApp();
        sales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        openTillIfClosed(app);
        printer = new EscPos.Listener();
        AppLocal.printerPort = printer.port();
    }

    @AfterEach
    void stop() throws Exception {
        // The window list is copied first because closing a stage removes it from
        // Window.getWindows() while the loop would still be walking that list.
        fxRun(() -> new ArrayList<>(Window.getWindows()).forEach(w -> {
            if (w instanceof Stage) {
                ((Stage) w).close();
            }
        }));
        // Frees the listener's port for the next test's listener.
        printer.close();
        AppLocal.dateStart = 0;
        AppLocal.dateEnd = 0;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    void recallListsTheServiceDayAndMovesDayByDay() throws Exception {
        sale(7001, "1", "Manager", new Date());
        sale(7002, "1", "Manager", new Date());
        sale(7003, "1", "Manager", daysFromNow(-1));
        // at(today, 0) is 00:30, so subtracting 30 minutes lands on midnight, the first instant of
        // today; that is why 7004 is listed before the two sales made now.
        sale(7004, "1", "Manager", new Date(at(new Date(), 0).getTime() - 30 * 60000)); // today at 00:00:00
        Scene pop = openRecall("1", "Manager", "1");

        assertEquals("Aujourd'hui", text(pop, "#jdate"));
        // The keys keep the table's row order, so this checks both which tickets are listed and
        // their order by time.
        assertEquals(List.of("7004", "7001", "7002"), List.copyOf(rows(pop).keySet()));
        assertFalse(fx(() -> pop.lookup("#btn_next_date").isVisible()));

        // Chooses 7004 before moving to yesterday, so the next steps show that the choice does not
        // follow to another day's list.
        select(pop, "7004");
        fire(pop, "#btn_previous_date");
        assertEquals("Hier", text(pop, "#jdate"));
        assertEquals(List.of("7003"), List.copyOf(rows(pop).keySet()));
        assertTrue(fx(() -> pop.lookup("#btn_next_date").isVisible()));
        fire(pop, "#btn_duplicate");  // the ticket chosen on the other day is no longer chosen
        // With nothing chosen, duplicating does nothing and the popup stays open.
        assertTrue(fx(() -> pop.getWindow().isShowing()));

        fire(pop, "#btn_next_date");
        assertEquals("Aujourd'hui", text(pop, "#jdate"));
        assertEquals(List.of("7004", "7001", "7002"), List.copyOf(rows(pop).keySet()));
    }

    @Test
    void reprintPrintsADuplicataAndCountsIt() throws Exception {
        TicketInfo t = sale(7001, "1", "Manager", new Date());
        Scene pop = openRecall("1", "Manager", "1");
        select(pop, "7001");

        fire(pop, "#btn_caisse");
        String printed = nextSlip();
        // Each slip is read in print order, so this is the first reprint.
        assertTrue(printed.contains("DUPLICATA Ticket N°7001"), printed);
        assertTrue(printed.contains("Coque silicone"), printed);
        assertTrue(printed.contains("Réimpression n°1"), printed);
        fire(pop, "#btn_caisse");
        assertTrue(nextSlip().contains("Réimpression n°2"));

        // each duplicate keeps the count it was printed with; the ticket counts every print
        assertEquals(List.of("1 Ticket 1", "2 Ticket 1"), column("SELECT CONCAT(NB_PRINT, ' ', TYPE_DOC, ' ', PERSON) FROM DUPLICATA"
                + " WHERE TICKET = ? ORDER BY ID", t.getId()));
        // The sale already counts one print (see sale), so two reprints bring the ticket to 3,
        // while the duplicates hold 1 and 2.
        assertEquals(List.of("3"), column("SELECT NB_PRINT FROM TICKETS WHERE ID = ?", t.getId()));
    }

    @Test
    void cancelAsksForAReasonThenMarksTheTicketCancelled() throws Exception {
        sale(7001, "1", "Manager", new Date());
        TicketInfo t = sale(7002, "1", "Manager", new Date());
        Scene pop = openRecall("1", "Manager", "1");
        select(pop, "7002");

        // The first press only shows the reason area; the status check below proves nothing is
        // written yet.
        fire(pop, "#btn_cancel");
        TextArea raison = (TextArea) pop.lookup("#raison");
        assertNotNull(raison);
        assertEquals(List.of("Encaissé"), column("SELECT STATUS FROM TICKETS WHERE ID = ?", t.getId()));

        fxRun(() -> raison.setText("Erreur de saisie"));
        fire(pop, "#btn_cancel");
        // The person stored is the id of the logged-in user, "1" here.
        assertEquals(List.of("Annulé Erreur de saisie 1"), column("SELECT CONCAT(STATUS, ' ', CANCEL_REASON, ' ', CANCEL_PERSON) FROM TICKETS"
                + " WHERE ID = ?", t.getId()));
        assertEquals("Annulé", rows(pop).get("7002"));
        assertEquals("Encaissé", rows(pop).get("7001"));
        // Once the cancel is done the reason area is taken off the popup.
        assertNull(pop.lookup("#raison"));
    }

    @Test
    void duplicateCopiesTheLinesIntoTheBasket() throws Exception {
        sale(7001, "1", "Manager", new Date());
        Scene pop = openRecall("1", "Manager", "1");
        select(pop, "7001");

        fire(pop, "#btn_duplicate");
        assertFalse(fx(() -> pop.getWindow().isShowing()));
        Scene till = tillScene();
        // the product line and the miscellaneous line, then the global discount row
        assertEquals(3, (int) fx(() -> ((ListView<?>) till.lookup("#listView")).getItems().size()));
        // The basket total is (2 × 10.0 + 1 × 10.0) less 10%, that is 30.0 − 3.0 = 27.0.
        assertEquals("Total : " + Formats.CURRENCY.formatValue(27.0), text(till, "#text_total"));
    }

    @Test
    void invoiceIsStoredAndPrintedOnceForATicket() throws Exception {
        TicketInfo t = sale(7001, "1", "Manager", new Date());
        TicketInfo cancelled = sale(7002, "1", "Manager", new Date());
        sales.cancelOrder(cancelled, "test", "1");
        Scene pop = openInvoice();
        // The cancelled ticket 7002 is left out of the invoice list.
        assertEquals(List.of("7001"), List.copyOf(rows(pop).keySet()));
        select(pop, "7001");

        fire(pop, "#btn_edit");
        Button print = (Button) pop.lookup("#btn_print_facture");
        TextField company = (TextField) pop.lookup("#jCompany");
        TextField name = (TextField) pop.lookup("#jName");
        // Printing stays disabled until both the company and the contact name are typed.
        assertTrue(print.isDisabled());
        type(company, "ACME SARL");
        assertTrue(print.isDisabled());
        type(name, "Jean Dupont");
        assertFalse(print.isDisabled());
        // The city is set without a key event; the stored row below shows it is still saved.
        fxRun(() -> ((TextField) pop.lookup("#jCity")).setText("Lyon"));

        fire(pop, "#btn_print_facture");
        assertFalse(fx(() -> pop.getWindow().isShowing()));
        assertEquals(List.of("ACME SARL Jean Dupont Lyon 1"), column("SELECT CONCAT(COMPANY, ' ', NAME_CONTACT, ' ', CITY, ' ', PERSON) FROM FACTURES"
                + " WHERE TICKET = ?", t.getId()));
        String printed = nextSlip();
        assertTrue(printed.contains("****FACTURE****") && printed.contains("ACME SARL") && printed.contains("Coque silicone"), printed);

        // once invoiced, the ticket no longer opens the form, and the store refuses a second invoice
        Scene again = openInvoice();
        select(again, "7001");
        fire(again, "#btn_edit");
        assertNull(again.lookup("#jCompany"));
        // The invoice popup stays on its list, since its edit button is still there.
        assertNotNull(again.lookup("#btn_edit"));
        Facture second = new Facture();
        second.setTicket(t.getId());
        second.setDateFacture(new Date());
        // The data layer itself refuses a second invoice for the same ticket, not just the form.
        assertThrows(BasicException.class, () -> sales.addFacture(second, "1"));
    }

    @Test
    void aSortedListActsOnTheChosenTicket() throws Exception {
        long midnight = at(new Date(), 0).getTime() - 30 * 60000;
        // Sales at 00:01 and 00:02 today, so 7001 is first by time but second after sorting by
        // number descending.
        TicketInfo t = sale(7001, "1", "Manager", new Date(midnight + 60000));
        sale(7002, "1", "Manager", new Date(midnight + 120000));
        Scene pop = openRecall("1", "Manager", "1");
        sortByNumberDescending(pop);
        // select walks the sorted items, so the row picked is 7001's place in the sorted view; the
        // slip then proves the popup acts on that row and not on the same index in its unsorted
        // data.
        select(pop, "7001");
        fire(pop, "#btn_caisse");
        String printed = nextSlip();
        // The space after the number keeps a longer number starting with 7001 from matching.
        assertTrue(printed.contains("DUPLICATA Ticket N°7001 "), printed);
        fxRun(() -> ((Stage) pop.getWindow()).close());

        Scene inv = openInvoice();
        sortByNumberDescending(inv);
        select(inv, "7001");
        fire(inv, "#btn_edit");
        type((TextField) inv.lookup("#jCompany"), "ACME SARL");
        type((TextField) inv.lookup("#jName"), "Jean Dupont");
        fire(inv, "#btn_print_facture");
        assertEquals(List.of("ACME SARL"), column("SELECT COMPANY FROM FACTURES WHERE TICKET = ?", t.getId()));
    }

    @Test
    void aTicketThatCannotBeLoadedIsReportedAndNotInvoiced() throws Exception {
        sale(7001, "1", "Manager", new Date());
        sale(7002, "1", "Manager", new Date());
        Scene pop = openInvoice();
        // 7002 then 7001 are chosen first, so choosing 7002 again below is a real change of
        // selection while the table is missing.
        select(pop, "7002");
        select(pop, "7001");
        // Renaming the table makes loading the ticket fail; the finally block restores the table
        // even if the selection throws.
        FxTestSupport.sql("RENAME TABLE ENTETE TO ENTETE_OFF");
        try {
            select(pop, "7002");
        } finally {
            FxTestSupport.sql("RENAME TABLE ENTETE_OFF TO ENTETE");
        }
        assertTrue(RepairScreensTest.notice("Une erreur est servenu."));
        fire(pop, "#btn_edit");
        // After the failure, edit does not open the invoice form.
        assertNull(pop.lookup("#jCompany"));
    }

    // ------------------------------------------------------------------ rules

    @Test
    void aCashierSeesOnlyOwnTicketsAndCannotCancel() throws Exception {
        sale(7001, "1", "Manager", new Date());
        sale(7004, "2", "Caissier", new Date());
        // User "2" with role 2 is the cashier; only the ticket made under user id "2" is listed.
        Scene pop = openRecall("2", "Caissier", "2");

        assertEquals(Map.of("7004", "Encaissé"), rows(pop));
        assertNull(pop.lookup("#btn_cancel"));
        assertNotNull(pop.lookup("#btn_caisse"));
        assertNotNull(pop.lookup("#btn_duplicate"));
    }

    @Test
    void theServiceDayFollowsDateStartAndDateEnd() throws Exception {
        // a service from 06:00 to 04:00 the next morning; before 04:00 the running service began yesterday
        AppLocal.dateStart = 6;
        AppLocal.dateEnd = 4;
        Date day = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 4 ? daysFromNow(-1) : new Date();
        // With service hours 06:00 to 04:00 the sales fall at 05:30, 07:30, 03:30 next day and
        // 05:30 next day; only 7012 and 7013 fall inside the window.
        sale(7011, "1", "Manager", at(day, 5));
        sale(7012, "1", "Manager", at(day, 7));
        sale(7013, "1", "Manager", at(day, 24 + 3));
        sale(7014, "1", "Manager", at(day, 24 + 5));
        Scene pop = openRecall("1", "Manager", "1");
        assertEquals(List.of("7012", "7013"), List.copyOf(rows(pop).keySet()));
        fxRun(() -> ((Stage) pop.getWindow()).close());

        // a service within the day (08:00 to 23:00) is always today's
        AppLocal.dateStart = 8;
        AppLocal.dateEnd = 23;
        // With hours 08:00 to 23:00 these fall at 07:30, 09:30 and 23:30, so only 7016 is inside.
        sale(7015, "1", "Manager", at(new Date(), 7));
        sale(7016, "1", "Manager", at(new Date(), 9));
        sale(7017, "1", "Manager", at(new Date(), 23));
        // The user is still logged in, so recall only presses the till button; the invoice list
        // below is checked against the same window.
        assertEquals(List.of("7016"), List.copyOf(rows(recall()).keySet()));
        assertEquals(List.of("7016"), List.copyOf(rows(openInvoice()).keySet()));
    }

    // ------------------------------------------------------------------ helpers

    /** A sale cashed at the till: a product line, a miscellaneous line and a 10% global discount. */
    private TicketInfo sale(int number, String userId, String userName, Date date) throws Exception {
        // Tax "002" is used for both lines so both are taxed at the same rate.
        TaxInfo tva = sales.getTaxById("002");
        ProductInfoExt product = new ProductInfoExt("Coque silicone", 10.0, "002");
        TicketInfo t = new TicketInfo();
        t.setUser(new UserInfo(userId, userName));
        t.setActiveCash(app.getActiveCashIndex());
        t.setDate(date);
        t.setType("A Emporter");
        t.setNumero_order(number);
        // Two units at 10.0.
        t.addLine(new TicketLineInfo(product, 2.0, 10.0, tva, tva.getRate(), 0.0, null, null, false, false, false, 0.0));
        // One miscellaneous unit at 10.0, giving 30.0 before the 10% discount.
        t.addLine(new TicketLineInfo("Câble USB-C", 1.0, 10.0, tva, tva.getRate(), true, false, -1, -1));
        t.setDiscount(10);
        t.setTypeDiscount("pourcentage");
        List<PaymentInfo> payments = new ArrayList<>();
        // Paid in cash for exactly the total, so no change is due.
        payments.add(new PaymentInfo("Espèces", t.getTotal(), t.getTotal()));
        t.setPayments(payments);
        sales.saveTicket(t, app.getInventoryLocation());
        // Records the first print of the ticket, which the reprint test counts in NB_PRINT.
        sales.saveNbrLineAndIncrementNbrPrint(t.getId(), 2);
        return t;
    }

    private Scene openRecall(String userId, String name, String role) throws Exception {
        login(userId, name, role);
        return recall();
    }

    private Scene recall() throws Exception {
        fire(tillScene(), "#btn_rappel");
        // The recall popup is found by its next-day button, which lookup finds even while hidden.
        return popup("#btn_next_date");
    }

    private Scene openInvoice() throws Exception {
        // Logs in as the manager only when nobody is logged in, so a test's earlier login is kept.
        if (app.getAppUserView() == null) {
            login("1", "Manager", "1");
        }
        fire(tillScene(), "#btn_invoice");
        return popup("#btn_edit");
    }

    private void login(String userId, String name, String role) throws Exception {
        fx(() -> {
            // The role string is also parsed as the int passed to login, so it must be numeric.
            app.login(new AppUser(userId, name, role), Integer.parseInt(role));
            return null;
        });
        // Waits for the Swing side to settle after the login before showing the till.
        FxTestSupport.swingIdle();
        app.getAppUserView().showTask(TILL);
    }

    private Scene tillScene() throws Exception {
        JCaissePanel panel = (JCaissePanel) app.getBean(TILL);
        for (java.awt.Component c : panel.getComponents()) {
            if (c instanceof JFXPanel) {
                // The till's JavaFX scene sits inside a JFXPanel child; its scene is read on the
                // JavaFX thread.
                return fx(((JFXPanel) c)::getScene);
            }
        }
        throw new AssertionError("no JavaFX scene in the till panel");
    }

    private static Scene popup(String id) throws Exception {
        // Takes the first showing stage whose scene contains the given id; orElseThrow fails the
        // call when no such popup is open.
        return fx(() -> Window.getWindows().stream()
                .filter(w -> w instanceof Stage && w.isShowing() && w.getScene().lookup(id) != null)
                .findFirst().orElseThrow().getScene());
    }

    /** The rows of the popup's table that these tests made: order number → state. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> rows(Scene pop) throws Exception {
        return fx(() -> {
            Map<String, String> rows = new LinkedHashMap<>();
            for (TicketInfoView v : ((TableView<TicketInfoView>) pop.lookup("#tableView")).getItems()) {
                // Keeps only order numbers 7000 to 7099, so other tickets in the database do not
                // affect the checks; a LinkedHashMap keeps the table's order.
                if (v.getNumOrder().matches("70\\d\\d")) {
                    rows.put(v.getNumOrder(), v.getEtatOrder());
                }
            }
            return rows;
        });
    }

    @SuppressWarnings("unchecked")
    private static void select(Scene pop, String number) throws Exception {
        fxRun(() -> {
            TableView<TicketInfoView> table = (TableView<TicketInfoView>) pop.lookup("#tableView");
            for (int i = 0; i < table.getItems().size(); i++) {
                if (table.getItems().get(i).getNumOrder().equals(number)) {
                    // Every matching row is selected in turn; if no row matches, the selection is
                    // left as it was.
                    table.getSelectionModel().select(i);
                }
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void sortByNumberDescending(Scene pop) throws Exception {
        fxRun(() -> {
            TableView table = (TableView) pop.lookup("#tableView");
            // Takes the first column to be the order-number column; putting it in the sort order
            // makes the table sort at once.
            TableColumn number = (TableColumn) table.getColumns().get(0);
            number.setSortType(TableColumn.SortType.DESCENDING);
            table.getSortOrder().setAll(number);
        });
    }

    private static String text(Scene scene, String id) throws Exception {
        return fx(() -> ((Label) scene.lookup(id)).getText());
    }

    private static void type(TextField field, String text) throws Exception {
        fxRun(() -> {
            field.setText(text);
            // setText fires no key events, so a key release is sent so that the form's key
            // handlers run, such as the one enabling the print button.
            field.fireEvent(new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.A, false, false, false, false));
        });
    }

    private static Date daysFromNow(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, days);
        return cal.getTime();
    }

    /** The day of the given date at 00:00, plus hours. */
    private static Date at(Date day, int hours) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(day);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        // The minute is set to 30, so at(day, 5) gives 05:30 that day and at(day, 24 + 3) gives
        // 03:30 the next day; the milliseconds keep their current value.
        cal.set(Calendar.MINUTE, 30);
        cal.set(Calendar.SECOND, 0);
        cal.add(Calendar.HOUR_OF_DAY, hours);
        return cal.getTime();
    }

    private static List<String> column(String sql, String param) throws Exception {
        List<String> values = new ArrayList<>();
        try (Connection con = connect(); PreparedStatement ps = prepare(con, sql, param)) {
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // One string per row from the first column; no rows give an empty list.
                    values.add(rs.getString(1));
                }
            }
        }
        return values;
    }

    /** The next slip printed, decoded as the printer reads it. */
    private String nextSlip() throws Exception {
        // The next print job as text, or null when nothing arrives, which fails the check below.
        String job = printer.nextText();
        assertNotNull(job, "nothing printed");
        return job;
    }
}
