/*
 * Exercises the product and brand catalogue screens through their Swing widgets. Before each test
 * the root app is shown in a real frame, the till is closed and opened again, and a manager logs
 * in. Widgets are reached by field name through FxTestSupport.field and driven with click, type
 * and on. Modal dialogs (file chooser, confirmations, colour chooser) are opened with invokeLater
 * and then polled for. Results are checked through DataLogicSales and DataLogicRepair, through
 * picture files under the home folder, and on the JavaFX till and repair screens, which must show
 * the catalogue edits.
 */
package com.telvozo.pos.forms;

import static com.telvozo.pos.forms.FxTestSupport.click;
import static com.telvozo.pos.forms.FxTestSupport.closeTill;
import static com.telvozo.pos.forms.FxTestSupport.field;
import static com.telvozo.pos.forms.FxTestSupport.fx;
import static com.telvozo.pos.forms.FxTestSupport.fxRun;
import static com.telvozo.pos.forms.FxTestSupport.loginAsManager;
import static com.telvozo.pos.forms.FxTestSupport.on;
import static com.telvozo.pos.forms.FxTestSupport.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.data.gui.JImageEditor;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.MarqueInfo;
import com.telvozo.pos.ticket.ModelInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ReparationInfo;
import com.telvozo.pos.ticket.ReparationStockInfo;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;
import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The catalogue screens opened from the main view's menu after login and till opening. */
class CatalogueScreensTest {

    static final String PRODUCTS = "com.telvozo.pos.inventory.ProductPanel";
    static final String BRANDS = "com.telvozo.pos.inventory.MarquePanel";
    /**
     * Saved pictures are expected in images subfolders of the user's home, so these tests check
     * real files there.
     */
    static final File HOME = new File(System.getProperty("user.home"));

    /**
     * JUnit gives each test a fresh temporary folder, used for the generated source pictures.
     */
    @TempDir
    File pics;
    private JRootApp app;
    private JFrame frame;
    private AppUserView view;
    private DataLogicSales dls;
    /**
     * An eight-digit suffix from nanoTime keeps names unique across runs on a shared database; for
     * example 5123456789 % 100000000 gives 23456789. It is not padded, so it can be shorter.
     */
    private final String sfx = Long.toString(System.nanoTime() % 100000000);

    @BeforeEach
    void loginWithTheTillOpen() throws Exception {
        app = FxTestSupport.newRootApp();
        app.initApp();
        frame = FxTestSupport.showInFrame(app, 1024, 700);
        // Closing the till and then opening it with openCash means each test starts with a till
        // opened here, whatever earlier tests left.
        closeTill();
        ((com.telvozo.pos.admin.DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin")).openCash("1", 0.0);
        loginAsManager(app);
        view = app.getAppUserView();
        dls = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
    }

    @AfterEach
    void close() throws Exception {
        // The frame is disposed on the EDT so windows do not pile up from one test to the next.
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    /**
     * Shows the task, waits for Swing, and returns the bean instance the view used.
     */
    private Object show(String task) throws Exception {
        view.showTask(task);
        FxTestSupport.swingIdle();
        return app.getBean(task);
    }

    /**
     * Depth-first search that returns the first component of the type; a matching container is
     * returned before its own children are searched.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            T found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Presses a button that opens a modal dialog and returns the dialog's component of the given type. */
    private static <T> T dialogAfter(Runnable press, Class<T> type) throws Exception {
        // invokeLater is used because the press opens a modal dialog, and showing it would block
        // the calling EDT task until the dialog closes. Showing JDialogs are then polled up to 100
        // times, 50 ms apart, which is about 5 s before failing.
        SwingUtilities.invokeLater(press);
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                T found = w instanceof JDialog && w.isShowing() ? find((JDialog) w, type) : null;
                if (found != null) {
                    return found;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog with " + type.getSimpleName());
    }

    private File picture(String name, Color color) throws Exception {
        // Writes a 40 by 40 PNG to the temporary folder as name.png, so each picture has its own
        // file path.
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        img.getGraphics().setColor(color);
        img.getGraphics().fillRect(0, 0, 40, 40);
        File f = new File(pics, name + ".png");
        ImageIO.write(img, "png", f);
        return f;
    }

    /** Picks a file in the image editor's file chooser, as the user does. */
    private void pick(Object panel, String editor, File file) throws Exception {
        // The editor's first JButton opens the chooser; approving a file must set the editor's
        // path to that file.
        JImageEditor ed = field(panel, editor);
        JFileChooser chooser = dialogAfter(find(ed, JButton.class)::doClick, JFileChooser.class);
        on(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        assertEquals(file.getAbsolutePath(), ed.getPath());
    }

    /**
     * Setting the value to YES_OPTION answers the confirmation as if Yes had been pressed.
     */
    private static void confirm(Object panel, String button) throws Exception {
        JButton b = field(panel, button);
        JOptionPane pane = dialogAfter(b::doClick, JOptionPane.class);
        on(() -> pane.setValue(JOptionPane.YES_OPTION));
    }

    /**
     * Finds a category by exact name in the current database list and throws if there is none.
     */
    private CategoryInfo category(String name) throws Exception {
        return dls.loadCategories().stream().filter(c -> name.equals(c.getName())).findFirst().orElseThrow();
    }

    /**
     * The buy price is always 2, and a picture is picked only when one is given.
     */
    private void addProduct(Object p, String name, String sell, File pic) throws Exception {
        click(p, "jAddProducts");
        type(p, "m_jName", name);
        type(p, "m_jPriceBuy", "2");
        type(p, "m_jPriceSell", sell);
        if (pic != null) {
            pick(p, "m_jImagePro", pic);
        }
        click(p, "jSaveProducts");
    }

    /**
     * The panel keeps buttons and items in parallel lists; the button at the index of the item
     * with the matching id is clicked. Items are either CategoryInfo or ProductInfoExt.
     */
    private static void selectIn(Object panel, String buttons, String items, int id) throws Exception {
        List<JButton> btns = field(panel, buttons);
        List<?> list = field(panel, items);
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            if ((o instanceof CategoryInfo ? ((CategoryInfo) o).getID() : ((ProductInfoExt) o).getID()) == id) {
                on(btns.get(i)::doClick);
                return;
            }
        }
        throw new AssertionError("no button for " + id);
    }

    /**
     * Returns the scene of the first JFXPanel in the panel's tree, read on the FX thread.
     */
    private static Scene fxScene(Object panel) throws Exception {
        JFXPanel fxPanel = find((Container) panel, JFXPanel.class);
        return fx(fxPanel::getScene);
    }

    /**
     * Captions of all the pane's children, in order; each child must be a Button.
     */
    private static List<String> texts(Parent pane) throws Exception {
        return fx(() -> {
            List<String> t = new ArrayList<>();
            for (Node n : pane.getChildrenUnmodifiable()) {
                t.add(((Button) n).getText());
            }
            return t;
        });
    }

    /**
     * Matches on the start of the caption because till captions add a price after a newline.
     */
    private static void fire(Parent pane, String text) throws Exception {
        fxRun(() -> pane.getChildrenUnmodifiable().stream().filter(n -> ((Button) n).getText().startsWith(text))
                .findFirst().map(n -> (Button) n).orElseThrow().fire());
    }

    @Test
    void categoryAndProductsAddedEditedDeletedShowAtTheTill() throws Exception {
        Object p = show(PRODUCTS);
        click(p, "jAddCategories");
        type(p, "jnameCategory", "Coques " + sfx);
        // With a picture picked, the stored path is the name plus .png and the file is copied
        // under images/catagories in the home folder.
        pick(p, "m_jImageCat", picture("cat", Color.RED));
        click(p, "jSaveProducts");
        CategoryInfo cat = category("Coques " + sfx);
        assertEquals("Coques " + sfx + ".png", cat.getPath());
        assertTrue(new File(HOME, "images/catagories/Coques " + sfx + ".png").isFile());
        // A new category goes last: with n categories in total, its order is n - 1.
        assertEquals(dls.loadCategories().size() - 1, cat.getOrdercategory());
        List<JButton> buttons = field(p, "btnsCategories");
        JButton last = buttons.get(buttons.size() - 1);
        // The new button must fit inside its parent, which shows the grid was laid out again.
        assertTrue(last.getY() + last.getHeight() <= last.getParent().getHeight(), "new category button laid out");

        // Saving a product with nothing entered stores no product.
        click(p, "jAddProducts");
        click(p, "jSaveProducts");
        assertTrue(dls.getProductCatalog(cat.getID()).isEmpty());
        addProduct(p, "Silicone " + sfx, "12.9", picture("p1", Color.GREEN));
        addProduct(p, "Cuir " + sfx, "19.9", picture("p2", Color.BLUE));
        List<ProductInfoExt> items = dls.getProductCatalog(cat.getID());
        assertEquals(2, items.size());
        // Products keep the order they were added in, with order_item 0 and then 1, and tax
        // category 002 is set even though none was entered.
        ProductInfoExt silicone = items.get(0);
        assertEquals("Silicone " + sfx + ".png", silicone.getPath());
        assertEquals("002", silicone.getTaxcategoryid());
        assertEquals(List.of(0, 1), List.of(silicone.getOrder_item(), items.get(1).getOrder_item()));
        assertTrue(new File(HOME, "images/products/Cuir " + sfx + ".png").isFile());

        // edited without picking a new picture: the picture stays; a decimal comma is read
        selectIn(p, "btnsProducts", "listItems", silicone.getID());
        // 14,9 with a decimal comma is read as 14.9.
        type(p, "m_jPriceSell", "14,9");
        click(p, "jSaveProducts");
        selectIn(p, "btnsProducts", "listItems", items.get(1).getID());
        // Deleting the second product goes ahead only once the confirmation is answered Yes.
        confirm(p, "jDeleteProducts");
        items = dls.getProductCatalog(cat.getID());
        assertEquals(1, items.size());
        assertEquals(14.9, items.get(0).getPriceSell());
        assertEquals("Silicone " + sfx + ".png", items.get(0).getPath());

        // The till lists the new category; its product caption starts with the name and the price
        // 14,90, and the deleted product is gone.
        Scene till = fxScene(show("com.telvozo.pos.config.JCaissePanel"));
        Parent categories = (Parent) fx(() -> till.lookup("#button_categories"));
        fire(categories, "Coques " + sfx);
        List<String> products = texts((Parent) fx(() -> till.lookup("#button_products")));
        assertTrue(products.get(0).startsWith("Silicone " + sfx + "\n14,90"), products.get(0));
        assertFalse(products.stream().anyMatch(t -> t.startsWith("Cuir")));

        // back on the screen, its category combo lists each category once
        p = show(PRODUCTS);
        // The item count equals the number of categories, so reopening the screen lists no
        // category twice.
        assertEquals(dls.loadCategories().size(), ((JComboBox<?>) field(p, "jListCtaegoryProduct")).getItemCount());
    }

    @Test
    void productMovedToAnotherCategoryStaysInTheEditor() throws Exception {
        Object p = show(PRODUCTS);
        // Two categories are added; the product is then added to the current one, Films, as the
        // later empty check on Films shows.
        for (String name : new String[] {"Verres " + sfx, "Films " + sfx}) {
            click(p, "jAddCategories");
            type(p, "jnameCategory", name);
            click(p, "jSaveProducts");
        }
        addProduct(p, "Film " + sfx, "9,9", null);
        CategoryInfo verres = category("Verres " + sfx);
        JComboBox<CategoryInfo> combo = field(p, "jListCtaegoryProduct");
        // Choosing Verres in the product's category combo and saving moves the product to Verres.
        on(() -> {
            for (int i = 0; i < combo.getItemCount(); i++) {
                if (combo.getItemAt(i).getID() == verres.getID()) {
                    combo.setSelectedIndex(i);
                }
            }
        });
        click(p, "jSaveProducts");

        assertTrue(dls.getProductCatalog(category("Films " + sfx).getID()).isEmpty());
        ProductInfoExt moved = dls.getProductCatalog(verres.getID()).get(0);
        assertEquals(9.9, moved.getPriceSell());
        // After the move, the editor's current category and product follow the moved product.
        assertEquals(verres.getID(), ((CategoryInfo) field(p, "categoryCurrent")).getID());
        assertEquals(moved.getID(), ((ProductInfoExt) field(p, "productCurrent")).getID());
    }

    @Test
    void cloneColourAndOrderAreSaved() throws Exception {
        Object p = show(PRODUCTS);
        click(p, "jAddCategories");
        type(p, "jnameCategory", "Cables " + sfx);
        click(p, "jSaveProducts");
        CategoryInfo cat = category("Cables " + sfx);
        addProduct(p, "USB " + sfx, "5", null);
        // Cloning stores a copy named with " copie" after the original and selects the copy.
        click(p, "jCloneProducts");
        List<ProductInfoExt> items = dls.getProductCatalog(cat.getID());
        assertEquals("USB " + sfx + " copie", items.get(1).getName());

        // the copy, selected after cloning, moves before the original
        click(p, "jdownProduct");
        items = dls.getProductCatalog(cat.getID());
        assertEquals(List.of("USB " + sfx + " copie", "USB " + sfx), List.of(items.get(0).getName(), items.get(1).getName()));

        JButton colour = field(p, "jchangeColorProduct");
        // In the colour chooser dialog, the OK button is found by the look and feel's own OK text.
        JColorChooser chooser = dialogAfter(colour::doClick, JColorChooser.class);
        JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(chooser);
        on(() -> {
            chooser.setColor(new Color(255, 165, 0));
            findButton(dialog, UIManager.getString("ColorChooser.okText")).doClick();
        });
        // The colour is stored as "r,g,b"; orange (255, 165, 0) is stored as 255,165,0.
        assertEquals("255,165,0", dls.getProductCatalog(cat.getID()).get(0).getColor());

        // moving the category left swaps it with the one before
        List<CategoryInfo> before = dls.loadCategories();
        int i = before.indexOf(before.stream().filter(c -> c.getID() == cat.getID()).findFirst().orElseThrow());
        click(p, "jdownCategory");
        List<CategoryInfo> after = dls.loadCategories();
        assertEquals(List.of(cat.getID(), before.get(i - 1).getID()), List.of(after.get(i - 1).getID(), after.get(i).getID()));
    }

    /**
     * Selects the entry in the brand JList whose id matches; nothing is selected if there is no
     * match.
     */
    private static void selectBrand(Object m, int id) throws Exception {
        JList<?> brands = field(m, "m_jListMarques");
        on(() -> {
            for (int i = 0; i < brands.getModel().getSize(); i++) {
                if (((MarqueInfo) brands.getModel().getElementAt(i)).getID() == id) {
                    brands.setSelectedIndex(i);
                }
            }
        });
    }

    @Test
    void withNoBrandOrRepairYetTheTypedOnesAreSavedAsNew() throws Exception {
        // Emptying MARQUE and REPARATION sets up the case where nothing is selected, so the typed
        // values must be saved as new rows.
        FxTestSupport.sql("DELETE FROM MARQUE");
        FxTestSupport.sql("DELETE FROM REPARATION");
        Object m = show(BRANDS);
        type(m, "jnameMarque", "Premiere " + sfx);
        click(m, "jSave");
        click(m, "jbtnReparation");
        type(m, "m_jNameReparation", "Vitre " + sfx);
        type(m, "jPrice", "59");
        click(m, "jSaveReparation");
        DataLogicRepair dlr = (DataLogicRepair) app.getBean("com.telvozo.pos.forms.DataLogicRepair");
        assertEquals(List.of("Premiere " + sfx), dlr.getMarques().stream().map(MarqueInfo::getName).toList());
        assertEquals(List.of("Vitre " + sfx), dlr.getRepairs().stream().map(ReparationInfo::getName).toList());
    }

    @Test
    void deleteRemovesTheSelectedModelThenTheBrand() throws Exception {
        // A brand and one model are stored through DataLogicRepair before the screen opens, so it
        // lists them.
        DataLogicRepair dlr = (DataLogicRepair) app.getBean("com.telvozo.pos.forms.DataLogicRepair");
        MarqueInfo brand = new MarqueInfo();
        brand.setName("Suppr " + sfx);
        dlr.addMarque(brand);
        int id = dlr.getMarques().stream().filter(b -> b.getName().equals("Suppr " + sfx)).findFirst().orElseThrow().getID();
        ModelInfo model = new ModelInfo();
        model.setName("Vieux " + sfx);
        model.setMarqueID(id);
        dlr.addModel(model, List.of());

        Object m = show(BRANDS);
        selectBrand(m, id);
        // With the model selected, the first delete removes only the model; with only the brand
        // selected, the second delete removes the brand.
        on(findButton((Container) field(m, "m_jModels"), "Vieux " + sfx)::doClick);
        confirm(m, "jDelete");
        assertTrue(dlr.getModelCatalog(id).isEmpty());
        assertTrue(dlr.getMarques().stream().anyMatch(b -> b.getID() == id));
        selectBrand(m, id);
        confirm(m, "jDelete");
        assertFalse(dlr.getMarques().stream().anyMatch(b -> b.getID() == id));
    }

    /**
     * Depth-first search for a JButton whose caption matches exactly; returns null if there is
     * none.
     */
    private static JButton findButton(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton && text.equals(((JButton) child).getText())) {
                return (JButton) child;
            }
            JButton b = child instanceof Container ? findButton((Container) child, text) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    @Test
    void brandModelAndRepairPricesEditedShowInTheRepairScreen() throws Exception {
        DataLogicRepair dlr = (DataLogicRepair) app.getBean("com.telvozo.pos.forms.DataLogicRepair");
        show("com.telvozo.pos.repair.JPanelRepair"); // open before the brand exists: showing it again reloads the brands
        Object m = show(BRANDS);
        click(m, "jbtnReparation");
        // Two repair types, Ecran at 89 and Batterie at 49, are added from the repair tab.
        for (String[] r : new String[][] {{"Ecran " + sfx, "89"}, {"Batterie " + sfx, "49"}}) {
            click(m, "jAddReparation");
            type(m, "m_jNameReparation", r[0]);
            type(m, "jPrice", r[1]);
            click(m, "jSaveReparation");
        }
        click(m, "jbtnMarques");

        click(m, "jAddCategories");
        type(m, "jnameMarque", "Marque " + sfx);
        // The combo shows téléphone, while the stored type checked below is smartphone.
        JComboBox<String> type = field(m, "typeMarque");
        on(() -> type.setSelectedItem("téléphone"));
        pick(m, "m_jImageMarque", picture("marque", Color.ORANGE));
        click(m, "jSave");
        MarqueInfo brand = dlr.getMarques().stream().filter(b -> b.getName().equals("Marque " + sfx)).findFirst().orElseThrow();
        assertEquals("smartphone", brand.getType());
        assertTrue(new File(HOME, "images/marques/" + brand.getPath()).isFile());

        selectBrand(m, brand.getID());
        click(m, "jAddModelBtn");
        type(m, "m_jName", "Modele " + sfx);
        JComboBox<ReparationInfo> repairs = field(m, "jListRepairs");
        // Selecting each repair whose name ends with the suffix adds it as a row of the model
        // options table; the rows come out Batterie and then Ecran.
        Runnable pickRepairs = () -> {
            for (int i = 0; i < repairs.getItemCount(); i++) {
                if (repairs.getItemAt(i).getName().endsWith(" " + sfx)) {
                    repairs.setSelectedIndex(i);
                }
            }
        };
        on(pickRepairs);
        DefaultTableModel options = field(m, "modelOptions");
        assertEquals(List.of("Batterie " + sfx, "Ecran " + sfx), List.of(options.getValueAt(0, 0), options.getValueAt(1, 0)));
        on(() -> {
            // The columns are name, price, stock and a delete button; Ecran gets price 99 and
            // stock 4.
            options.setValueAt("99", 1, 1);
            options.setValueAt("4", 1, 2);
        });
        click(m, "jSave");
        ModelInfo model = dlr.getModelCatalog(brand.getID()).get(0);
        assertEquals("Modele " + sfx, model.getName());

        // edit: the model's button, then its options table
        selectBrand(m, brand.getID());
        on(findButton((Container) field(m, "m_jModels"), "Modele " + sfx)::doClick);
        assertEquals(List.of("Batterie " + sfx, "Ecran " + sfx), List.of(options.getValueAt(0, 0), options.getValueAt(1, 0)));
        JTable table = field(m, "jtableOptions");
        on(() -> {
            // Editing column 3 brings up its button, and clicking it removes the Batterie row.
            table.editCellAt(0, 3);
            ((JButton) table.getEditorComponent()).doClick();
        });
        assertEquals(1, options.getRowCount());
        // to the repair types and back: no repair joins the model by itself
        click(m, "jbtnReparation");
        click(m, "jbtnMarques");
        assertEquals(1, options.getRowCount());
        on(pickRepairs);
        on(() -> {
            options.setValueAt("109", 0, 1);
            options.setValueAt("2", 1, 2);
        });
        click(m, "jSave");
        List<ReparationStockInfo> offered = dlr.getReparationByModele(model.getID());
        assertEquals(List.of("Batterie " + sfx, "Ecran " + sfx), List.of(offered.get(0).getName(), offered.get(1).getName()));
        // The saved values are Batterie at 49 with stock 2 and Ecran at 109 with stock 4, so the
        // earlier 99 was replaced.
        assertEquals(List.of(49.0, 109.0), List.of(offered.get(0).getPrice(), offered.get(1).getPrice()));
        assertEquals(List.of(2, 4), List.of(offered.get(0).getStock(), offered.get(1).getStock()));

        // renamed without a new picture: picture and type stay
        selectBrand(m, brand.getID());
        // Selecting the brand loads its type back into the combo.
        assertEquals("téléphone", type.getSelectedItem());
        type(m, "jnameMarque", "Marque " + sfx + " bis");
        click(m, "jSave");
        MarqueInfo renamed = dlr.getMarques().stream().filter(b -> b.getID() == brand.getID()).findFirst().orElseThrow();
        assertEquals(List.of("Marque " + sfx + " bis", brand.getPath(), "smartphone"),
                List.of(renamed.getName(), renamed.getPath(), renamed.getType()));

        Scene repair = fxScene(show("com.telvozo.pos.repair.JPanelRepair"));
        fire((Parent) fx(() -> repair.lookup("#button_marques")), "Marque " + sfx + " bis");
        fire((Parent) fx(() -> repair.lookup("#button_models")), "Modele " + sfx);
        Scene popup = fx(() -> javafx.stage.Window.getWindows().stream()
                .filter(w -> w instanceof Stage && w.isShowing() && w.getScene().lookup("#button_repairs") != null)
                .findFirst().orElseThrow().getScene());
        Parent choice = (Parent) fx(() -> popup.lookup("#button_repairs"));
        // Each repair caption shows its stock in parentheses, such as 2 for Batterie.
        assertEquals(List.of("Batterie " + sfx + "( 2 )", "Ecran " + sfx + "( 4 )"), texts(choice));
        fire(choice, "Ecran " + sfx);
        fxRun(() -> popup.getRoot().lookupAll(".button").stream().map(n -> (Button) n)
                .filter(b -> "Valider".equals(b.getText())).findFirst().orElseThrow().fire());
        // Choosing Ecran and validating sets the total to its price, shown as 109,00.
        assertTrue(fx(() -> ((Label) repair.lookup("#total_repair")).getText()).startsWith("Total : 109,00"));
    }
}
