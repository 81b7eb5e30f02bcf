/*
 * Runs the till screen of a JavaFX point-of-sale view. It fills grids of category and product
 * buttons and keeps one TicketInfo as the basket. loadPanier redraws the basket list and total
 * from that ticket whenever lines, discounts or quantities change. Product taps go through
 * buttonTransition and addTicketLine into the ticket. The number-pad methods build the next
 * quantity in label_qte, which getPorValue reads. Modal popups (line options, misc product, new
 * product, payment, discount, ticket recall, invoice) return an Object[] that is read when each
 * popup is hidden. initialize must run before the rest, because it stores the app, data-logic
 * beans, scene and first ticket that the other methods rely on.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.HBoxCell;
import com.telvozo.events.CustomBasketListCell;
import com.telvozo.format.Formats;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.config.JCaissePanel;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicRepair;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.DisplayCustomer;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.AddressInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.EnteteInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.LivreurInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.RepairTicketInfo;
import com.telvozo.pos.ticket.RepairTicketLineInfo;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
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
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

import javax.swing.JFrame;

import org.comtel2000.keyboard.control.DefaultLayer;
import org.comtel2000.keyboard.control.KeyBoardPopup;
import org.comtel2000.keyboard.control.KeyBoardPopupBuilder;

public class Controller {

    private AppView m_App;
    private int quantity;
    /**
     * The basket being built. initTicket replaces it, and nearly every method reads or changes it,
     * so the list rows are always rebuilt from it rather than kept in step by hand.
     */
    private TicketInfo ticket;
    /**
     * The repair last loaded by loadRepairTicket. startNewOrder clears it, and encaisserOrder uses
     * it to link the sale to that repair.
     */
    private RepairTicketInfo repairTicket;
    private DataLogicSales dlSales;
    protected List<CategoryInfo> categories;
    private List<OptionItemOrder> listChoiceSupplement;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;
    private List<TableInfo> unavailableTables;
    /**
     * Set to "A Emporter" in initialize and copied into the ticket type at cash-in; nothing shown
     * here changes it afterwards.
     */
    private String typeOrder;
    /**
     * Main scene; its window owns every modal popup, so the till stays blocked while one is open.
     */
    private Scene scene;
    private List<LivreurInfo> listLivreurs;
    private TicketInfo lastOrder;
    @FXML
    FlowPane button_categories;
    @FXML
    FlowPane button_products;
    @FXML
    ListView listView;
    @FXML
    Button label_qte;
    @FXML
    Label text_total;
    @FXML
    VBox vbox1;
    @FXML
    VBox vbox2;
    @FXML
    VBox vbox3;
    @FXML
    VBox panel_bottom;
    @FXML
    Button btn_drawer;
    @FXML
    Button btn_rappel;
    @FXML
    GridPane button_caisse;
    @FXML
    Button btn_discount;
    @FXML
    Button btn_invoice;
    boolean chooseBipper;
    protected DataLogicRepair dlRepairs;
    protected List<PrinterInfo> printers;
    protected List<PrinterInfo> printersLabel;
    List<TicketLineInfo> productToSend;
    /**
     * Backing list handed to listView; loadPanier refills it from m_listItems on every redraw.
     */
    private ObservableList observableList;
    /**
     * Rows built by the current loadPanier pass, including the per-line discount rows and the
     * global discount row.
     */
    private List<HBoxCell> m_listItems;

    /**
     * Value of the "machine.display" property. Only "window" changes when the customer display is
     * updated and cleared at cash-in; null counts as not "window".
     */
    protected String typeDisplay;
    protected DisplayCustomer displayCustomer;
    /**
     * Grid sizes in pixels or cells, recomputed from the screen size on each loadCategories or
     * loadProduct call.
     */
    private int widthCat;
    private int heightCat;
    private int supportCategory;
    private int widthProduct;
    private int heightProduct;
    private int supportProduct;
    private int lineCategory;
    private int columnCategory;
    private CustomerInfoExt customer;
    private AddressInfo address;
    List<TicketLineInfo> listDelete;
    /**
     * Category whose products were last shown. It is null until a category button is clicked, and
     * reloadProduct and the new-product popup act only when it is set.
     */
    private CategoryInfo categoryCurrent;
    @FXML
    Button btn_new;

    private DataLogicAdmin dlUser;

    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Product count of the last loaded category; a product created from the popup gets it as its
     * order position, so it sorts after the existing ones.
     */
    private int itemsSize;




    /**
     * Call once after FXML loading. It looks up the data-logic beans, reads root categories,
     * builds the category grid and creates the first ticket. A BasicException from
     * getRootCategories stops it before the ticket exists.
     */
    public void initialize(AppView app, Scene scene) throws BasicException {

        this.m_App = app;
        // On-screen keyboard with the numeric block layer; the global focus listener pops it up
        // for whichever input gains focus.
        KeyBoardPopup popup = KeyBoardPopupBuilder.create().initLocale(Locale.ENGLISH).layer(DefaultLayer.NUMBLOCK).build();

        popup.addGlobalFocusListener();
        categoryCurrent = null;
        observableList = FXCollections.observableArrayList();
        // Must exist before initTicket and any loadPanier call, which clear and fill it.
        m_listItems = new ArrayList();
        btn_drawer.setWrapText(true);
        // The embedded newline, together with wrap text, puts the label on two lines.
        btn_drawer.setText("Ouvrir \n Tiroir");

        btn_rappel.setWrapText(true);
        btn_rappel.setText("Rappel \n Ticket");
        btn_new.setWrapText(true);
        btn_new.setText("  Nouvelle \n Commande");


        dlUser = (DataLogicAdmin) this.m_App.getBean("com.telvozo.pos.admin.DataLogicAdmin");

        this.typeDisplay = this.m_App.getProperties().getProperty("machine.display");
        // The customer display writes to the app's ticket device; buttonTransition, the
        // misc-product popup and encaisserOrder all send totals to it.
        displayCustomer = new DisplayCustomer(this.m_App.getDeviceTicket());

        this.dlRepairs = (DataLogicRepair) this.m_App.getBean("com.telvozo.pos.forms.DataLogicRepair");


        this.scene = scene;
        // Default order type for every ticket cashed by this controller.
        this.typeOrder = "A Emporter";
        dlSales = (DataLogicSales) this.m_App.getBean("com.telvozo.pos.forms.DataLogicSales");
        // Categories must be loaded before loadCategories, which sizes the grid from their count.
        categories = dlSales.getRootCategories();
        this.loadCategories();

        // Nouveau ticket
        this.initTicket();


        // Each HBoxCell row is drawn by a CustomBasketListCell.
        listView.setCellFactory(new Callback<ListView<HBoxCell>, ListCell<HBoxCell>>() {

            @Override
            public CustomBasketListCell call(ListView<HBoxCell> listView) {
                return new CustomBasketListCell();
            }
        });


        // Only the exact value "yes" switches on the global change-giving flag; nothing here
        // switches it off.
        if (this.m_App.getProperties().getProperty("ticket.rendMonnaie") != null) {

            if ("yes".equals(this.m_App.getProperties().getProperty("ticket.rendMonnaie"))) {
                AppLocal.ISRENDMONNAIE = true;

            }
        }
    }


    /**
     * Copies the repair held in AppLocal.ReparationTicket into the basket, one line per repair
     * line at quantity 1 and the repair line price, all taxed with the tax whose id is "002".
     * AppLocal.ReparationTicket must be set, since its lines are read at once.
     */
    public void loadRepairTicket() throws BasicException {
        if (basketHoldsLineOf(AppLocal.ReparationTicket)) {
            return; // already in the basket
        }
        // Kept so encaisserOrder can link the sale to this repair and mark it cashed.
        this.repairTicket = AppLocal.ReparationTicket;

        TaxInfo tax = dlSales.getTaxById("002");

        for (RepairTicketLineInfo line : repairTicket.getLines()) {

            // The last argument is the repair line id, which basketHoldsLineOf later matches
            // against basket lines.
            TicketLineInfo lineRepair = new TicketLineInfo(line.getNameModele() + " " + line.getNameReparation(), 1.0, line.getPrice(), tax, tax.getRate(), true, true, 1, line.getId());

            ticket.addLine(lineRepair);

        }
        // Redraws the basket so the new repair lines and the total show.
        loadPanier();


    }


    /** Whether a basket line is a line of this repair, linked by its repair line id. */
    private boolean basketHoldsLineOf(RepairTicketInfo repair) {
        // True as soon as any one basket line carries the id of any repair line; an empty basket
        // or a repair with no lines gives false. Because one match is enough, loading a repair a
        // second time is refused even if some of its lines were deleted from the basket.
        return ticket.getLines().stream().anyMatch(inBasket -> repair.getLines().stream().anyMatch(line -> line.getId() == inBasket.getIdLineRepair()));
    }


    /**
     * Opens the line-options popup for one basket row, filled with that line's quantity, product
     * id, price, name, discount, note and discount label. When it closes with its insert flag set,
     * the edited values are written back to the line at the row's index and the basket is redrawn.
     */
    public void openModalEdition(HBoxCell newValue) {



        try {


            this.listChoiceSupplement = new ArrayList();
            this.listChoiceIngredient = new ArrayList();

            final String fxmlFile = "/fxml/popUp_options.fxml";

            final FXMLLoader loader = new FXMLLoader();
            final Parent rootNode = loader.load(this.getClass().getResourceAsStream(fxmlFile));

            final popUpOptionController controller = loader.getController();


            // The popup takes 70% of the screen in each direction and is placed 5% of the width
            // from the left and 70 px from the top.
            Scene scenePop = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth() * 0.7, AppVarUtils.getScreenDimension().getHeight() * 0.7);
            scenePop.getStylesheets().add("/styles/styles.css");
            Stage modalStage = new Stage();

            modalStage.setX(AppVarUtils.getScreenDimension().getWidth() * 0.05);
            modalStage.setY(70);
            modalStage.setScene(scenePop);
            modalStage.initOwner(this.scene.getWindow());
            // Application-modal, so no other window of the till takes input until the popup
            // closes.
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);

            controller.init(newValue.getLine().getMultiply(), newValue.getLine().getProductID(), newValue.getLine().getPrice(), newValue.getLine().getNameProduct(), modalStage, this.m_App, AppVarUtils.getScreenDimension().getWidth() * 0.9, newValue.getLine().getValueDiscount(), newValue.getLine().getNote(), newValue.getLine().getLabelDiscount());
            modalStage.show();


            // show() does not block, so the result is read only when the window is hidden, and
            // this handler is still in place by then.
            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {

                    // Result layout: [0] quantity, [1] price, [2] discount, [3] note, [4] insert
                    // flag, [5] discount label. Unboxing a null flag or number would throw a
                    // NullPointerException.
                    Object[] result = controller.getResult();

                    boolean insert = (boolean) result[4];

                    if (insert) {

                        double quantity = (double) result[0];
                        double price = (double) result[1];
                        double discount = (double) result[2];
                        String note = (String) result[3];
                        String labelDiscount = (String) result[5];


                        newValue.getLine().setPrice(price);

                        newValue.getLine().setNote(note);
                        newValue.getLine().setDiscount(discount);
                        newValue.getLine().setLabelDiscount(labelDiscount);
                        newValue.getLine().setMultiply(quantity);

                        // The row index is the line's position in ticket.getLines(), as numbered
                        // by loadPanier, so the edited line replaces itself.
                        ticket.setLine(newValue.getIndex(), newValue.getLine());

                        loadPanier();
                    }

                }
            });

        } catch (IOException ex) {
            // Failures to load the FXML are only logged, under JCaissePanel's logger name, and the
            // popup does not open.
            Logger.getLogger(JCaissePanel.class.getName()).log(Level.SEVERE, null, ex);
        }

    }


    /**
     * Rebuilds the category grid: one button per root category, then "Produit Divers", then empty
     * fillers until 16 cells are used. It also empties the product grid, so no products show until
     * a category is clicked. On a 1920x1080 screen, lineCategory is 1152 and columnCategory is
     * 432-55=377, so each button is 1152/4-6=282 px wide and 377/4-6=88 px high.
     */
    public void loadCategories() {
        this.button_categories.getChildren().clear();
        this.button_products.getChildren().clear();

        lineCategory = (int) (AppVarUtils.getScreenDimension().getWidth() * 0.6);
        columnCategory = (int) ((AppVarUtils.getScreenDimension().getHeight() * 0.4) - 55);
        heightCat = (int) ((AppVarUtils.getScreenDimension().getHeight() * 0.35) / 80);
        supportCategory = 16;

        // With more than 16 cells (categories plus the Divers button) the row width shrinks by 30
        // px, which also narrows every button.
        if (this.categories.size() + 1 > this.supportCategory) {
            lineCategory = (int) ((AppVarUtils.getScreenDimension().getWidth() * 0.6) - 30);

        } else {
            lineCategory = (int) (AppVarUtils.getScreenDimension().getWidth() * 0.6);
        }

        for (CategoryInfo category : this.categories) {
            final Button btnCategory = new Button(category.getName());

            // Integer division gives four columns per row, each 6 px narrower than a quarter of
            // the row width.
            btnCategory.setPrefWidth(lineCategory / 4 - 6);

            btnCategory.setPrefHeight(columnCategory / 4 - 6);

            btnCategory.setWrapText(true);
            this.button_categories.getChildren().add(btnCategory);
            // Colors are stored as "r,g,b" text and turned into a CSS hex value by getColor;
            // categories with no color use the btn_category style class.
            if (category.getColor() != null) {
                String color_hex = getColor(category.getColor());
                btnCategory.setStyle("-fx-background-color: " + color_hex + ";");
            } else {
                btnCategory.getStyleClass().add("btn_category");
            }
            btnCategory.setOnAction(new EventHandler<ActionEvent>() {
                public void handle(ActionEvent e) {
                    try {
                        // Remembered before loading so reloadProduct, reloadCategory and the
                        // new-product popup act on this category.
                        Controller.this.categoryCurrent = category;
                        Controller.this.loadProduct(category);
                    } catch (BasicException ex) {
                        Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }
            });
        }


        // The Divers button is always added after the real categories and takes one of the 16
        // cells.
        Button btnDivers = new Button("Produit Divers");
        btnDivers.setPrefWidth(lineCategory / 4 - 6);
        btnDivers.setPrefHeight(columnCategory / 4 - 6);
        btnDivers.getStyleClass().add("btn-divers");

        btnDivers.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent e) {
                try {
                    String fxmlFile = "/fxml/popUp_Divers.fxml";

                    final FXMLLoader loader = new FXMLLoader();
                    final Parent rootNode = loader.load(this.getClass().getResourceAsStream(fxmlFile));

                    final diversController controller = loader.getController();


                    Scene scenePop = new Scene(rootNode, 500, 350);
                    scenePop.getStylesheets().add("/styles/styles.css");
                    Stage modalStage = new Stage();
                    modalStage.setScene(scenePop);
                    modalStage.initOwner(Controller.this.scene.getWindow());
                    modalStage.initModality(Modality.APPLICATION_MODAL);
                    modalStage.initStyle(StageStyle.UTILITY);
                    modalStage.setAlwaysOnTop(true);

                    // A BasicException from the tax lookup is caught with the IOException below
                    // and only logged.
                    List<TaxInfo> taxes = dlSales.getTax();


                    controller.init(modalStage, taxes, categories);
                    modalStage.show();


                    modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                        @Override
                        public void handle(WindowEvent event) {

                            // Result layout: [0] tax, [1] price, [2] name, [3] quantity, [4]
                            // insert flag, [5] category id. The casts run before the insert flag
                            // is checked, so a cancelled popup must still fill these slots with
                            // non-null values.
                            Object[] result = controller.getResult();

                            TaxInfo taxe = (TaxInfo) result[0];
                            double priceProduct = (double) result[1];
                            double quantity = (double) result[3];
                            String nameProduct = (String) result[2];

                            int idCategory = (int) result[5];


                            boolean insert = (boolean) result[4];

                            if (insert) {

                                listProducts = new ArrayList();

                                // A misc line is built from a typed name rather than a catalog
                                // product, and is always added as a new line, never merged with an
                                // existing one as buttonTransition does.
                                TicketLineInfo line = new TicketLineInfo(nameProduct, quantity, priceProduct, taxe, taxe.getRate(), true, false, idCategory, -1);

                                ticket.addLine(line);
                                Controller.this.loadPanier();
                                // Shows the new total on the customer display and empties the
                                // typed quantity, as buttonTransition does.
                                displayCustomer.display("Total : " + ticket.printTotal(), "Merci", ticket);
                                label_qte.setText("");
                            }

                        }
                    });


                } catch (IOException | BasicException ex) {
                    Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
        });


        this.button_categories.getChildren().add(btnDivers);

        // Fillers keep the grid at 16 cells. For example, 10 categories give 16-10-1=5 empty
        // buttons; with 15 or more categories none are added.
        if (this.supportCategory > this.categories.size() + 1) {

            int nbCategory = this.supportCategory - this.categories.size() - 1;

            for (int i = 0; i < nbCategory; ++i) {

                final Button btnCategory = new Button();
                btnCategory.setPrefWidth(lineCategory / 4 - 6);

                btnCategory.setPrefHeight(columnCategory / 4 - 6);


                this.button_categories.getChildren().add(btnCategory);
                btnCategory.getStyleClass().add("btn_category_empty");

            }

        }

    }


    /**
     * Rebuilds the product grid for one category from getProductCatalog: a priced button per
     * product, a "Nouveau Produit" button except in one named category, then empty fillers up to
     * supportProduct cells. A BasicException from the catalog query propagates to the caller.
     */
    public void loadProduct(CategoryInfo category) throws BasicException {

        widthProduct = (int) ((AppVarUtils.getScreenDimension().getWidth() * 0.6) / 140);
        heightProduct = (int) ((AppVarUtils.getScreenDimension().getHeight() * 0.4) / 60);

        // Five columns times the row count. On a 1080 px high screen, (int)(432/60)=7 rows gives
        // 35 cells.
        supportProduct = 5 * heightProduct;
        this.button_products.getChildren().clear();
        List<ProductInfoExt> products = dlSales.getProductCatalog(category.getID());
        int lineProduct;

        // When there are more products than cells, the row is 30 px narrower, as in
        // loadCategories.
        if (products.size() > this.supportProduct) {

            lineProduct = (int) ((AppVarUtils.getScreenDimension().getWidth() * 0.6) - 30);

        } else {
            lineProduct = (int) (AppVarUtils.getScreenDimension().getWidth() * 0.6);
        }
        // Saved for the new-product popup, which uses it as the order position of the product it
        // creates.
        this.itemsSize = products.size();
        for (final ProductInfoExt product : products) {

            final Button btnProduct = new Button();
            final String name = product.getName() + "\n" + Formats.CURRENCY.formatValue(product.getPriceSell());
            btnProduct.setWrapText(true);

            btnProduct.setText(name);

            this.button_products.getChildren().add(btnProduct);
            // Five columns; for example, a 1920 px wide screen gives 1152/5-7=223 px per button.
            btnProduct.setPrefWidth(lineProduct / 5 - 7);

            btnProduct.getStyleClass().add("btn_product");

            // Second-hand products always use the color-product style class, even when they have a
            // color of their own.
            if (product.isOccasion() || product.getColor() == null) {

                btnProduct.getStyleClass().add("color-product");
            } else {
                String color_hex = getColor(product.getColor());
                btnProduct.setStyle("-fx-background-color: " + color_hex + ";");
            }
            btnProduct.setOnAction(new EventHandler<ActionEvent>() {
                public void handle(ActionEvent e) {
                    // The quantity comes from the number pad, with 1 when nothing or only zeros
                    // were typed.
                    double Qtt = Controller.this.getPorValue();

                    // Second-hand items are always sold one at a time
                    if (product.isOccasion()) {
                        Qtt = 1;
                    }
                    // The sell price is passed with no discount, note or label; the buying price
                    // is kept on the line for the margin tax computed at cash-in.
                    Controller.this.buttonTransition(product, Qtt, product.getM_dPriceSell(), 0, null, null, product.isOccasion(), product.getM_dPriceBuy());
                }
            });
        }


        //------------------------------------Btn Product ----------------------------------------------------------------

        int sizeProducts = products.size();
        // A category whose name equals this literal gets no "Nouveau Produit" button, so its grid
        // holds only existing products and fillers.
        if (!"T\u00e9l\u00e9phone occasion".equals(category.getName())) {
            Button newProduct = new Button();

            newProduct.setWrapText(true);

            newProduct.setText("Nouveau Produit");

            this.button_products.getChildren().add(newProduct);
            newProduct.setPrefWidth(lineProduct / 5 - 7);

            newProduct.getStyleClass().add("btn_product");
            newProduct.getStyleClass().add("bg-2eb37f");


            newProduct.setOnAction(new EventHandler<ActionEvent>() {
                public void handle(ActionEvent e) {
                    try {


                        String fxmlFile = "/fxml/popUp_newProduct.fxml";

                        final FXMLLoader loader = new FXMLLoader();
                        final Parent rootNode = loader.load(this.getClass().getResourceAsStream(fxmlFile));

                        final newProductController controller = loader.getController();


                        Scene scenePop = new Scene(rootNode, 600, 350);
                        scenePop.getStylesheets().add("/styles/styles.css");
                        Stage modalStage = new Stage();
                        modalStage.setScene(scenePop);
                        modalStage.initOwner(Controller.this.scene.getWindow());
                        modalStage.initModality(Modality.APPLICATION_MODAL);
                        modalStage.initStyle(StageStyle.UTILITY);
                        modalStage.setAlwaysOnTop(true);

                        List<TaxInfo> taxes = dlSales.getTax();


                        controller.init(modalStage, taxes);
                        modalStage.show();

                        modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                            @Override
                            public void handle(WindowEvent event) {

                                // Result layout: [0] name, [1] price, [2] quantity, [3] tax, [4]
                                // insert flag. As with the misc popup, the casts run before the
                                // insert check.
                                Object[] result = controller.getResult();

                                String nameProduct = (String) result[0];
                                double priceProduct = (Double) result[1];
                                double quantity = (Double) result[2];
                                // A quantity of 0 is sold as 1.
                                if (quantity == 0) {
                                    quantity = 1;
                                }


                                TaxInfo taxe = (TaxInfo) result[3];


                                boolean insert = (boolean) result[4];

                                if (insert) {

                                    try {

                                        // The product is saved, added to the basket and shown in
                                        // the grid only when a category is current; otherwise the
                                        // popup's result is dropped.
                                        if (categoryCurrent != null) {

                                            ProductInfoExt productToAdd = new ProductInfoExt();
                                            productToAdd.setName(nameProduct);
                                            productToAdd.setTaxCategoryID(taxe.getId());
                                            productToAdd.setCategoryid(categoryCurrent.getID());
                                            productToAdd.setPriceSell(priceProduct);
                                            productToAdd.setOrder_item(itemsSize);

                                            // The product is saved first, so the basket line uses
                                            // the saved product and its id.
                                            ProductInfoExt productResult = dlSales.addProduct(productToAdd);
                                            buttonTransition(productResult, quantity, productResult.getM_dPriceSell(), 0, null, null, false, 0);

                                            // Reloading the grid makes the new product's button
                                            // appear and updates itemsSize for the next creation.
                                            loadProduct(categoryCurrent);
                                        }
                                    } catch (BasicException | SQLException ex) {

                                        Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
                                    }


                                }

                            }
                        });

                    } catch (IOException | BasicException ex) {
                        Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
                    }


                }
            });


            // Counts the "Nouveau Produit" button as a cell, so one fewer filler is added.
            ++sizeProducts;

        }


        // Fillers pad the grid to supportProduct cells. For example, 35 cells with 12 products and
        // the new-product button give 22 empty buttons.
        if (supportProduct > sizeProducts) {

            int nbProduct = supportProduct - sizeProducts;

            for (int i = 0; i < nbProduct; ++i) {

                final Button btnProduct = new Button();


                this.button_products.getChildren().add(btnProduct);
                btnProduct.setPrefWidth(lineProduct / 5 - 7);

                btnProduct.getStyleClass().add("btn_product_empty");

            }

        }


    }


    /**
     * Starts an empty ticket stamped with the current user, the active cash index and the current
     * time. It does not redraw; callers call loadPanier.
     */
    public void initTicket() {
        this.ticket = new TicketInfo();

        this.ticket.setUser(this.m_App.getAppUserView().getUser().getUserInfo());
        this.ticket.setActiveCash(this.m_App.getActiveCashIndex());
        this.ticket.setDate(new Date());
    }


    /**
     * Adds a product to the basket. If a line with the same product id exists, only its quantity
     * grows, and the given price, discount, note and second-hand flag are ignored. For example, a
     * line at 2 tapped with 3 typed becomes 5. Otherwise addTicketLine creates a new line. The
     * basket, the customer display and the typed quantity are then refreshed.
     */
    protected void buttonTransition(final ProductInfoExt prod, final double quantity, final double price, int discount, String note, String labelDiscount, boolean occasion, double price_buy) {


        // Look for an existing line of the same product
        int index = -1;
        int j = 0;
        // Only the first line with that product id is used.
        for (TicketLineInfo line : this.ticket.getLines()) {
            if (prod.getID() == line.getProductID()) {
                index = j;
                break;
            }
            ++j;
        }
        if (index == -1) {

            this.addTicketLine(prod, quantity, price, discount, note, labelDiscount, occasion, price_buy);
        } else {

            this.ticket.getLine(index).setMultiply(this.ticket.getLine(index).getMultiply() + quantity);

        }
        this.loadPanier();
        displayCustomer.display("Total : " + this.ticket.printTotal(), "Merci", ticket);
        label_qte.setText("");
    }


    /**
     * Redraws the basket from the ticket: one row per line, an extra discount row after each line
     * with a positive discount, and a global-discount row when the ticket discount is positive,
     * then the total. Every delete button changes the ticket and calls loadPanier again, so the
     * rows are rebuilt on each call and never edited in place.
     */
    public void loadPanier() {

        if (this.listView.getItems().isEmpty()) {
            this.listView.getItems().clear();
        }
        if (!this.m_listItems.isEmpty()) {
            this.m_listItems.clear();
        }
        if (!this.observableList.isEmpty()) {
            this.observableList.clear();
        }

        // The property "deactive.quantity" set to "yes" builds rows without the quantity.
        boolean displayQuantity = true;
        if (this.m_App.getProperties().getProperty("deactive.quantity") != null) {
            if ("yes".equals(this.m_App.getProperties().getProperty("deactive.quantity"))) {
                displayQuantity = false;
            }
        }

        int index = 0;
        for (final TicketLineInfo line : ticket.getLines()) {

            // index is the line's position in the ticket; the discount row for the same line
            // reuses it so it can write the line back with setLine.
            final HBoxCell componentLine = new HBoxCell(line, index, displayQuantity);
            componentLine.getButton().setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // Removes this exact line object from the ticket's list, not whatever line
                    // sits at its index.
                    Controller.this.ticket.getLines().remove(line);
                    m_listItems.remove(componentLine);
                    observableList.remove(componentLine);
                    listView.getItems().remove(componentLine);

                    Controller.this.loadPanier();
                }
            });
            componentLine.setOnMouseClicked(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {

                    // Only a double click opens the edit popup; single clicks do nothing here.
                    if (event.getClickCount() == 2) {

                        openModalEdition(componentLine);
                    }

                }
            });
            m_listItems.add(componentLine);
            if (line.getValueDiscount() > 0.0D) {

                HBoxCell componentLineDiscount = new HBoxCell(line, index);
                componentLineDiscount.getButton().setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        // With the discount at 0, the next redraw no longer builds this row,
                        // because it is only made for a positive discount.
                        componentLineDiscount.getLine().setDiscount(0.0D);
                        Controller.this.ticket.setLine(componentLineDiscount.getIndex(), componentLineDiscount.getLine());

                        m_listItems.remove(componentLineDiscount);
                        observableList.remove(componentLineDiscount);
                        listView.getItems().remove(componentLineDiscount);

                        Controller.this.loadPanier();
                    }
                });
                m_listItems.add(componentLineDiscount);

            }
            ++index;
        }
        if (ticket.getDiscount() > 0.0D) {
            // With the type "pourcentage" the label shows the rate as an int, so 12.5 is shown as
            // "Promotion globale 12%"; any other type shows no figure.
            String text = "pourcentage".equals(ticket.getTypeDiscount()) ? "Promotion globale " + (int) ticket.getDiscount() + "%" : "Promotion globale";
            final HBoxCell componentOrderDiscount = new HBoxCell(text, ticket.printDiscount());

            componentOrderDiscount.getButton().setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {

                    // Only the amount is reset; the discount type stays on the ticket for the next
                    // discount popup.
                    Controller.this.ticket.setDiscount(0);

                    m_listItems.remove(componentOrderDiscount);
                    observableList.remove(componentOrderDiscount);
                    listView.getItems().remove(componentOrderDiscount);

                    Controller.this.loadPanier();
                }
            });
            m_listItems.add(componentOrderDiscount);
        }

        // setAll replaces the whole contents, so rows from the previous pass do not remain.
        observableList.setAll(m_listItems);
        this.listView.setItems(observableList);

        double totalTicket = ticket.getTotal();
        // printPrice returns an empty string for totals of zero or below, so an empty basket shows
        // just "Total : ".
        this.text_total.setText("Total : " + this.printPrice(totalTicket));
    }


    /**
     * Does nothing until a category has been chosen; encaisserOrder calls it after each sale to
     * rebuild the shown products.
     */
    public void reloadProduct() throws BasicException {
        if (this.categoryCurrent != null) {
            this.loadProduct(categoryCurrent);

        }
    }

    /**
     * Re-reads the root categories and rebuilds both grids, then reopens the remembered category's
     * products by its id. A BasicException from either query propagates.
     */
    public void reloadCategory() throws BasicException {
        this.categories = dlSales.getRootCategories();
        this.loadCategories();
        if (this.categoryCurrent != null) {
            this.loadProduct(categoryCurrent);
        }

    }


    /**
     * Whole quantities use the integer format, so 3.0 shows as 3, while 2.5 uses the decimal
     * format.
     */
    public String printMultiply(double quantity) {
        if (quantity == Math.round(quantity)) {
            return Formats.INT.formatValue(quantity);
        }
        return Formats.DOUBLE.formatValue(quantity);
    }

    /**
     * A tax lookup failure adds no line and is shown to the user.
     */
    private void addTicketLine(final ProductInfoExt oProduct, final double dMul, final double dPrice, final double discount, String note, String labelDiscount, boolean occasion, double price_buy) {
        try {

            // The tax is found from the product's tax category id. If the lookup fails, no line is
            // added and an error notice is shown.
            final TaxInfo tax = dlSales.getTaxById(oProduct.getTaxCategoryID());
            final TicketLineInfo line = new TicketLineInfo(oProduct, dMul, dPrice, tax, tax.getRate(), discount, note, labelDiscount, false, false, occasion, price_buy);
            this.ticket.addLine(line);

        } catch (BasicException ex) {
            // Error notice shown for 1500 ms at the bottom right, on a new Swing frame.
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    /**
     * Reads the typed quantity: empty text gives 1.0, and text that parses to zero, such as "0" or
     * "00", also gives 1. "12" gives 12.0. The shown code writes only digits or an empty string to
     * the label.
     */
    private double getPorValue() {
        final double Qtt = Double.parseDouble(this.label_qte.getText().isEmpty() ? "1.0" : this.label_qte.getText());
        return (Qtt == 0.0D) ? 1.0D : Qtt;
    }

    /**
     * Switches the main task to the repair panel and records the till as the view to go back to.
     */
    public void loadRepair() {
        this.m_App.getAppUserView().showTask("com.telvozo.pos.repair.JPanelRepair");
        AppLocal.view_back = "com.telvozo.pos.config.JCaissePanel";
        AppLocal.view_current = "com.telvozo.pos.repair.JPanelRepair";
    }


    /**
     * Same switch as loadRepair, to the planning panel.
     */
    public void loadPlanning() {

        this.m_App.getAppUserView().showTask("com.telvozo.pos.repair.JPlanning");
        AppLocal.view_back = "com.telvozo.pos.config.JCaissePanel";
        AppLocal.view_current = "com.telvozo.pos.repair.JPlanning";
    }

    /**
     * Same switch as loadRepair, to the phone buy-back panel.
     */
    public void loadRachat() {

        this.m_App.getAppUserView().showTask("com.telvozo.pos.achat.JPanelBuyingPhone");
        AppLocal.view_back = "com.telvozo.pos.config.JCaissePanel";
        AppLocal.view_current = "com.telvozo.pos.achat.JPanelBuyingPhone";
    }


    public void initOrder() {


        Alert alert = new Alert(Alert.AlertType.CONFIRMATION);

        alert.setTitle("Nouvelle commande");

        alert.setContentText("\u00cates-vous s\u00fbr ?");

        Optional<ButtonType> result = alert.showAndWait();
        // Only OK discards the basket; any other answer leaves it as it is.
        if (result.get() == ButtonType.OK) {

            this.startNewOrder();
        }
    }


    /** A new, empty ticket with the repair link dropped in both places. */
    private void startNewOrder() {
        // Both repair references are dropped, so encaisserOrder cannot link the next sale to the
        // old repair.
        this.initTicket();
        AppLocal.ReparationTicket = null;
        this.repairTicket = null;
        this.loadPanier();
    }


    /**
     * Number pad: each qttN appends its digit, so pressing 1 then 2 shows "12", which getPorValue
     * reads as 12.
     */
    public void qtt1() {
        this.label_qte.setText(this.label_qte.getText() + "1");
    }

    public void qtt0() {

        this.label_qte.setText(this.label_qte.getText() + "0");
    }


    public void qtt2() {


        this.label_qte.setText(this.label_qte.getText() + "2");
    }

    public void qtt3() {


        this.label_qte.setText(this.label_qte.getText() + "3");
    }

    public void qtt4() {


        this.label_qte.setText(this.label_qte.getText() + "4");
    }

    public void qtt5() {


        this.label_qte.setText(this.label_qte.getText() + "5");
    }

    public void qtt6() {


        this.label_qte.setText(this.label_qte.getText() + "6");
    }

    public void qtt7() {


        this.label_qte.setText(this.label_qte.getText() + "7");
    }

    public void qtt8() {


        this.label_qte.setText(this.label_qte.getText() + "8");
    }

    public void qtt9() {


        this.label_qte.setText(this.label_qte.getText() + "9");
    }


    /**
     * Backspace for the number pad; on empty text it does nothing.
     */
    public void cleanQtt() {


        if (this.label_qte.getText().length() >= 1) {
            this.label_qte.setText(this.label_qte.getText().substring(0, this.label_qte.getText().length() - 1));
        }

    }


    /**
     * Cashes the basket with the given payments. In order, it computes pre-tax and tax amounts per
     * line, takes an order number, links a loaded repair, sets payments, user, cash and date,
     * saves, marks the repair cashed, reloads products, prints, stores the printed line count, may
     * print a credit note, and starts a new order. An empty basket only beeps. An SQL or data
     * error shows a notice and leaves the current basket in place.
     */
    public void encaisserOrder(List<PaymentInfo> payments) {

        if (this.ticket.getLinesCount() > 0) {


            this.ticket.setType(this.typeOrder);
            try {


                // Calculem els totals...
                for (TicketLineInfo line : this.ticket.getLines()) {
                    if (!line.isOccasion()) {
                        // Prices are tax-inclusive: the pre-tax unit price is the price less its
                        // discount percentage, over (1 + rate). Example: price 12, discount 0, rate
                        // 0.2 gives 10 pre-tax and 2 tax per unit, then both are multiplied by the
                        // quantity.
                        Double ht = line.getPrice() * (1 - line.getValueDiscount() / 100) / (1.0D + line.getTaxRate());

                        // Both stored amounts cover the whole line. For example, quantity 3 at 12
                        // with rate 0.2 and no discount stores 30 pre-tax and 6 tax; a 10%
                        // discount on 12 gives 10.8/1.2=9 pre-tax per unit.
                        line.setHtAmount(ht * line.getMultiply());
                        line.setTaxAmount((line.getPrice() * (1 - line.getValueDiscount() / 100) - ht) * line.getMultiply());
                    } else {

                        // Second-hand items are taxed on the margin only: the line's total after
                        // its discount less the buying price of its units
                        double tav = (TicketInfo.getLineTotal(line) - line.getPrice_buy() * line.getMultiply()) * line.getTaxRate();

                        // For example, a line total of 150 with a buying price of 100, quantity 1
                        // and rate 0.2 gives 10 tax and 140 pre-tax.
                        line.setHtAmount(TicketInfo.getLineTotal(line) - tav);

                        line.setTaxAmount(tav);
                    }
                }

                if (this.ticket.getTotal() >= 0.0D) {
                    // Any payments already held by the ticket are cleared before the new list is
                    // set below.
                    this.ticket.resetPayments(); //Only can have payments if totalpaid < 0;
                }


                // add number order for new order
                int numberOrder = dlSales.getNumberOrder();
                // The current counter becomes this order's number, and the counter is advanced by
                // one before the ticket is saved; 41 here leaves 42 for the next order.
                this.ticket.setNumero_order(numberOrder);
                dlSales.incrementNumber(numberOrder + 1);
                // end increment number
                if (!"window".equals(this.typeDisplay)) {
                    this.displayCustomer.display("Total : " + this.ticket.printTotal(), "Merci", ticket);
                }

                // A loaded repair ticket whose line is still in the basket is linked to this sale,
                // and marked as cashed once the sale itself is saved.
                if (this.repairTicket != null && basketHoldsLineOf(this.repairTicket)) {
                    this.ticket.setIdRepair(this.repairTicket.getId());

                }

                this.ticket.setPayments(payments);
                // User, cash index and date are refreshed at cash-in, replacing the values set
                // when the ticket was created.
                this.ticket.setUser(this.m_App.getAppUserView().getUser().getUserInfo());
                this.ticket.setActiveCash(this.m_App.getActiveCashIndex());
                this.ticket.setDate(new Date());
                PrinterHelper printer = new PrinterHelper();


                this.dlSales.saveTicket(this.ticket, this.m_App.getInventoryLocation());
                // A nonzero repair id means a repair was linked above, and that repair is marked
                // cashed with the current date.
                if (this.ticket.getIdRepair() != 0) {
                    this.dlRepairs.encaisseRepair(this.ticket.getIdRepair(), new Date());
                }
                this.reloadProduct();

                // The header and the print count are looked up by the ticket id after the save.
                EnteteInfo enteteTicket = this.dlSales.getEnteteByTicket(this.ticket.getId());


                printer.printCaisseTickets(ticket.getNumero_order(), ticket, enteteTicket);

                // The line count comes from the print just made by this PrinterHelper, so it must
                // follow printCaisseTickets.
                this.dlSales.saveNbrLineAndIncrementNbrPrint(this.ticket.getId(), printer.getNombreLignesInCammande());

                // Only when "Ticket Resto" payments were made and their sum covers the whole
                // total is the accumulated change printed as a credit note. A missing
                // "print.avoir" property counts as "yes".
                if (this.m_App.getProperties().getProperty("print.avoir") == null || "yes".equals(this.m_App.getProperties().getProperty("print.avoir"))) {

                    double totalAvoir = 0;
                    double change = 0;
                    // For example, a total of 18 paid with 20 in "Ticket Resto" and 2 change
                    // prints a credit note of 2; with 10 in "Ticket Resto" and the rest in cash,
                    // nothing is printed.
                    for (PaymentInfo paymentInfo : ticket.getPayments()) {
                        change += paymentInfo.getChange();
                        if ("Ticket Resto".equals(paymentInfo.getName())) {
                            totalAvoir += paymentInfo.getPaid();

                        }
                    }
                    if (totalAvoir > 0 && totalAvoir >= ticket.getTotal()) {

                        printer.printAvoir(change, enteteTicket);

                    }

                }


                // Only reached when every step above succeeded, so a failed sale stays in the
                // basket.
                this.startNewOrder();
                if ("window".equals(this.typeDisplay)) {
                    this.displayCustomer.clear();
                }
            } catch (SQLException | BasicException ex) {
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.BOTTOM_RIGHT);
            }


        } else {
            Toolkit.getDefaultToolkit().beep();
        }


    }


    /**
     * A bare modal window whose only control, EXIT, closes it.
     */
    public void loadPopUp() {

        Stage modalStage = new Stage();

        BorderPane borderPane = new BorderPane();
        borderPane.setPrefHeight(200);
        borderPane.setPrefWidth(400);
        Button btn = new Button("EXIT");
        btn.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                modalStage.close();
            }
        });
        borderPane.setCenter(btn);
        modalStage.setScene(new Scene(borderPane));
        modalStage.initOwner(this.scene.getWindow());
        modalStage.initModality(Modality.APPLICATION_MODAL);
        modalStage.initStyle(StageStyle.UTILITY);
        modalStage.setAlwaysOnTop(true);
        modalStage.show();


    }


    /**
     * With a positive total, opens the payment popup and cashes the order only if it closes with
     * its insert flag set. A total of zero or less skips the popup and cashes at once with no
     * payments. An empty basket only beeps.
     */
    public void encaisser() {
        if (this.ticket.getLinesCount() > 0) {
            try {

                double total = ticket.getTotal();
                if (total > 0.0D) {
                    String fxmlFile = "/fxml/popUp_payment.fxml";

                    final FXMLLoader loader = new FXMLLoader();
                    final Parent rootNode = loader.load(this.getClass().getResourceAsStream(fxmlFile));

                    final popUpPaymentController controller = loader.getController();


                    Scene scenePop = new Scene(rootNode, 800, 500);
                    scenePop.getStylesheets().add("/styles/styles.css");
                    Stage modalStage = new Stage();
                    modalStage.setScene(scenePop);
                    modalStage.initOwner(this.scene.getWindow());
                    modalStage.initModality(Modality.APPLICATION_MODAL);
                    modalStage.initStyle(StageStyle.UTILITY);
                    modalStage.setAlwaysOnTop(true);

                    controller.init(total, modalStage, dlSales, scene, false);

                    modalStage.show();


                    modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                        @Override
                        public void handle(WindowEvent event) {

                            Object[] result = controller.getResult();

                            // Result layout: [0] list of payments, [1] insert flag.
                            boolean insert = (boolean) result[1];

                            if (insert) {

                                List<PaymentInfo> m_aPaymentInfo = (List<PaymentInfo>) result[0];

                                Controller.this.encaisserOrder(m_aPaymentInfo);


                            }

                        }
                    });
                } else {
                    List<PaymentInfo> m_aPaymentInfo = new ArrayList();
                    Controller.this.encaisserOrder(m_aPaymentInfo);
                }


            } catch (IOException ex) {
                Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
            }

        } else {
            Toolkit.getDefaultToolkit().beep();
        }


    }


    /**
     * Opens the global discount popup, filled with the real total, the current type and the
     * current amount. The popup has no insert flag, so closing it always writes its returned
     * amount and type onto the ticket and redraws.
     */
    public void discount() {

        try {

            String fxmlFile = "/fxml/popUp_discount.fxml";

            final FXMLLoader loader = new FXMLLoader();
            final Parent rootNode = loader.load(this.getClass().getResourceAsStream(fxmlFile));

            final DiscountController controller = loader.getController();


            Scene scenePop = new Scene(rootNode, 500, 400);
            scenePop.getStylesheets().add("/styles/styles.css");
            Stage modalStage = new Stage();
            modalStage.setScene(scenePop);
            modalStage.initOwner(this.scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);

            controller.init(modalStage, scene, ticket.getRealTotal(), ticket.getTypeDiscount(), ticket.getDiscount());

            modalStage.show();


            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {

                    Object[] result = controller.getResult();

                    // A null amount in the result would throw when it is unboxed to double.
                    Controller.this.ticket.setDiscount((double) result[0]);
                    Controller.this.ticket.setTypeDiscount((String) result[1]);

                    Controller.this.loadPanier();

                }
            });
        } catch (IOException ex) {
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
        }

    }


    /**
     * Recalls a past ticket. When the popup closes with its insert flag set, a fresh ticket takes
     * only the recalled lines, discount and discount type, while user, cash and date come from
     * initTicket.
     */
    public void loadPrint() {

        try {

            String fxmlFile = "/fxml/popUp_print.fxml";

            final FXMLLoader loader = new FXMLLoader();
            final Parent rootNode = loader.load(this.getClass().getResourceAsStream(fxmlFile));

            final popUpPrint controller = loader.getController();


            Scene scenePop = new Scene(rootNode, 700, 500);
            scenePop.getStylesheets().add("/styles/styles.css");
            Stage modalStage = new Stage();

            modalStage.setTitle("Rappel ticket");
            // The window icon is read from the classpath; if that resource is missing, the failure
            // happens here, before the window is shown.
            modalStage.getIcons().add(new Image(this.getClass().getResourceAsStream("/com/telvozo/images/favicon.png")));
            modalStage.setScene(scenePop);
            modalStage.initOwner(this.scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);

            controller.init(modalStage, this.m_App);

            modalStage.show();


            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {

                    Object[] result = controller.getResult();

                    boolean insert = (boolean) result[1];

                    if (insert) {
                        Controller.this.initTicket();
                        Controller.this.loadPanier();
                        TicketInfo ticketResult = (TicketInfo) result[0];

                        Controller.this.ticket.setLines(ticketResult.getLines());
                        Controller.this.ticket.setDiscount(ticketResult.getDiscount());
                        Controller.this.ticket.setTypeDiscount(ticketResult.getTypeDiscount());
                        Controller.this.loadPanier();
                    }

                }
            });
        } catch (IOException | BasicException ex) {
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Opens the invoice popup. Its hidden handler is empty, so nothing from it reaches the basket.
     */
    public void loadPInvoice() {

        try {

            String fxmlFile = "/fxml/popUp_invoice.fxml";

            final FXMLLoader loader = new FXMLLoader();
            final Parent rootNode = loader.load(this.getClass().getResourceAsStream(fxmlFile));

            final popUpInvoiceController controller = loader.getController();


            Scene scenePop = new Scene(rootNode, 700, 500);
            scenePop.getStylesheets().add("/styles/styles.css");
            Stage modalStage = new Stage();

            modalStage.setTitle("Facture");
            modalStage.getIcons().add(new Image(this.getClass().getResourceAsStream("/com/telvozo/images/favicon.png")));
            modalStage.setScene(scenePop);
            modalStage.initOwner(this.scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);

            controller.init(modalStage, this.m_App);

            modalStage.show();


            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {

                }
            });
        } catch (IOException ex) {
            Logger.getLogger(Controller.class.getName()).log(Level.SEVERE, null, ex);
        }
    }


    /**
     * Each call uses a new PrinterHelper to send the open command for the cash drawer.
     */
    public void openDrawer() {
        PrinterHelper printer = new PrinterHelper();

        printer.openCashDrawer();

    }

    /**
     * Prices of zero or below give an empty string; for example, a total of -5 shows as blank.
     */
    public String printPrice(double price) {

        if (price > 0.0D) {
            return Formats.CURRENCY.formatValue(price);
        }
        return "";
    }

    /**
     * Same whole-number rule as printMultiply: 4.0 shows as 4 and 1.25 uses the decimal format.
     */
    public String printQuantity(double multiply) {

        if (multiply == Math.round(multiply)) {
            return Formats.INT.formatValue(multiply);
        }
        return Formats.DOUBLE.formatValue(multiply);
    }


    /**
     * Turns "r,g,b" decimal text into a CSS "#rrggbb" value. The mask 0xFFFFFF drops the alpha
     * byte that getRGB includes. Fewer than three parts, spaces or non-numbers throw from split
     * indexing or parseInt, and values outside 0 to 255 throw from Color.
     */
    public String getColor(String valColor) {
        String[] tabColor = valColor.split(",");
        Color color = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
        String hex = Integer.toHexString(color.getRGB() & 16777215);

        // Left pads to six digits: "0,0,255" gives "ff", which becomes "0000ff" and then
        // "#0000ff".
        if (hex.length() < 6) {
            int length = 6 - hex.length();
            for (int h = 0; h < length; ++h) {
                hex = "0" + hex;
            }
        }

        hex = "#" + hex;
        return hex;
    }


}
