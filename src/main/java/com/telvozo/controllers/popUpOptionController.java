/*
 * Backs a pop-up where the cashier adjusts one ordered product before it is added: its quantity, a
 * percentage discount or free-of-charge marker, and a free-text note. The caller invokes init
 * first, which stores the price, quantity and starting discount, styles the discount buttons
 * through initPromo and shows the discount grid inside grid_main. Public handlers then change the
 * shared fields quantity, discountValue and labelDiscount, and refresh the quantity label and the
 * total on the add button. Terminer or close records the outcome and closes the stage, after which
 * getResult packs the values into a six-slot array for the caller.
 */
package com.telvozo.controllers;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.AppVarUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.image.Image;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

/**
 * FXML Controller class
 *
 */
public class popUpOptionController {
    /**
     * Shows the product name passed to init.
     */
    @FXML
    Label label_Pro;
    @FXML
    Label label_price;
    /**
     * Refreshed by printMultiply after each quantity change.
     */
    @FXML
    Label quantity_label;
    @FXML
    GridPane pane_option;
    /**
     * Container whose single child is swapped between the discount, comment and options views.
     */
    @FXML
    GridPane grid_main;
    /**
     * Discount view, placed in grid_main by init and by loadPromo.
     */
    @FXML
    GridPane grid_discount;
    /**
     * Note view, placed in grid_main by loadComment.
     */
    @FXML
    GridPane grid_comment;
    /**
     * Read into noteValue only by Terminer; init fills it only when a non-null note is passed.
     */
    @FXML
    TextArea note;
    /**
     * The discount handlers move the btn_discount_selected class among these six buttons and put
     * btn_order on the others.
     */
    @FXML
    Button discount5,discount10,discount15,discount20,discount50,offert;
    /**
     * Add button; its text shows the line total from printPriceSell.
     */
    @FXML
    Button button_close;
    @FXML
    Label label_option;
    /**
     * Filled by getResult; the six slots are created in init.
     */
    private Object[] result;
    private List<Button> btnsOptions;
    private List<OptionItemOrder> listChoiceSupplement;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;
    private AppView m_App;
    private DataLogicSales dlSales;
    /**
     * Number of units, changed in steps of one by the quantity buttons; decreaseQuantity never
     * moves it to a value under 1.
     */
    private double quantity;
    private Stage stage;
    private List<SupplementProduct> options;
    private boolean force_free;
    private List<SupplementProduct> optionsDB;
    private ProductInfoExt product;
    private int optionFree;
    private List<SupplementItemInfo> ingredients;
    private List<CarteOrderInfo> platsDB;
    private List<CarteOrderInfo> plats;
    /**
     * Unit price from init, multiplied by quantity for the displayed total.
     */
    private double priceSell;
    /**
     * Percent discount; the free-of-charge handlers all use 100 and differ only in labelDiscount.
     */
    private double discountValue;
    /**
     * Text paired with discountValue; the handlers set it to null whenever they switch the
     * discount off.
     */
    private String labelDiscount;
    private String noteValue;
    /**
     * True only after Terminer runs; close and the field default both leave it false.
     */
    private boolean valid;
    private boolean validMax;
    private boolean validMin;
    private boolean validMaxPlat;
    /**
     * Set to "promo", "comments" or "options" by the view switchers; init sets it to "comments".
     */
    private String lastView;
    private boolean callOptions ; 
    private Date pressedTime;
    private long timeClicked;
    private int[] maxLigne;
    private double widthPopUp;
    private double heightPopUp;
    private double widthOptions;
    private double heightOption;
    private int column;
    private int row;
    private int index;
    private int indexFamille,indexItemOption;
    private int NumberTotalOption;
    private int numberPage;
    private int numberPageFamille;
    private double numberColumnFamille,numberRowFamille;
    private double widthButtonFamille;
    private double heightButtonFamille;
    private int numberPageItemOption;
    private double numberColumnItemOption,numberRowItemOption;
    private double widthButtonItemOption;
    private double heightButtonItemOption;
    private String[] namePrevious,nameNext;
    private int page,pageFamille;
    private GridPane[] panes;
    private double[] widthBtns;
    private double[] heightBtns;
    private int[] numberColumns,numberRows;
    private boolean firstPart;
    private int[] indexProducts;
    private int[] pagesItems;
    private int pagesGOptions, pagesOptions;
    private int indexJ,indexG;
    private boolean popUpSpecial;
    private int testColumn;
    private int valLine,valColumn;
    private int maxLigneSprecial;
    private Image imageNext,imagebPrevious;
    private Label titleGridOption;
    private String sizeProduct;
    
    /**
     * Must run before any other method, since it stores the stage, price, quantity and starting
     * discount that the handlers read. discountValue and labelDiscount are assigned before
     * initPromo runs because that method picks the highlighted button from them. The pop-up size
     * comes from the screen: on a 1920x1080 screen widthPopUp is 1728 and heightPopUp is 980,
     * which gives widthOptions 1468.8 and heightOption 882. A null noteVal leaves the text area as
     * loaded.
     */
    public void init(double quantity,int productID,double price,String nameProduct,Stage stage,AppView m_App,double width,double discountVal, String noteVal, String labelDiscount){
        force_free = false;
        firstPart = true;
        widthPopUp = AppVarUtils.getScreenDimension().getWidth()*0.9;
        heightPopUp = AppVarUtils.getScreenDimension().getHeight()-100;
        btnsOptions = new ArrayList<>();
        widthOptions = widthPopUp*0.85;
        heightOption = heightPopUp*0.90;
        // Six slots, matching the layout written by getResult.
        result = new Object[6];
        discountValue = discountVal;
        this.labelDiscount = labelDiscount;
        initPromo();
        noteValue = noteVal;
        if(noteValue != null)
            note.setText(noteValue);
        this.quantity = quantity;
        this.m_App = m_App;
        priceSell = price;
        label_Pro.setText(nameProduct);
        button_close.setWrapText(true);
        // The button shows price times quantity; for example, a price of 3.50 and a quantity of 2
        // show the formatted currency value of 7.00.
        button_close.setText("Ajouter \n   "+printPriceSell());
        printMultiply();
        this.stage = stage;
        // DataLogicSales is looked up by its class name through m_App.getBean and cast, so m_App
        // must be assigned before this line.
        dlSales = (DataLogicSales) this.m_App.getBean("com.telvozo.pos.forms.DataLogicSales");
        
        lastView = "comments";
        callOptions = false;
        // grid_main holds one view at a time; clearing it first lets grid_discount take cell 0,0
        // without sitting on top of a previous child.
        grid_main.getChildren().clear();
        grid_main.add(grid_discount, 0, 0);
        
    }
    
    /**
     * Confirms the pop-up: valid becomes true and the note typed so far is copied into noteValue
     * before the stage closes, so getResult then reports both.
     */
    public void Terminer(){
        valid = true;
        noteValue = note.getText();
        stage.close();
    }
    
    /**
     * Cancels the pop-up: valid becomes false and the text area is not read, so noteValue keeps
     * the value passed to init.
     */
    public void close(){
        valid = false;
        stage.close();
    }
    
  
    
    // Each discount button toggles its own value and deselects the other buttons
    public void loadDiscount5(){
        // Pressing while 5 is already active clears the discount to 0 and the label to null, and
        // restyles only this button. Otherwise the value becomes 5 with the label "Promotion 5%"
        // (for example when moving from 20 to 5), and all six buttons are restyled. Each add or
        // remove is guarded by contains because a style class list can hold duplicates and remove
        // drops only one occurrence.
        if(discountValue == 5)
        {
            discountValue = 0;
            labelDiscount = null;
            if(discount5.getStyleClass().contains("btn_discount_selected"))
                discount5.getStyleClass().remove("btn_discount_selected");
            if(!discount5.getStyleClass().contains("btn_order"))
                discount5.getStyleClass().add("btn_order");
        }else{
            discountValue = 5;
            labelDiscount = "Promotion 5%";
            if(discount5.getStyleClass().contains("btn_order"))
                discount5.getStyleClass().remove("btn_order");
            if(!discount5.getStyleClass().contains("btn_discount_selected"))
                discount5.getStyleClass().add("btn_discount_selected");
            if(discount10.getStyleClass().contains("btn_discount_selected"))
                discount10.getStyleClass().remove("btn_discount_selected");
            if(!discount10.getStyleClass().contains("btn_order"))
                discount10.getStyleClass().add("btn_order");
            if(discount15.getStyleClass().contains("btn_discount_selected"))
                discount15.getStyleClass().remove("btn_discount_selected");
            if(!discount15.getStyleClass().contains("btn_order"))
                discount15.getStyleClass().add("btn_order");
            if(discount20.getStyleClass().contains("btn_discount_selected"))
                discount20.getStyleClass().remove("btn_discount_selected");
            if(!discount20.getStyleClass().contains("btn_order"))
                discount20.getStyleClass().add("btn_order");
            if(discount50.getStyleClass().contains("btn_discount_selected"))
                discount50.getStyleClass().remove("btn_discount_selected");
            if(!discount50.getStyleClass().contains("btn_order"))
                discount50.getStyleClass().add("btn_order");
            if(offert.getStyleClass().contains("btn_discount_selected"))
                offert.getStyleClass().remove("btn_discount_selected");
            if(!offert.getStyleClass().contains("btn_order"))
                offert.getStyleClass().add("btn_order");
        }
    }
     
    public void loadDiscount10(){
        // Same toggle as loadDiscount5 but for 10 percent, labelled "Promotion 10%": a second
        // press returns to 0 and null, and any other starting value, including 100 from a free
        // marker, is replaced by 10.
        if(discountValue == 10)
        {
            discountValue = 0;
            labelDiscount = null;
            if(discount10.getStyleClass().contains("btn_discount_selected"))
                discount10.getStyleClass().remove("btn_discount_selected");
            if(!discount10.getStyleClass().contains("btn_order"))
                discount10.getStyleClass().add("btn_order");
        }else{
            discountValue = 10;
            labelDiscount = "Promotion 10%";
            if(discount5.getStyleClass().contains("btn_discount_selected"))
                discount5.getStyleClass().remove("btn_discount_selected");
            if(!discount5.getStyleClass().contains("btn_order"))
                discount5.getStyleClass().add("btn_order");
            if(discount10.getStyleClass().contains("btn_order"))
                discount10.getStyleClass().remove("btn_order");
            if(!discount10.getStyleClass().contains("btn_discount_selected"))
                discount10.getStyleClass().add("btn_discount_selected");
            if(discount15.getStyleClass().contains("btn_discount_selected"))
                discount15.getStyleClass().remove("btn_discount_selected");
            if(!discount15.getStyleClass().contains("btn_order"))
                discount15.getStyleClass().add("btn_order");
            if(discount20.getStyleClass().contains("btn_discount_selected"))
                discount20.getStyleClass().remove("btn_discount_selected");
            if(!discount20.getStyleClass().contains("btn_order"))
                discount20.getStyleClass().add("btn_order");
            if(discount50.getStyleClass().contains("btn_discount_selected"))
                discount50.getStyleClass().remove("btn_discount_selected");
            if(!discount50.getStyleClass().contains("btn_order"))
                discount50.getStyleClass().add("btn_order");
            if(offert.getStyleClass().contains("btn_discount_selected"))
                offert.getStyleClass().remove("btn_discount_selected");
            if(!offert.getStyleClass().contains("btn_order"))
                offert.getStyleClass().add("btn_order");
        }
    }
    
    public void loadDiscount15(){
        // Toggle for 15 percent, labelled "Promotion 15%"; pressing while 15 is active clears the
        // discount, and any other value is replaced by 15 with the five other buttons set back to
        // btn_order.
        if(discountValue == 15)
        {
            discountValue = 0;
            labelDiscount = null;
            if(discount15.getStyleClass().contains("btn_discount_selected"))
                discount15.getStyleClass().remove("btn_discount_selected");
            if(!discount15.getStyleClass().contains("btn_order"))
                discount15.getStyleClass().add("btn_order");
        }else{
            discountValue = 15;
            labelDiscount = "Promotion 15%";
            if(discount5.getStyleClass().contains("btn_discount_selected"))
                discount5.getStyleClass().remove("btn_discount_selected");
            if(!discount5.getStyleClass().contains("btn_order"))
                discount5.getStyleClass().add("btn_order");
            if(discount10.getStyleClass().contains("btn_discount_selected"))
                discount10.getStyleClass().remove("btn_discount_selected");
            if(!discount10.getStyleClass().contains("btn_order"))
                discount10.getStyleClass().add("btn_order");
            if(discount15.getStyleClass().contains("btn_order"))
                discount15.getStyleClass().remove("btn_order");
            if(!discount15.getStyleClass().contains("btn_discount_selected"))
                discount15.getStyleClass().add("btn_discount_selected");
            if(discount20.getStyleClass().contains("btn_discount_selected"))
                discount20.getStyleClass().remove("btn_discount_selected");
            if(!discount20.getStyleClass().contains("btn_order"))
                discount20.getStyleClass().add("btn_order");
            if(discount50.getStyleClass().contains("btn_discount_selected"))
                discount50.getStyleClass().remove("btn_discount_selected");
            if(!discount50.getStyleClass().contains("btn_order"))
                discount50.getStyleClass().add("btn_order");
            if(offert.getStyleClass().contains("btn_discount_selected"))
                offert.getStyleClass().remove("btn_discount_selected");
            if(!offert.getStyleClass().contains("btn_order"))
                offert.getStyleClass().add("btn_order");
            
        }
    }
    
    public void loadDiscount20(){
        // Toggle for 20 percent, labelled "Promotion 20%", following the same two branches as the
        // other percentage buttons.
        if(discountValue == 20)
        {
            discountValue = 0;
            labelDiscount = null;
            if(discount20.getStyleClass().contains("btn_discount_selected"))
                discount20.getStyleClass().remove("btn_discount_selected");
            if(!discount20.getStyleClass().contains("btn_order"))
                discount20.getStyleClass().add("btn_order");
        }else{
            discountValue = 20;
            labelDiscount = "Promotion 20%";
            if(discount5.getStyleClass().contains("btn_discount_selected"))
                discount5.getStyleClass().remove("btn_discount_selected");
            if(!discount5.getStyleClass().contains("btn_order"))
                discount5.getStyleClass().add("btn_order");
            if(discount10.getStyleClass().contains("btn_discount_selected"))
                discount10.getStyleClass().remove("btn_discount_selected");
            if(!discount10.getStyleClass().contains("btn_order"))
                discount10.getStyleClass().add("btn_order");
            if(discount15.getStyleClass().contains("btn_discount_selected"))
                discount15.getStyleClass().remove("btn_discount_selected");
            if(!discount15.getStyleClass().contains("btn_order"))
                discount15.getStyleClass().add("btn_order");
            if(discount20.getStyleClass().contains("btn_order"))
                discount20.getStyleClass().remove("btn_order");
            if(!discount20.getStyleClass().contains("btn_discount_selected"))
                discount20.getStyleClass().add("btn_discount_selected");
            if(discount50.getStyleClass().contains("btn_discount_selected"))
                discount50.getStyleClass().remove("btn_discount_selected");
            if(!discount50.getStyleClass().contains("btn_order"))
                discount50.getStyleClass().add("btn_order");
            if(offert.getStyleClass().contains("btn_discount_selected"))
                offert.getStyleClass().remove("btn_discount_selected");
            if(!offert.getStyleClass().contains("btn_order"))
                offert.getStyleClass().add("btn_order");
        }
    }
    
    public void loadDiscount50(){
        // Toggle for 50 percent, labelled "Promotion 50%"; for a price of 10.00 the stored
        // discount is 50, while the button total still shows the undiscounted amount.
        if(discountValue == 50)
        {
            discountValue = 0;
            labelDiscount = null;
            if(discount50.getStyleClass().contains("btn_discount_selected"))
                discount50.getStyleClass().remove("btn_discount_selected");
            if(!discount50.getStyleClass().contains("btn_order"))
                discount50.getStyleClass().add("btn_order");
        }else{
            discountValue = 50;
            labelDiscount = "Promotion 50%";
            if(discount5.getStyleClass().contains("btn_discount_selected"))
                discount5.getStyleClass().remove("btn_discount_selected");
            if(!discount5.getStyleClass().contains("btn_order"))
                discount5.getStyleClass().add("btn_order");
            if(discount10.getStyleClass().contains("btn_discount_selected"))
                discount10.getStyleClass().remove("btn_discount_selected");
            if(!discount10.getStyleClass().contains("btn_order"))
                discount10.getStyleClass().add("btn_order");
            if(discount15.getStyleClass().contains("btn_discount_selected"))
                discount15.getStyleClass().remove("btn_discount_selected");
            if(!discount15.getStyleClass().contains("btn_order"))
                discount15.getStyleClass().add("btn_order");
            if(discount20.getStyleClass().contains("btn_discount_selected"))
                discount20.getStyleClass().remove("btn_discount_selected");
            if(!discount20.getStyleClass().contains("btn_order"))
                discount20.getStyleClass().add("btn_order");
            if(discount50.getStyleClass().contains("btn_order"))
                discount50.getStyleClass().remove("btn_order");
            if(!discount50.getStyleClass().contains("btn_discount_selected"))
                discount50.getStyleClass().add("btn_discount_selected");
            if(offert.getStyleClass().contains("btn_discount_selected"))
                offert.getStyleClass().remove("btn_discount_selected");
            if(!offert.getStyleClass().contains("btn_order"))
                offert.getStyleClass().add("btn_order");
        }
    }
    
    public void loadOffert(){
        // Sets discountValue to 100 with the label "Offert" and highlights the offert button. The
        // off test checks only the value, so if 100 was set by loadOffertYoufid or
        // loadOffertEmploye, pressing this returns to 0 and null instead of changing the label.
        if(discountValue == 100 )
        {
            discountValue = 0;
            labelDiscount = null;
            if(offert.getStyleClass().contains("btn_discount_selected"))
                offert.getStyleClass().remove("btn_discount_selected");
            if(!offert.getStyleClass().contains("btn_order"))
                offert.getStyleClass().add("btn_order");
        }else{
            discountValue = 100;
            labelDiscount = "Offert";
            if(discount5.getStyleClass().contains("btn_discount_selected"))
                discount5.getStyleClass().remove("btn_discount_selected");
            if(!discount5.getStyleClass().contains("btn_order"))
                discount5.getStyleClass().add("btn_order");
            if(discount10.getStyleClass().contains("btn_discount_selected"))
                discount10.getStyleClass().remove("btn_discount_selected");
            if(!discount10.getStyleClass().contains("btn_order"))
                discount10.getStyleClass().add("btn_order");
            if(discount15.getStyleClass().contains("btn_discount_selected"))
                discount15.getStyleClass().remove("btn_discount_selected");
            if(!discount15.getStyleClass().contains("btn_order"))
                discount15.getStyleClass().add("btn_order");
            if(discount20.getStyleClass().contains("btn_discount_selected"))
                discount20.getStyleClass().remove("btn_discount_selected");
            if(!discount20.getStyleClass().contains("btn_order"))
                discount20.getStyleClass().add("btn_order");
            if(discount50.getStyleClass().contains("btn_discount_selected"))
                discount50.getStyleClass().remove("btn_discount_selected");
            if(!discount50.getStyleClass().contains("btn_order"))
                discount50.getStyleClass().add("btn_order");
            if(offert.getStyleClass().contains("btn_order"))
                offert.getStyleClass().remove("btn_order");
            if(!offert.getStyleClass().contains("btn_discount_selected"))
                offert.getStyleClass().add("btn_discount_selected");
        }
    }
    
    public void loadOffertYoufid(){
        // Also uses discountValue 100, labelled "Offert Youfid", but leaves every button, offert
        // included, in btn_order style, so nothing is highlighted. Toggling off changes only the
        // value and the label, not any style class; a highlight left on offert by loadOffert stays
        // while discountValue returns to 0.
        if(discountValue == 100 )
        {
            discountValue = 0;
            labelDiscount = null;
        }else{
            discountValue = 100;
            labelDiscount = "Offert Youfid";
            if(discount5.getStyleClass().contains("btn_discount_selected"))
                discount5.getStyleClass().remove("btn_discount_selected");
            if(!discount5.getStyleClass().contains("btn_order"))
                discount5.getStyleClass().add("btn_order");
            if(discount10.getStyleClass().contains("btn_discount_selected"))
                discount10.getStyleClass().remove("btn_discount_selected");
            if(!discount10.getStyleClass().contains("btn_order"))
                discount10.getStyleClass().add("btn_order");
            if(discount15.getStyleClass().contains("btn_discount_selected"))
                discount15.getStyleClass().remove("btn_discount_selected");
            if(!discount15.getStyleClass().contains("btn_order"))
                discount15.getStyleClass().add("btn_order");
            if(discount20.getStyleClass().contains("btn_discount_selected"))
                discount20.getStyleClass().remove("btn_discount_selected");
            if(!discount20.getStyleClass().contains("btn_order"))
                discount20.getStyleClass().add("btn_order");
            if(discount50.getStyleClass().contains("btn_discount_selected"))
                discount50.getStyleClass().remove("btn_discount_selected");
            if(!discount50.getStyleClass().contains("btn_order"))
                discount50.getStyleClass().add("btn_order");
            if(offert.getStyleClass().contains("btn_discount_selected"))
                offert.getStyleClass().remove("btn_discount_selected");
            if(!offert.getStyleClass().contains("btn_order"))
                offert.getStyleClass().add("btn_order");
        }
    }
    
    public void loadOffertEmploye(){
        // Mirrors loadOffertYoufid with the label "Offert Employe"; the label in slot 5 of
        // getResult is the only thing that tells these three 100 values apart.
        if(discountValue == 100 )
        {
            discountValue = 0;
            labelDiscount = null;
        }else{
            discountValue = 100;
            labelDiscount = "Offert Employe";
            if(discount5.getStyleClass().contains("btn_discount_selected"))
                discount5.getStyleClass().remove("btn_discount_selected");
            if(!discount5.getStyleClass().contains("btn_order"))
                discount5.getStyleClass().add("btn_order");
            if(discount10.getStyleClass().contains("btn_discount_selected"))
                discount10.getStyleClass().remove("btn_discount_selected");
            if(!discount10.getStyleClass().contains("btn_order"))
                discount10.getStyleClass().add("btn_order");
            if(discount15.getStyleClass().contains("btn_discount_selected"))
                discount15.getStyleClass().remove("btn_discount_selected");
            if(!discount15.getStyleClass().contains("btn_order"))
                discount15.getStyleClass().add("btn_order");
            if(discount20.getStyleClass().contains("btn_discount_selected"))
                discount20.getStyleClass().remove("btn_discount_selected");
            if(!discount20.getStyleClass().contains("btn_order"))
                discount20.getStyleClass().add("btn_order");
            if(discount50.getStyleClass().contains("btn_discount_selected"))
                discount50.getStyleClass().remove("btn_discount_selected");
            if(!discount50.getStyleClass().contains("btn_order"))
                discount50.getStyleClass().add("btn_order");
            if(offert.getStyleClass().contains("btn_discount_selected"))
                offert.getStyleClass().remove("btn_discount_selected");
            if(!offert.getStyleClass().contains("btn_order"))
                offert.getStyleClass().add("btn_order");
        }
    }
    
    public void loadPromo(){
        // Swaps grid_main's single child for the discount grid and records "promo" in lastView.
        grid_main.getChildren().clear();
        grid_main.add(grid_discount, 0, 0);
        lastView = "promo";
    }
    
    public void loadComment(){
        // Swaps grid_main's single child for the comment grid and records "comments" in lastView.
        grid_main.getChildren().clear();
        grid_main.add(grid_comment, 0, 0);
        lastView = "comments";
    }
    

    public void loadOptions(){
        // Shows panes[index] in grid_main, so panes must hold a pane at position index before this
        // runs or the lookup fails.
        grid_main.getChildren().clear();
        grid_main.add(panes[index], 0, 0);
        lastView  = "options";

    }
    
    /**
     * Formats the quantity shown on the pop-up: whole quantities without decimals.
     */
    public void printMultiply(){
        // Whole-number test: 3.0 equals Math.round(3.0) and is shown through Formats.INT, while
        // 2.5 differs from 3 and goes through Formats.DOUBLE.
        if(quantity==Math.round(quantity)){
           quantity_label.setText(Formats.INT.formatValue(quantity));
        }else{
            quantity_label.setText(Formats.DOUBLE.formatValue(quantity));
        }
    }
    
    public void increaseQuantity(){
        // Adds one unit and then refreshes both the quantity label and the button total; for
        // example, 2.5 becomes 3.5 (shown with decimals), and at a price of 2.00 the button then
        // shows 7.00.
        quantity+=1;
        printMultiply();
        button_close.setText("Ajouter \n   "+printPriceSell());
    }
    
    /**
     * Quantity never drops below 1 through this button. A press below 2 does nothing.
     */
    public void decreaseQuantity(){
        // The test uses 2 rather than 1 so that 1.5 stays at 1.5 instead of dropping to 0.5, while
        // 2.5 goes down to 1.5.
        if(quantity>=2){
            quantity-=1;
            printMultiply();
            button_close.setText("Ajouter\n   "+printPriceSell());
        }
    }
    
    public String printPriceSell(){
        // Gross line total with discountValue not applied: a price of 10.00, a quantity of 2 and a
        // 50 percent discount still show 20.00.
        return (Formats.CURRENCY.formatValue(priceSell*quantity));
    }
    
    public Object[] getResult(){
        // Slot layout: 0 quantity, 1 unit price, 2 discount percent, 3 note, 4 valid flag, 5
        // discount label or null. The primitives are boxed into Double and Boolean. The same array
        // is refilled and returned on every call, so a caller keeping an earlier reference sees
        // later values.
        result[0] = quantity;
        result[1] = priceSell;
        result[2] = discountValue;
        result[3] = noteValue;
        result[4] = valid;
        result[5] = labelDiscount;
        return result;
    }
    
    
    
    // Applies the initial style classes matching the current discount
    private void initPromo(){
        // Each block only adds classes, so each button ends with exactly one class only if it
        // carried neither btn_order nor btn_discount_selected before. A value outside 0, 5, 10,
        // 15, 20, 50 and 100, such as 25, matches no block and leaves all six buttons without
        // either class.
        if(discountValue == 0){
            discount5.getStyleClass().add("btn_order");
            discount10.getStyleClass().add("btn_order");
            discount15.getStyleClass().add("btn_order");
            discount20.getStyleClass().add("btn_order");
            discount50.getStyleClass().add("btn_order");
            offert.getStyleClass().add("btn_order");
        }
        if(discountValue == 5){
            discount5.getStyleClass().add("btn_discount_selected");
            discount10.getStyleClass().add("btn_order");
            discount15.getStyleClass().add("btn_order");
            discount20.getStyleClass().add("btn_order");
            discount50.getStyleClass().add("btn_order");
            offert.getStyleClass().add("btn_order");
        }
        if(discountValue == 10){
            discount5.getStyleClass().add("btn_order");
            discount10.getStyleClass().add("btn_discount_selected");
            discount15.getStyleClass().add("btn_order");
            discount20.getStyleClass().add("btn_order");
            discount50.getStyleClass().add("btn_order");
            offert.getStyleClass().add("btn_order");
        }
        if(discountValue == 15){
            discount5.getStyleClass().add("btn_order");
            discount10.getStyleClass().add("btn_order");
            discount15.getStyleClass().add("btn_discount_selected");
            discount20.getStyleClass().add("btn_order");
            discount50.getStyleClass().add("btn_order");
            offert.getStyleClass().add("btn_order");
        }
        if(discountValue == 20){
            discount5.getStyleClass().add("btn_order");
            discount10.getStyleClass().add("btn_order");
            discount15.getStyleClass().add("btn_order");
            discount20.getStyleClass().add("btn_discount_selected");
            discount50.getStyleClass().add("btn_order");
            offert.getStyleClass().add("btn_order");
        }
        if(discountValue == 50){
            discount5.getStyleClass().add("btn_order");
            discount10.getStyleClass().add("btn_order");
            discount15.getStyleClass().add("btn_order");
            discount20.getStyleClass().add("btn_order");
            discount50.getStyleClass().add("btn_discount_selected");
            offert.getStyleClass().add("btn_order");
        }
        // At 100 the label decides the offert button: null or "Offert" highlights it, "Offert
        // Youfid" and "Offert Employe" keep it in btn_order, and any other label adds no class to
        // it.
        if(discountValue == 100){
            discount5.getStyleClass().add("btn_order");
            discount10.getStyleClass().add("btn_order");
            discount15.getStyleClass().add("btn_order");
            discount20.getStyleClass().add("btn_order");
            discount50.getStyleClass().add("btn_order");
            // The null check comes first because a switch on a null String throws
            // NullPointerException; a null label at 100 is styled like "Offert".
            if(labelDiscount==null){
                offert.getStyleClass().add("btn_discount_selected");
            }else{
                switch (labelDiscount) {
                    case "Offert":
                        offert.getStyleClass().add("btn_discount_selected");
                        break;
                    case "Offert Youfid":
                        offert.getStyleClass().add("btn_order");
                        break;
                    case "Offert Employe":
                        offert.getStyleClass().add("btn_order");
                        break;
                    default:
                        break;
                }
            }
            
        }
    }
    
}
