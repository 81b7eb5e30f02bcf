/*
 * Builds the repair-ticket screen: a brand column, a model grid for the chosen brand, and a ticket
 * area where chosen repairs become lines with a running total, a customer, a date and hour, and a
 * comment. A click on a brand fills the model grid through selectModelPanel. A click on a model
 * opens a modal dialog, and the repairs chosen there go through addTicketLine into both the
 * RepairTicketInfo and the JRepairTicketLines view; each added or deleted line moves the count
 * kept in listStock. init must run before activate, since it fetches the data-logic beans, builds
 * the line view and loads the stock list. Other screens share state through AppLocal: Client_ID
 * carries a chosen customer in and repairTicket carries a stored ticket in for editing. Validation
 * saves or updates the ticket, prints the copies and resets the form for the next ticket.
 */
package com.telvozo.pos.repair;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.DateUtils;
import com.telvozo.beans.JFlowPanel;
import com.telvozo.data.gui.CustomJButton;
import com.telvozo.data.gui.MessageInf;
import com.telvozo.format.Formats;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicRepair;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.inventory.ProductPanel;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.scripting.ScriptEngine;
import com.telvozo.pos.scripting.ScriptException;
import com.telvozo.pos.scripting.ScriptFactory;
import com.telvozo.pos.ticket.MarqueInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.ModelInfo;
import com.telvozo.pos.ticket.ModelItemInfo;
import com.telvozo.pos.ticket.RepairTicketInfo;
import com.telvozo.pos.ticket.RepairTicketLineInfo;
import com.telvozo.pos.ticket.ReparationInfo;
import com.telvozo.pos.ticket.ReparationStockInfo;
import com.telvozo.pos.ticket.ReplenishmentInfo;
import com.telvozo.pos.util.AltEncrypter;
import com.telvozo.pos.util.InactivityListener;
import com.telvozo.pos.util.JRPrinterAWT300;
import com.telvozo.pos.util.ReportUtils;
import com.telvozo.pos.util.ThumbNailBuilder;
import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.print.PrintService;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRMapArrayDataSource;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

/**
 * Serves both as the view the app shows (getComponent) and as its own bean (getBean), so the same
 * instance receives init and then activate.
 */
public class JPanelTicketRepair extends javax.swing.JPanel implements JPanelView, BeanFactoryApp {

    /**
     * Reset values that stateToZero writes into the three status counters.
     */
    private static final int NUMBERZERO = 0;
    private static final int NUMBER_INPUTZERO = 0;
    private static final int NUMBERVALID = 1;
    /**
     * Extra ticket context, set to null in init; it goes to RepairTicketInfo.getName for the
     * ticket label and to scripts and reports as place and PLACE.
     */
    protected Object m_oTicketExt;
    protected JDateChooser chooser = new JDateChooser();
    protected AppView m_App;
    protected JRepairTicketLines m_ticketlines;
    protected RepairTicketInfo m_oTicket;
    protected DataLogicSales dlSales;
    private int m_iNumberStatusInput;
    private int m_iNumberStatusPor;
    private int m_iNumberStatus;
    private Action logout;
    private ThumbNailBuilder tnbcat;
    private InactivityListener listener;
    private Integer delay = 0;
    protected DataLogicSystem dlSystem;
    protected DataLogicRepair dlRepairs;
    protected DataLogicCustomers dlCustomers;
    /**
     * Stock counts per repair and model, loaded in init; addTicketLine lowers the matching entry
     * and the delete button raises it, so the counts follow what is on the ticket.
     */
    private List<RepairModelInfo> listStock;
    private JRootApp root;
    private Object m_principalapp;
    private Boolean restaurant;
    private List<ModelItemInfo> listModelItems;
    /**
     * Repairs ticked in the model dialog that is currently open; it is shared with that dialog's
     * listeners, emptied each time a model dialog opens, and read by its Valider button.
     */
    private List<ReparationInfo> listReparationChoisi;
    /**
     * Brand whose models are shown; new models are attached to its ID and its type decides whether
     * the code button appears in the repair dialog. It stays null until loadData or a brand click
     * sets it.
     */
    private MarqueInfo marqueCurrent;
    /**
     * Holds one button per brand followed by the add-brand button; the constructor wraps it in
     * scroll and places it in jPanelMarques.
     */
    private final JFlowPanel flowpanel;
    private final JScrollPane scroll;
    /**
     * Brand buttons in the order getMarques returned the brands; every button is reset to the
     * light color before the clicked one is darkened, and index 0 is the default selection.
     */
    List<JButton> btnsMarques;
    private JButton jButton1;
    private JTextArea jComment;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel13;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanelMarques;
    private JPanel jPanelTitle;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPaneModel;
    private JSpinner jSpinnerheure;
    private JSpinner jSpinnermin;
    private JButton jchooseClient;
    private JTextField jdate;
    private JLabel jnameClient;
    private JPanel m_JModel;
    private JButton m_jDelete;
    private JButton m_jDown;
    private JLabel m_jLblTotalEuros1;
    private JPanel m_jMarque;
    private JPanel m_jOptions;
    private JPanel m_jPanContainer;
    private JPanel m_jPanTicket;
    private JPanel m_jPanelButtons;
    private JPanel m_jPanelCentral;
    private JLabel m_jTicketId;
    private JLabel m_jTotalEuros;
    private JButton m_jUp;
    private JButton next;
    private JButton planning;
    private JButton previous;
    private JButton stock;
    private JButton stock1;
    private JButton validate;

    /**
     * Creates new form JPanelTicketRepair
     */
    public JPanelTicketRepair() {

        // initComponents must run first because it creates jPanelMarques, the title and button
        // panels and every other component used below.
        initComponents();

        this.jPanelTitle.setLayout(new FlowLayout(FlowLayout.LEFT));
        this.m_jPanelButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));

        this.flowpanel = new JFlowPanel();
        this.scroll = new JScrollPane(flowpanel);
        // Horizontal scrolling is turned off and the vertical bar is always shown, 30 pixels wide
        // and laid out right to left.
        this.scroll.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        this.scroll.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        this.scroll.getVerticalScrollBar().setPreferredSize(new Dimension(30, 35));
        this.scroll.getVerticalScrollBar().applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        this.scroll.revalidate();
        this.scroll.repaint();
        this.flowpanel.setBackground(Color.white);
        this.flowpanel.setAlignmentY(0.5f);
        this.jPanelMarques.add(scroll, BorderLayout.CENTER);
        this.jPanelMarques.revalidate();
        this.jPanelMarques.repaint();

    }

    @Override
    public void init(AppView app) throws BeanFactoryException {

        m_App = app;
        // loadData, run by activate, clears and refills this list, so it has to exist before the
        // first activate.
        btnsMarques = new ArrayList<>();
        // Each bean is looked up by class name and cast; a different type registered under that
        // name makes the cast throw ClassCastException.
        dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.pos.forms.DataLogicSystem");
        dlRepairs = (DataLogicRepair) m_App.getBean("com.telvozo.pos.forms.DataLogicRepair");
        dlCustomers = (DataLogicCustomers) m_App.getBean("com.telvozo.pos.customers.DataLogicCustomers");
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.pos.forms.DataLogicSales");
        // The line view sits in the center of m_jPanelCentral; addTicketLine, removeTicketLine and
        // refreshTicket keep it in step with the lines of m_oTicket by index.
        m_ticketlines = new JRepairTicketLines();
        m_jPanelCentral.add(m_ticketlines, BorderLayout.CENTER);
        // Brand icons are scaled to 48 by 48 pixels by this builder.
        tnbcat = new ThumbNailBuilder(48, 48, "com/telvozo/images/category.png");
        listReparationChoisi = new ArrayList<>();
        refresh();
        stateToZero();
        // A failed stock load is logged and rethrown as BeanFactoryException, which stops the
        // set-up of this panel.
        try {
            listStock = this.dlRepairs.getAllStock();
        } catch (BasicException ex) {
            Logger.getLogger(JPanelTicketRepair.class.getName()).log(Level.SEVERE, null, ex);
            throw new BeanFactoryException(ex);
        }
        // A fresh, empty ticket owned by the logged-in user; activate replaces it when
        // AppLocal.repairTicket holds a ticket.
        m_oTicket = new RepairTicketInfo();
        m_oTicket.setUser(m_App.getAppUserView().getUser().getUserInfo());
        m_oTicketExt = null;
        listModelItems = new ArrayList<>();
        marqueCurrent = null;
    }

    /**
     * Resets the form fields for a new ticket without touching its lines: today's date, the next
     * full hour, zero minutes, and an empty total, ticket label and comment.
     */
    public void refresh() {

        Date date = DateUtils.getToday();
        jdate.setText(Formats.DATE.formatValue(date));
        Calendar rightNow = Calendar.getInstance();
        int hour = rightNow.get(Calendar.HOUR_OF_DAY);

        // The hour is one past the current hour, so at 14:35 the spinners show 15 and 0.
        jSpinnerheure.setValue(hour + 1);
        jSpinnermin.setValue(0);
        m_jTotalEuros.setText("");
        m_jTicketId.setText("");
        jComment.setText("");

    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public String getTitle() {
        return "repairs";
    }

    /**
     * Rebuilds the brand and model buttons, then takes in state left by other screens: a customer
     * picked in the search panel (Client_ID other than -1) is set on the current ticket and named
     * in the label, and a ticket left in AppLocal.repairTicket replaces m_oTicket so its lines,
     * customer, comment, date and time can be edited here.
     */
    @Override
    public void activate() throws BasicException {
        loadData();
        if (AppLocal.Client_ID != -1) {
            CustomerInfoExt customer = dlCustomers.getCustomerById(AppLocal.Client_ID);
            m_oTicket.setCustomer(customer);
            jnameClient.setText("Client - " + customer.getName());
            refreshTicket();
        }
        if (AppLocal.repairTicket != null) {
            m_oTicket = AppLocal.repairTicket;
            for (RepairTicketLineInfo line : m_oTicket.getLines()) {
                this.m_ticketlines.addTicketLine(line);
                visorTicketLine(line);
                printPartialTotals();
                stateToZero();
            }
            refreshTicket();
            jnameClient.setText("Client - " + m_oTicket.getNameCustomer());
            jComment.setText(m_oTicket.getComment());
            jdate.setText(Formats.DATE.formatValue(m_oTicket.getDate()));
            // The spinners take the stored hour and minute, and validate rebuilds the date from
            // them, so saving without changes keeps the stored time.
            jSpinnerheure.setValue(m_oTicket.getDate().getHours());
            jSpinnermin.setValue(m_oTicket.getDate().getMinutes());

        }

    }

    /**
     * Never blocks leaving the screen; an unsaved ticket stays in m_oTicket and is still there on
     * the next activate.
     */
    @Override
    public boolean deactivate() {
        return true;
    }

    /**
     * Rebuilds the brand column from getMarques: one button per brand, a green add-brand button at
     * the end, and then the first brand is selected. btnsMarques and flowpanel are emptied first,
     * so repeated calls, on each activate and after each new brand, do not duplicate buttons.
     */
    public void loadData() throws BasicException {
        btnsMarques.clear();
        final List<MarqueInfo> marques = dlRepairs.getMarques();
        flowpanel.removeAll();

        for (MarqueInfo marque : marques) {
            final JButton btn = new JButton();
            btn.setText(marque.getName());
            btn.setPreferredSize(new Dimension(160, 60));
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
            btn.setBackground(new Color(129, 207, 224));
            btn.setMargin(new Insets(2, 2, 2, 2));
            // The icon is read from images/marques under the user's home folder; a missing file
            // leaves the button with text only, and a read error is logged, not raised.
            if (marque.getPath() != null) {
                try {
                    File img = new File(new java.io.File(System.getProperty("user.home")), "images/marques/" + marque.getPath());
                    if (img.exists()) {
                        btn.setIcon(new ImageIcon(tnbcat.getThumbNail(ImageIO.read(new File(new java.io.File(System.getProperty("user.home")), "images/marques/" + marque.getPath())))));
                    }
                } catch (IOException ex) {
                    Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            btn.addActionListener(
                    new ActionListener() {
                // A brand click restores the light color on every brand button, darkens this one,
                // stores the brand in marqueCurrent and shows its models; models added later from
                // that grid are attached to marqueCurrent.
                public void actionPerformed(ActionEvent ae) {
                    for (JButton btnMarque : btnsMarques) {
                        btnMarque.setBackground(new Color(129, 207, 224));
                    }
                    btn.setBackground(new Color(89, 171, 227));
                    marqueCurrent = marque;
                    selectModelPanel(marque.getID());

                }
            });
            this.btnsMarques.add(btn);
            this.flowpanel.add(btn);
        }

        // The add-brand button goes after the loop, so it is always the last button in the column.
        CustomJButton btn = new CustomJButton("Nouvelle Marque", null, 160, 60, Color.GREEN, Color.BLACK);
        btn.create();
        btn.addActionListener(
                new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    // JMarque.showMessage returns the name, the type and a Boolean confirmation at
                    // indexes 0, 1 and 2; the brand is stored only when the flag is true, and
                    // loadData then rebuilds the column and reselects the first brand.
                    Object objet[] = JMarque.showMessage(JPanelTicketRepair.this);
                    String nameMarque = (String) objet[0];
                    String typeMarque = (String) objet[1];
                    if ((Boolean) objet[2]) {
                        MarqueInfo marqueToAdd = new MarqueInfo();
                        marqueToAdd.setName(nameMarque);
                        marqueToAdd.setType(typeMarque);
                        dlRepairs.addMarque(marqueToAdd);
                        new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Marque ajouté.", 1500, NPosition.CENTER);
                        loadData();
                    }
                } catch (BasicException ex) {
                    Logger.getLogger(JPanelTicketRepair.class.getName()).log(Level.SEVERE, null, ex);

                } catch (IOException ex) {
                    Logger.getLogger(JPanelTicketRepair.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        );
        this.flowpanel.add(btn);
        this.flowpanel.validate();
        this.flowpanel.repaint();
        // With at least one brand, the first is highlighted and its models shown; with none,
        // marqueCurrent keeps its earlier value and the model grid is left as it was.
        if (marques.size() > 0) {
            for (JButton btnMarque : btnsMarques) {
                btnMarque.setBackground(new Color(129, 207, 224));
            }
            btnsMarques.get(0).setBackground(new Color(89, 171, 227));
            marqueCurrent = marques.get(0);
            selectModelPanel(marques.get(0).getID());
        }
    }

    /**
     * Wraps a chosen repair in a line with quantity dMul, the model, the price and the IMEI text,
     * then adds it through the method below.
     */
    private void addTicketLine(final ReparationInfo oReparation, double dMul, ModelInfo dModele, double dPrice, String imei) throws SQLException {
        addTicketLine(new RepairTicketLineInfo(oReparation, dMul, dModele, dPrice, imei));
    }

    /**
     * Adds a line to the ticket and to the view at the same place, so their indexes keep matching,
     * then lowers the stock entry for the line's repair and model by one, reprints the total and
     * resets the status counters.
     */
    protected void addTicketLine(RepairTicketLineInfo oLine) throws SQLException {

        // With a row selected the new line is inserted at that index in both lists; with none
        // selected (index below 0) it is appended.
        int i = m_ticketlines.getSelectedIndex();
        if (i >= 0) {
            m_oTicket.insertLine(i, oLine);
            m_ticketlines.insertTicketLine(i, oLine);
        } else {
            m_oTicket.addLine(oLine);
            m_ticketlines.addTicketLine(oLine);
        }
        decreaseStock(oLine.getReparationID(), oLine.getModeleid());
        visorTicketLine(oLine);
        printPartialTotals();
        stateToZero();

    }

    /**
     * Logs the removal through execLineRemoved and then removes index i from the ticket and the
     * view. The log gets the user name, the ticket ID, the line's repair ID, its name and its
     * quantity. Stock is not changed here; the delete button gives the unit back before calling
     * this method.
     */
    private void removeTicketLine(int i) {
        // A ticket whose ID is still 0 is logged as "No Sale" instead of a number.
        String ticketID = Integer.toString(m_oTicket.getTicketId());
        if (m_oTicket.getTicketId() == 0) {
            ticketID = "No Sale";
        }
        // The log values come from line i, so they are read before removeLine takes that line out.
        dlSystem.execLineRemoved(new Object[]{m_App.getAppUserView().getUser().getName(),
            ticketID, m_oTicket.getLine(i).getReparationID(),
            m_oTicket.getLine(i).getNameReparation(), m_oTicket.getLine(i).getMultiply()});
        m_oTicket.removeLine(i);
        m_ticketlines.removeTicketLine(i);
        visorTicketLine(null);
        printPartialTotals();
        stateToZero();

    }

    /**
     * Runs the script stored as the named XML resource, after copying the current line selection
     * into scr.
     */
    private Object evalScript(ScriptObject scr, String resource, ScriptArg... args) {

        try {
            // The selection is copied at run time, so the script sees the row that is selected
            // when it runs.
            scr.setSelectedIndex(m_ticketlines.getSelectedIndex());
            return scr.evalScript(dlSystem.getResourceAsXML(resource), args);
        } catch (ScriptException e) {
            // A ScriptException is shown as a warning and the MessageInf itself is returned, so
            // callers get either the script's result or that message object.
            MessageInf msg = new MessageInf(MessageInf.SGN_WARNING, AppLocal.getIntString("message.cannotexecute"), e);
            msg.show(this);
            return msg;
        }
    }

    /**
     * Links a ticket to scripts: it keeps the ticket, its extra context and a selected index, and
     * it can print a report for that ticket or evaluate script code with them bound as variables.
     */
    public class ScriptObject {

        private final RepairTicketInfo ticket;
        private final Object ticketext;
        /**
         * Set by the outer evalScript from the line view before each run.
         */
        private int selectedindex;

        private ScriptObject(RepairTicketInfo ticket, Object ticketext) {

            this.ticket = ticket;
            this.ticketext = ticketext;
        }

        public int getSelectedIndex() {
            return selectedindex;
        }

        public void setSelectedIndex(int i) {
            selectedindex = i;
        }

        public void printReport(String resourcefile) {
            JPanelTicketRepair.this.printReport(resourcefile, ticket, ticketext);
        }

        /**
         * Evaluates code in a new beanshell engine with bindings for the host name, the database
         * URL, user and password, the ticket, the extra context as place, the current user, this
         * object as reparation and the padded pickup ID.
         */
        public Object evalScript(String code, ScriptArg... args) throws ScriptException {

            ScriptEngine script = ScriptFactory.getScriptEngine("beanshell");
            String m_sDBUser;
            String m_sDBPassword;
            m_sDBUser = m_App.getProperties().getProperty("db.user");
            m_sDBPassword = m_App.getProperties().getProperty("db.password");

            // Only a password with the crypt: prefix is decrypted, after its six prefix characters
            // are cut off; a plain password is passed on as it is, and a missing user or password
            // leaves both values unchanged.
            if (m_sDBUser != null && m_sDBPassword != null && m_sDBPassword.startsWith("crypt:")) {
                // the password is encrypted
                AltEncrypter cypher = new AltEncrypter("cypherkey" + m_sDBUser);
                m_sDBPassword = cypher.decrypt(m_sDBPassword.substring(6));
            }
            script.put("hostname", m_App.getProperties().getProperty("machine.hostname"));
            script.put("dbURL", m_App.getProperties().getProperty("db.URL"));
            script.put("dbUser", m_sDBUser);
            script.put("dbPassword", m_sDBPassword);
            script.put("ticket", ticket);
            script.put("place", ticketext);
            script.put("user", m_App.getAppUserView().getUser());
            script.put("reparation", this);
            script.put("pickupid", getPickupString(ticket));
            // Each ScriptArg is put after the built-in bindings, so an arg with the same key, such
            // as ticket, replaces that binding for this run.
            for (ScriptArg arg : args) {
                script.put(arg.getKey(), arg.getValue());
            }
            return script.eval(code);
        }
    }

    /**
     * Immutable key and value pair that ScriptObject.evalScript binds as one extra script
     * variable.
     */
    public static class ScriptArg {

        private final String key;
        private final Object value;

        public ScriptArg(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }
    }

    /**
     * A null line clears the customer display; for any other line a velocity engine is created
     * with the line bound as ticketline, and a ScriptException from that is shown as a warning.
     */
    private void visorTicketLine(RepairTicketLineInfo oLine) {
        if (oLine == null) {
            m_App.getDeviceTicket().getDeviceDisplay().clearVisor();
        } else {
            try {
                ScriptEngine script = ScriptFactory.getScriptEngine("velocity");

                script.put("ticketline", oLine);
            } catch (ScriptException e) {
                MessageInf msg = new MessageInf(MessageInf.SGN_WARNING, AppLocal.getIntString("message.cannotprintline"), e);
                msg.show(this);
            }
        }
    }

    /**
     * Puts the three status counters back to their zero constants and repaints; the methods that
     * change or reload lines call it at their end.
     */
    private void stateToZero() {
        m_iNumberStatus = NUMBERZERO;
        m_iNumberStatusInput = NUMBER_INPUTZERO;
        m_iNumberStatusPor = NUMBERZERO;
        repaint();
    }

    /**
     * This returns the stock of the last entry that matches both ids, or 0 when no entry matches.
     * listStock is set in init, which fails when getAllStock does, so this method and the two below
     * always have it.
     */
    public int stockByRM(int repair, int model) {

        int stockrm = 0;
        for (RepairModelInfo rm : this.listStock) {
            if (rm.getModelid() == model && rm.getReparationid() == repair) {
                stockrm = rm.getStock();
            }
        }
        return stockrm;

    }

    /**
     * Adds one to every entry that matches both IDs, the reverse of decreaseStock; the delete
     * button calls it so a removed line gives its unit back, and with no matching entry nothing
     * changes.
     */
    public void increaseStock(int repair, int model) {
        for (RepairModelInfo rm : this.listStock) {
            if (rm.getModelid() == model && rm.getReparationid() == repair) {
                rm.setStock(rm.getStock() + 1);
            }
        }
    }

    /**
     * Takes one from every entry that matches both IDs, so an entry at 3 becomes 2; addTicketLine
     * calls it once for each new line.
     */
    public void decreaseStock(int repair, int model) {

        for (RepairModelInfo rm : this.listStock) {
            if (rm.getModelid() == model && rm.getReparationid() == repair) {
                rm.setStock(rm.getStock() - 1);
            }
        }
    }

    /**
     * Redraws the ticket area from m_oTicket. With no ticket it clears the label, the lines and
     * the total. Otherwise it shows the ticket name, rebuilds the line view from every line in
     * order and reprints the total.
     */
    private void refreshTicket() {

        // getLayout() must return the CardLayout set in initComponents, or this cast throws
        // ClassCastException.
        CardLayout cl = (CardLayout) (getLayout());
        if (m_oTicket == null) {
            m_jTicketId.setText(null);
            m_ticketlines.clearTicketLines();
            m_jTotalEuros.setText(null);
            stateToZero();
            repaint();
            cl.show(this, "null");

            if (m_oTicket != null && m_oTicket.getLinesCount() == 0) {
            }
        } else {
            m_jTicketId.setText(m_oTicket.getName(m_oTicketExt));
            // The view is cleared before the loop, so each line of the ticket appears once, at the
            // same index it has in m_oTicket.
            m_ticketlines.clearTicketLines();

            for (int i = 0; i < m_oTicket.getLinesCount(); i++) {
                m_ticketlines.addTicketLine(m_oTicket.getLine(i));
            }
            printPartialTotals();
            stateToZero();
            cl.show(this, "ticket");

            if (m_oTicket.getLinesCount() == 0) {
            }
        }
    }

    /**
     * Selects row i when it is in range; any other value selects the last row, and an empty ticket
     * is left without a selection. With 4 lines, i = 7 or i = -1 selects row 3.
     */
    private void setSelectedIndex(int i) {
        if (i >= 0 && i < m_oTicket.getLinesCount()) {
            m_ticketlines.setSelectedIndex(i);
        } else if (m_oTicket.getLinesCount() > 0) {
            m_ticketlines.setSelectedIndex(m_oTicket.getLinesCount() - 1);
        }
    }

    /**
     * Loads the report named by resourcefile from the classpath, fills it with one record that
     * holds the ticket as TICKET and the extra context as PLACE, and sends every page to the
     * printer named by machine.printername. Load, compile, fill and print failures of the caught
     * kinds are shown as a warning.
     */
    private void printReport(String resourcefile, RepairTicketInfo ticket, Object ticketext) {
        try {

            // A serialized compiled report (.ser) is preferred; only when it is missing is the
            // .jrxml source loaded and compiled.
            InputStream in = getClass().getResourceAsStream(resourcefile + ".ser");
            JasperReport jr;
            if (in == null) {
                // read and compile the report
                JasperDesign jd = JRXmlLoader.load(getClass().getResourceAsStream(resourcefile + ".jrxml"));
                jr = JasperCompileManager.compileReport(jd);
            } else {
                // read the compiled reportStream
                try (ObjectInputStream oin = new ObjectInputStream(in)) {
                    jr = (JasperReport) oin.readObject();
                }
            }
            Map reportparams = new HashMap();
            // The resource bundle is optional; when none is found the report is filled without
            // REPORT_RESOURCE_BUNDLE.
            try {
                reportparams.put("REPORT_RESOURCE_BUNDLE", ResourceBundle.getBundle(resourcefile + ".properties"));
            } catch (MissingResourceException e) {
            }

            Map reportfields = new HashMap();
            reportfields.put("TICKET", ticket);
            reportfields.put("PLACE", ticketext);

            // The data source has one record, so the report body runs once for this ticket.
            JasperPrint jp = JasperFillManager.fillReport(jr, reportparams,
                    new JRMapArrayDataSource(new Object[]{reportfields}));

            PrintService service = ReportUtils.getPrintService(m_App.getProperties().getProperty("machine.printername"));

            // Pages 0 through size minus one cover the whole report, so a three-page report prints
            // pages 0, 1 and 2.
            JRPrinterAWT300.printPages(jp, 0, jp.getPages().size() - 1, service);

        } catch (JRException | IOException | ClassNotFoundException e) {
            MessageInf msg = new MessageInf(MessageInf.SGN_WARNING, AppLocal.getIntString("message.cannotloadreport"), e);
            msg.show(this);
        }
    }

    /**
     * Left-pads the pickup ID with zeros to the number of digits in till.pickupsize. ID 42 with
     * size 5 gives 00042; with size 2 or 1, or with no setting, it stays 42. A null ticket gives
     * 0.
     */
    public String getPickupString(RepairTicketInfo pTicket) {
        if (pTicket == null) {
            return "0";
        } else {
            String tmpPickupId = Integer.toString(pTicket.getPickupId());
            String pickupSize = m_App.getProperties().getProperty("till.pickupsize");
            // A setting that is not a number makes Integer.parseInt throw NumberFormatException to
            // the caller.
            if (pickupSize == null || Integer.parseInt(pickupSize) < tmpPickupId.length()) {
                // Do nothing
            } else {
                while (tmpPickupId.length() < Integer.parseInt(pickupSize)) {
                    tmpPickupId = "0" + tmpPickupId;
                }
            }
            return tmpPickupId;
        }
    }

    /**
     * Replaces the model grid with one button per model of the brand, each opening the repair
     * dialog through SelectedModel, followed by a green add-model button.
     */
    public void selectModelPanel(int marqueID) {
        try {
            // The viewport is emptied first, so when getModelCatalog fails the error is shown over
            // an empty grid rather than over the previous brand's models.
            jScrollPaneModel.getViewport().setView(null);
            JFlowPanel models = new JFlowPanel();
            List<ModelInfo> modelsByMarques = dlRepairs.getModelCatalog(marqueID);
            for (ModelInfo model : modelsByMarques) {
                CustomJButton btn = new CustomJButton(model.getName(), null, 150, 70, new Color(137, 196, 244), Color.BLACK);
                btn.create();
                btn.setMargin(new Insets(2, 2, 2, 2));
                btn.setHorizontalAlignment(SwingConstants.CENTER);
                btn.setHorizontalTextPosition(SwingConstants.RIGHT);
                btn.setVerticalTextPosition(SwingConstants.CENTER);
                btn.addActionListener(new SelectedModel(model));
                models.add(btn);
            }
            CustomJButton btn = new CustomJButton("Nouveau Model", null, 150, 70, Color.GREEN, Color.BLACK);
            btn.create();
            btn.addActionListener(
                    new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    try {
                        // JModele.showMessage returns the name at index 0 and a Boolean
                        // confirmation at index 1; a confirmed model is attached to marqueCurrent
                        // with an empty repair list, and the grid is rebuilt so the new button
                        // shows.
                        Object objet[] = JModele.showMessage(JPanelTicketRepair.this);
                        String nameModele = (String) objet[0];
                        if ((Boolean) objet[1]) {
                            ModelInfo modeleToAdd = new ModelInfo();
                            modeleToAdd.setName(nameModele);
                            modeleToAdd.setMarqueID(marqueCurrent.getID());
                            List<ReparationStockInfo> listRepairChoisi = new ArrayList<>();
                            dlRepairs.addModel(modeleToAdd, listRepairChoisi);

                            new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Model ajouté.", 1500, NPosition.CENTER);
                            selectModelPanel(marqueCurrent.getID());

                        }
                    } catch (BasicException ex) {
                        Logger.getLogger(JPanelTicketRepair.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (IOException ex) {
                        Logger.getLogger(JPanelTicketRepair.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (SQLException ex) {
                        Logger.getLogger(JPanelTicketRepair.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }
            }
            );
            models.add(btn);

            // The new grid is set into the viewport only after all buttons are added, so the grid
            // appears complete.
            jScrollPaneModel.getViewport().setView(models);
        } catch (BasicException e) {
            new MessageInf(e).show(this);
        }
    }

    /**
     * Click handler for one model button; it builds a modal dialog that lists the model's repairs
     * as toggle buttons with their stock, an IMEI/MAC field, and Close and Valider buttons.
     */
    private class SelectedModel implements ActionListener {

        private final ModelInfo model;

        public SelectedModel(ModelInfo model) {
            this.model = model;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                // The dialog is modal, so the rest of the screen waits until it is disposed.
                JDialog dialog = new JDialog(new JFrame(), true);
                JPanel jPanelA = new JPanel();
                JScrollPane jScrollPaneA = new JScrollPane();
                JPanel jPanelB = new JPanel();
                JPanel m_repairs = new JPanel();
                JPanel jPanelC = new JPanel();
                JPanel jPanelD = new JPanel();
                JButton m_jButtonCancel = new JButton();
                JButton m_jButtonGenerate = new JButton();
                JLabel labelCode = new JLabel();
                JButton m_jButtonValid = new JButton();
                final JTextField jimei = new JTextField();
                dialog.setTitle("Réparation");
                dialog.setPreferredSize(new java.awt.Dimension(700, 400));
                jPanelA.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                jPanelA.setLayout(new java.awt.BorderLayout());
                jPanelB.setFont(new java.awt.Font("Arial", 0, 14)); // NOI18N
                jPanelB.setMaximumSize(new java.awt.Dimension(600, 400));
                jPanelB.setLayout(new java.awt.BorderLayout());
                m_repairs.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                m_repairs.setFont(new java.awt.Font("Arial", 0, 14)); // NOI18N
                m_repairs.setLayout(new java.awt.GridLayout(0, 1, 5, 5));
                List<ReparationStockInfo> reparations = dlRepairs.getReparationByModele(model.getID());
                // The shared choice list is emptied each time, so choices from an earlier dialog
                // never carry into this one.
                listReparationChoisi.clear();
                for (final ReparationStockInfo rep : reparations) {
                    final JButton btn = new JButton();
                    btn.setFocusPainted(false);
                    btn.setFocusable(false);
                    btn.setRequestFocusEnabled(false);
                    btn.setMargin(new Insets(8, 14, 8, 14));
                    btn.setFont(new java.awt.Font("Dialog", 0, 14)); // NOI18N
                    btn.setBackground(new java.awt.Color(220, 220, 220));
                    // The label shows the name and the stock, so a repair named Screen with stock
                    // 3 reads Screen( 3 ).
                    btn.setText(rep.getName() + "( " + rep.getStock() + " )");
                    btn.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent evt) {
                            try {
                                // The repair is fetched and given the price of its stock entry
                                // before the check; a fetch error is logged and leaves the choice
                                // unchanged.
                                ReparationInfo repair = dlRepairs.getRepairByID(rep.getID());
                                repair.setPrice(rep.getPrice());
                                int found = -1;
                                int i = 0;
                                for (ReparationInfo reparationInfo : listReparationChoisi) {
                                    if (repair.getID() == reparationInfo.getID()) {
                                        found = i;
                                    }
                                    i++;
                                }
                                // Each click toggles: a repair whose ID is not yet chosen is added
                                // and turns blue, and a chosen one is removed by its index and
                                // turns grey again.
                                if (found == -1) {
                                    listReparationChoisi.add(repair);
                                    btn.setBackground(new java.awt.Color(34, 167, 240));
                                } else {
                                    listReparationChoisi.remove(found);
                                    btn.setBackground(new java.awt.Color(220, 220, 220));
                                }

                            } catch (BasicException ex) {
                                Logger.getLogger(JPanelTicketRepair.class.getName()).log(Level.SEVERE, null, ex);
                            }

                        }
                    });
                    m_repairs.add(btn);
                }
                jPanelB.add(m_repairs, java.awt.BorderLayout.NORTH);

                jScrollPaneA.setViewportView(jPanelB);
                jScrollPaneA.getVerticalScrollBar().setPreferredSize(new Dimension(35, 35));
                jScrollPaneA.getHorizontalScrollBar().setPreferredSize(new Dimension(25, 25));
                jPanelA.add(jScrollPaneA, java.awt.BorderLayout.CENTER);
                jPanelC.setLayout(new java.awt.FlowLayout(FlowLayout.RIGHT));
                jPanelC.add(jPanelD);
                m_jButtonValid.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
                m_jButtonValid.setPreferredSize(new java.awt.Dimension(100, 30));
                m_jButtonValid.setText("Valider");
                m_jButtonValid.setFocusPainted(false);
                m_jButtonValid.setFocusable(false);
                m_jButtonValid.setMargin(new java.awt.Insets(8, 16, 8, 16));
                m_jButtonValid.setRequestFocusEnabled(false);
                m_jButtonValid.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        // Each chosen repair becomes one line of quantity 1 for this model at its
                        // price, and all of them share the IMEI text; a line that throws
                        // SQLException is logged and the other lines are still added.
                        for (ReparationInfo repair : listReparationChoisi) {
                            try {
                                addTicketLine(repair, 1, model, repair.getPrice(), jimei.getText());

                            } catch (SQLException ex) {
                                Logger.getLogger(JPanelTicketRepair.class.getName()).log(Level.SEVERE, null, ex);
                            }

                        }
                        // The dialog closes after all chosen repairs are added, whether or not any
                        // were chosen.
                        dialog.dispose();
                    }
                });

                m_jButtonCancel.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
                m_jButtonCancel.setPreferredSize(new java.awt.Dimension(100, 30));
                m_jButtonCancel.setText(AppLocal.getIntString("Button.Close"));
                m_jButtonCancel.setFocusPainted(false);
                m_jButtonCancel.setFocusable(false);
                m_jButtonCancel.setMargin(new java.awt.Insets(8, 16, 8, 16));
                m_jButtonCancel.setRequestFocusEnabled(false);
                m_jButtonCancel.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        // Close discards the choices; nothing is added to the ticket.
                        dialog.dispose();
                    }
                });

                m_jButtonGenerate.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
                m_jButtonGenerate.setPreferredSize(new java.awt.Dimension(150, 30));
                m_jButtonGenerate.setText("Générer code");
                m_jButtonGenerate.setFocusPainted(false);
                m_jButtonGenerate.setFocusable(false);
                m_jButtonGenerate.setMargin(new java.awt.Insets(8, 16, 8, 16));
                m_jButtonGenerate.setRequestFocusEnabled(false);
                m_jButtonGenerate.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        // The generated code is the current time in milliseconds since the epoch,
                        // written as a decimal number.
                        jimei.setText(String.valueOf(System.currentTimeMillis()));
                    }
                });

                labelCode.setPreferredSize(new Dimension(80, 30));
                labelCode.setText("IMEI/MAC");

                jimei.setPreferredSize(new Dimension(200, 30));
                // The generate button is offered only for brands whose type is PC.
                if ("PC".equals(marqueCurrent.getType())) {
                    jPanelC.add(m_jButtonGenerate);
                }
                jPanelC.add(labelCode);
                jPanelC.add(jimei);
                jPanelC.add(m_jButtonCancel);
                jPanelC.add(m_jButtonValid);
                dialog.add(jPanelA, java.awt.BorderLayout.CENTER);
                dialog.add(jPanelC, java.awt.BorderLayout.SOUTH);
                dialog.pack();
                dialog.setLocationRelativeTo(null);
                // setVisible blocks until Close or Valider disposes the dialog; a model with no
                // repairs shows a notice instead, and the dialog built above is not shown.
                if (reparations.size() > 0) {
                    dialog.setVisible(true);
                } else {
                    new NotifyWindow(new JFrame(), NotifyType.DEFAULT_NOTIFICATION, "Il n'y a aucune réparation liée à ce modèle", 1500, NPosition.CENTER);
                }
            } catch (BasicException ex) {
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu", 1500, NPosition.CENTER);
            }

        }
    }

    /**
     * Replaces the line at index in both the ticket and the view, selects it, and then refreshes
     * the display, the total and the status counters.
     */
    private void paintTicketLine(int index, RepairTicketLineInfo oLine) {

        m_oTicket.setLine(index, oLine);
        m_ticketlines.setTicketLine(index, oLine);
        m_ticketlines.setSelectedIndex(index);

        visorTicketLine(oLine);
        printPartialTotals();
        stateToZero();
    }

    /**
     * An empty ticket blanks the total; otherwise the label shows the total that the ticket
     * formats itself through printTotalRepair.
     */
    private void printPartialTotals() {
        if (m_oTicket.getLinesCount() == 0) {
            m_jTotalEuros.setText(null);
            repaint();
        } else {
            m_jTotalEuros.setText(m_oTicket.printTotalRepair());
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

        m_jPanContainer = new javax.swing.JPanel();
        m_jOptions = new javax.swing.JPanel();
        m_jPanelButtons = new javax.swing.JPanel();
        planning = new javax.swing.JButton();
        stock = new javax.swing.JButton();
        stock1 = new javax.swing.JButton();
        jPanelTitle = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        jPanel6 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        m_jPanTicket = new javax.swing.JPanel();
        m_jPanelCentral = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        m_jUp = new javax.swing.JButton();
        m_jDown = new javax.swing.JButton();
        m_jDelete = new javax.swing.JButton();
        jPanel4 = new javax.swing.JPanel();
        validate = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        jComment = new javax.swing.JTextArea();
        jLabel4 = new javax.swing.JLabel();
        jPanel13 = new javax.swing.JPanel();
        jdate = new javax.swing.JTextField();
        previous = new javax.swing.JButton();
        next = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        m_jTotalEuros = new javax.swing.JLabel();
        m_jLblTotalEuros1 = new javax.swing.JLabel();
        m_jTicketId = new javax.swing.JLabel();
        jnameClient = new javax.swing.JLabel();
        jchooseClient = new javax.swing.JButton();
        jSpinnermin = new javax.swing.JSpinner();
        jLabel2 = new javax.swing.JLabel();
        jSpinnerheure = new javax.swing.JSpinner();
        jLabel1 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        m_jMarque = new javax.swing.JPanel();
        jPanelMarques = new javax.swing.JPanel();
        m_JModel = new javax.swing.JPanel();
        jScrollPaneModel = new javax.swing.JScrollPane();

        setBackground(new java.awt.Color(255, 204, 153));
        // The root is a CardLayout; refreshTicket casts getLayout() to CardLayout, so another
        // layout here breaks that cast.
        setLayout(new java.awt.CardLayout());

        m_jPanContainer.setLayout(new java.awt.BorderLayout());

        m_jOptions.setPreferredSize(new java.awt.Dimension(1197, 100));
        m_jOptions.setLayout(new java.awt.BorderLayout());

        m_jPanelButtons.setPreferredSize(new java.awt.Dimension(100, 0));

        planning.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/date.png"))); // NOI18N
        planning.setPreferredSize(new java.awt.Dimension(60, 40));
        planning.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                planningActionPerformed(evt);
            }
        });
        m_jPanelButtons.add(planning);

        stock.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/iconstock.png"))); // NOI18N
        stock.setPreferredSize(new java.awt.Dimension(60, 40));
        stock.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stockActionPerformed(evt);
            }
        });
        m_jPanelButtons.add(stock);

        stock1.setText("Réapprovisionnement");
        stock1.setPreferredSize(new java.awt.Dimension(150, 40));
        stock1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stock1ActionPerformed(evt);
            }
        });
        m_jPanelButtons.add(stock1);

        m_jOptions.add(m_jPanelButtons, java.awt.BorderLayout.CENTER);

        jPanelTitle.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, new java.awt.Color(0, 0, 0)));
        jPanelTitle.setPreferredSize(new java.awt.Dimension(1197, 50));

        jLabel5.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel5.setText("Réparation");
        jLabel5.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelTitle.add(jLabel5);

        m_jOptions.add(jPanelTitle, java.awt.BorderLayout.PAGE_START);

        m_jPanContainer.add(m_jOptions, java.awt.BorderLayout.NORTH);

        jPanel6.setLayout(new java.awt.CardLayout());

        jPanel3.setMaximumSize(new java.awt.Dimension(400, 400));
        jPanel3.setPreferredSize(new java.awt.Dimension(200, 517));
        jPanel3.setLayout(new java.awt.BorderLayout());

        m_jPanTicket.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_jPanTicket.setMinimumSize(new java.awt.Dimension(800, 266));
        m_jPanTicket.setPreferredSize(new java.awt.Dimension(500, 210));
        m_jPanTicket.setLayout(new java.awt.BorderLayout());

        m_jPanelCentral.setFont(new java.awt.Font("Arial", 0, 14)); // NOI18N
        m_jPanelCentral.setPreferredSize(new java.awt.Dimension(450, 250));
        m_jPanelCentral.setLayout(new java.awt.BorderLayout());

        jPanel5.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jPanel5.setMaximumSize(new java.awt.Dimension(50, 50));
        jPanel5.setPreferredSize(new java.awt.Dimension(60, 100));
        jPanel5.setLayout(new java.awt.BorderLayout());

        jPanel2.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 5));
        jPanel2.setLayout(new java.awt.GridLayout(0, 1, 5, 5));

        m_jUp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/1uparrow.png"))); // NOI18N
        m_jUp.setToolTipText("Scroll Up a Line");
        m_jUp.setFocusPainted(false);
        m_jUp.setFocusable(false);
        m_jUp.setMargin(new java.awt.Insets(8, 14, 8, 14));
        m_jUp.setMaximumSize(new java.awt.Dimension(42, 36));
        m_jUp.setMinimumSize(new java.awt.Dimension(42, 36));
        m_jUp.setPreferredSize(new java.awt.Dimension(50, 36));
        m_jUp.setRequestFocusEnabled(false);
        m_jUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_jUpActionPerformed(evt);
            }
        });
        jPanel2.add(m_jUp);

        m_jDown.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/1downarrow.png"))); // NOI18N
        m_jDown.setToolTipText("Scroll Down a Line");
        m_jDown.setFocusPainted(false);
        m_jDown.setFocusable(false);
        m_jDown.setMargin(new java.awt.Insets(8, 14, 8, 14));
        m_jDown.setMaximumSize(new java.awt.Dimension(42, 36));
        m_jDown.setMinimumSize(new java.awt.Dimension(42, 36));
        m_jDown.setPreferredSize(new java.awt.Dimension(50, 36));
        m_jDown.setRequestFocusEnabled(false);
        m_jDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_jDownActionPerformed(evt);
            }
        });
        jPanel2.add(m_jDown);

        m_jDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/editdelete.png"))); // NOI18N
        m_jDelete.setToolTipText("Remove Line");
        m_jDelete.setFocusPainted(false);
        m_jDelete.setFocusable(false);
        m_jDelete.setMargin(new java.awt.Insets(8, 14, 8, 14));
        m_jDelete.setMaximumSize(new java.awt.Dimension(42, 36));
        m_jDelete.setMinimumSize(new java.awt.Dimension(42, 36));
        m_jDelete.setPreferredSize(new java.awt.Dimension(50, 36));
        m_jDelete.setRequestFocusEnabled(false);
        m_jDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_jDeleteActionPerformed(evt);
            }
        });
        jPanel2.add(m_jDelete);

        jPanel5.add(jPanel2, java.awt.BorderLayout.NORTH);

        m_jPanelCentral.add(jPanel5, java.awt.BorderLayout.LINE_START);

        m_jPanTicket.add(m_jPanelCentral, java.awt.BorderLayout.CENTER);

        jPanel4.setPreferredSize(new java.awt.Dimension(600, 330));
        // jPanel4 places its parts at fixed positions; each AbsoluteConstraints gives x, y, width
        // and height, and -1 means the preferred size.
        jPanel4.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        validate.setText("valider reparation");
        validate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                validateActionPerformed(evt);
            }
        });
        jPanel4.add(validate, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 270, -1, 40));

        jComment.setColumns(20);
        jComment.setRows(5);
        jScrollPane2.setViewportView(jComment);

        jPanel4.add(jScrollPane2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 220, 470, 43));

        jLabel4.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel4.setText("Commentaire");
        jPanel4.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 190, 92, -1));

        // The date field is read-only; refresh, activate and the previous and next buttons set it,
        // and validate parses it back with Formats.DATE.
        jdate.setEditable(false);
        jdate.setPreferredSize(new java.awt.Dimension(200, 40));
        jdate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jdateActionPerformed(evt);
            }
        });

        previous.setText("<<");
        previous.setPreferredSize(new java.awt.Dimension(50, 40));
        previous.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                previousActionPerformed(evt);
            }
        });

        next.setText(">>");
        next.setPreferredSize(new java.awt.Dimension(50, 40));
        next.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nextActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel13Layout = new javax.swing.GroupLayout(jPanel13);
        jPanel13.setLayout(jPanel13Layout);
        jPanel13Layout.setHorizontalGroup(
            jPanel13Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel13Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(previous, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jdate, javax.swing.GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(next, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        jPanel13Layout.setVerticalGroup(
            jPanel13Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel13Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel13Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(next, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jdate, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(previous, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel4.add(jPanel13, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 130, 270, 50));

        jLabel3.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel3.setText("Date et heures de réparation : ");
        jPanel4.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, -1, 29));

        m_jTotalEuros.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        m_jTotalEuros.setForeground(m_jTotalEuros.getForeground());
        m_jTotalEuros.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        m_jTotalEuros.setLabelFor(m_jTotalEuros);
        m_jTotalEuros.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(153, 153, 153), 1, true));
        m_jTotalEuros.setMaximumSize(new java.awt.Dimension(125, 25));
        m_jTotalEuros.setMinimumSize(new java.awt.Dimension(80, 25));
        m_jTotalEuros.setOpaque(true);
        m_jTotalEuros.setPreferredSize(new java.awt.Dimension(100, 20));
        m_jTotalEuros.setRequestFocusEnabled(false);
        jPanel4.add(m_jTotalEuros, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 60, 160, 30));

        m_jLblTotalEuros1.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        m_jLblTotalEuros1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        m_jLblTotalEuros1.setLabelFor(m_jTotalEuros);
        m_jLblTotalEuros1.setText(AppLocal.getIntString("label.totalcash"));
        m_jLblTotalEuros1.setPreferredSize(new java.awt.Dimension(50, 17));
        jPanel4.add(m_jLblTotalEuros1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 60, -1, 40));

        m_jTicketId.setFont(new java.awt.Font("Arial", 0, 14)); // NOI18N
        m_jTicketId.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        m_jTicketId.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        m_jTicketId.setAutoscrolls(true);
        m_jTicketId.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        m_jTicketId.setOpaque(true);
        m_jTicketId.setPreferredSize(new java.awt.Dimension(150, 40));
        m_jTicketId.setRequestFocusEnabled(false);
        m_jTicketId.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        jPanel4.add(m_jTicketId, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 180, 20));
        jPanel4.add(jnameClient, new org.netbeans.lib.awtextra.AbsoluteConstraints(14, 34, 200, 20));

        jchooseClient.setText("Sélectionner Client");
        jchooseClient.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jchooseClientActionPerformed(evt);
            }
        });
        jPanel4.add(jchooseClient, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 30, 160, -1));

        // Minutes start at 0 and step by 15, with no lower or upper bound.
        jSpinnermin.setModel(new javax.swing.SpinnerNumberModel(0, null, null, 15));
        jSpinnermin.setPreferredSize(new java.awt.Dimension(40, 30));
        jPanel4.add(jSpinnermin, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 140, -1, -1));

        jLabel2.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel2.setText("min");
        jPanel4.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 150, -1, -1));

        // The hour spinner keeps the default number model; refresh and activate set its value.
        jSpinnerheure.setPreferredSize(new java.awt.Dimension(40, 30));
        jPanel4.add(jSpinnerheure, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 140, -1, -1));

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel1.setText("Heure");
        jPanel4.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 150, -1, -1));

        jButton1.setText("Génerer Devis");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel4.add(jButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 273, 120, 40));

        m_jPanTicket.add(jPanel4, java.awt.BorderLayout.SOUTH);

        jPanel3.add(m_jPanTicket, java.awt.BorderLayout.LINE_END);

        m_jMarque.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_jMarque.setPreferredSize(new java.awt.Dimension(220, 10));
        m_jMarque.setLayout(new java.awt.BorderLayout());

        jPanelMarques.setLayout(new java.awt.BorderLayout());
        m_jMarque.add(jPanelMarques, java.awt.BorderLayout.CENTER);

        jPanel3.add(m_jMarque, java.awt.BorderLayout.LINE_START);

        javax.swing.GroupLayout m_JModelLayout = new javax.swing.GroupLayout(m_JModel);
        m_JModel.setLayout(m_JModelLayout);
        m_JModelLayout.setHorizontalGroup(
            m_JModelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(m_JModelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneModel, javax.swing.GroupLayout.DEFAULT_SIZE, 569, Short.MAX_VALUE)
                .addContainerGap())
        );
        m_JModelLayout.setVerticalGroup(
            m_JModelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(m_JModelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneModel, javax.swing.GroupLayout.PREFERRED_SIZE, 562, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel3.add(m_JModel, java.awt.BorderLayout.CENTER);

        jPanel6.add(jPanel3, "card2");

        m_jPanContainer.add(jPanel6, java.awt.BorderLayout.CENTER);

        // The whole layout is the only card, card2, of the root CardLayout.
        add(m_jPanContainer, "card2");
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Gives the line's stock back before removeTicketLine, because the repair and model IDs are
     * read from the line that removeTicketLine removes. With no row selected it only beeps.
     */
    private void m_jDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_m_jDeleteActionPerformed
        int i = m_ticketlines.getSelectedIndex();
        if (i < 0) {
            java.awt.Toolkit.getDefaultToolkit().beep(); // No hay ningula seleccionado
        } else {
            increaseStock(m_oTicket.getLine(i).getReparationID(), m_oTicket.getLine(i).getModeleid());
            removeTicketLine(i);
        }
    }//GEN-LAST:event_m_jDeleteActionPerformed

    private void m_jUpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_m_jUpActionPerformed
        m_ticketlines.selectionUp();
    }//GEN-LAST:event_m_jUpActionPerformed

    private void m_jDownActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_m_jDownActionPerformed
        m_ticketlines.selectionDown();
    }//GEN-LAST:event_m_jDownActionPerformed

    /**
     * Saves the ticket only after three checks: at least one line, a date that Formats.DATE can
     * parse, and a customer whose ID is not -1. Each failed check shows a notice and saves
     * nothing.
     */
    private void validateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_validateActionPerformed
        if (m_oTicket.getLinesCount() <= 0) {
            new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "Merci préciser les réparation à enregistrer", 1500, NPosition.CENTER);
        } else {
            SimpleDateFormat dateHeureFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date dateTicket = null;

            try {
                // A parse failure is logged and leaves dateTicket null, which the check below
                // turns into a notice.
                dateTicket = (Date) Formats.DATE.parseValue(jdate.getText());
            } catch (BasicException ex) {
                Logger.getLogger(JPanelTicketRepair.class.getName()).log(Level.SEVERE, null, ex);
            }

            if (dateTicket != null) {

                // The date is rebuilt as yyyy-MM-dd plus the spinner values; hour 9 and minute 0
                // give the time part 9:0, which the HH:mm parse reads as 09:00.
                String dateChaine = new SimpleDateFormat("yyyy-MM-dd").format(dateTicket) + " "
                        + jSpinnerheure.getValue() + ":" + jSpinnermin.getValue();
                try {
                    dateTicket = dateHeureFormat.parse(dateChaine);
                } catch (ParseException ex) {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "la date n'est pas validée", 1500, NPosition.CENTER);
                }
                if (m_oTicket.getCustomerId() == -1) {
                    new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "merci de spécifier le client", 1500, NPosition.CENTER);

                } else {
                    try {
                        // The comment and date are set on the ticket before either branch, so the
                        // save or update and the printouts see the values on screen.
                        m_oTicket.setComment(jComment.getText());
                        m_oTicket.setDate(dateTicket);
                        // The data returned by getMarqueNF is read once and passed to every
                        // printout below.
                        MarqueNFC marqueNF = this.dlSales.getMarqueNF();

                        // No ticket in AppLocal.repairTicket means a new ticket; otherwise the
                        // loaded ticket is updated in place.
                        if (AppLocal.repairTicket == null) {
                            System.out.println("m_oTicket user : " + m_oTicket.getUser());
                            m_oTicket.setComment(jComment.getText());
                            // AddRepairTicket returns the new ID, which is used to look up the
                            // pieces the order lacks and is then set on the ticket; the customer
                            // copy prints before setId and the company copy after it.
                            int idTicket = dlRepairs.AddRepairTicket(m_oTicket, dateTicket);
                            List<ReplenishmentInfo> missingPieces = dlRepairs.getMissingRepairByorder(idTicket);
                            CustomerInfoExt customer = m_oTicket.getCustomer();
                            PrinterHelper printer = new PrinterHelper();
                            printer.printRepairCustomer(m_oTicket, dateTicket, marqueNF);
                            m_oTicket.setId(idTicket);
                            printer.printRepairCompany(m_oTicket, dateTicket, marqueNF);
                            // The replenishment sheet prints only when at least one piece is
                            // missing.
                            if (missingPieces.size() > 0) {
                                printer.printReplenishment(m_oTicket, missingPieces);
                            }
                            // The customer is read before removeAll and set back afterwards, so
                            // the next ticket keeps the same customer, while Client_ID is reset to
                            // -1 so activate does not load that customer again.
                            m_oTicket.removeAll();

                            refreshTicket();
                            refresh();

                            new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "la reparation est  enregistré", 1500, NPosition.CENTER);
                            m_oTicket.setCustomer(customer);
                            AppLocal.Client_ID = -1;
                        } else {
                            m_oTicket.setComment(jComment.getText());
                            // An update prints both copies and then clears AppLocal.repairTicket,
                            // so the next activate starts from the emptied ticket instead of
                            // reloading the edited one.
                            this.dlRepairs.updateRepairTicket(m_oTicket);
                            PrinterHelper printer = new PrinterHelper();
                            printer.printRepairCustomer(m_oTicket, dateTicket, marqueNF);
                            printer.printRepairCompany(m_oTicket, dateTicket, marqueNF);
                            CustomerInfoExt customer = m_oTicket.getCustomer();
                            m_oTicket.removeAll();
                            refreshTicket();
                            refresh();

                            m_oTicket.setCustomer(customer);

                            AppLocal.Client_ID = -1;
                            AppLocal.repairTicket = null;
                            new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "la reparation est  enregistré", 1500, NPosition.CENTER);
                        }
                    } catch (SQLException | BasicException | IOException e) {
                        // Any caught save, print or data error shows one generic error notice; the
                        // ticket is left as it was before the failing step.
                        new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu", 1500, NPosition.CENTER);
                    }
                }

            } else {
                new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "merci de préciser la date de réparation", 1500, NPosition.CENTER);

            }

        }
    }//GEN-LAST:event_validateActionPerformed

    /**
     * Switches to the planning task, then puts the previous view name in view_back and the
     * planning view name in view_current.
     */
    private void planningActionPerformed( ActionEvent evt) {//GEN-FIRST:event_planningActionPerformed
        m_App.getAppUserView().showTask("com.telvozo.pos.repair.JPlanning");
        AppLocal.view_back = AppLocal.view_current;
        AppLocal.view_current = "com.telvozo.pos.repair.JPlanning";
    }//GEN-LAST:event_planningActionPerformed

    /**
     * Opens the repair stock dialog from JStockRepair; a creation error is shown and no dialog
     * opens.
     */
    private void stockActionPerformed( ActionEvent evt) {//GEN-FIRST:event_stockActionPerformed

        JStockRepair stock = null;
        try {
            stock = JStockRepair.getStockRepair(this, dlRepairs);
        } catch (BasicException | SQLException ex) {
            new MessageInf(ex).show(this);
        }

        if (stock != null) {
            stock.setVisible(true);
        }

    }//GEN-LAST:event_stockActionPerformed

    private void jdateActionPerformed( ActionEvent evt) {//GEN-FIRST:event_jdateActionPerformed
    }//GEN-LAST:event_jdateActionPerformed

    /**
     * Parses the shown date, moves it one day back with Calendar so the ends of months and years
     * roll over, and shows it again; a parse failure is logged and the date stays as it was.
     */
    private void previousActionPerformed( ActionEvent evt) {//GEN-FIRST:event_previousActionPerformed
        try {
            Date date = (Date) Formats.DATE.parseValue(jdate.getText());

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DATE, -1);
            jdate.setText(Formats.DATE.formatValue(cal.getTime()));

        } catch (BasicException ex) {
            Logger.getLogger(JPanelTicketRepair.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_previousActionPerformed

    /**
     * Same as the previous button but one day forward, so the last day of a month moves to the
     * first of the next.
     */
    private void nextActionPerformed( ActionEvent evt) {//GEN-FIRST:event_nextActionPerformed
        try {
            Date date = (Date) Formats.DATE.parseValue(jdate.getText());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DATE, 1);
            jdate.setText(Formats.DATE.formatValue(cal.getTime()));

        } catch (BasicException ex) {
            Logger.getLogger(JPanelTicketRepair.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_nextActionPerformed

    /**
     * Opens the customer search task, sets AppLocal.viewSearch to this panel's name and updates
     * view_back and view_current; activate reads AppLocal.Client_ID when this panel is shown
     * again.
     */
    private void jchooseClientActionPerformed( ActionEvent evt) {//GEN-FIRST:event_jchooseClientActionPerformed
        m_App.getAppUserView().showTask("com.telvozo.pos.customers.JPanelSearchClient");
        AppLocal.viewSearch = "com.telvozo.pos.repair.JPanelTicketRepair";
        AppLocal.view_back = AppLocal.view_current;
        AppLocal.view_current = "com.telvozo.pos.customers.JPanelSearchCustomer";

    }//GEN-LAST:event_jchooseClientActionPerformed

    /**
     * Saves a quote (devis) with the same line and customer checks as validate but without a date
     * check, then prints it with the number that AddDevis returns. The ticket is left as it is, so
     * it can still be validated afterwards.
     */
    private void jButton1ActionPerformed( ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        if (m_oTicket.getLinesCount() <= 0) {
            new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "Merci de préciser les réparation à enregistrer", 1500, NPosition.CENTER);
        } else {

            if (m_oTicket.getCustomerId() == -1) {
                new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "merci de spécifier le client", 1500, NPosition.CENTER);

            } else {
                try {
                    m_oTicket.setComment(jComment.getText());
                    // The quote takes the comment on screen but keeps the date already stored on
                    // the ticket.
                    int devis = dlRepairs.AddDevis(m_oTicket);
                    MarqueNFC marqueNF = this.dlSales.getMarqueNF();
                    PrinterHelper printer = new PrinterHelper();
                    printer.printDevis(devis, m_oTicket, marqueNF);
                } catch (SQLException | BasicException | IOException ex) {
                    Logger.getLogger(JPanelTicketRepair.class.getName()).log(Level.SEVERE, null, ex);
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu", 1500, NPosition.CENTER);
                }
            }
        }
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Opens the missing-stock dialog that JStockMissing builds; a creation error is shown and no
     * dialog opens.
     */
    private void stock1ActionPerformed( ActionEvent evt) {//GEN-FIRST:event_stock1ActionPerformed

        JStockMissing stock = null;
        try {
            stock = JStockMissing.getStockMissing(this, dlRepairs);
        } catch (BasicException | SQLException ex) {
            new MessageInf(ex).show(this);
        }

        if (stock != null) {
            stock.setVisible(true);
        }
    }//GEN-LAST:event_stock1ActionPerformed

}
