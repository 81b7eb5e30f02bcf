/*
 * Drives the used-phone buy-back screen from start to finish. Before each test a unique brand,
 * model and customer are stored through JDBC, then the root app is started, the till opened, a
 * manager logged in and the buy-back task shown. The screen is a JFXPanel inside a Swing panel, so
 * lookups and presses run on the FX thread through fx and fxRun, and swingIdle waits for Swing.
 * The seller is chosen in a separate Swing customer picker, refusal and success messages are read
 * from newly opened NotifyWindows, and the stored rows are checked with SQL. One test then sells
 * the phone at the till and reads the printed receipt from a loopback ServerSocket set as the
 * printer port.
 */
package com.telvozo.pos.forms;

import static com.telvozo.pos.forms.FxTestSupport.connect;
import static com.telvozo.pos.forms.FxTestSupport.field;
import static com.telvozo.pos.forms.FxTestSupport.fx;
import static com.telvozo.pos.forms.FxTestSupport.fxRun;
import static com.telvozo.pos.forms.FxTestSupport.insert;
import static com.telvozo.pos.forms.FxTestSupport.loginAsManager;
import static com.telvozo.pos.forms.FxTestSupport.openTillIfClosed;
import static com.telvozo.pos.forms.FxTestSupport.prepare;
import static com.telvozo.pos.forms.FxTestSupport.swingIdle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.pos.notify.NotifyWindow;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextInputControl;
import javafx.stage.Stage;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Buy-back of a used phone: JPanelBuyingPhone as the main view shows it after login with the till open,
 * then the phone sold at the till.
 */
class BuyingPhoneTest {

    static final String TASK = "com.telvozo.pos.achat.JPanelBuyingPhone";
    static final String PICKER = "com.telvozo.pos.customers.JPanelSearchClient";
    /**
     * Message expected whenever a required field is missing; it is compared with the cleaned text
     * that validate returns.
     */
    static final String MISSING = "merci de préciser tous les champs";

    private JRootApp app;
    private Scene view;
    private String suffix;
    private String brand;
    private String model;
    private int customerId;
    private String phone;

    @BeforeEach
    void start() throws Exception {
        // Client_ID is static and outlives each test; -1 means no customer is picked, and the sale
        // test expects it to be back at -1 after a successful buy-back.
        AppLocal.Client_ID = -1;
        // A nine-digit suffix from nanoTime keeps the stored names, phone and IMEI unique across
        // runs on the same database. For example, 123456789012345 % 1000000000 gives 789012345, so
        // the phone is 06789012345; a small remainder such as 42 is padded to 000000042.
        suffix = String.format("%09d", System.nanoTime() % 1000000000L);
        phone = "06" + suffix;
        brand = "Rachat " + suffix;
        model = "Modèle " + suffix;
        try (Connection con = connect()) {
            // insert returns the generated id, which the model row takes as its MARQUE, passed as
            // a string parameter.
            int brandId = insert(con, "INSERT INTO MARQUE (MARQUENAME, TYPE) VALUES (?, 'smartphone')", brand);
            insert(con, "INSERT INTO MODELE (MODELENAME, MARQUE) VALUES (?, ?)", model, Integer.toString(brandId));
            customerId = insert(con, "INSERT INTO CUSTOMERS (NAME, PHONE) VALUES (?, ?)", "Vendeur " + suffix, phone);
        }
        app = FxTestSupport.newRootApp();
        app.initApp();
        // Setup runs in the order the class comment describes: initApp, open the till, log in,
        // then show the task; swingIdle lets the task finish showing before its scene is read.
        openTillIfClosed(app);
        loginAsManager(app);
        app.getAppUserView().showTask(TASK);
        swingIdle();
        view = sceneOf(TASK);
    }

    /**
     * Takes the first JFXPanel among the task component's direct children and reads its Scene on
     * the FX thread; nested panels are not searched.
     */
    private Scene sceneOf(String task) throws Exception {
        for (java.awt.Component c : ((JPanelView) app.getBean(task)).getComponent().getComponents()) {
            if (c instanceof JFXPanel) {
                return fx(((JFXPanel) c)::getScene);
            }
        }
        throw new AssertionError("no JavaFX scene in " + task);
    }

    /**
     * Returns the captions of the children of the pane matched by the selector, in order, skipping
     * null or empty captions; every child must be a Button, or the cast fails.
     */
    private static List<String> texts(Scene scene, String pane) throws Exception {
        return fx(() -> ((Parent) scene.lookup(pane)).getChildrenUnmodifiable().stream()
                .map(n -> ((Button) n).getText()).filter(t -> t != null && !t.isEmpty()).collect(Collectors.toList()));
    }

    /**
     * Fires the first Button under root whose text matches exactly, on the FX thread, and throws
     * an AssertionError if there is none.
     */
    private static void press(Parent root, String text) throws Exception {
        fxRun(() -> root.lookupAll(".button").stream()
                .filter(n -> n instanceof Button && text.equals(((Button) n).getText()))
                .map(n -> (Button) n).findFirst().orElseThrow(() -> new AssertionError("no button " + text)).fire());
    }

    /**
     * Reads the text of a Label or a Button, and otherwise treats the node as a TextInputControl.
     */
    private String text(String id) throws Exception {
        return fx(() -> {
            Node n = view.lookup(id);
            return n instanceof Label ? ((Label) n).getText() : n instanceof Button ? ((Button) n).getText() : ((TextInputControl) n).getText();
        });
    }

    /**
     * Arguments come in id and value pairs: fill("imei", x, "priceBuy", "150") sets #imei to x and
     * then #priceBuy to 150.
     */
    private void fill(String... idValues) throws Exception {
        fxRun(() -> {
            for (int i = 0; i < idValues.length; i += 2) {
                ((TextInputControl) view.lookup("#" + idValues[i])).setText(idValues[i + 1]);
            }
        });
    }

    /**
     * Finds the showing JavaFX Stage whose scene contains the selector; this is how the popups the
     * screen opens are reached.
     */
    private static Stage popup(String fieldId) throws Exception {
        return fx(() -> (Stage) javafx.stage.Window.getWindows().stream()
                .filter(w -> w instanceof Stage && w.isShowing() && w.getScene().lookup(fieldId) != null)
                .findFirst().orElseThrow(() -> new AssertionError("no popup with " + fieldId)));
    }

    /**
     * The brand is pressed first because the model grid stays empty until a brand is chosen.
     */
    private void chooseModel() throws Exception {
        press(view.getRoot(), brand);
        press(view.getRoot(), model);
    }

    /** The seller button opens the customer picker, where the seller is found by phone digits and chosen. */
    private void pickSeller() throws Exception {
        // The button is fired on the FX thread but the picker is a Swing bean, so swingIdle waits
        // for it to appear before its visibility is checked.
        fxRun(() -> ((Button) view.lookup("#btn_customer")).fire());
        swingIdle();
        Object picker = app.getBean(PICKER);
        assertTrue(((JComponent) picker).isVisible());
        // Types the phone number digit by digit on the picker's keypad buttons jbtn0 to jbtn9,
        // read through field; invokeAndWait runs each click on the EDT and waits for it to finish.
        for (char d : phone.toCharArray()) {
            JButton key = field(picker, "jbtn" + d);
            SwingUtilities.invokeAndWait(key::doClick);
        }
        JList<?> list = field(picker, "m_jListCustomer");
        // Selecting the first match chooses the seller;
        // sellerIsChosenInTheCustomerPickerAndComesBack shows that this hands control back to the
        // buy-back task.
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
        swingIdle();
    }

    /** Presses "Valider le rachat"; the text of the message window it opened, or null. */
    private String validate() throws Exception {
        // The window snapshot makes sure only a NotifyWindow opened by this press is read. HTML
        // tags are stripped from the text of its first label, so "<html>le rachat est
        // validé</html>" becomes the plain message.
        Set<java.awt.Window> before = new HashSet<>(Arrays.asList(java.awt.Window.getWindows()));
        press(view.getRoot(), "Valider le rachat");
        swingIdle();
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            if (!before.contains(w) && w instanceof NotifyWindow && w.isShowing()) {
                return ((JLabel) ((NotifyWindow) w).getContentPane().getComponent(0)).getText().replaceAll("<[^>]*>", "").trim();
            }
        }
        return null;
    }

    /**
     * Runs a query with bound values that returns one row and gives back its first column as an
     * int.
     */
    private static int count(String sql, Object... values) throws Exception {
        try (Connection con = connect(); PreparedStatement ps = prepare(con, sql, values); ResultSet rs = ps.executeQuery()) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void brandAndModelGridsChooseThePhone() throws Exception {
        // The stored brand must be listed before the new-brand button, and the model grid is empty
        // until a brand is pressed.
        List<String> brands = texts(view, "#button_marques");
        assertTrue(brands.indexOf(brand) >= 0 && brands.indexOf(brand) < brands.indexOf("Nouvelle Marque"));
        assertEquals(List.of(), texts(view, "#button_models"));

        press(view.getRoot(), brand);
        assertEquals(brand, text("#marque_name"));
        // After a brand is pressed its models are listed, with the new-model button last.
        assertEquals(List.of(model, "Nouveau Model"), texts(view, "#button_models"));

        press(view.getRoot(), model);
        assertEquals(model, text("#model_name"));
    }

    @Test
    void newBrandAndNewModelPopupsStoreThemAndRedrawTheGrids() throws Exception {
        // Each popup closes on Valider, the grid is redrawn with the new entry, and the row is
        // checked in the database; a new brand is stored with TYPE smartphone.
        press(view.getRoot(), "Nouvelle Marque");
        Stage marque = popup("#marque");
        fxRun(() -> ((TextInputControl) marque.getScene().lookup("#marque")).setText("Neuve " + suffix));
        press(marque.getScene().getRoot(), "Valider");
        assertFalse(fx(marque::isShowing));
        assertTrue(texts(view, "#button_marques").contains("Neuve " + suffix));
        assertEquals(1, count("SELECT COUNT(*) FROM MARQUE WHERE MARQUENAME = ? AND TYPE = 'smartphone'", "Neuve " + suffix));

        press(view.getRoot(), "Neuve " + suffix);
        press(view.getRoot(), "Nouveau Model");
        Stage modele = popup("#model");
        fxRun(() -> ((TextInputControl) modele.getScene().lookup("#model")).setText("Pixel " + suffix));
        press(modele.getScene().getRoot(), "Valider");
        assertEquals(List.of("Pixel " + suffix, "Nouveau Model"), texts(view, "#button_models"));
        assertEquals(1, count("SELECT COUNT(*) FROM MODELE O JOIN MARQUE A ON A.ID = O.MARQUE WHERE O.MODELENAME = ? AND A.MARQUENAME = ?",
                "Pixel " + suffix, "Neuve " + suffix));
    }

    @Test
    void sellerIsChosenInTheCustomerPickerAndComesBack() throws Exception {
        pickSeller();
        // Picking a customer records the calling task in AppLocal.viewSearch and the customer id
        // in Client_ID, then shows the buy-back view again and hides the picker.
        assertEquals(TASK, AppLocal.viewSearch);
        assertEquals(customerId, AppLocal.Client_ID);
        assertTrue(((JPanelView) app.getBean(TASK)).getComponent().isVisible());
        assertFalse(((JComponent) app.getBean(PICKER)).isVisible());
        // The seller button shows the name and the phone on two lines.
        assertEquals("Vendeur " + suffix + "\n" + phone, text("#btn_customer"));
        assertEquals("Vendeur " + suffix, text("#customer_name"));
    }

    @Test
    void phoneBoughtBackIsSoldAtTheTillAtItsSellingPrice() throws Exception {
        String imei = "35" + suffix;
        chooseModel();
        pickSeller();
        // The prices are written with a dot; the last test shows that a decimal comma is refused.
        fill("imei", imei, "priceBuy", "150", "priceSell", "299.90", "capacity", "128Go", "color", "Noir", "description", "Rayure au dos");
        assertEquals("le rachat est validé", validate());

        int productId;
        // Joining the category and model lets every stored field of the new product be compared in
        // one list; both lists must follow the order of the SELECT columns.
        try (Connection con = connect(); PreparedStatement ps = con.prepareStatement("SELECT P.ID, P.NAME, P.PRICEBUY, P.PRICESELL, C.NAME, P.TAXCAT,"
                + " P.OCCASION, P.CUSTOMER, P.DESCRIPTION, P.COLOR, P.CAPACITY, P.SOLD, M.MODELENAME"
                + " FROM PRODUCTS P JOIN CATEGORIES C ON C.ID = P.CATEGORY JOIN MODELE M ON M.ID = P.MODELE WHERE P.IMEI = ?")) {
            ps.setString(1, imei);
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                productId = rs.getInt(1);
                // Expected values: the name is copied from the model, buy price 150, sell price
                // 299.9, category Téléphone occasion, tax category 002, the second-hand flag set,
                // the seller as CUSTOMER, and not yet sold.
                assertEquals(List.of(model, 150.0, 299.9, "Téléphone occasion", "002", true, customerId, "Rayure au dos", "Noir", "128Go", false, model),
                        List.of(rs.getString(2), rs.getDouble(3), rs.getDouble(4), rs.getString(5), rs.getString(6), rs.getBoolean(7),
                                rs.getInt(8), rs.getString(9), rs.getString(10), rs.getString(11), rs.getBoolean(12), rs.getString(13)));
                assertFalse(rs.next());
            }
        }
        // the form is emptied for the next phone; the model stays chosen, the picked customer is used up
        assertEquals("", text("#imei"));
        assertEquals("", text("#priceSell"));
        assertEquals(model, text("#model_name"));
        assertEquals(-1, AppLocal.Client_ID);

        // The static printer port is pointed at a loopback socket and restored in finally so later
        // tests are not affected.
        int port = AppLocal.printerPort;
        // Port 0 takes any free port, the backlog of 5 allows several queued connections during
        // the sale, and the 10 s timeout makes accept fail instead of hanging if nothing connects.
        try (ServerSocket printer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            printer.setSoTimeout(10000);
            AppLocal.printerPort = printer.getLocalPort();
            app.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
            swingIdle();
            Scene till = sceneOf("com.telvozo.pos.config.JCaissePanel");
            // At the till the product is listed under its category, captioned with the model and
            // the price written with a comma and a euro sign.
            press(till.getRoot(), "Téléphone occasion");
            assertTrue(texts(till, "#button_products").contains(model + "\n299,90 €"));
            press(till.getRoot(), model + "\n299,90 €");
            press(till.getRoot(), "Encaisser");
            Stage payment = popup("#amount");
            press(payment.getScene().getRoot(), "Espèces");
            press(payment.getScene().getRoot(), "Valider");

            String receipt = "";
            // Each accept reads one connection to its end; connections whose text lacks the
            // expected line, such as the drawer opening, are skipped.
            while (!receipt.contains("article 297A")) { // the cash drawer opens first
                try (Socket s = printer.accept()) {
                    receipt = new String(s.getInputStream().readAllBytes(), Charset.forName("windows-1252"));
                }
            }
            assertTrue(receipt.contains(model) && receipt.contains("299,90"), receipt);
            // Once sold, the product is no longer listed in the till's product grid.
            assertFalse(texts(till, "#button_products").contains(model + "\n299,90 €"));
        } finally {
            AppLocal.printerPort = port;
        }
        // The ticket line holds one unit at the sell price, the second-hand flag and the buy
        // price, and the product is now marked sold.
        try (Connection con = connect(); PreparedStatement ps = con.prepareStatement(
                "SELECT L.UNITS, L.PRICE, L.OCCASION, L.PRICE_BUY, P.SOLD FROM TICKETLINES L JOIN PRODUCTS P ON P.ID = L.PRODUCT WHERE L.PRODUCT = ?")) {
            ps.setInt(1, productId);
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                assertEquals(List.of(1.0, 299.9, true, 150.0, true),
                        List.of(rs.getDouble(1), rs.getDouble(2), rs.getBoolean(3), rs.getDouble(4), rs.getBoolean(5)));
            }
        }
    }

    @Test
    void refusedWithoutModel() throws Exception {
        pickSeller();
        fill("imei", "35" + suffix, "priceBuy", "80", "priceSell", "120");
        assertEquals(MISSING, validate());
        assertEquals(0, count("SELECT COUNT(*) FROM PRODUCTS WHERE IMEI = ?", "35" + suffix));
    }

    @Test
    void refusedWithoutSellerOrImeiOrWithAPriceThatIsNotANumber() throws Exception {
        // Three refusals in turn: no seller, then an empty IMEI, then a sell price with a decimal
        // comma, which gets the number message and is left in the field.
        chooseModel();
        fill("imei", "35" + suffix, "priceBuy", "80", "priceSell", "120");
        assertEquals(MISSING, validate());

        pickSeller();
        fill("imei", "");
        assertEquals(MISSING, validate());

        fill("imei", "35" + suffix, "priceSell", "120,50");
        assertEquals("prix de vente et d'achat doivent être des nombres", validate());
        assertEquals("120,50", text("#priceSell"));
        assertEquals(0, count("SELECT COUNT(*) FROM PRODUCTS WHERE IMEI = ?", "35" + suffix));
    }
}
