/*
 * Manages a point-of-sale catalogue of categories and products in one Swing panel: category
 * buttons on the left, the product buttons of the chosen category in the middle, and an edit area
 * on the right that shows either a category form or a tabbed product form. init must run first to
 * create the button lists, thumbnail builders and data logic objects. loadCatalog then rebuilds
 * the category buttons and reopens a category, selectCategoryPanel rebuilds its product buttons,
 * and loadItem fills the product form. The add, save, delete, colour and arrow handlers share the
 * selection and mode fields, write through DataLogicSales, then refresh the view by calling
 * loadCatalog, and loadItem when a product should stay selected. Colours are kept as "r,g,b" text
 * and images as file names under the user's home folder.
 */
package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.JFlowPanel;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.util.ThumbNailBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

import org.apache.commons.io.FileUtils;
import org.comtel2000.keyboard.control.VkProperties;

/**
 * As a JPanelView it gives a title, its own component and the activate and deactivate hooks; as a
 * BeanFactoryApp it is set up through init(AppView) and returns itself as its bean.
 * ActionListeners registered with addActionListener are the ones fireSelectedProduct calls.
 */
public class ProductPanel extends javax.swing.JPanel implements JPanelView, BeanFactoryApp, VkProperties {

    protected AppView m_App;
    protected EventListenerList listeners = new EventListenerList();
    private DataLogicSales m_dlSales;
    protected DataLogicSystem dlSystem;
    /**
     * The product shown in the edit form, or null while the category form is shown. The save
     * handler uses null here to choose between updating a category and updating a product, and the
     * delete handler tries the product before the category. loadCatalog sets it to null whenever
     * at least one category is loaded.
     */
    protected ProductInfoExt productCurrent;
    /**
     * existElement and newElement are set as a pair: true and false when an existing category or
     * product is opened, false and true after one of the add buttons. The save and colour handlers
     * read newElement to tell a record still to be created from one already stored.
     */
    protected Boolean existElement;
    protected Boolean newElement;
    protected Boolean existElementIngredient;
    protected Boolean newElementIngredient;
    /**
     * addProduct and addCategory are set opposite to each other by the two add buttons; when
     * newElement is true, save reads addCategory to choose between creating a category and
     * creating a product.
     */
    protected Boolean addProduct;
    protected Boolean addCategory;
    /**
     * The category whose products are shown. loadCatalog reselects it by ID after each reload, so
     * a handler that sets it before calling loadCatalog chooses which category opens next.
     */
    protected CategoryInfo categoryCurrent;
    /**
     * Filled by loadCatalog in the order DataLogicSales returns; position i matches
     * btnsCategories.get(i) and the i-th entry of the category combo. The category arrows swap two
     * entries and renumber all of them.
     */
    protected java.util.List<CategoryInfo> categories;
    protected java.util.List<TaxInfo> taxes;
    protected java.util.List<PrinterInfo> printers;
    protected java.util.List<PrinterInfo> printersLabel;
    private final Set<Integer> m_menusset = new HashSet<>();
    private ThumbNailBuilder tnbbutton;
    private ThumbNailBuilder tnbcat;
    private ThumbNailBuilder tnbsubcat;
    private CategoryInfo showingcategory = null;
    private boolean flag;
    /**
     * Set while the sell price document listener parses the field, so a nested call from the same
     * listener skips the parse.
     */
    private boolean priceselllock = false;
    /**
     * The last value parsed from the sell price field by readCurrency, or null when that text does
     * not parse.
     */
    private Object pricesell;
    private boolean reportlock = false;
    /**
     * Position in categories of the category that loadCatalog reopens; reset to 0 at the start of
     * each load, so it stays 0 when categoryCurrent is not found.
     */
    private int indexCategory;
    protected java.util.List<ProductInfoExt> products = new ArrayList<>();
    protected CategoryInfo categoryCurrentPlats;
    /**
     * colorProduct and colorCategory hold the pending colour as "r,g,b" text, for example
     * "129,207,224", or null for the default. They are taken from the opened element, cleared by
     * the add buttons, replaced by the colour dialogs and written into the element on save.
     */
    private String colorProduct;
    private String colorCategory;
    /**
     * flowpanel holds the category buttons and scroll wraps it; both are created once in the
     * constructor and only emptied and refilled afterwards.
     */
    private final JFlowPanel flowpanel;
    private final JScrollPane scroll;
    /**
     * Created in init and refilled in the same loops that read categories and listItems, so a
     * button's position always names its element; the colour reset loops depend on that pairing.
     */
    List<JButton> btnsCategories;
    List<JButton> btnsProducts;
    /**
     * The products of the open category as returned by getProductCatalog. Each selectCategoryPanel
     * call replaces the list, so a reference taken before loadCatalog points to the old list; the
     * arrow, clone and save handlers index into the current one.
     */
    private java.util.List<ProductInfoExt> listItems;
    private JFlowPanel flowpanelProduct;
    private JScrollPane scrollProduct;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.JButton jAddCategories;
    private javax.swing.JPanel jAddProductPanel;
    private javax.swing.JButton jAddProducts;
    private javax.swing.JPanel jCategoryPanel;
    private javax.swing.JButton jCloneProducts;
    private javax.swing.JButton jDeleteProducts;
    private javax.swing.JPanel jEdit;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JLabel jLabelTVASP;
    private javax.swing.JComboBox<CategoryInfo> jListCtaegoryProduct;
    private javax.swing.JComboBox<TaxInfo> jListTaxes;
    private javax.swing.JPanel jManage;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel17;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanelAddCategory;
    private javax.swing.JPanel jPanelCategorie;
    private javax.swing.JPanel jPanelChoices;
    private javax.swing.JPanel jPanelGeneralProduct;
    private javax.swing.JPanel jPanelProduct;
    private javax.swing.JPanel jPanelgestion;
    private javax.swing.JPanel jPersist;
    private javax.swing.JButton jSaveProducts;
    private javax.swing.JScrollPane jScrollProduct;
    private javax.swing.JTabbedPane jTabbedPaneProdcut;
    private javax.swing.JLabel jTitle;
    private javax.swing.JButton jchangeColorCategory;
    private javax.swing.JButton jchangeColorProduct;
    private javax.swing.JButton jdownCategory;
    private javax.swing.JButton jdownProduct;
    private javax.swing.JTextField jnameCategory;
    private javax.swing.JPanel jproducts;
    private javax.swing.JButton jupCategory;
    private javax.swing.JButton jupProduct;
    private javax.swing.JLabel labelColorCategory;
    private javax.swing.JLabel labelColorItem;
    private javax.swing.JTextField m_jCode;
    private javax.swing.JComboBox m_jCodetype;
    private com.telvozo.data.gui.JImageEditor m_jImageCat;
    private com.telvozo.data.gui.JImageEditor m_jImagePro;
    private javax.swing.JTextField m_jName;
    private javax.swing.JTextField m_jPriceBuy;
    private javax.swing.JTextField m_jPriceSell;
    private javax.swing.JPanel m_jProduits;
    private javax.swing.JPanel m_jRootCategories;
    private javax.swing.JPanel m_jcategories;

    /**
     * Creates new form ProductPanel
     */
    public ProductPanel() {

        // Every component used below is created in initComponents, so it has to run first.
        initComponents();

        // Both price field documents get the same "vkType" property value; this class never reads
        // it back.
        m_jPriceBuy.getDocument().putProperty("vkType", 1);
        m_jPriceSell.getDocument().putProperty("vkType", 1);
        // Only the sell price field is watched: each insert, removal or attribute change re-parses
        // its text into pricesell.
        m_jPriceSell.getDocument().addDocumentListener(new PriceSellManager());
       // These replace the layouts set in initComponents. FlowLayout ignores the LINE_START and
       // LINE_END constraints given earlier, so the arrow group and the add group of the products
       // row sit side by side at the right in the order they were added; the category row and the
       // save and delete row are right aligned too.
       jAddProductPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
     jPanelAddCategory.setLayout(new FlowLayout(FlowLayout.RIGHT));
    jPersist.setLayout(new FlowLayout(FlowLayout.RIGHT));

        // Category buttons flow inside a scroll pane with horizontal scrolling off, so they wrap
        // into rows and grow downward; the vertical bar is always shown and given a 30 pixel
        // width.
        flowpanel = new JFlowPanel();
        scroll = new JScrollPane(flowpanel);

        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scroll.getVerticalScrollBar().setPreferredSize(new Dimension(30, 35));
        scroll.getVerticalScrollBar().applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        scroll.revalidate();
        scroll.repaint();
        flowpanel.setBackground(Color.white);
        flowpanel.setAlignmentY(Component.CENTER_ALIGNMENT);
        jPanelCategorie.add(scroll, BorderLayout.CENTER);
        jPanelCategorie.validate();
        jPanelCategorie.repaint();

        // Same setup for the product buttons, except the vertical bar appears only when the
        // buttons overflow.
        flowpanelProduct = new JFlowPanel();
        scrollProduct = new JScrollPane(flowpanelProduct);

        scrollProduct.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollProduct.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        scrollProduct.getVerticalScrollBar().setPreferredSize(new Dimension(30, 35));
        scrollProduct.getVerticalScrollBar().applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        scrollProduct.revalidate();
        scrollProduct.repaint();

        flowpanelProduct.setBackground(Color.white);
        flowpanelProduct.setAlignmentY(Component.CENTER_ALIGNMENT);
        m_jProduits.add(scrollProduct, BorderLayout.CENTER);
        m_jProduits.validate();
        m_jProduits.repaint();
    }

    /**
     * Reloads every category and rebuilds its button, combo entry and click handler, then reopens
     * the category whose ID matches categoryCurrent, or the first one. With categories present it
     * ends on the category form with productCurrent null, so callers that want a product shown
     * save it first and call loadItem afterwards. With no categories the buttons and combo are
     * emptied but the edit area and the product buttons are left as they were.
     */
    public void loadCatalog() throws BasicException {

        // Reset here so that a category deleted since the last load falls back to position 0.
        indexCategory = 0;
        // Emptied before refilling so that button positions keep matching categories after the
        // reload.
        btnsCategories.clear();
        categories = m_dlSales.loadCategories();
        // Rebuilt so the product form's category choices follow the same order as the buttons;
        // adding to an empty combo selects its first item.
        jListCtaegoryProduct.removeAllItems();

        for (CategoryInfo category : categories) {

            jListCtaegoryProduct.addItem(category);

        }

        flowpanel.removeAll();

        for (final CategoryInfo category : categories) {
            JButton btn = new JButton();

            // split the name over two lines
            String name = category.getName();
            if (name != null) {
                // Splits on single spaces and puts the first half of the words, rounded down, on
                // the first line. "Grilled chicken sandwich" has 3 words, half is 1, so the button
                // shows "Grilled " above "chicken sandwich ". A one-word name leaves the first
                // line empty. A null name gives the button null text.
                String[] tabString = name.split(" ");
                int longueur = tabString.length;
                int half = longueur / 2;
                String line1 = "";
                for (int i = 0; i < half; i++) {
                    line1 += tabString[i] + " ";
                }
                String line2 = "";
                for (int i = half; i < longueur; i++) {
                    line2 += tabString[i] + " ";
                }
                name = "<html>" + line1 + "<br>" + line2 + "</html>";
            }
            btn.setText(name);
            // Category buttons are 170 by 70, wider than the 150 by 70 product buttons.
            btn.setPreferredSize(new java.awt.Dimension(170, 70));
            btn.setFocusPainted(false);
            btn.setFocusable(true);
            btn.setRequestFocusEnabled(true);
            btn.setHorizontalAlignment(SwingConstants.CENTER);
            btn.setHorizontalTextPosition(SwingConstants.RIGHT);
            btn.setVerticalTextPosition(SwingConstants.CENTER);
            btn.setContentAreaFilled(true);
            btn.setBorderPainted(false);
            btn.setOpaque(true);
            btn.setRolloverEnabled(true);

            btn.setForeground(Color.BLACK);
            if (category.getColor() != null) {
                // A stored colour "255,200,0" becomes Color(255, 200, 0). Text that is not three
                // comma-separated integers makes parseInt or the array index throw, and a part
                // outside 0 to 255 makes the Color constructor throw.
                String[] tabColor = category.getColor().split(",");
                btn.setBackground(new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2])));
            } else {
                // Default background for a category with no stored colour.
                btn.setBackground(new Color(129, 207, 224)); // #81CFE0
            }
            btn.setMargin(new Insets(2, 2, 2, 2));

            if (category.getPath() != null) {

                try {

                    // The stored path is a file name under <home>/images/catagories; only an
                    // existing file is read and scaled by tnbcat, built in init with a 48 by 48
                    // size. The same path is built twice, once for the check and once for the
                    // read.
                    File img = new File(new File(System.getProperty("user.home")), "images/catagories/" + category.getPath());
                    if (img.exists()) {
                        btn.setIcon(new ImageIcon(tnbcat.getThumbNail(ImageIO.read(new File(new File(System.getProperty("user.home")), "images/catagories/" + category.getPath())))));
                    }
                } catch (IOException ex) {
                    // An unreadable image is logged and the button stays without an icon; the
                    // other buttons are still built.
                    Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);

                }

            }

            // Each handler captures its own category and button, so a click needs no lookup to
            // know which category was chosen.
            btn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    int j = 0;
                    // Puts back the stored or default colour of every category button by position,
                    // pairing btnsCategories.get(j) with categories.get(j), before the clicked one
                    // is highlighted below.
                    for (final JButton btnsCategory : btnsCategories) {

                        Color background;
                        if (categories.get(j).getColor() != null) {
                            String[] tabColor = categories.get(j).getColor().split(",");
                            background = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
                        } else {
                            background = new Color(129, 207, 224); // #81CFE0
                        }
                        btnsCategory.setBackground(background);
                        j++;

                    }

                    // The colour sample label shows the stored colour, or light grey when none is
                    // set.
                    if (category.getColor() != null) {
                        String[] tabColor = category.getColor().split(",");
                        Color backgroundLabel = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
                        labelColorCategory.setBackground(backgroundLabel);
                    } else {

                        labelColorCategory.setBackground(new Color(240, 240, 240));
                    }

                    jPersist.setVisible(true);
                    jEdit.setVisible(true);
                    // Opening a category leaves product mode: productCurrent becomes null, which
                    // save and delete read as category mode.
                    categoryCurrent = category;
                    // Keeps the stored colour as the pending one, so the colour dialog starts from
                    // it and a save without picking keeps it.
                    colorCategory = categoryCurrent.getColor();
                    productCurrent = null;
                    existElement = true;
                    newElement = false;
                    // Emptying jEdit first makes the category form its only child before it is
                    // added at the centre.
                    jEdit.removeAll();
                    jEdit.add(jCategoryPanel, BorderLayout.CENTER);
                    jEdit.validate();
                    jScrollProduct.setVisible(false);
                    jCategoryPanel.setVisible(true);
                    jnameCategory.setText(category.getName());

                    // The image editor is loaded from the stored file, or cleared when there is no
                    // path or the file is missing, so a previous category's image never stays on
                    // screen.
                    if (category.getPath() != null) {

                        try {
                            File imageCategory = new File(new File(System.getProperty("user.home")), "images/catagories/" + category.getPath());

                            if (imageCategory.exists()) {
                                BufferedImage img = ImageIO.read(imageCategory);
                                m_jImageCat.setImage(img);
                            } else {
                                m_jImageCat.setImage(null);
                            }
                        } catch (IOException ex) {
                            Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);

                        }

                    } else {
                        m_jImageCat.setImage(null);
                    }

                    // Rebuilds the product buttons and replaces listItems for the clicked
                    // category.
                    selectCategoryPanel(category.getID());

                    // Applied after the reset loop, so only the clicked button carries the
                    // highlight colour.
                    btn.setBackground(new Color(89, 171, 227));

                    // With categories [A, B, C], opening A disables the left arrow and opening C
                    // disables the right one; a single category disables both. The arrow handlers
                    // step one position off the current index and rely on this.
                    if (categories.get(0).getID() == categoryCurrent.getID()) {
                        jdownCategory.setEnabled(false);
                    } else {
                        jdownCategory.setEnabled(true);

                    }

                    if (categories.get(categories.size() - 1).getID() == categoryCurrent.getID()) {
                        jupCategory.setEnabled(false);
                    } else {
                        jupCategory.setEnabled(true);

                    }

                }
            }
            );

            btnsCategories.add(btn);
            flowpanel.add(btn);
        }

        flowpanel.validate();
        flowpanel.repaint();
        // Repeats the click handler's work for the category at indexCategory without firing the
        // click, so a reload opens the same category again.
        if (categories.size() > 0) {

            // keep the previously selected category selected
            if (categoryCurrent != null) {
                // IDs are compared with ==, so the match is on the numeric ID, not on the object;
                // the old categoryCurrent object is replaced by the freshly loaded one below.
                for (int i = 0; i < categories.size(); i++) {
                    if (categoryCurrent.getID() == categories.get(i).getID()) {
                        indexCategory = i;
                        break;
                    }
                }

            }
            jPersist.setVisible(true);
            jEdit.setVisible(true);
            categoryCurrent = categories.get(indexCategory);
            colorCategory = categoryCurrent.getColor();
            productCurrent = null;
            existElement = true;
            newElement = false;
            jEdit.removeAll();
            jEdit.add(jCategoryPanel, BorderLayout.CENTER);
            jEdit.validate();
            jScrollProduct.setVisible(false);
            jCategoryPanel.setVisible(true);
            jnameCategory.setText(categories.get(indexCategory).getName());

            if (categories.get(indexCategory).getPath() != null) {

                try {
                    File imageCategory = new File(new File(System.getProperty("user.home")), "images/catagories/" + categories.get(indexCategory).getPath());

                    if (imageCategory.exists()) {
                        BufferedImage img = ImageIO.read(imageCategory);
                        m_jImageCat.setImage(img);
                    } else {
                        m_jImageCat.setImage(null);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);

                }

            } else {
                m_jImageCat.setImage(null);
            }

            // Highlight the reopened category; all buttons were just built with their stored
            // colours, so no reset is needed here.
            btnsCategories.get(indexCategory).setBackground(new Color(89, 171, 227));

            // Loads the reopened category's products, which replaces listItems and btnsProducts.
            selectCategoryPanel(categories.get(indexCategory).getID());

            if (categories.get(0).getID() == categoryCurrent.getID()) {
                jdownCategory.setEnabled(false);
            } else {
                jdownCategory.setEnabled(true);

            }

            if (categories.get(categories.size() - 1).getID() == categoryCurrent.getID()) {
                jupCategory.setEnabled(false);
            } else {
                jupCategory.setEnabled(true);

            }

        }

    }

    /**
     * Listeners are kept in an EventListenerList under the ActionListener key; fireSelectedProduct
     * notifies them.
     */
    public void addActionListener(ActionListener l) {
        listeners.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listeners.remove(ActionListener.class, l);
    }

    /**
     * Builds one ActionEvent the first time a listener is found and hands that same event to each
     * listener. The event's source is the given item and its command is the item's ID as text, so
     * an ID of 12 gives "12". With no listeners, no event is built and the item is not read.
     */
    protected void fireSelectedProduct(SupplementItemInfo ingredientItem) {
        EventListener[] actionListeners = listeners.getListeners(ActionListener.class);
        ActionEvent event = null;

        for (EventListener listener : actionListeners) {
            if (event == null) {
                event = new ActionEvent(ingredientItem, ActionEvent.ACTION_PERFORMED, "" + ingredientItem.getiD());
            }
            ((ActionListener) listener).actionPerformed(event);
        }
    }

    /**
     * Replaces listItems with the products of categoryID and rebuilds one button per product. A
     * failure while loading the list or reading any image shows the error notice instead of
     * throwing.
     */
    private void selectCategoryPanel(final int categoryID) {

        try {
            flowpanelProduct.removeAll();

            // Keeps btnsProducts.get(i) matched to listItems.get(i). loadItem resets colours by
            // position and highlights by index, so the two lists must be filled in the same loop.
            btnsProducts.clear();
            // From here on listItems holds only this category's products, in the order
            // DataLogicSales returns them; the arrow handlers treat that order as the display
            // order.
            listItems = m_dlSales.getProductCatalog(categoryID);
            for (final ProductInfoExt item : listItems) {

                JButton btn = new JButton();
                // Buttons follow the panel's component orientation.
                btn.applyComponentOrientation(getComponentOrientation());
                btn.setFocusPainted(false);
                btn.setFocusable(true);

                String name = item.getName();
                // The full name is kept as a tooltip because the button text below is split over
                // lines and carries the price.
                if (name != null) {
                    btn.setToolTipText(name);
                }
                if (name != null) {
                    String[] tabString = name.split(" ");
                    int longueur = tabString.length;
                    int half = longueur / 2;
                    String line1 = "";
                    for (int i = 0; i < half; i++) {
                        line1 += tabString[i] + " ";
                    }
                    String line2 = "";
                    for (int i = half; i < longueur; i++) {
                        line2 += tabString[i] + " ";
                    }
                    // Adds a third line with the sell price formatted by Formats.CURRENCY. A
                    // product "Iced tea" at 2.5 shows "Iced " above "tea " above the formatted
                    // 2.5; a one-word name leaves the first line empty.
                    name = "<html>" + line1 + "<br>" + line2 + "<br>" + Formats.CURRENCY.formatValue(item.getPriceSell()) + "</html>";

                }
                btn.setText(name);
                btn.setRequestFocusEnabled(true);
                btn.setHorizontalAlignment(SwingConstants.CENTER);
                btn.setHorizontalTextPosition(SwingConstants.RIGHT);
                btn.setVerticalTextPosition(SwingConstants.CENTER);
                btn.setMargin(new Insets(2, 2, 2, 2));

                btn.setPreferredSize(new Dimension(150, 70));
                btn.setContentAreaFilled(true);
                btn.setBorderPainted(false);
                btn.setOpaque(true);

                btn.setRolloverEnabled(true);
                Color background;
                if (item.getColor() != null) {
                    String[] tabColor = item.getColor().split(",");
                    background = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));

                } else {
                    // Default product background when no colour is stored; the colour dialogs
                    // start from this same value for an element without a colour.
                    background = new Color(137, 196, 244);
                }
                btn.setBackground(background);

                if (item.getPath() != null) {

                    File image = new File(new File(System.getProperty("user.home")), "images/products/" + item.getPath());

                    if (image.exists()) {
                        // ImageIO.read is not caught inside the loop, so an unreadable image ends
                        // the loop: buttons already built stay, later products get none, and the
                        // catch below shows the error notice.
                        btn.setIcon(new ImageIcon(tnbbutton.getThumbNail(ImageIO.read(image))));
                    }

                }

                // The handler captures its own product, so a click passes that exact object to
                // loadItem.
                btn.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent ae) {

                        loadItem(item);

                    }
                }
                );

                flowpanelProduct.add(btn);
                // Added in the same step as the product is read from listItems, keeping button i
                // paired with listItems.get(i).
                btnsProducts.add(btn);
            }
            flowpanelProduct.validate();
            flowpanelProduct.repaint();
        } catch (BasicException | IOException e) {
            new NotifyWindow(new javax.swing.JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
        }

    }

    /**
     * Opens item in the product form, sets the arrows and highlights its button. The item is
     * looked up in listItems by ID, so it must belong to the list loaded by the last
     * selectCategoryPanel call; that is why callers reopen the product's category with loadCatalog
     * before calling this.
     */
    public void loadItem(final ProductInfoExt item) {
        jPersist.setVisible(true);
        jEdit.setVisible(true);
        // Product mode: productCurrent is non-null, so save updates this product and delete
        // removes it.
        productCurrent = item;
        colorProduct = productCurrent.getColor();
        existElement = true;
        newElement = false;
        jEdit.removeAll();
        // Swaps the category form out of the edit area for the product form's scroll pane.
        jEdit.add(jScrollProduct, BorderLayout.CENTER);
        jEdit.revalidate();
        jEdit.repaint();
        jScrollProduct.setVisible(true);
        jCategoryPanel.setVisible(false);
        m_jCode.setText(productCurrent.getCode());
        m_jName.setText(productCurrent.getName());

        // The category combo is set to the open category rather than looked up from the product's
        // own category ID.
        jListCtaegoryProduct.setSelectedItem(categoryCurrent);

        // Matches the product's tax category ID to a loaded tax by equals; when several match the
        // last one stays selected, and with no match the combo keeps its previous selection.
        for (TaxInfo taxe : taxes) {
            if (productCurrent.getTaxcategoryid().equals(taxe.getId())) {
                jListTaxes.setSelectedItem(taxe);

            }

        }

        // Prices are written as plain Double text, so 3.5 shows "3.5" and 12.0 shows "12.0"; save
        // reads them back with Double.parseDouble.
        m_jPriceSell.setText(String.valueOf(productCurrent.getPriceSell()));
        m_jPriceBuy.setText(String.valueOf(productCurrent.getPriceBuy()));

        // Same rule as for categories: the stored file is shown when it exists, otherwise the
        // editor is cleared.
        if (item.getPath() != null) {

            try {
                File imageProduct = new File(new File(System.getProperty("user.home")), "images/products/" + item.getPath());

                if (imageProduct.exists()) {
                    BufferedImage img = ImageIO.read(imageProduct);
                    m_jImagePro.setImage(img);
                } else {
                    m_jImagePro.setImage(null);
                }
            } catch (IOException ex) {
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);

            }

        } else {
            m_jImagePro.setImage(null);
        }

        // Same arrow rule as for categories: the first product disables the left arrow and the
        // last one disables the right arrow.
        if (listItems.get(0).getID() == productCurrent.getID()) {
            jdownProduct.setEnabled(false);
        } else {
            jdownProduct.setEnabled(true);

        }

        if (listItems.get(listItems.size() - 1).getID() == productCurrent.getID()) {
            jupProduct.setEnabled(false);
        } else {
            jupProduct.setEnabled(true);

        }

        // Puts back every product button's stored colour by position before the highlight;
        // products without a colour get 129,207,224 here.
        int j = 0;

        for (final JButton btnsProduct : btnsProducts) {
            Color background;
            if (listItems.get(j).getColor() != null) {
                String[] tabColor = listItems.get(j).getColor().split(",");
                background = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
            } else {
                background = new Color(129, 207, 224); // #81CFE0
            }
            btnsProduct.setBackground(background);
            j++;
        }

        // The colour sample shows the stored colour, or light grey when none is set.
        if (item.getColor() != null) {
            String[] tabColor = item.getColor().split(",");
            Color backgroundLabel = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
            labelColorItem.setBackground(backgroundLabel);
        } else {
            labelColorItem.setBackground(new Color(240, 240, 240));
        }
        // Finds the button position by ID; the product must be in listItems for the highlight
        // below to have a position.
        int indexProduct = -1;
        for (int i = 0; i < listItems.size(); i++) {
            if (productCurrent.getID() == listItems.get(i).getID()) {
                indexProduct = i;
                break;
            }
        }

        btnsProducts.get(indexProduct).setBackground(new Color(89, 171, 227));

    }

    @Override
    public String getTitle() {
        return "Gestion des produits";
    }

    /**
     * Runs each time the panel is shown: reloads taxes and the catalog, fills the tax combo,
     * clears both combo selections and puts the product panel back into jPanelgestion. A
     * BasicException while loading is only logged and the rest still runs.
     */
    @Override
    public void activate() throws BasicException {

        try {
            taxes = m_dlSales.getTax();
            loadCatalog();
        } catch (BasicException ex) {
            Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
        }

        // The tax combo is filled only here, after loadCatalog; init loads the tax list but does
        // not put it in the combo.
        jListTaxes.removeAllItems();
        for (TaxInfo taxe : taxes) {
            jListTaxes.addItem(taxe);
        }
        // Adding the first item to an empty combo selects it, so both selections are cleared here;
        // a choice then comes from loadItem, an add button or the user.
        jListCtaegoryProduct.setSelectedItem(null);
        jListTaxes.setSelectedItem(null);

        jPanelgestion.removeAll();
        jPanelgestion.add(jPanelProduct, BorderLayout.CENTER);
        jPanelProduct.setVisible(true);
        jPanelgestion.validate();
        jPanelgestion.repaint();
        jTitle.setText("Gestion des produits");
    }

    /**
     * Leaving the panel is never refused.
     */
    @Override
    public boolean deactivate() {
        return true;
    }

    /**
     * Must run before loadCatalog, because the button lists, thumbnail builders and data logic
     * objects used there are created here. A BasicException while loading taxes or the catalog
     * shows the error notice and the panel stays empty.
     */
    @Override
    public void init(AppView app) throws BeanFactoryException {

        m_App = app;

        // Created here, before loadCatalog and selectCategoryPanel fill them.
        btnsCategories = new ArrayList<>();
        btnsProducts = new ArrayList<>();

        // The data logic objects are fetched from the application by class name and cast.
        dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.pos.forms.DataLogicSystem");
        m_dlSales = (DataLogicSales) m_App.getBean("com.telvozo.pos.forms.DataLogicSales");

        // Thumbnail builders for category and product buttons, each given a size and a bundled
        // image resource.
        tnbcat = new ThumbNailBuilder(48, 48, "com/telvozo/images/category.png");
        tnbsubcat = new ThumbNailBuilder(60, 60, "com/telvozo/images/subcategory.png");
        tnbbutton = new ThumbNailBuilder(60, 60, "com/telvozo/images/package.png");

        // Nothing is selected and no add mode is active until loadCatalog or a button sets these.
        categoryCurrent = null;
        productCurrent = null;
        existElement = false;
        newElement = false;
        addProduct = false;
        addCategory = false;

        categoryCurrentPlats = null;

        existElementIngredient = false;
        newElementIngredient = false;

        // The edit area stays hidden until something is opened; loadCatalog shows it again when at
        // least one category exists.
        jPersist.setVisible(false);
        jEdit.setVisible(false);
        jEdit.removeAll();
        jEdit.add(jCategoryPanel, BorderLayout.CENTER);
        jEdit.revalidate();
        jEdit.repaint();
        jScrollProduct.setVisible(false);
        jCategoryPanel.setVisible(true);

        try {

            // The tax list is needed by loadItem and the add product button, so it is loaded
            // before the catalog.
            taxes = m_dlSales.getTax();

            loadCatalog();

        } catch (BasicException e) {
            new NotifyWindow(new javax.swing.JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
        }

    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * Parses text with the application's currency format and returns null when it does not parse,
     * so a field being edited yields null rather than an error. The result is cast to Double.
     */
    private static Double readCurrency(String sValue) {
        try {
            return (Double) Formats.CURRENCY.parseValue(sValue);
        } catch (BasicException e) {
            // Aqui hay realmente un problema y es el formato de entrada
            return null;
        }
    }

    private void calculateMargin() {

        if (!reportlock) {

            reportlock = true;

            Double dValueBuy = readCurrency(m_jPriceBuy.getText());
            Double dValueSell = (Double) pricesell;

            reportlock = false;
        }

    }

    private void calculateGP() {

        if (!reportlock) {

            reportlock = true;

            Double dValueBuy = readCurrency(m_jPriceBuy.getText());
            Double dValueSell = (Double) pricesell;

            reportlock = false;
        }

    }

    /**
     * All three document callbacks do the same work: parse the sell price field into pricesell
     * while priceselllock is set, then call calculateMargin and calculateGP.
     */
    private class PriceSellManager implements DocumentListener {

        @Override
        public void changedUpdate(DocumentEvent e) {
            if (!priceselllock) {
                priceselllock = true;
                pricesell = readCurrency(m_jPriceSell.getText());
                priceselllock = false;
            }
            calculateMargin();
            calculateGP();
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            if (!priceselllock) {
                priceselllock = true;
                pricesell = readCurrency(m_jPriceSell.getText());
                priceselllock = false;
            }
            calculateMargin();
            calculateGP();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            if (!priceselllock) {
                priceselllock = true;
                pricesell = readCurrency(m_jPriceSell.getText());
                priceselllock = false;
            }
            calculateMargin();
            calculateGP();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the layout: a title bar at the top and, in the centre, categories on the left,
        // products in the middle and the edit area on the right.
        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        jPanelgestion = new javax.swing.JPanel();
        jPanelProduct = new javax.swing.JPanel();
        jManage = new javax.swing.JPanel();
        jPersist = new javax.swing.JPanel();
        jDeleteProducts = new javax.swing.JButton();
        jSaveProducts = new javax.swing.JButton();
        jEdit = new javax.swing.JPanel();
        jCategoryPanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jnameCategory = new javax.swing.JTextField();
        m_jImageCat = new com.telvozo.data.gui.JImageEditor();
        jchangeColorCategory = new javax.swing.JButton();
        labelColorCategory = new javax.swing.JLabel();
        jScrollProduct = new javax.swing.JScrollPane();
        jTabbedPaneProdcut = new javax.swing.JTabbedPane();
        jPanelGeneralProduct = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        m_jName = new javax.swing.JTextField();
        jListCtaegoryProduct = new javax.swing.JComboBox<>();
        jLabel5 = new javax.swing.JLabel();
        m_jPriceBuy = new javax.swing.JTextField();
        jLabel9 = new javax.swing.JLabel();
        m_jCodetype = new javax.swing.JComboBox<>();
        jLabel6 = new javax.swing.JLabel();
        m_jCode = new javax.swing.JTextField();
        jListTaxes = new javax.swing.JComboBox<>();
        jLabelTVASP = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        m_jPriceSell = new javax.swing.JTextField();
        jPanel4 = new javax.swing.JPanel();
        m_jImagePro = new com.telvozo.data.gui.JImageEditor();
        jchangeColorProduct = new javax.swing.JButton();
        labelColorItem = new javax.swing.JLabel();
        jproducts = new javax.swing.JPanel();
        m_jProduits = new javax.swing.JPanel();
        jAddProductPanel = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jdownProduct = new javax.swing.JButton();
        jupProduct = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jCloneProducts = new javax.swing.JButton();
        jAddProducts = new javax.swing.JButton();
        m_jcategories = new javax.swing.JPanel();
        m_jRootCategories = new javax.swing.JPanel();
        jPanelAddCategory = new javax.swing.JPanel();
        jdownCategory = new javax.swing.JButton();
        jupCategory = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        jAddCategories = new javax.swing.JButton();
        jPanelCategorie = new javax.swing.JPanel();
        jPanelChoices = new javax.swing.JPanel();
        jPanel17 = new javax.swing.JPanel();
        jTitle = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout());

        jPanelgestion.setLayout(new java.awt.BorderLayout());

        jPanelProduct.setLayout(new java.awt.BorderLayout());

        // The right column is 450 wide, with the delete and save row at the top and the edit area
        // filling the rest.
        jManage.setPreferredSize(new java.awt.Dimension(450, 80));
        jManage.setLayout(new java.awt.BorderLayout());

        jPersist.setPreferredSize(new java.awt.Dimension(10, 60));

        jDeleteProducts.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/sale_delete.png"))); // NOI18N
        jDeleteProducts.setPreferredSize(new java.awt.Dimension(50, 40));
        jDeleteProducts.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jDeleteProductsActionPerformed(evt);
            }
        });
        jPersist.add(jDeleteProducts);

        jSaveProducts.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/filesave.png"))); // NOI18N
        jSaveProducts.setMinimumSize(new java.awt.Dimension(50, 40));
        jSaveProducts.setPreferredSize(new java.awt.Dimension(50, 40));
        jSaveProducts.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jSaveProductsActionPerformed(evt);
            }
        });
        jPersist.add(jSaveProducts);

        jManage.add(jPersist, java.awt.BorderLayout.NORTH);

        jEdit.setLayout(new java.awt.BorderLayout());

        // AbsoluteLayout places each component at fixed x, y, width and height; a width or height
        // of -1 uses the component's preferred size.
        jCategoryPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel1.setText("Nom");
        jCategoryPanel.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, -1, -1));

        jnameCategory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jnameCategoryActionPerformed(evt);
            }
        });
        jCategoryPanel.add(jnameCategory, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 30, 240, 30));
        jCategoryPanel.add(m_jImageCat, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, 370, 200));

        jchangeColorCategory.setText("Modifier la couleur");
        jchangeColorCategory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jchangeColorCategoryActionPerformed(evt);
            }
        });
        jCategoryPanel.add(jchangeColorCategory, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 330, 210, 30));

        labelColorCategory.setOpaque(true);
        jCategoryPanel.add(labelColorCategory, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 374, 200, 30));

        jEdit.add(jCategoryPanel, java.awt.BorderLayout.CENTER);

        jTabbedPaneProdcut.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N

        jPanelGeneralProduct.setAutoscrolls(true);
        jPanelGeneralProduct.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel4.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jLabel4.setText(AppLocal.getIntString("label.prodname")); // NOI18N
        jPanelGeneralProduct.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 100, 25));

        m_jName.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        m_jName.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                m_jNameFocusLost(evt);
            }
        });
        jPanelGeneralProduct.add(m_jName, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 70, 220, 25));
        jPanelGeneralProduct.add(jListCtaegoryProduct, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 110, 220, 30));

        jLabel5.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jLabel5.setText(AppLocal.getIntString("label.prodcategory")); // NOI18N
        jPanelGeneralProduct.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, 110, 25));

        m_jPriceBuy.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        m_jPriceBuy.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        m_jPriceBuy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_jPriceBuyActionPerformed(evt);
            }
        });
        jPanelGeneralProduct.add(m_jPriceBuy, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 160, 220, 25));

        jLabel9.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jLabel9.setText(AppLocal.getIntString("label.prodpricebuy")); // NOI18N
        jPanelGeneralProduct.add(jLabel9, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 160, 80, 25));

        m_jCodetype.setFont(new java.awt.Font("Arial", 0, 14)); // NOI18N
        // The barcode type choices offered in the product form.
        m_jCodetype.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "None", "EAN-8", "EAN-13", "UPC-A", "UPC-E", "CODE128" }));
        m_jCodetype.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_jCodetypeActionPerformed(evt);
            }
        });
        jPanelGeneralProduct.add(m_jCodetype, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 30, 70, 25));

        jLabel6.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jLabel6.setText(AppLocal.getIntString("label.prodbarcode")); // NOI18N
        jPanelGeneralProduct.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, 110, 25));

        m_jCode.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jPanelGeneralProduct.add(m_jCode, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 30, 120, 25));

        jListTaxes.setPreferredSize(new java.awt.Dimension(32, 23));
        jListTaxes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jListTaxesActionPerformed(evt);
            }
        });
        jPanelGeneralProduct.add(jListTaxes, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 200, 220, 30));

        jLabelTVASP.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jLabelTVASP.setText("TVA SP");
        jPanelGeneralProduct.add(jLabelTVASP, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 200, 110, 30));

        jLabel8.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jLabel8.setText("Prix de Vente");
        jPanelGeneralProduct.add(jLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 250, -1, -1));

        m_jPriceSell.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jPanelGeneralProduct.add(m_jPriceSell, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 250, 220, 40));

        // The product form has two tabs, General for the fields and Image for the picture and
        // colour.
        jTabbedPaneProdcut.addTab("General", jPanelGeneralProduct);

        // With a null layout each child is placed by the setBounds call that follows it.
        jPanel4.setLayout(null);
        jPanel4.add(m_jImagePro);
        m_jImagePro.setBounds(20, 50, 380, 190);

        jchangeColorProduct.setText("Changer couleur");
        jchangeColorProduct.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jchangeColorProductActionPerformed(evt);
            }
        });
        jPanel4.add(jchangeColorProduct);
        jchangeColorProduct.setBounds(30, 263, 180, 30);

        labelColorItem.setOpaque(true);
        jPanel4.add(labelColorItem);
        labelColorItem.setBounds(30, 310, 180, 30);

        jTabbedPaneProdcut.addTab("Image", jPanel4);

        jScrollProduct.setViewportView(jTabbedPaneProdcut);

        jEdit.add(jScrollProduct, java.awt.BorderLayout.CENTER);

        jManage.add(jEdit, java.awt.BorderLayout.CENTER);

        // jManage goes in LINE_END, jproducts in CENTER and m_jcategories in LINE_START of the
        // same BorderLayout.
        jPanelProduct.add(jManage, java.awt.BorderLayout.LINE_END);

        jproducts.setLayout(new java.awt.BorderLayout());

        m_jProduits.setLayout(new java.awt.BorderLayout());
        jproducts.add(m_jProduits, java.awt.BorderLayout.CENTER);
        m_jProduits.getAccessibleContext().setAccessibleName("");

        jAddProductPanel.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jAddProductPanel.setPreferredSize(new java.awt.Dimension(10, 60));
        jAddProductPanel.setLayout(new java.awt.BorderLayout());

        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // The left arrow is wired to the "down" handler, which moves the product one place toward
        // the start of the list.
        jdownProduct.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/1leftarrow.png"))); // NOI18N
        jdownProduct.setPreferredSize(new java.awt.Dimension(50, 40));
        jdownProduct.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jdownProductActionPerformed(evt);
            }
        });
        jPanel2.add(jdownProduct);

        // The right arrow is wired to the "up" handler, which moves the product one place toward
        // the end.
        jupProduct.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/1rightarrow.png"))); // NOI18N
        jupProduct.setPreferredSize(new java.awt.Dimension(50, 40));
        jupProduct.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jupProductActionPerformed(evt);
            }
        });
        jPanel2.add(jupProduct);

        jAddProductPanel.add(jPanel2, java.awt.BorderLayout.LINE_START);

        jLabel3.setText("Produits");
        jPanel1.add(jLabel3);

        jCloneProducts.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/clone.png"))); // NOI18N
        jCloneProducts.setMinimumSize(new java.awt.Dimension(50, 40));
        jCloneProducts.setPreferredSize(new java.awt.Dimension(50, 40));
        jCloneProducts.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCloneProductsActionPerformed(evt);
            }
        });
        jPanel1.add(jCloneProducts);

        jAddProducts.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png"))); // NOI18N
        jAddProducts.setPreferredSize(new java.awt.Dimension(50, 40));
        jAddProducts.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddProductsActionPerformed(evt);
            }
        });
        jPanel1.add(jAddProducts);

        jAddProductPanel.add(jPanel1, java.awt.BorderLayout.LINE_END);

        jproducts.add(jAddProductPanel, java.awt.BorderLayout.NORTH);

        jPanelProduct.add(jproducts, java.awt.BorderLayout.CENTER);

        m_jcategories.setMaximumSize(new java.awt.Dimension(275, 600));
        m_jcategories.setPreferredSize(new java.awt.Dimension(240, 600));
        // A CardLayout holding one card, "rootcategories".
        m_jcategories.setLayout(new java.awt.CardLayout());

        m_jRootCategories.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
        m_jRootCategories.setMinimumSize(new java.awt.Dimension(200, 100));
        m_jRootCategories.setPreferredSize(new java.awt.Dimension(400, 130));
        m_jRootCategories.setLayout(new java.awt.BorderLayout());

        jPanelAddCategory.setPreferredSize(new java.awt.Dimension(10, 60));

        // Left arrow for categories, moving the selected one toward the start; loadCatalog
        // disables it on the first category.
        jdownCategory.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/1leftarrow.png"))); // NOI18N
        jdownCategory.setPreferredSize(new java.awt.Dimension(50, 40));
        jdownCategory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jdownCategoryActionPerformed(evt);
            }
        });
        jPanelAddCategory.add(jdownCategory);

        jupCategory.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/1rightarrow.png"))); // NOI18N
        jupCategory.setPreferredSize(new java.awt.Dimension(50, 40));
        jupCategory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jupCategoryActionPerformed(evt);
            }
        });
        jPanelAddCategory.add(jupCategory);

        jLabel2.setText("Categorie");
        jPanelAddCategory.add(jLabel2);

        jAddCategories.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png"))); // NOI18N
        jAddCategories.setPreferredSize(new java.awt.Dimension(50, 40));
        jAddCategories.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddCategoriesActionPerformed(evt);
            }
        });
        jPanelAddCategory.add(jAddCategories);

        m_jRootCategories.add(jPanelAddCategory, java.awt.BorderLayout.NORTH);

        jPanelCategorie.setLayout(new java.awt.BorderLayout());
        m_jRootCategories.add(jPanelCategorie, java.awt.BorderLayout.CENTER);

        m_jcategories.add(m_jRootCategories, "rootcategories");

        jPanelProduct.add(m_jcategories, java.awt.BorderLayout.LINE_START);

        jPanelgestion.add(jPanelProduct, java.awt.BorderLayout.CENTER);

        add(jPanelgestion, java.awt.BorderLayout.CENTER);

        jPanelChoices.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 204, 255)));
        jPanelChoices.setPreferredSize(new java.awt.Dimension(10, 50));
        jPanelChoices.setLayout(new java.awt.BorderLayout());

        jTitle.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jTitle.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jTitle.setPreferredSize(new java.awt.Dimension(250, 40));
        jPanel17.add(jTitle);

        jPanelChoices.add(jPanel17, java.awt.BorderLayout.CENTER);

        add(jPanelChoices, java.awt.BorderLayout.PAGE_START);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Switches to an empty category form in create mode. jEdit is not emptied first: adding at
     * BorderLayout.CENTER makes the category form the centre component. The pending colour is
     * cleared, so a new category is saved with no colour unless one is picked.
     */
    private void jAddCategoriesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jAddCategoriesActionPerformed
        existElement = false;
        newElement = true;
        addCategory = true;
        addProduct = false;
        jEdit.add(jCategoryPanel, BorderLayout.CENTER);
        jEdit.validate();
        colorCategory = null;
        jScrollProduct.setVisible(false);
        jCategoryPanel.setVisible(true);
        jnameCategory.setText("");
        m_jImageCat.setImage(null);
        // Clearing the path means save copies an image only when one has been set in the editor
        // since.
        m_jImageCat.setPath(null);
        jPersist.setVisible(true);
        jEdit.setVisible(true);
    }//GEN-LAST:event_jAddCategoriesActionPerformed

    /**
     * Switches to an empty product form in create mode, with the open category preselected and the
     * prices and image cleared.
     */
    private void jAddProductsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jAddProductsActionPerformed
        existElement = false;
        newElement = true;
        addCategory = false;
        addProduct = true;
        colorProduct = null;
        jEdit.add(jScrollProduct, BorderLayout.CENTER);
        jEdit.validate();
        jScrollProduct.setVisible(true);
        jCategoryPanel.setVisible(false);
        m_jCode.setText("");
        m_jName.setText("");
        m_jImagePro.setPath(null);
        jListCtaegoryProduct.setSelectedItem(categoryCurrent);
        m_jImagePro.setImage(null);
        // Preselects the third loaded tax when at least three exist; otherwise the tax combo keeps
        // its current selection.
        if (taxes.size() > 2) {
            jListTaxes.setSelectedItem(taxes.get(2));
        }
        m_jPriceSell.setText("");
        m_jPriceBuy.setText("");

        jPersist.setVisible(true);
        jEdit.setVisible(true);
    }//GEN-LAST:event_jAddProductsActionPerformed

    /**
     * Chooses one of four paths: with newElement and addCategory it creates a category, with
     * newElement alone it creates a product, otherwise a null productCurrent means the category
     * form is open and the category is updated, and a non-null one means the product is updated.
     * Each path checks its required fields first and refreshes the view on success.
     */
    private void jSaveProductsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jSaveProductsActionPerformed

        if (newElement) {
            if (addCategory) {
                // A category needs only a name; image and colour are optional.
                if (!jnameCategory.getText().isEmpty()) {
                    try {
                        CategoryInfo categorie = new CategoryInfo();
                        categorie.setName(jnameCategory.getText());
                        // A non-null editor path is copied to
                        // <home>/images/catagories/<name>.<ext>; a category named Drinks with
                        // extension png is stored as Drinks.png, and only that file name is kept
                        // on the category.
                        String path = m_jImageCat.getPath();
                        if (path != null) {
                            File directory = new File(new File(System.getProperty("user.home")), "images/catagories");
                            // forceMkdir creates the folder and any missing parents, so the first
                            // image saved needs no setup.
                            FileUtils.forceMkdir(directory);
                            String url = directory.getPath();

                            File dest = new File(url + "/" + jnameCategory.getText() + "." + m_jImageCat.getExt());

                            // An empty file is created first when none exists; copyFile then
                            // writes the picked image over it.
                            if (!dest.exists()) {
                                dest.createNewFile();
                            }

                            FileUtils.copyFile(new File(path), dest);
                            categorie.setPath(jnameCategory.getText() + "." + m_jImageCat.getExt());
                        }
                        categorie.setColor(colorCategory);
                        // Places the new category last: with 4 categories numbered 0 to 3 it gets
                        // order 4.
                        categorie.setOrdercategory(categories.size());
                        // categoryCurrent becomes the stored category, so the loadCatalog below
                        // reopens it.
                        categoryCurrent = m_dlSales.addCategory(categorie);

                        new NotifyWindow(new javax.swing.JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Categorie ajouté.", 1500, NPosition.CENTER);

                        loadCatalog();
                    } catch (BasicException | IOException | SQLException ex) {
                        new NotifyWindow(new javax.swing.JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
                    }
                } else {
                    new NotifyWindow(new javax.swing.JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de préciser tous les champs.", 1500, NPosition.CENTER);
                }
            } else {

                // A product needs a name, a category and a tax; the barcode, prices and image may
                // be empty.
                if (!m_jName.getText().isEmpty() && jListCtaegoryProduct.getSelectedItem() != null && jListTaxes.getSelectedItem() != null) {

                    ProductInfoExt product = new ProductInfoExt();

                    product.setCode(m_jCode.getText());
                    product.setName(m_jName.getText());
                    // An empty field is saved as 0.0. The text goes to Double.parseDouble, not
                    // readCurrency, with a decimal comma read as a dot, so "3.50" and "3,50" are
                    // accepted. Other text shows the error and saves nothing.
                    try {
                        product.setPriceSell(Double.parseDouble(m_jPriceSell.getText().isEmpty() ? "0.0" : m_jPriceSell.getText().replace(',', '.')));
                        product.setPriceBuy(Double.parseDouble(m_jPriceBuy.getText().isEmpty() ? "0.0" : m_jPriceBuy.getText().replace(',', '.')));
                    } catch (NumberFormatException ex) {
                        new NotifyWindow(new javax.swing.JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
                        return;
                    }

                    // The combos hold CategoryInfo and TaxInfo objects, so the selections are cast
                    // back to read their IDs.
                    CategoryInfo categorie = (CategoryInfo) jListCtaegoryProduct.getSelectedItem();

                    TaxInfo tax = (TaxInfo) jListTaxes.getSelectedItem();

                    product.setCategoryid(categorie.getID());
                    product.setTaxcategoryid(tax.getId());
                    product.setColor(colorProduct);
                    try {

                        String path = m_jImagePro.getPath();
                        if (path != null) {
                            File directory = new File(new File(System.getProperty("user.home")), "images/products");
                            FileUtils.forceMkdir(directory);
                            String url = directory.getPath();

                            // The product image is named after the product name, so "Espresso"
                            // with extension jpg is stored as Espresso.jpg.
                            File dest = new File(url + "/" + m_jName.getText() + "." + m_jImagePro.getExt());

                            if (!dest.exists()) {
                                dest.createNewFile();
                            }

                            FileUtils.copyFile(new File(path), dest);
                            product.setPath(m_jName.getText() + "." + m_jImagePro.getExt());
                        }
                        // Order equals the number of products in listItems, the open category's
                        // list, so with 6 products shown the new one gets order 6.
                        product.setOrder_item(listItems.size());

                        productCurrent = m_dlSales.addProduct(product);
                        new NotifyWindow(new javax.swing.JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Produit ajouté.", 1500, NPosition.CENTER);

                        // loadCatalog sets productCurrent to null, so the new product is kept
                        // here. categoryCurrent is set to the chosen category so loadCatalog opens
                        // it, and loadItem then finds the new product in that category's
                        // listItems.
                        ProductInfoExt producttmp = productCurrent;
                        categoryCurrent = categorie;
                        loadCatalog();
                        loadItem(producttmp);

                    } catch (IOException ex) {
                        new NotifyWindow(new javax.swing.JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
                    } catch (BasicException | SQLException ex) {
                        Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
                    }

                } else {
                    new NotifyWindow(new javax.swing.JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de préciser tous les champs.", 1500, NPosition.CENTER);
                }
            }

        } else {

            // Update mode with no product open: the category form is shown, so the edited fields
            // belong to categoryCurrent.
            if (productCurrent == null) {
                if (!jnameCategory.getText().isEmpty()) {
                    try {

                        // categoryCurrent is changed in place and then written with
                        // updateCategory.
                        categoryCurrent.setName(jnameCategory.getText());
                        String path = m_jImageCat.getPath();
                        if (path != null) {
                            File directory = new File(new File(System.getProperty("user.home")), "images/catagories");
                            FileUtils.forceMkdir(directory);
                            String url = directory.getPath();

                            File dest = new File(url + "/" + jnameCategory.getText() + "." + m_jImageCat.getExt());

                            if (!dest.exists()) {
                                dest.createNewFile();
                            }

                            FileUtils.copyFile(new File(path), dest);
                            categoryCurrent.setPath(jnameCategory.getText() + "." + m_jImageCat.getExt());
                        }
                        // With no new image picked, the stored image is kept.

                        categoryCurrent.setColor(colorCategory);
                        m_dlSales.updateCategory(categoryCurrent);
                        // Clearing the editor's image and path means a later save without a new
                        // pick does not copy the file again; loadCatalog reloads the stored image.
                        m_jImageCat.setImage(null);
                        m_jImageCat.setPath(null);
                        new NotifyWindow(new javax.swing.JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Categorie modifié.", 1500, NPosition.CENTER);
                        loadCatalog();

                    } catch (BasicException ex) {
                        new NotifyWindow(new javax.swing.JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
                    } catch (IOException ex) {
                        Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } else {
                    new NotifyWindow(new javax.swing.JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de préciser tous les champs.", 1500, NPosition.CENTER);
                }

            } else {
                // Update mode with a product open: the same checks as for a new product, applied
                // to productCurrent in place.
                if (!m_jName.getText().isEmpty() && jListCtaegoryProduct.getSelectedItem() != null && jListTaxes.getSelectedItem() != null) {

                    productCurrent.setCode(m_jCode.getText());
                    productCurrent.setName(m_jName.getText());
                    // The same parsing rule as for a new product: empty means 0.0, and only plain
                    // decimal text with a dot or a comma parses.
                    try {
                        productCurrent.setPriceSell(Double.parseDouble(m_jPriceSell.getText().isEmpty() ? "0.0" : m_jPriceSell.getText().replace(',', '.')));
                        productCurrent.setPriceBuy(Double.parseDouble(m_jPriceBuy.getText().isEmpty() ? "0.0" : m_jPriceBuy.getText().replace(',', '.')));
                    } catch (NumberFormatException ex) {
                        new NotifyWindow(new javax.swing.JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
                        return;
                    }

                    CategoryInfo categorie = (CategoryInfo) jListCtaegoryProduct.getSelectedItem();

                    TaxInfo tax = (TaxInfo) jListTaxes.getSelectedItem();

                    productCurrent.setCategoryid(categorie.getID());
                    productCurrent.setTaxcategoryid(tax.getId());
                    productCurrent.setColor(colorProduct);
                    try {

                        String path = m_jImagePro.getPath();
                        // Prints the editor path to standard output before and inside the copy
                        // branch.
                        System.out.println("path : " + m_jImagePro.getPath());
                        if (path != null) {
                            System.out.println("path condition : " + m_jImagePro.getPath());
                            File directoryU = new File(new File(System.getProperty("user.home")), "images/products");
                            FileUtils.forceMkdir(directoryU);
                            String url = directoryU.getPath();

                            File dest = new File(url + "/" + m_jName.getText() + "." + m_jImagePro.getExt());

                            if (!dest.exists()) {
                                dest.createNewFile();
                            }

                            FileUtils.copyFile(new File(path), dest);
                            productCurrent.setPath(m_jName.getText() + "." + m_jImagePro.getExt());
                        }
                        // With no new image picked, the stored image is kept.

                        m_dlSales.updateProduct(productCurrent);
                        // Cleared for the same reason as in the category update; loadItem shows
                        // the stored image again.
                        m_jImagePro.setImage(null);
                        m_jImagePro.setPath(null);
                        new NotifyWindow(new javax.swing.JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Produit Modifié.", 1500, NPosition.CENTER);

                        // Same reopening step as after adding: the chosen category opens and the
                        // updated product is selected in it, even when its category was changed.
                        ProductInfoExt producttmp = productCurrent;
                        categoryCurrent = categorie;
                        loadCatalog();
                        loadItem(producttmp);

                    } catch (BasicException | IOException ex) {
                        new NotifyWindow(new javax.swing.JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
                    }

                } else {
                    new NotifyWindow(new javax.swing.JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de préciser tous les champs.", 1500, NPosition.CENTER);
                }
            }

        }

    }//GEN-LAST:event_jSaveProductsActionPerformed

    /**
     * Deletes the open product when one is shown, otherwise the open category; each asks for
     * confirmation first, and with nothing open it only beeps.
     */
    private void jDeleteProductsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jDeleteProductsActionPerformed

        try {
            if (productCurrent != null) {
                int dialogButton = JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog(getComponent(), "vous voulez vraiment supprimer ce Produit ?", "Suppression", dialogButton);
                if (dialogResult == JOptionPane.YES_OPTION) {
                    m_dlSales.deleteProduct(productCurrent.getID());
                    // categoryCurrent is unchanged, so the reload reopens the same category
                    // without the deleted product.
                    loadCatalog();

                    new NotifyWindow(new javax.swing.JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Produit supprimé.", 1500, NPosition.CENTER);
                }
            } else if (categoryCurrent != null) {
                int dialogButton = JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog(getComponent(), "vous voulez vraiment supprimer cette categorie?", "Suppression", dialogButton);
                if (dialogResult == JOptionPane.YES_OPTION) {
                    m_dlSales.deleteCategory(categoryCurrent.getID());
                    // The deleted category's ID is no longer found, so loadCatalog falls back to
                    // the first category.
                    loadCatalog();

                    new NotifyWindow(new javax.swing.JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Categorie supprimé.", 1500, NPosition.CENTER);
                }
            } else {
                Toolkit.getDefaultToolkit().beep();
            }

        } catch (BasicException ex) {
            new NotifyWindow(new javax.swing.JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
        }

    }//GEN-LAST:event_jDeleteProductsActionPerformed

    private void m_jCodetypeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_m_jCodetypeActionPerformed

    }//GEN-LAST:event_m_jCodetypeActionPerformed

    private void jnameCategoryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jnameCategoryActionPerformed
    }//GEN-LAST:event_jnameCategoryActionPerformed

    private void m_jPriceBuyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_m_jPriceBuyActionPerformed
    }//GEN-LAST:event_m_jPriceBuyActionPerformed

    private void m_jNameFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_m_jNameFocusLost

    }//GEN-LAST:event_m_jNameFocusLost

    /**
     * Renames the open product object in place with a " copie" suffix, sets its order to the
     * current product count and passes it to addProduct; "Tea" in a list of 5 is added as "Tea
     * copie" with order 5.
     */
    private void jCloneProductsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCloneProductsActionPerformed
        if (productCurrent != null) {

            try {
                productCurrent.setOrder_item(listItems.size());
                productCurrent.setName(productCurrent.getName() + " copie");
                m_dlSales.addProduct(productCurrent);
                new NotifyWindow(new javax.swing.JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Produit ajouté.", 1500, NPosition.CENTER);
                loadCatalog();

                // the copy is appended at the end of the list
                productCurrent = listItems.get(listItems.size() - 1);

                loadItem(productCurrent);
            } catch (BasicException | SQLException ex) {
                new NotifyWindow(new javax.swing.JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);

            }
        }

    }//GEN-LAST:event_jCloneProductsActionPerformed

    /**
     * Opens a colour chooser starting from the pending colour or the default; cancelling returns
     * null and keeps the pending colour. For a stored product the colour is written at once with
     * updateColorProduct and the product is reopened; for a new one it waits for save.
     */
    private void jchangeColorProductActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jchangeColorProductActionPerformed
        Color oldColor;
        if (colorProduct != null) {
            String[] tabColor = colorProduct.split(",");
            oldColor = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
        } else {
            oldColor = new Color(137, 196, 244);
        }
        Color newColor = JColorChooser.showDialog(getComponent(), "Choose Background Color", oldColor);
        if (newColor != null) {
            // Stored as "r,g,b" text, so pure red becomes "255,0,0".
            colorProduct = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();
        }

        if (!newElement && productCurrent != null) {
            try {
                productCurrent.setColor(colorProduct);
                m_dlSales.updateColorProduct(productCurrent);
                // Kept before loadCatalog sets productCurrent to null, so loadItem can reopen it.
                ProductInfoExt producttmp = productCurrent;

                loadCatalog();
                loadItem(producttmp);
            } catch (BasicException ex) {
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);

            }

        }

    }//GEN-LAST:event_jchangeColorProductActionPerformed

    /**
     * Same flow as the product colour. For a stored category the colour is written at once and
     * loadCatalog reopens it by ID; for a new one it waits for save.
     */
    private void jchangeColorCategoryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jchangeColorCategoryActionPerformed
        Color oldColor;
        if (colorCategory != null) {
            String[] tabColor = colorCategory.split(",");
            oldColor = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
        } else {
            oldColor = new Color(137, 196, 244);
        }
        Color newColor = JColorChooser.showDialog(getComponent(), "Choose Background Color", oldColor);
        if (newColor != null) {
            colorCategory = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();
        }
        if (!newElement && categoryCurrent != null) {
            try {
                categoryCurrent.setColor(colorCategory);
                m_dlSales.updateColorCategory(categoryCurrent);

                loadCatalog();

            } catch (BasicException ex) {
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);

            }

        }
    }//GEN-LAST:event_jchangeColorCategoryActionPerformed

    private void jdownProductActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jdownProductActionPerformed

        if (productCurrent != null) {

            // Finds the selected product's position by ID in the current listItems.
            int index = -1;
            // Prints the list size and the selected name to standard output while searching.
            System.out.println("listItems.size() : " + listItems.size());
            for (int i = 0; i < listItems.size(); i++) {
                if (productCurrent.getID() == listItems.get(i).getID()) {
                    System.out.println("productCurrent id :" + productCurrent.getName());
                    index = i;

                    break;
                }
            }

            ProductInfoExt producttmp = productCurrent;

            // Swaps the selected product with the one before it, then renumbers every item from 0.
            // For example, with [A, B, C] and C selected, the list becomes [A, C, B] with orders
            // 0, 1, 2. index - 1 stays in range only because loadCatalog and loadItem disable this
            // button when the first product is selected.
            listItems.set(index, listItems.get(index - 1));
            listItems.set(index - 1, productCurrent);

            int j = 0;

            for (ProductInfoExt item : listItems) {

                item.setOrder_item(j);
                j++;

            }

            // Writes the new order of every product in the category, then reloads and reopens the
            // moved product.
            try {
                m_dlSales.updatePositionProduct(listItems);
                loadCatalog();
                loadItem(producttmp);

            } catch (BasicException ex) {
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);

            }

        }
    }//GEN-LAST:event_jdownProductActionPerformed

    /**
     * Swaps the selected product with the one after it and renumbers every item from 0. With [A,
     * B, C] and A selected the list becomes [B, A, C] with orders 0, 1, 2. index + 1 stays in
     * range only because the right arrow is disabled when the last product is selected.
     */
    private void jupProductActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jupProductActionPerformed

        if (productCurrent != null) {

            int index = -1;
            System.out.println("listItems.size() : " + listItems.size());
            for (int i = 0; i < listItems.size(); i++) {
                if (productCurrent.getID() == listItems.get(i).getID()) {
                    System.out.println("productCurrent id :" + productCurrent.getName());
                    index = i;

                    break;
                }
            }

            ProductInfoExt producttmp = productCurrent;

            listItems.set(index, listItems.get(index + 1));
            listItems.set(index + 1, productCurrent);

            int j = 0;

            for (ProductInfoExt item : listItems) {

                item.setOrder_item(j);
                j++;

            }

            try {
                // Writes every product's order, then reloads and reopens the moved product.
                m_dlSales.updatePositionProduct(listItems);
                loadCatalog();
                loadItem(producttmp);

            } catch (BasicException ex) {
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);

            }

        }
    }//GEN-LAST:event_jupProductActionPerformed

    /**
     * Swaps the open category with the one after it and renumbers every category from 0; with [A,
     * B, C] and B open the list becomes [A, C, B]. The right arrow is disabled on the last
     * category, which keeps index + 1 in range.
     */
    private void jupCategoryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jupCategoryActionPerformed

        if (categoryCurrent != null) {

            int index = -1;
            for (int i = 0; i < categories.size(); i++) {
                if (categoryCurrent.getID() == categories.get(i).getID()) {
                    index = i;
                    break;
                }
            }

            categories.set(index, categories.get(index + 1));
            categories.set(index + 1, categoryCurrent);

            int j = 0;

            for (CategoryInfo item : categories) {

                item.setOrdercategory(j);
                j++;

            }

            try {
                // Stores the new order of all categories; the reload finds categoryCurrent by ID
                // in its new position, so the moved category stays open.
                m_dlSales.updatePositionCategory(categories);
                loadCatalog();

            } catch (BasicException ex) {
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);

            }

        }

    }//GEN-LAST:event_jupCategoryActionPerformed

    /**
     * Swaps the open category with the one before it and renumbers from 0; with [A, B, C] and C
     * open the list becomes [A, C, B]. The left arrow is disabled on the first category, which
     * keeps index - 1 in range.
     */
    private void jdownCategoryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jdownCategoryActionPerformed

        if (categoryCurrent != null) {

            int index = -1;
            // Prints the size of listItems, the product list, to standard output.
            System.out.println("listItems.size() : " + listItems.size());
            for (int i = 0; i < categories.size(); i++) {
                if (categoryCurrent.getID() == categories.get(i).getID()) {

                    index = i;

                    break;
                }
            }

            categories.set(index, categories.get(index - 1));
            categories.set(index - 1, categoryCurrent);

            int j = 0;

            for (CategoryInfo item : categories) {

                item.setOrdercategory(j);
                j++;

            }

            try {
                // Stores the new order of all categories and reloads, reopening the moved category
                // by ID.
                m_dlSales.updatePositionCategory(categories);
                loadCatalog();

            } catch (BasicException ex) {
                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);

            }

        }
    }//GEN-LAST:event_jdownCategoryActionPerformed

    private void jListTaxesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jListTaxesActionPerformed
    }//GEN-LAST:event_jListTaxesActionPerformed

}
