/*
 * Drives the repair-ticket panel through its own Swing controls and checks the result in the
 * database and in the slip text that reaches a local EscPos listener. A one-time seed writes two
 * brands, models, two repairs with stock and price per model, a customer and a brand picture, and
 * every name carries a random suffix so reruns on the same database don't collide. Before each
 * test a new root app opens the till, points the printer port at a fresh listener, clears the
 * shared static ticket state, logs in a manager and shows the panel. Tests find buttons by text
 * and dialogs by polling for their title, and read the panel's private fields through field.
 * Clicks that open a modal dialog are queued with invokeLater so the test thread stays free to
 * find and answer it.
 */
package com.telvozo.pos.forms;

import static com.telvozo.pos.forms.FxTestSupport.connect;
import static com.telvozo.pos.forms.FxTestSupport.field;
import static com.telvozo.pos.forms.FxTestSupport.fx;
import static com.telvozo.pos.forms.FxTestSupport.insert;
import static com.telvozo.pos.forms.FxTestSupport.loginAsManager;
import static com.telvozo.pos.forms.FxTestSupport.on;
import static com.telvozo.pos.forms.FxTestSupport.openTillIfClosed;
import static com.telvozo.pos.forms.FxTestSupport.prepare;
import static com.telvozo.pos.forms.FxTestSupport.swingIdle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.EscPos;
import com.telvozo.pos.repair.JRepairTicketLines;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javafx.embed.swing.JFXPanel;
import javafx.scene.control.TableView;
import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Swing repair-ticket panel, opened from the main view after login with the till open, as the menu does;
 * its dialogs are answered where they show, its slips read at a printer listening on 127.0.0.1.
 */
class TicketRepairPanelTest {

    static final String PANEL = "com.telvozo.pos.repair.JPanelTicketRepair";
    /**
     * The last six decimal digits of nanoTime, zero-padded: 123456789012 gives "789012".
     */
    static final String sfx = String.format("%06d", System.nanoTime() % 1000000);
    /**
     * Ids of the seeded rows, set once by seed and shared read-only by every test.
     */
    static int brand, model, screen, battery, customer;
    static File picture;

    private JRootApp app;
    private JComponent panel;
    private EscPos.Listener printer;

    @BeforeAll
    static void seed() throws Exception {
        try (Connection c = connect()) {
            // The brand's PATH names the picture written below, so its button gets an icon; the PC
            // brand has no PATH and its button has none.
            brand = insert(c, "INSERT INTO MARQUE (MARQUENAME, PATH, TYPE) VALUES (?, ?, 'smartphone')", "Brand " + sfx, sfx + ".png");
            int pc = insert(c, "INSERT INTO MARQUE (MARQUENAME, TYPE) VALUES (?, 'PC')", "Laptops " + sfx);
            model = insert(c, "INSERT INTO MODELE (MODELENAME, MARQUE) VALUES (?, ?)", "Phone " + sfx, brand);
            // This model gets no repair links, so clicking it brings a notice instead of the
            // repair dialog.
            insert(c, "INSERT INTO MODELE (MODELENAME, MARQUE) VALUES (?, ?)", "Empty " + sfx, brand);
            int pcModel = insert(c, "INSERT INTO MODELE (MODELENAME, MARQUE) VALUES (?, ?)", "Book " + sfx, pc);
            screen = insert(c, "INSERT INTO REPARATION (NAME, PRICE) VALUES (?, 100)", "Ecran " + sfx);
            battery = insert(c, "INSERT INTO REPARATION (NAME, PRICE) VALUES (?, 50)", "Batterie " + sfx);
            String link = "INSERT INTO REPAIRMODELE (MODELEID, REPARATIONID, STOCK, PRICE) VALUES (?, ?, ?, ?)";
            // Per-model prices differ from the REPARATION prices: the panel's total for both phone
            // repairs is 129.90 + 59.90 = 189.80. The battery starts with no stock, which is what
            // puts it on the restock slip.
            insert(c, link, model, screen, 2, 129.9);
            insert(c, link, model, battery, 0, 59.9);
            insert(c, link, pcModel, battery, 1, 80.0);
            customer = insert(c, "INSERT INTO CUSTOMERS (NAME, PHONE) VALUES (?, ?)", "Client " + sfx, "06" + sfx);
        }
        // The brand icon is looked up under user.home/images/marques by the PATH stored above.
        picture = new File(System.getProperty("user.home"), "images/marques/" + sfx + ".png");
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", picture);
    }

    @AfterAll
    static void dropPicture() {
        // The two directory deletes succeed only when the directories are empty, so other content
        // in them stays.
        picture.delete();
        picture.getParentFile().delete();
        picture.getParentFile().getParentFile().delete();
    }

    @BeforeEach
    void openPanel() throws Exception {
        app = FxTestSupport.newRootApp();
        app.initApp();
        // The till is opened before the panel is shown.
        openTillIfClosed(app);
        printer = new EscPos.Listener();
        // Every slip printed during the test goes to this listener.
        AppLocal.printerPort = printer.port();
        // Client_ID and repairTicket are static and outlive a test; the validate test relies on
        // Client_ID being -1 again after a ticket.
        AppLocal.Client_ID = -1;
        AppLocal.repairTicket = null;
        loginAsManager(app);
        // Shown through the user view as the menu does; swingIdle lets the EDT finish building it
        // before the bean is read.
        app.getAppUserView().showTask(PANEL);
        swingIdle();
        panel = (JComponent) app.getBean(PANEL);
        assertTrue(panel.isVisible());
    }

    @AfterEach
    void closePrinterAndDialogs() throws Exception {
        printer.close();
        // A dialog left by a failed test would otherwise be found by title in the next test's
        // dialog lookups.
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                on(w::dispose);
            }
        }
    }

    @Test
    void brandsWithPicturesTheirModelsAndNewBrandAndModel() throws Exception {
        assertNotNull(button(panel, "Brand " + sfx).getIcon());
        assertNull(button(panel, "Laptops " + sfx).getIcon());
        on(button(panel, "Brand " + sfx)::doClick);
        Container models = field(panel, "jScrollPaneModel");
        // The models list ends with the entry that adds a model.
        assertEquals(List.of("Empty " + sfx, "Phone " + sfx, "Nouveau Model"), texts(models));

        // The click shows a modal input dialog, so it is queued; answer finds it by title and
        // confirms it with no name, which is refused.
        SwingUtilities.invokeLater(button(panel, "Nouvelle Marque")::doClick);
        answer("Nouvelle Marque", null);
        JOptionPane refusal = all(dialog("Erreur"), JOptionPane.class).get(0); // seen before the dialog reopens
        assertEquals("Merci de preciser tous les champs.", refusal.getMessage());
        // After the error is dismissed the input dialog shows again and gets the real name.
        on(() -> refusal.setValue(JOptionPane.OK_OPTION));
        answer("Nouvelle Marque", "New " + sfx);
        swingIdle();
        // id fails unless the new brand was stored with type smartphone.
        int newBrand = id("SELECT ID FROM MARQUE WHERE MARQUENAME = ? AND TYPE = 'smartphone'", "New " + sfx);

        on(button(panel, "New " + sfx)::doClick);
        // The same models container now holds only the new brand's entries.
        SwingUtilities.invokeLater(button(models, "Nouveau Model")::doClick);
        answer("Nouveau Model", "Model " + sfx);
        swingIdle();
        assertEquals(newBrand, id("SELECT MARQUE FROM MODELE WHERE MODELENAME = ?", "Model " + sfx));
        assertEquals(List.of("Model " + sfx, "Nouveau Model"), texts(models));
    }

    @Test
    void repairsPickedForAModelBecomeLinesThatMoveAndDelete() throws Exception {
        on(button(panel, "Brand " + sfx)::doClick);
        JDialog d = openModel("Phone " + sfx);
        // Each repair button shows its name and current stock in parentheses, read here from the
        // database so the label matches what is stored.
        assertEquals(List.of("Batterie " + sfx + "( " + stock(battery) + " )", "Ecran " + sfx + "( " + stock(screen) + " )",
                "Fermer", "Valider"), texts(d));
        // Three clicks on Ecran and one on Batterie still end as one line each.
        for (String r : new String[]{"Ecran", "Batterie", "Ecran", "Ecran"}) {
            on(button(d, r + " " + sfx)::doClick);
        }
        // The first text field's code is copied into column 2 of every line added.
        on(() -> all(d, JTextField.class).get(0).setText("3569"));
        on(button(d, "Valider")::doClick);
        JRepairTicketLines lines = field(panel, "m_ticketlines");
        assertEquals(List.of("Batterie " + sfx, "Ecran " + sfx), column(lines, 1));
        assertEquals(List.of("3569", "3569"), column(lines, 2));
        // 129.90 + 59.90, shown with a decimal comma and the euro sign.
        assertEquals("189,80 €", total());

        // Lines are Batterie (0) and Ecran (1): the first Up leaves index 1, the second moves to
        // 0, Down returns to 1, so Delete removes Ecran.
        on(((JButton) field(panel, "m_jUp"))::doClick);
        assertEquals(1, lines.getSelectedIndex());
        on(((JButton) field(panel, "m_jUp"))::doClick);
        assertEquals(0, lines.getSelectedIndex());
        on(((JButton) field(panel, "m_jDown"))::doClick);
        on(((JButton) field(panel, "m_jDelete"))::doClick);
        assertEquals(List.of("Batterie " + sfx), column(lines, 1));
        assertEquals("59,90 €", total());
        // The removed line is logged under ticket id 'No Sale'; the suffix makes the count exactly
        // 1.
        assertEquals(1, id("SELECT COUNT(*) FROM LINEREMOVED WHERE PRODUCTNAME = ? AND TICKETID = 'No Sale'", "Ecran " + sfx));

        // the selected line stays selected: a new line goes in at its place
        JDialog again = openModel("Phone " + sfx);
        on(button(again, "Ecran " + sfx)::doClick);
        on(button(again, "Valider")::doClick);
        // Batterie was selected at index 0, so Ecran goes in at 0 and pushes it down.
        assertEquals(List.of("Ecran " + sfx, "Batterie " + sfx), column(lines, 1));

        assertEquals("Il n'y a aucune réparation liée à ce modèle",
                noticeAfter(() -> on(button(field(panel, "jScrollPaneModel"), "Empty " + sfx)::doClick)));

        on(button(panel, "Laptops " + sfx)::doClick);
        JDialog pc = openModel("Book " + sfx);
        // For the PC model the code field can be filled with a generated run of at least 13
        // digits.
        on(button(pc, "Générer code")::doClick);
        assertTrue(all(pc, JTextField.class).get(0).getText().matches("\\d{13,}"));
        on(button(pc, "Fermer")::doClick);
        // Fermer closes without adding, so the two lines stay.
        assertEquals(2, column(lines, 1).size());
    }

    @Test
    void dateTimeCustomerFromThePickerAndCommentGoOnTheTicket() throws Exception {
        addLine("Ecran");
        pickCustomer();
        // The label reads "Client - " and the picked customer's name.
        assertEquals("Client - Client " + sfx, ((JLabel) field(panel, "jnameClient")).getText());
        // Two days forward and one back leaves tomorrow; with the spinners at 9 and 30 the stored
        // date is tomorrow at 09:30.
        on(((JButton) field(panel, "next"))::doClick);
        on(((JButton) field(panel, "next"))::doClick);
        on(((JButton) field(panel, "previous"))::doClick);
        on(() -> {
            ((JSpinner) field(panel, "jSpinnerheure")).setValue(9);
            ((JSpinner) field(panel, "jSpinnermin")).setValue(30);
            ((JTextArea) field(panel, "jComment")).setText("date " + sfx);
        });
        on(((JButton) field(panel, "validate"))::doClick);

        try (Connection c = connect(); PreparedStatement ps = c.prepareStatement(
                "SELECT DATETICKET, CUSTOMERID FROM REPAIRTICKET WHERE COMMENT = ?")) {
            ps.setString(1, "date " + sfx);
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                assertEquals(LocalDate.now().plusDays(1).atTime(9, 30), rs.getObject(1, LocalDateTime.class));
                assertEquals(customer, rs.getInt(2));
            }
        }
    }

    @Test
    void validateIsRefusedWithoutLinesOrCustomerThenStoresTakesStockAndPrintsThreeSlips() throws Exception {
        JButton validate = field(panel, "validate");
        // Lines are checked before the customer, so each refusal shows in turn.
        assertEquals("Merci préciser les réparation à enregistrer", noticeAfter(() -> on(validate::doClick)));
        addLine("Ecran");
        addLine("Batterie");
        assertEquals("merci de spécifier le client", noticeAfter(() -> on(validate::doClick)));
        // A refused validation prints nothing; nextText gives null after 300 ms of silence.
        assertNull(printer.nextText(300));
        pickCustomer();

        // Stock is read just before validating so the drop of one can be compared.
        int screenStock = stock(screen);
        int batteryStock = stock(battery);
        int ticket = takeTicket("stock " + sfx);

        try (Connection c = connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(
                "SELECT ENCAISSE, TOTAL, PERSON, (SELECT COUNT(*) FROM REPAIRDETAIL WHERE IDTICKET = T.ID) FROM REPAIRTICKET T WHERE ID = " + ticket)) {
            assertTrue(rs.next());
            // The new ticket is stored as not cashed, with the panel's total and one detail row
            // per line.
            assertFalse(rs.getBoolean(1));
            assertEquals(189.8, rs.getDouble(2), 1e-9);
            assertEquals("1", rs.getString(3));
            assertEquals(2, rs.getInt(4));
        }
        assertEquals(screenStock - 1, stock(screen));
        assertEquals(batteryStock - 1, stock(battery));
        // The replenishment row keeps the battery stock after this ticket's decrement, e.g. 0
        // becomes -1 on a fresh seed.
        assertEquals(batteryStock - 1, id("SELECT STOCK FROM REPLENISHMENT WHERE IDRPAIR = ? AND MISSING_PIECE = " + battery, ticket));

        // Three slips arrive in this order: the customer copy, the shop copy with the repair
        // number, then the restock request.
        String customerCopy = printer.nextText(10000);
        String shopCopy = printer.nextText(10000);
        String restock = printer.nextText(10000);
        assertTrue(customerCopy.contains("Client : Client " + sfx) && customerCopy.contains("stock " + sfx));
        assertFalse(customerCopy.contains("Reparation N°"));
        assertTrue(shopCopy.contains("Reparation N° : " + ticket));
        // Only the battery is on the restock slip; the screen still had stock.
        assertTrue(restock.contains("Demande de reapprovisionnement") && restock.contains("Batterie " + sfx));
        assertFalse(restock.contains("Ecran " + sfx));

        // After a stored ticket the panel is emptied: no lines, no total, no customer.
        assertEquals(0, column(field(panel, "m_ticketlines"), 1).size());
        assertEquals("", total());
        assertEquals(-1, AppLocal.Client_ID);
    }

    @Test
    void quoteIsStoredAndPrintedAndTheLinesStay() throws Exception {
        addLine("Ecran");
        pickCustomer();
        int screenStock = stock(screen);
        // jButton1 stores a quote rather than a ticket.
        on(((JButton) field(panel, "jButton1"))::doClick);

        // The highest quote id for the seeded customer is the one just stored.
        int devis = id("SELECT MAX(ID) FROM DEVIS WHERE IDCLIENT = ?", customer);
        assertEquals(129.9, ((Number) value("SELECT TOTAL FROM DEVIS WHERE ID = ?", devis)).doubleValue(), 1e-9);
        assertEquals(screen, id("SELECT IDREPARATION FROM DEVISITEM WHERE IDDEVIS = ? AND IDMODELE = " + model, devis));
        String slip = printer.nextText(10000);
        assertTrue(slip.contains("Devis N° " + devis) && slip.contains("Ecran " + sfx));
        // A quote takes no stock and leaves the lines on the panel.
        assertEquals(screenStock, stock(screen));
        assertEquals(1, column(field(panel, "m_ticketlines"), 1).size());
    }

    @Test
    void stockAndReplenishmentDialogsListWhatIsBooked() throws Exception {
        addLine("Batterie");
        pickCustomer();
        int ticket = takeTicket("dialogs " + sfx);

        SwingUtilities.invokeLater(((JButton) field(panel, "stock"))::doClick);
        JDialog d = dialog("Stock");
        // The expected count is taken with the same join the dialog is meant to show: detail rows
        // of uncashed tickets for this model and repair.
        int booked = id("SELECT COUNT(*) FROM REPAIRDETAIL D JOIN REPAIRTICKET T ON D.IDTICKET = T.ID "
                + "WHERE T.ENCAISSE = 0 AND D.MODELEID = ? AND D.REPARATIONID = " + battery, model);
        assertTrue(rows(d).contains(List.of("Brand " + sfx, "Phone " + sfx, "Batterie " + sfx, booked)));
        on(button(d, "Fermer")::doClick);

        SwingUtilities.invokeLater(((JButton) field(panel, "stock1"))::doClick);
        JDialog missing = dialog("Réapprovisionnement");
        int re = id("SELECT ID FROM REPLENISHMENT WHERE IDRPAIR = ?", ticket);
        int left = stock(battery);
        // Replenishment rows hold the id, repair, model and, in column 4, the stock left.
        assertTrue(rows(missing).stream().anyMatch(r -> r.get(0).equals(re) && r.get(1).equals("Batterie " + sfx)
                && r.get(2).equals("Phone " + sfx) && r.get(4).equals(left)));
        on(button(missing, "Fermer")::doClick);
    }

    @Test
    void planningButtonOpensThePlanningShowingTheTicket() throws Exception {
        addLine("Ecran");
        pickCustomer();
        takeTicket("planning " + sfx);
        // The planning view replaces the panel in the main view.
        on(((JButton) field(panel, "planning"))::doClick);

        JComponent planning = (JComponent) app.getBean("com.telvozo.pos.repair.JPlanning");
        assertTrue(planning.isVisible());
        assertFalse(panel.isVisible());
        JFXPanel fxPanel = all(planning, JFXPanel.class).get(0);
        // The JavaFX table is read on the FX thread; column 0 and column 5 are joined to match the
        // customer's name and the ticket comment.
        List<String> comments = fx(() -> {
            TableView<?> table = (TableView<?>) fxPanel.getScene().lookup("#repairTable");
            List<String> found = new ArrayList<>();
            for (int i = 0; i < table.getItems().size(); i++) {
                found.add(table.getColumns().get(0).getCellData(i) + " / " + table.getColumns().get(5).getCellData(i));
            }
            return found;
        });
        assertTrue(comments.contains("Client " + sfx + " / planning " + sfx), comments.toString());
    }

    // --- the panel's steps -------------------------------------------------------------------

    private JDialog openModel(String name) throws Exception {
        // The repair dialog is modal, so the click is queued and the dialog found by its title.
        SwingUtilities.invokeLater(button(field(panel, "jScrollPaneModel"), name)::doClick);
        return dialog("Réparation");
    }

    private void addLine(String repair) throws Exception {
        // Lines always come from the seeded phone model, so prices are the per-model ones.
        on(button(panel, "Brand " + sfx)::doClick);
        JDialog d = openModel("Phone " + sfx);
        on(button(d, repair + " " + sfx)::doClick);
        on(button(d, "Valider")::doClick);
    }

    /** Sélectionner Client, then a click on the customer in the picker's list, which returns to the panel. */
    private void pickCustomer() throws Exception {
        on(((JButton) field(panel, "jchooseClient"))::doClick);
        JList<?> list = all((Container) app.getBean("com.telvozo.pos.customers.JPanelSearchClient"), JList.class).get(0);
        // Scans the picker's list for the seeded customer's id and selects that row.
        for (int i = 0; i < list.getModel().getSize(); i++) {
            if (((CustomerInfoExt) list.getModel().getElementAt(i)).getId() == customer) {
                int index = i;
                on(() -> list.setSelectedIndex(index));
            }
        }
        assertTrue(panel.isVisible());
    }

    /** Validates the lines for today 10:00 with the comment; returns the new ticket's id. */
    private int takeTicket(String comment) throws Exception {
        on(() -> {
            ((JSpinner) field(panel, "jSpinnerheure")).setValue(10);
            ((JTextArea) field(panel, "jComment")).setText(comment);
        });
        on(((JButton) field(panel, "validate"))::doClick);
        // The comment finds the ticket, so each caller passes one no other test uses.
        return id("SELECT ID FROM REPAIRTICKET WHERE COMMENT = ?", comment);
    }

    private String total() throws Exception {
        String t = ((JLabel) field(panel, "m_jTotalEuros")).getText();
        // A label with no text counts as an empty total.
        return t == null ? "" : t;
    }

    /** Answers the showing option dialog: OK with the name typed, or OK with no name. */
    private static void answer(String title, String name) throws Exception {
        JDialog d = dialog(title);
        JOptionPane pane = all(d, JOptionPane.class).get(0);
        // The name and OK are set in one EDT step so the pane sees the text when it closes; a null
        // name leaves the field empty.
        on(() -> {
            all(d, JTextField.class).get(0).setText(name);
            pane.setValue(JOptionPane.OK_OPTION);
        });
    }

    // --- finding things ----------------------------------------------------------------------

    interface Step {
        /**
         * Lets steps throw checked exceptions, which Runnable can't.
         */
        void run() throws Exception;
    }

    /** Runs the step and returns the text of the notice it brings up. */
    private static String noticeAfter(Step step) throws Exception {
        // Notices already open are remembered so only a new one is read.
        Set<Window> before = new HashSet<>(List.of(Window.getWindows()));
        step.run();
        // Polls about 2 s (100 × 20 ms); the label's HTML tags are stripped, so
        // "<html><b>x</b></html>" gives "x".
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof NotifyWindow && !before.contains(w)) {
                    return all((Container) w, JLabel.class).get(0).getText().replaceAll("<[^>]*>", "");
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no notice");
    }

    private static JDialog dialog(String title) throws Exception {
        // Polls about 5 s (250 × 20 ms) for a showing dialog whose title matches exactly.
        for (int i = 0; i < 250; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog d && d.isShowing() && title.equals(d.getTitle())) {
                    return d;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no dialog " + title);
    }

    /**
     * Depth-first, each component before its children, matching at any depth; the root itself
     * isn't tested.
     */
    static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container inner) {
                found.addAll(all(inner, type));
            }
        }
        return found;
    }

    private static List<String> texts(Container root) {
        // Buttons with no text, such as icon-only ones, are skipped.
        return all(root, AbstractButton.class).stream().map(AbstractButton::getText).filter(t -> t != null && !t.isEmpty()).toList();
    }

    private static AbstractButton button(Container root, String text) {
        // A prefix match, first in tree order, so "Ecran <sfx>" finds "Ecran <sfx>( 2 )".
        return all(root, AbstractButton.class).stream().filter(b -> b.getText() != null && b.getText().startsWith(text))
                .findFirst().orElseThrow(() -> new AssertionError("no button " + text));
    }

    private static List<List<Object>> rows(JDialog d) {
        // Values as the first table in the dialog reports them, so counts compare as Integers.
        JTable t = all(d, JTable.class).get(0);
        List<List<Object>> rows = new ArrayList<>();
        for (int r = 0; r < t.getRowCount(); r++) {
            List<Object> row = new ArrayList<>();
            for (int c = 0; c < t.getColumnCount(); c++) {
                row.add(t.getValueAt(r, c));
            }
            rows.add(row);
        }
        return rows;
    }

    private static List<Object> column(Container lines, int col) {
        // Reads the first table found inside the lines component.
        JTable t = all(lines, JTable.class).get(0);
        List<Object> values = new ArrayList<>();
        for (int r = 0; r < t.getRowCount(); r++) {
            values.add(t.getValueAt(r, col));
        }
        return values;
    }

    // --- database and printer ----------------------------------------------------------------

    private static Object value(String sql, Object arg) throws Exception {
        try (Connection c = connect(); PreparedStatement ps = prepare(c, sql, arg)) {
            try (ResultSet rs = ps.executeQuery()) {
                // Null when the query has no row.
                return rs.next() ? rs.getObject(1) : null;
            }
        }
    }

    private static int id(String sql, Object arg) throws Exception {
        Object v = value(sql, arg);
        // A missing row fails with the query as message; counts and ids both come back as int.
        assertNotNull(v, sql);
        return ((Number) v).intValue();
    }

    private static int stock(int repair) throws Exception {
        // The stock of a repair for the seeded phone model only.
        return id("SELECT STOCK FROM REPAIRMODELE WHERE MODELEID = ? AND REPARATIONID = " + repair, model);
    }
}
