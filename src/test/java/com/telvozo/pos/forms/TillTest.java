/*
 * End-to-end tests of the till screen: each test starts from a freshly initialised root
 * application logged in as manager with the till panel shown, then drives it only through its
 * buttons, popups and dialogs on the JavaFX thread. Setup seeds two test categories and two
 * products, points the app at a local listener that captures each print job, and gives it a
 * settings file asking for a window customer display. Assertions read the basket list, the total
 * label, the captured print bytes and the database rows the sale wrote. Static state such as the
 * pending repair ticket is cleared after each test so tests stay independent.
 */
package com.telvozo.pos.forms;

import static com.telvozo.pos.forms.FxTestSupport.connect;
import static com.telvozo.pos.forms.FxTestSupport.fx;
import static com.telvozo.pos.forms.FxTestSupport.fxRun;
import static com.telvozo.pos.forms.FxTestSupport.insert;
import static com.telvozo.pos.forms.FxTestSupport.loginAsManager;
import static com.telvozo.pos.forms.FxTestSupport.openTillIfClosed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.components.HBoxCell;
import com.telvozo.pos.printer.EscPos;
import com.telvozo.pos.ticket.ModelInfo;
import com.telvozo.pos.ticket.RepairTicketInfo;
import com.telvozo.pos.ticket.RepairTicketLineInfo;
import com.telvozo.pos.ticket.ReparationInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import java.awt.Frame;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.event.Event;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.FlowPane;
import javafx.stage.Stage;
import javafx.stage.Window;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The till from the start: Manager login with the till open, JCaissePanel through AppUserView.showTask, driven by its
 * buttons and popups; settings as scripts/setup.sh writes them (display window); the printer listens on 127.0.0.1.
 */
class TillTest {

    /**
     * Class name of the till task, used both to show it through the user view and to fetch its
     * panel bean.
     */
    private static final String TILL = "com.telvozo.pos.config.JCaissePanel";
    private JRootApp app;
    private Scene till;
    private EscPos.Listener printer;
    /**
     * JUnit creates a new instance for each test, so this snapshot holds the frames open before
     * setup, letting the customer display window be told apart from older frames.
     */
    private final Set<Frame> framesBefore = new HashSet<>(List.of(Frame.getFrames()));
    /**
     * Id of the "Caisse test" category created in setup, used to check where new and miscellaneous
     * products land.
     */
    private int category;

    /**
     * Reads the first column of the first row as an int; it throws when the query returns no row
     * or a null value.
     */
    static int queryInt(String sql) throws Exception {
        return Integer.parseInt(rows(sql).get(0));
    }

    /** Each row as its columns' text joined by spaces. */
    static List<String> rows(String sql) throws Exception {
        List<String> rows = new ArrayList<>();
        // Opens its own connection per query and closes everything, so reads see what the
        // application has committed and leave nothing open between steps.
        try (Connection con = connect(); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                List<String> cols = new ArrayList<>();
                // JDBC columns are 1-based; a null column joins as the text "null".
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    cols.add(rs.getString(i));
                }
                rows.add(String.join(" ", cols));
            }
        }
        return rows;
    }

    @BeforeEach
    void openTill() throws Exception {
        try (Connection con = connect(); Statement st = con.createStatement()) {
            // Leftover rows from an earlier run are removed, products first since they point at
            // the categories, so each test starts from the same two categories and two products.
            st.executeUpdate("DELETE FROM PRODUCTS WHERE CATEGORY IN (SELECT ID FROM CATEGORIES WHERE NAME LIKE 'Caisse test%')");
            st.executeUpdate("DELETE FROM CATEGORIES WHERE NAME LIKE 'Caisse test%'");
            // The colour strings become CSS in the grid; for example 0,128,255 becomes #0080ff,
            // and a null colour falls back to a style class.
            st.executeUpdate("INSERT INTO CATEGORIES (NAME, COLOR, ORDER_CATEGORY) VALUES ('Caisse test', '0,128,255', 90), ('Caisse test 2', NULL, 91)");
            category = queryInt("SELECT ID FROM CATEGORIES WHERE NAME = 'Caisse test'");
            st.executeUpdate("INSERT INTO PRODUCTS (NAME, PRICESELL, CATEGORY, TAXCAT, COLOR, ORDER_ITEM) VALUES"
                    + " ('Chargeur', 20, " + category + ", '002', '255,0,16', 0), ('Câble', 10, " + category + ", '001', NULL, 1)");
        }
        printer = new EscPos.Listener();

        // The settings file is copied into a temporary home with the window display added, so the
        // real settings file in the user's home stays unchanged.
        File home = Files.createTempDirectory("till").toFile();
        String home0 = System.getProperty("user.home");
        Files.writeString(new File(home, "pro_digifix.properties").toPath(),
                Files.readString(new File(home0, "pro_digifix.properties").toPath()) + "\nmachine.display=window\n");
        app = FxTestSupport.newRootApp();
        // user.home is switched only around initApp, which reads the settings from it, and
        // restored in finally even if initialisation fails.
        System.setProperty("user.home", home.getPath());
        try {
            app.initApp();
        } finally {
            System.setProperty("user.home", home0);
        }
        // Set after initApp so print jobs go to this test's listener.
        AppLocal.printerPort = printer.port();
        openTillIfClosed(app);
        loginAsManager(app);
        app.getAppUserView().showTask(TILL);
        // The till's JavaFX content sits in a JFXPanel as the first child of the Swing panel bean;
        // its scene is fetched on the FX thread.
        JFXPanel panel = (JFXPanel) ((JPanel) app.getBean(TILL)).getComponent(0);
        till = fx(panel::getScene);
    }

    @AfterEach
    void close() throws Exception {
        // Clears the static hand-over from a repair so it cannot reach the next test's till.
        AppLocal.ReparationTicket = null;
        printer.close();
    }

    private static Button button(Parent root, String text) throws Exception {
        // Finds the first node with the button style class whose text equals the given text
        // exactly, including the newline and price in product buttons, and fails the test when
        // none matches.
        return fx(() -> root.lookupAll(".button").stream().map(n -> (Button) n)
                .filter(b -> text.equals(b.getText())).findFirst().orElseThrow(() -> new AssertionError("no button " + text)));
    }

    private static void press(Parent root, String... texts) throws Exception {
        // Each button is looked up again just before it is fired, because an earlier press can
        // rebuild the grid or open a new popup.
        for (String text : texts) {
            Button b = button(root, text);
            fxRun(b::fire);
        }
    }

    /** The popup this till opened that shows the node with that id. */
    private Parent popup(String id) throws Exception {
        // The id must include its leading #; only showing stages owned by the till window count,
        // so dialogs from other screens are ignored.
        return fx(() -> Window.getWindows().stream()
                .filter(w -> w.isShowing() && w instanceof Stage && ((Stage) w).getOwner() == till.getWindow() && w.getScene().lookup(id) != null)
                .findFirst().orElseThrow(() -> new AssertionError("no popup " + id)).getScene().getRoot());
    }

    private boolean popupOpen() throws Exception {
        // True when any showing stage owned by the till window is left open, used to check that a
        // popup refused to close.
        return fx(() -> Window.getWindows().stream().anyMatch(w -> w.isShowing() && w instanceof Stage && ((Stage) w).getOwner() == till.getWindow()));
    }

    @SuppressWarnings("unchecked")
    private List<HBoxCell> cells() throws Exception {
        // Copies the items on the FX thread so later checks are not affected by changes to the
        // live list.
        return fx(() -> new ArrayList<>(((ListView<HBoxCell>) till.lookup("#listView")).getItems()));
    }

    /** The basket rows as "quantity|name|amount". */
    private List<String> basket() throws Exception {
        List<HBoxCell> cells = cells();
        // Joins the first three labels of each row; for example three Chargeur at 20 give
        // "3|Chargeur|60,00 €", and discount rows have an empty quantity, as in "|Promotion
        // 10%|-4,00".
        return fx(() -> cells.stream().map(c -> c.getChildren().subList(0, 3).stream()
                .map(n -> ((Label) n).getText()).collect(Collectors.joining("|"))).collect(Collectors.toList()));
    }

    /** The id of the latest ticket saved with this order number. */
    private static String latestTicket(int number) throws Exception {
        // Newest receipt first, so a repeated order number from an earlier run cannot be picked;
        // it throws when no ticket has that number.
        return rows("SELECT T.ID FROM TICKETS T JOIN RECEIPTS R ON R.ID = T.ID WHERE T.NUMERO_ORDER = " + number
                + " ORDER BY R.DATENEW DESC").get(0);
    }

    private String total() throws Exception {
        return fx(() -> ((Label) till.lookup("#text_total")).getText());
    }

    private void addProducts(String... names) throws Exception {
        press(till.getRoot(), "Caisse test");
        for (String name : names) {
            // Product buttons are labelled with the name, a newline and the price, so only the two
            // seeded products at 20 and 10 can be added this way.
            press(till.getRoot(), name + "\n" + (name.equals("Chargeur") ? "20,00 €" : "10,00 €"));
        }
    }

    /** A double click on a basket row. */
    private static void openLine(HBoxCell cell) throws Exception {
        // A primary-button click event with a click count of two, which is what opens the line
        // popup.
        fxRun(() -> Event.fireEvent(cell, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 2,
                false, false, false, false, false, false, false, false, false, true, null)));
    }

    /** Edits a basket row in the line popup: its buttons, then the note when one is given. */
    private void editLine(int row, String note, String... buttons) throws Exception {
        // The popup is recognised by its quantity label; buttons are pressed before the note
        // because the note field is only set after "Note" has been pressed.
        openLine(cells().get(row));
        Parent options = popup("#quantity_label");
        press(options, buttons);
        if (note != null) {
            press(options, "Note");
            fxRun(() -> ((TextArea) options.lookup("#note")).setText(note));
        }
        // The close button is fired directly, since the popup is found by lookup and not by its
        // text.
        fxRun(() -> ((Button) options.lookup("#button_close")).fire());
    }

    private void globalDiscount(String... keys) throws Exception {
        press(till.getRoot(), "Remise");
        Parent discount = popup("#value");
        // Keys are typed into the popup's value before "Valider", so a mode button such as
        // "Montant (€)" must come first among the keys.
        press(discount, keys);
        press(discount, "Valider");
    }

    private void removeRow(int row) throws Exception {
        // Each basket row carries its own remove button.
        Button remove = cells().get(row).getButton();
        fxRun(remove::fire);
    }

    /** "Nouvelle Commande" answered with this button; returns the question asked. */
    private String newOrder(ButtonType answer) throws Exception {
        Button newOrder = (Button) till.lookup("#btn_new");
        // The handler blocks in showAndWait, so it is queued with runLater rather than run through
        // fxRun, which would wait for it and never return.
        Platform.runLater(newOrder::fire);  // showAndWait
        // Polls until a showing window whose root is a DialogPane appears.
        DialogPane dialog = await(() -> (DialogPane) Window.getWindows().stream()
                .filter(w -> w.isShowing() && w.getScene() != null && w.getScene().getRoot() instanceof DialogPane)
                .map(w -> w.getScene().getRoot()).findFirst().orElse(null));
        String question = fx(dialog::getContentText);
        fxRun(() -> ((Button) dialog.lookupButton(answer)).fire());
        // An empty task on the FX thread waits for the code after showAndWait to finish before the
        // basket is checked.
        fxRun(() -> { });  // the rest of "Nouvelle Commande" runs once its dialog has closed
        return question;
    }

    /** A repair of one line, "iPhone 12 Ecran" at 89, both of this id, handed to the till as the planning's "Encaisser" does. */
    private void handRepairToTheTill(int id) throws Exception {
        // The repair and its single line share the same id; the till picks it up from the static
        // hand-over when it is shown again.
        RepairTicketInfo repair = new RepairTicketInfo();
        repair.setId(id);
        List<RepairTicketLineInfo> lines = new ArrayList<>();
        lines.add(new RepairTicketLineInfo(new ReparationInfo(1, "Ecran", 89.0), 1.0, new ModelInfo(1, "iPhone 12", 1), 89.0, null));
        lines.get(0).setId(id);
        repair.setLines(lines);
        AppLocal.ReparationTicket = repair;
        showTillAgain();
    }

    private void showTillAgain() {
        // Switching to another task and back makes the till run its show logic again.
        app.getAppUserView().showTask(AppUserViewTest.TaskA.class.getName());
        app.getAppUserView().showTask(TILL);
    }

    private byte[] nextPrint(long millis) throws Exception {
        return printer.next(millis);
    }

    private static <T> T await(Callable<T> find) throws Exception {
        // Polls on the FX thread every 50 ms, 200 times, so it waits about ten seconds before
        // failing.
        for (int i = 0; i < 200; i++) {
            T t = fx(find);
            if (t != null) {
                return t;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("not shown");
    }

    @Test
    void categoryAndProductGridsComeFromTheDatabase() throws Exception {
        // The grid holds one button per category plus one, padded to at least 16 cells; for
        // example 5 categories give 16 cells and 20 give 21, and the last cell is an empty one.
        FlowPane categories = (FlowPane) till.lookup("#button_categories");
        int count = queryInt("SELECT COUNT(*) FROM CATEGORIES");
        assertEquals(Math.max(16, count + 1), (int) fx(() -> categories.getChildren().size()));
        assertEquals("-fx-background-color: #0080ff;", button(categories, "Caisse test").getStyle());
        assertTrue(button(categories, "Caisse test 2").getStyleClass().contains("btn_category"));
        assertTrue(button(categories, "Produit Divers").getStyleClass().contains("btn-divers"));
        assertTrue(fx(() -> categories.getChildren().get(categories.getChildren().size() - 1).getStyleClass().contains("btn_category_empty")));

        // The seeded products come first in their order with the "Nouveau Produit" button after
        // them, and the remaining cells are blank.
        press(categories, "Caisse test");
        FlowPane products = (FlowPane) till.lookup("#button_products");
        List<String> texts = fx(() -> products.getChildren().stream().map(n -> ((Button) n).getText()).collect(Collectors.toList()));
        assertEquals(List.of("Chargeur\n20,00 €", "Câble\n10,00 €", "Nouveau Produit"), texts.subList(0, 3));
        assertTrue(texts.subList(3, texts.size()).stream().allMatch(String::isEmpty));
        assertEquals("-fx-background-color: #ff0010;", button(products, "Chargeur\n20,00 €").getStyle());
        assertTrue(button(products, "Câble\n10,00 €").getStyleClass().contains("color-product"));

        // In this category the grid offers no "Nouveau Produit" button.
        press(categories, "Téléphone occasion");
        assertFalse(fx(() -> products.getChildren().stream().anyMatch(n -> "Nouveau Produit".equals(((Button) n).getText()))));
    }

    @Test
    void typedQuantityAddsTheProductAndTheSameProductAddsUpOnOneLine() throws Exception {
        // The keypad builds "12" and C removes the last digit, leaving "1"; C again clears it
        // before 2 is typed.
        press(till.getRoot(), "1", "2", "C");
        Button qte = (Button) till.lookup("#label_qte");
        assertEquals("1", fx(qte::getText));
        press(till.getRoot(), "C", "2");
        // The typed 2 applies to the first Chargeur only, so the second Chargeur adds one more for
        // 3 on a single line, 3 × 20 = 60, plus Câble 10 gives 70.
        addProducts("Chargeur", "Câble", "Chargeur");
        assertEquals("", fx(qte::getText));
        assertEquals(List.of("3|Chargeur|60,00 €", "1|Câble|10,00 €"), basket());
        assertEquals("Total : 70,00 €", total());
    }

    @Test
    void customerDisplayShowsTheTotal() throws Exception {
        addProducts("Chargeur");
        // The display is a new visible Swing frame with this title, waited for because it opens
        // asynchronously.
        JFrame display = await(() -> (JFrame) List.of(Frame.getFrames()).stream()
                .filter(f -> !framesBefore.contains(f) && "Afficheur client".equals(f.getTitle()) && f.isVisible()).findFirst().orElse(null));
        // Lets queued Swing updates run before its labels are read.
        FxTestSupport.swingIdle();
        assertEquals("Total : 20,00 €", ((JLabel) display.getContentPane().getComponent(0)).getText());
        assertEquals("Merci", ((JLabel) display.getContentPane().getComponent(1)).getText());
    }

    @Test
    void miscellaneousItemTakesPriceQuantityTaxAndCategory() throws Exception {
        press(till.getRoot(), "Produit Divers");
        Parent divers = popup("#categoryCombo");
        fxRun(() -> {
            ((TextField) divers.lookup("#price")).setText("4.5");
            ((TextField) divers.lookup("#qtt")).setText("2");
            ComboBox<?> tva = (ComboBox<?>) divers.lookup("#tvaCombo");
            // Selects by index, assuming the combo lists tax categories in the order 000, 001,
            // 002, so 001 is index 1 and gives the 0.1 rate checked below.
            tva.getSelectionModel().select(List.of("000", "001", "002").indexOf("001"));
            ComboBox<?> cat = (ComboBox<?>) divers.lookup("#categoryCombo");
            cat.getSelectionModel().select(cat.getItems().stream().map(Object::toString).collect(Collectors.toList()).indexOf("Caisse test"));
        });
        press(divers, "Valider");
        // an empty quantity counts as one; closing the popup adds nothing
        press(till.getRoot(), "Produit Divers");
        Parent divers2 = popup("#categoryCombo");
        fxRun(() -> ((TextField) divers2.lookup("#price")).setText("3"));
        press(divers2, "Valider");
        press(till.getRoot(), "Produit Divers");
        Stage divers3 = (Stage) popup("#categoryCombo").getScene().getWindow();
        fxRun(divers3::close);

        // 4.5 × 2 = 9 plus 3 × 1 = 3 gives the 12 total; the name is "diver" followed by the
        // chosen category name, empty when none was picked.
        assertEquals(List.of("2|diver Caisse test|9,00 €", "1|diver |3,00 €"), basket());
        TicketLineInfo line = cells().get(0).getLine();
        assertEquals(0.1, line.getTaxRate());
        assertTrue(line.isDiver());
        assertEquals(category, line.getIdCategory());
        // A miscellaneous line with no category chosen has category id -1.
        assertEquals(-1, cells().get(1).getLine().getIdCategory());
        assertEquals("Total : 12,00 €", total());
    }

    @Test
    void theKeypadTypesOnePointInAMiscellaneousPrice() throws Exception {
        press(till.getRoot(), "Produit Divers");
        // The second point is ignored, so the keys give 1.5.
        press(popup("#categoryCombo"), "1", ".", ".", "5", "Valider");
        assertEquals(List.of("1|diver |1,50 €"), basket());
    }

    @Test
    void newProductIsStoredInTheCategoryAndSoldAtOnce() throws Exception {
        press(till.getRoot(), "Caisse test", "Nouveau Produit");
        Parent form = popup("#name");
        fxRun(() -> {
            ((TextField) form.lookup("#name")).setText("Verre trempé");
            ((TextField) form.lookup("#price")).setText("7,5");
        });
        press(form, "Valider");

        // The seeded products have order 0 and 1, so the new one gets 2; the price typed with a
        // decimal comma is stored as 7.5, and the tax category is 000.
        int id = queryInt("SELECT ID FROM PRODUCTS WHERE NAME = 'Verre trempé' AND CATEGORY = " + category
                + " AND PRICESELL = 7.5 AND TAXCAT = '000' AND ORDER_ITEM = 2");
        assertEquals(List.of("1|Verre trempé|7,50 €"), basket());
        assertEquals(id, cells().get(0).getLine().getProductID());
        // Throws if the new product did not also appear in the grid.
        button((Parent) till.lookup("#button_products"), "Verre trempé\n7,50 €");
    }

    @Test
    void editingALineAndTheRowButtons() throws Exception {
        addProducts("Chargeur", "Câble");
        // "+" makes the quantity 2 (40), and 10 % adds a discount row of -4 under it.
        editLine(0, null, "+", "10 %");
        assertEquals(List.of("2|Chargeur|40,00 €", "|Promotion 10%|-4,00", "1|Câble|10,00 €"), basket());
        // The Câble is offered, so 40 - 4 + 10 - 10 gives 36.
        editLine(2, null, "Offert");
        assertEquals("Total : 36,00 €", total());
        editLine(0, "sans boîte");
        assertEquals("sans boîte", cells().get(0).getLine().getNote());

        removeRow(1);  // the line discount row
        // Once the line discount row is removed, the expected rows show the note under the name
        // and the Offert row after the Câble line.
        assertEquals(List.of("2|Chargeur\nsans boîte|40,00 €", "1|Câble|10,00 €", "|Offert|-10,00"), basket());
        // Removing the Câble line also removes its Offert row, leaving 40.
        removeRow(1);  // the Câble line
        assertEquals(List.of("2|Chargeur\nsans boîte|40,00 €"), basket());
        assertEquals("Total : 40,00 €", total());
    }

    @Test
    void globalDiscountAsAPercentageOrAnAmount() throws Exception {
        addProducts("Chargeur", "Câble");
        // 10 % of the 30 total is 3, giving 27.
        globalDiscount("1", "0");
        assertEquals("|Promotion globale 10%|3,00 €", basket().get(2));
        assertEquals("Total : 27,00 €", total());

        globalDiscount("Montant (€)", "5");
        // The amount mode replaces the percentage with a flat 5, giving 25.
        assertEquals("|Promotion globale|5,00 €", basket().get(2));
        // too high an amount is refused and the popup stays; cancel keeps the discount
        press(till.getRoot(), "Remise");
        Parent discount = popup("#value");
        // 31 is more than the 30 total, so it is refused.
        press(discount, "Montant (€)", "3", "1", "Valider");
        assertTrue(popupOpen());
        press(discount, "Annuler");
        assertEquals("Total : 25,00 €", total());

        // Removing the global discount row brings the total back to 30.
        removeRow(2);
        assertEquals(2, basket().size());
        assertEquals("Total : 30,00 €", total());
    }

    @Test
    void cashingInTwoPaymentsSavesTheSalePrintsTheReceiptAndStartsANewTicket() throws Exception {
        int number = queryInt("SELECT NEXT_NUMBER FROM NUMERO_ORDER WHERE ID = 1");
        press(till.getRoot(), "2");
        addProducts("Chargeur", "Câble");
        press(till.getRoot(), "Produit Divers");
        Parent divers = popup("#categoryCombo");
        fxRun(() -> ((TextField) divers.lookup("#price")).setText("5"));
        press(divers, "Valider");
        editLine(0, null, "10 %");
        globalDiscount("1", "0");
        // Chargeur 2 × 20 = 40 with its 10 % line discount -4, plus Câble 10 and 5 miscellaneous,
        // gives 51, and the global 10 % gives 45.90.
        assertEquals("Total : 45,90 €", total());  // (40 - 4 + 10 + 5) - 10 %

        press(till.getRoot(), "Encaisser");
        Parent pay = popup("#list_payments");
        // 20 by card then 30 in cash tenders 50, so 4.10 is change.
        press(pay, "2", "0", "Carte Bancaire", "3", "0", "Espèces");
        assertEquals("Reste à payer : 0,00 €", fx(() -> ((Label) pay.lookup("#label_rest")).getText()));
        assertEquals("Rendu : 4,10 €", fx(() -> ((Label) pay.lookup("#label_change")).getText()));
        press(pay, "Valider");

        assertEquals(List.of(), basket());
        assertEquals("Total : ", total());
        // The first print job is the drawer opening, checked by its fourth-last byte; the second
        // is the receipt, read in the printer's windows-1252 encoding.
        byte[] drawer = nextPrint(10000);
        assertEquals(0x70, drawer[drawer.length - 4]);
        String receipt = new String(nextPrint(10000), Charset.forName("windows-1252"));
        assertTrue(receipt.contains("Ticket N°" + number + " "), receipt);
        assertTrue(receipt.matches("(?s).*Total T\\.T\\.C\\. +45,90 €.*"), receipt);
        assertNull(nextPrint(300));  // no credit note without "Ticket Resto"

        // A sale uses the current order number and moves the counter on by one.
        assertEquals(number + 1, queryInt("SELECT NEXT_NUMBER FROM NUMERO_ORDER WHERE ID = 1"));
        String id = latestTicket(number);
        assertEquals(List.of("45.9 10 pourcentage A Emporter 1 1 " + app.getActiveCashIndex()), rows("SELECT T.TOTAL, T.DISCOUNT,"
                + " T.TYPE_DISCOUNT, T.TYPE, T.PERSON, T.NB_PRINT, R.MONEY FROM TICKETS T JOIN RECEIPTS R ON R.ID = T.ID WHERE T.ID = '" + id + "'"));
        assertEquals(List.of("Chargeur 2 10 0", "Câble 1 0 0", "diver  1 0 1"),
                rows("SELECT NAME, UNITS, DISCOUNT, DIVERS FROM TICKETLINES WHERE TICKET = '" + id + "' ORDER BY ID"));
        // The cash payment is stored at 45.90 - 20 = 25.90 with the 30 tendered; ordering by TOTAL
        // puts the card first.
        assertEquals(List.of("Carte Bancaire 20 20", "Espèces 25.9 30"),
                rows("SELECT PAYMENT, TOTAL, TENDERED FROM PAYMENTS WHERE RECEIPT = '" + id + "' ORDER BY TOTAL"));
    }

    @Test
    void ticketRestoCoveringTheTotalPrintsTheCreditNoteForTheChange() throws Exception {
        addProducts("Câble");
        press(till.getRoot(), "Encaisser");
        Parent pay = popup("#list_payments");
        // 12 in Ticket Resto on a 10 total.
        press(pay, "1", "2", "Ticket Resto", "Valider");
        // The drawer job is skipped; the third job is the credit note for the 2 left over.
        nextPrint(10000);
        assertTrue(new String(nextPrint(10000), Charset.forName("windows-1252")).contains("Total T.T.C."));
        String avoir = new String(nextPrint(10000), Charset.forName("windows-1252"));
        assertTrue(avoir.contains("2,00 €"), avoir);
    }

    @Test
    void aSaleThatCannotBeSavedIsReportedAndStaysInTheBasket() throws Exception {
        addProducts("Câble");
        press(till.getRoot(), "Encaisser");
        Parent pay = popup("#list_payments");
        // Renaming the table makes saving the lines fail; it is renamed back in finally even if
        // the press throws, so later tests find it.
        FxTestSupport.sql("RENAME TABLE TICKETLINES TO TICKETLINES_OFF");
        try {
            press(pay, "1", "0", "Espèces", "Valider");
        } finally {
            FxTestSupport.sql("RENAME TABLE TICKETLINES_OFF TO TICKETLINES");
        }
        assertTrue(RepairScreensTest.notice("Une erreur est servenu."));
        assertEquals(List.of("1|Câble|10,00 €"), basket());
    }

    @Test
    void paymentPopupCapsTheCardAndRefusesAnUnpaidTotal() throws Exception {
        int tickets = queryInt("SELECT COUNT(*) FROM TICKETS");
        addProducts("Câble");
        press(till.getRoot(), "Encaisser");
        Parent pay = popup("#list_payments");
        // With nothing paid, Valider keeps the popup open.
        press(pay, "Valider");
        assertTrue(popupOpen());
        // 15 by card on a 10 total is recorded as 10.
        press(pay, "1", "5", "Carte Bancaire");
        assertEquals(List.of("Carte Bancaire : 10,00 €"), fx(() -> new ArrayList<>(((ListView<?>) pay.lookup("#list_payments")).getItems())));
        press(pay, "Effacer les paiements");
        assertEquals("Reste à payer : 10,00 €", fx(() -> ((Label) pay.lookup("#label_rest")).getText()));
        press(pay, "Annuler");

        assertFalse(popupOpen());
        assertEquals(1, basket().size());
        assertEquals(tickets, queryInt("SELECT COUNT(*) FROM TICKETS"));
    }

    @Test
    void cashingAnEmptyBasketChangesNothing() throws Exception {
        int tickets = queryInt("SELECT COUNT(*) FROM TICKETS");
        int number = queryInt("SELECT NEXT_NUMBER FROM NUMERO_ORDER WHERE ID = 1");
        // With an empty basket no popup opens, nothing prints within 300 ms, and neither the
        // ticket count nor the order number moves.
        press(till.getRoot(), "Encaisser");
        assertFalse(popupOpen());
        assertNull(nextPrint(300));
        assertEquals(tickets, queryInt("SELECT COUNT(*) FROM TICKETS"));
        assertEquals(number, queryInt("SELECT NEXT_NUMBER FROM NUMERO_ORDER WHERE ID = 1"));
    }

    @Test
    void newOrderAfterConfirmationAndTheDrawer() throws Exception {
        addProducts("Chargeur");
        // Cancel keeps the one row, OK empties the basket; the same question is asked both times.
        for (ButtonType answer : new ButtonType[]{ButtonType.CANCEL, ButtonType.OK}) {
            assertEquals("Êtes-vous sûr ?", newOrder(answer));
            assertEquals(answer == ButtonType.OK ? 0 : 1, basket().size());
        }

        fxRun(((Button) till.lookup("#btn_drawer"))::fire);
        // The drawer button sends this fixed byte sequence on its own.
        assertEquals("[27, 64, 27, 116, 16, 27, 112, 0, 25, -6]", java.util.Arrays.toString(nextPrint(10000)));
    }

    @Test
    void aRepairTicketComesIntoTheBasketOnceHoweverOftenTheTillIsShown() throws Exception {
        handRepairToTheTill(76);
        // Showing the till a second time must not add the repair again.
        showTillAgain();
        assertEquals(List.of("1|iPhone 12 Ecran|89,00 €"), basket());
        TicketLineInfo line = cells().get(0).getLine();
        assertTrue(line.isRepair());
        assertEquals("002", line.getTaxInfo().getId());
    }

    @Test
    void aRepairTakenOutOfTheBasketByNewOrderOrItsRowIsNotLinkedToTheNextSale() throws Exception {
        int repair;
        try (Connection con = connect()) {
            repair = insert(con, "INSERT INTO REPAIRTICKET (TOTAL) VALUES (89)");
        }
        // Both ways out of the basket are tried against the same repair, each followed by a normal
        // Câble sale.
        for (boolean byNewOrder : new boolean[]{true, false}) {
            handRepairToTheTill(repair);
            assertEquals(1, basket().size());
            if (byNewOrder) {
                newOrder(ButtonType.OK);
                // The till is shown again after a new order so that a repair still held for
                // hand-over would come back.
                showTillAgain();
            } else {
                removeRow(0);
            }
            assertEquals(List.of(), basket());
            int number = queryInt("SELECT NEXT_NUMBER FROM NUMERO_ORDER WHERE ID = 1");
            addProducts("Câble");
            press(till.getRoot(), "Encaisser");
            press(popup("#list_payments"), "1", "0", "Espèces", "Valider");
            // Neither the new ticket nor the repair is marked as linked or cashed.
            assertEquals(List.of("0"), rows("SELECT IDREPAIR FROM TICKETS WHERE ID = '" + latestTicket(number) + "'"));
            assertEquals(List.of("0 0"), rows("SELECT ENCAISSE, STATUS FROM REPAIRTICKET WHERE ID = " + repair));
        }
    }
}
