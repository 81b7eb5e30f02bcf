/*
 * Shows, creates, edits and deletes customer records of two kinds, individual clients and
 * companies, through DataLogicCustomers. The host calls init to fetch the data beans and set the
 * starting state, then activate, which runs loadCatalog to refill the company combo and the
 * customer list and select the first entry. Each list selection copies the chosen record into one
 * of two forms, swapped inside jPanelInfoCustomer by the record's type, and sets customerCurrent
 * and newElement. The save button reads the shown form back into a record and inserts or updates
 * it depending on newElement; the delete button removes customerCurrent after confirmation. Up and
 * down buttons move the single list selection, which drives the same load path.
 */
package com.telvozo.pos.customers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.util.ThumbNailBuilder;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Plays three roles at once: a Swing panel, the view the host drives through JPanelView (getTitle,
 * activate, deactivate, getComponent), and the bean the host builds through BeanFactoryApp (init,
 * getBean). As a ListSelectionListener it also receives list selection events in valueChanged,
 * registered by init next to the anonymous listener wired in initComponents. Both listeners react
 * to the same selection changes: one scrolls the row into view, the other loads the form.
 */
public class CustomerPanel extends javax.swing.JPanel  implements ListSelectionListener, JPanelView, BeanFactoryApp {

    /**
     * Host view handed to init; it is read only there, to look up the two data beans by class
     * name.
     */
    protected AppView m_App;
     /**
      * Holds listeners added through addActionListener, stored under the ActionListener class key
      * so removeActionListener can find them.
      */
     protected EventListenerList listeners = new EventListenerList();

     /**
      * Data layer for customer and company records, looked up in init. It is null until then, so
      * loadCatalog, jSave, jDelete and the company discount lookup in the selection handler all
      * need init to have run first.
      */
     private DataLogicCustomers m_dlCustomers;
     /**
      * System data bean fetched in init alongside the customer one.
      */
     protected DataLogicSystem dlSystem;

    /**
     * The record whose values are loaded into the form. It is null after jAdd, before the first
     * selection and while the list is empty.
     */
    protected CustomerInfoExt customerCurrent ;
    /**
     * Set true when a list selection loads a record and false by init and jAdd. jSave chooses
     * insert or update from newElement, not from this flag.
     */
    protected Boolean existElement ;
    /**
     * True from jAdd, or from a reload that finds the list empty, until the next list selection.
     * jSave inserts while it is true and updates otherwise.
     */
    protected Boolean newElement ;

    /**
     * Company records from the last loadCatalog, in the order they were added to listCompany. The
     * selection handler scans it to find a client's linked company, so it must match the combo's
     * contents; init starts it as an empty list so that scan works even before the first load.
     */
    private List<CustomerInfoExt> companies;
    
      /**
       * Cleared on each loadCatalog, as are m_categoriesset and showingcategory.
       */
      private final Map<Integer, CustomerInfoExt> m_supplementItemset = new HashMap<>();
     private final Set<Integer> m_categoriesset = new HashSet<>();
         
     
     // Gestor de las categorias
    private ThumbNailBuilder tnbbutton;
    private ThumbNailBuilder tnbcat;
    private ThumbNailBuilder tnbsubcat;

    private CategoryInfo showingcategory = null;
    
    
        /** Creates new form CustomerPanel */
    public CustomerPanel() {
        // Builds the whole component tree and wires every button, combo and list listener; data
        // beans, flags and the scroll listener are set later in init.
        initComponents();
       // jPanelTitle keeps JPanel's default centered FlowLayout after initComponents; a
       // left-aligned one puts the heading at the left edge.
       jPanelTitle.setLayout(new FlowLayout(FlowLayout.LEFT));
    }
    
    
      /**
       * Refills both lists from the data layer and resets the selection-driven state. Companies
       * are fetched and put in listCompany before the customer model is set, because setting the
       * model and selecting index 0 runs m_jListCustomerValueChanged, which scans companies to
       * select the linked one. A BasicException from either fetch leaves the earlier steps done,
       * so the companies may already be reloaded while the customer list still shows the old
       * model.
       */
      public void loadCatalog() throws BasicException {
       
        // initialize 
        m_supplementItemset.clear();
        m_categoriesset.clear();
        showingcategory = null;

        // cargo las compañías 
        companies = m_dlCustomers.getCompanies();
        // removeAllItems and addItem change the combo's selection: adding the first company to the
        // emptied model also selects it, which fires listCompanyActionPerformed, and that handler
        // may copy the first company's discount into discountCustome if the field is empty. A
        // Client entry selected afterwards overwrites that field.
        listCompany.removeAllItems();
        // Each company is added as the record object itself, so setSelectedItem(company) in the
        // selection handler finds it by equality.
        for (CustomerInfoExt company :companies) {
            listCompany.addItem(company);
        }
        System.out.println("taille companies : "+companies.size());
        
        //Cargo los clientes 
        List<CustomerInfoExt> clients = m_dlCustomers.getCustomers();
        // pongo la lista de clientes
        m_jListCustomer.setCellRenderer(new SmallCustomerRenderer());
        // A fresh CustomersListModel is the only way the list shows new data, since that model
        // fires no change events. The renderer set just above picks each row's text from the
        // record's type.
        m_jListCustomer.setModel(new CustomersListModel(clients));
        if (m_jListCustomer.getModel().getSize() == 0) {
            m_jscrollcat.setVisible(true);
            newElement = true;
            customerCurrent = null;
        } else {
            m_jscrollcat.setVisible(true);
            // JList.setModel clears the selection, so this always fires a selection change.
            // m_jListCustomerValueChanged then loads the first entry into the form and sets
            // newElement back to false. After every save or delete the panel is therefore in edit
            // mode on the first entry, not on the record just saved. On an empty list nothing is
            // selected and the form keeps its previous contents; the panel is in add mode, as after
            // jAdd, since there is no record to update.
            m_jListCustomer.setSelectedIndex(0);
        }
    
    }
      
      
       /**
        * Toggles the customer list, its scroll pane and the panel itself. In Swing, disabling a
        * container leaves its children enabled, so the form fields and buttons keep their own
        * state.
        */
       public void setComponentEnabled(boolean value) {
        m_jListCustomer.setEnabled(value);
        m_jscrollcat.setEnabled(value);
        this.setEnabled(value);
     
    }
      /**
       * Listeners go into the shared EventListenerList; adding the same one twice keeps two
       * entries, and each removeActionListener call drops one.
       */
      public void addActionListener (ActionListener l) {            
        listeners.add(ActionListener.class, l);      
    }       
    public void removeActionListener(ActionListener l) {
        listeners.remove(ActionListener.class, l);
    }
  
    

    /**
     * Keeps the selected row in view. init registers this panel as a listener, so this runs for
     * every selection change, including those from m_jUp, m_jDown and loadCatalog; the form itself
     * is loaded by the separate handler registered in initComponents.
     */
    @Override
    public void valueChanged(ListSelectionEvent evt) {
        
       // Adjusting events arrive in bursts during a mouse drag; only the final one scrolls.
       if (!evt.getValueIsAdjusting()) {
            int i = m_jListCustomer.getSelectedIndex();
            if (i >= 0) {
                // getCellBounds gives the row's rectangle in list coordinates, and
                // scrollRectToVisible asks the enclosing m_jscrollcat viewport to move just enough
                // to show it. A negative index means no selection, as right after setModel, and
                // nothing scrolls.
                Rectangle oRect = m_jListCustomer.getCellBounds(i, i);
                m_jListCustomer.scrollRectToVisible(oRect);
            }
        }
        
    }
    
    private void selectCategoryPanel(final int supplementID) {
       
       
    }
    
    private void selectIndicatorPanel(Icon icon, String label, String texttip) {
      
        CardLayout cl = (CardLayout)(m_jCategories.getLayout());
        cl.show(m_jCategories, "subcategories");
      
    }
    private void selectIndicatorCategories() {
       

        
        // Brings forward the rootcategories card, the card initComponents adds to m_jCategories
        // holding the customer list and arrow buttons.
        CardLayout cl = (CardLayout) (m_jCategories.getLayout());
        cl.show(m_jCategories, "rootcategories");
        
    }

  
    /**
     * Title the host shows for this view; the in-panel heading is jLabel1's text set in
     * initComponents.
     */
    @Override
    public String getTitle() {
        return "Gestion clients";
    }

    /**
     * Reloads from the data layer each time the panel is shown, discarding unsaved form edits and
     * any add mode, unless the list is empty.
     */
    @Override
    public void activate() throws BasicException {
      
            loadCatalog();
       
       
    }


    /**
     * Always lets the host leave the panel. Unsaved form edits are not kept, because the next
     * activate reloads from the data layer.
     */
    @Override
    public boolean deactivate() {
        
            
         return true;
     
    }

    /**
     * Must run before activate. It stores the host, fetches the two data beans by class name,
     * registers this panel's scroll listener on the list and sets the starting state. The casts
     * fail with ClassCastException if a bean of another type is registered under those names.
     */
    @Override
    public void init(AppView app) throws BeanFactoryException  {
       
        m_App = app;
        
        dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.pos.forms.DataLogicSystem");
       
        m_dlCustomers = (DataLogicCustomers) m_App.getBean("com.telvozo.pos.customers.DataLogicCustomers");
        
          // A second selection listener next to the one from initComponents, so each selection
          // change both loads the form and scrolls the row into view.
          m_jListCustomer.addListSelectionListener(this);
           // Widens the always-visible vertical scrollbar to 30 pixels; the scroll pane stretches
           // the bar's height to the viewport, so only the width takes effect.
           m_jscrollcat.getVerticalScrollBar().setPreferredSize(new Dimension(30, 48));
         
          // Configure the ThumbNailBuilder Objects
                tnbcat = new ThumbNailBuilder(48, 48, "com/telvozo/images/category.png");
                tnbsubcat = new ThumbNailBuilder(48, 48, "com/telvozo/images/subcategory.png");
                tnbbutton = new ThumbNailBuilder(48, 48, "com/telvozo/images/package.png");
              
                
                
            //valeur qui indque si on modifie ou nn
            existElement = false;
            // The panel starts outside add mode with no current record until activate loads the
            // list and selects its first entry.
            newElement = false;
            customerCurrent = null;
            companies = new ArrayList<>();
    }

    /**
     * The panel is its own bean; the host gets back the same instance it initialized.
     */
    @Override
    public Object getBean() {
        
       return this;
    }

    /**
     * The panel is also the component the host displays; jDelete uses it as the parent of its
     * confirmation dialog.
     */
    @Override
    public JComponent getComponent() {
        
        return this;
        
        
    }
    
    
     /**
      * Read-only ListModel over the given list. It keeps the list reference and fires no change
      * events, so refreshing means setting a new model, as loadCatalog does. Elements must be
      * CustomerInfoExt because SmallCustomerRenderer and m_jListCustomerValueChanged cast them.
      */
     private class CustomersListModel extends AbstractListModel {

        /**
         * Raw List held by reference: changes made to that list without setting a new model are
         * not announced to the JList.
         */
        private final List m_aCustomers;
       
        public CustomersListModel(List aCustomers) {
            m_aCustomers = aCustomers;
        }

        /**
         * Read on every layout and repaint, and by m_jUp, m_jDown and the empty check in
         * loadCatalog.
         */
        @Override
        public int getSize() {
            return m_aCustomers.size();
        }

        @Override
        public Object getElementAt(int i) {
            // The index comes from JList, which keeps it within 0 to getSize() minus 1.
            return m_aCustomers.get(i);
        }
    }  
     
     
    /**
     * Renders each row as plain text chosen by record type, instead of the label
     * DefaultListCellRenderer would build from toString.
     */
    private class SmallCustomerRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {

            // The superclass call applies the list's colors, font, selection and focus look;
            // passing null as the value makes it set an empty text, which is replaced just below.
            super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
            
            // Every element must be a non-null CustomerInfoExt; the model holds whatever
            // getCustomers returned.
            CustomerInfoExt customer = (CustomerInfoExt) value;
        
             // Same type test as the selection handler: rows of type "Client" show getName, and
             // any other type, including null, shows getName_company.
             if ( "Client".equals(customer.getType())) {
            setText(customer.getName());
        
             } else {
                  setText(customer.getName_company());
        
             }
          

            
           
            return this;
        }

      
    }
 
    
    
    /**
     * Builds the fixed layout: title bar on top; below it, the customer list with up and down
     * arrows on the left, the scrollable detail form in the center, and the save, delete and add
     * buttons on the right. Both the client form and the company form are built here, and once a
     * type is chosen or a record selected only one of them sits in jPanelInfoCustomer at a time.
     */
    private void initComponents() {

        jPanel5 = new javax.swing.JPanel();
        jManage = new javax.swing.JPanel();
        jPersist = new javax.swing.JPanel();
        jSave = new javax.swing.JButton();
        jDelete = new javax.swing.JButton();
        jAdd = new javax.swing.JButton();
        jDetailCustomer = new javax.swing.JPanel();
        jPanelType = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jlistType = new javax.swing.JComboBox<String>();
        jPanel28 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanelInfoCustomer = new javax.swing.JPanel();
        jPanelCustomer = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        nameCustomer = new javax.swing.JTextField();
        jPanel4 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        telCustomer1 = new javax.swing.JTextField();
        jPanel6 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        telCustomer2 = new javax.swing.JTextField();
        jPanel7 = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        emailCustomer = new javax.swing.JTextField();
        jPanel8 = new javax.swing.JPanel();
        jLabel7 = new javax.swing.JLabel();
        addressCustomer = new javax.swing.JTextField();
        jPanel9 = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        addressCustomer2 = new javax.swing.JTextField();
        jPanel10 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        zipCodeCustomer = new javax.swing.JTextField();
        jPanel11 = new javax.swing.JPanel();
        jLabel10 = new javax.swing.JLabel();
        cityCustomer = new javax.swing.JTextField();
        jPanel12 = new javax.swing.JPanel();
        jLabel11 = new javax.swing.JLabel();
        listCompany = new javax.swing.JComboBox<CustomerInfoExt>();
        jPanel13 = new javax.swing.JPanel();
        jLabel13 = new javax.swing.JLabel();
        commentCustomer = new javax.swing.JTextField();
        jPanel14 = new javax.swing.JPanel();
        jLabel14 = new javax.swing.JLabel();
        discountCustome = new javax.swing.JTextField();
        jPanelCompany = new javax.swing.JPanel();
        jPanel16 = new javax.swing.JPanel();
        jLabel15 = new javax.swing.JLabel();
        nameCompany = new javax.swing.JTextField();
        jPanel15 = new javax.swing.JPanel();
        jLabel12 = new javax.swing.JLabel();
        responsible = new javax.swing.JTextField();
        jPanel17 = new javax.swing.JPanel();
        jLabel16 = new javax.swing.JLabel();
        interlocutor = new javax.swing.JTextField();
        jPanel26 = new javax.swing.JPanel();
        jLabel25 = new javax.swing.JLabel();
        interlocutorFunction = new javax.swing.JTextField();
        jPanel27 = new javax.swing.JPanel();
        jLabel26 = new javax.swing.JLabel();
        phoneInterlocutor = new javax.swing.JTextField();
        jPanel18 = new javax.swing.JPanel();
        jLabel17 = new javax.swing.JLabel();
        emailInterlocutor = new javax.swing.JTextField();
        jPanel19 = new javax.swing.JPanel();
        jLabel18 = new javax.swing.JLabel();
        address1 = new javax.swing.JTextField();
        jPanel20 = new javax.swing.JPanel();
        jLabel19 = new javax.swing.JLabel();
        address2 = new javax.swing.JTextField();
        jPanel21 = new javax.swing.JPanel();
        jLabel20 = new javax.swing.JLabel();
        zipCode = new javax.swing.JTextField();
        jPanel22 = new javax.swing.JPanel();
        jLabel21 = new javax.swing.JLabel();
        city = new javax.swing.JTextField();
        jPanel23 = new javax.swing.JPanel();
        jLabel22 = new javax.swing.JLabel();
        range = new javax.swing.JComboBox<String>();
        jPanel24 = new javax.swing.JPanel();
        jsendMail = new javax.swing.JCheckBox();
        jPanel25 = new javax.swing.JPanel();
        jLabel24 = new javax.swing.JLabel();
        discountCompany = new javax.swing.JTextField();
        m_jCategories = new javax.swing.JPanel();
        m_jRootCategories = new javax.swing.JPanel();
        m_jscrollcat = new javax.swing.JScrollPane();
        m_jListCustomer = new javax.swing.JList<CustomerInfoExt>();
        jPanel29 = new javax.swing.JPanel();
        jPanel30 = new javax.swing.JPanel();
        m_jUp = new javax.swing.JButton();
        m_jDown = new javax.swing.JButton();
        jPanelTitle = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout());

        jPanel5.setLayout(new java.awt.BorderLayout());

        jManage.setPreferredSize(new java.awt.Dimension(200, 80));
        jManage.setLayout(new java.awt.BorderLayout());

        jPersist.setPreferredSize(new java.awt.Dimension(10, 50));

        // getResource returns null for a missing image and the ImageIcon constructor then throws,
        // so every icon loaded here must be on the classpath.
        jSave.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/filesave.png"))); // NOI18N
        jSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jSaveActionPerformed(evt);
            }
        });
        jPersist.add(jSave);

        jDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/sale_delete.png"))); // NOI18N
        jDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jDeleteActionPerformed(evt);
            }
        });
        jPersist.add(jDelete);

        jAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png"))); // NOI18N
        jAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddActionPerformed(evt);
            }
        });
        jPersist.add(jAdd);

        jManage.add(jPersist, java.awt.BorderLayout.NORTH);

        jPanel5.add(jManage, java.awt.BorderLayout.LINE_END);

        jDetailCustomer.setLayout(new java.awt.BorderLayout());

        jPanelType.setPreferredSize(new java.awt.Dimension(0, 50));
        jPanelType.setLayout(new java.awt.BorderLayout());

        jPanel2.setPreferredSize(new java.awt.Dimension(600, 40));

        jLabel2.setText("Type");
        jLabel2.setPreferredSize(new java.awt.Dimension(180, 30));
        jPanel2.add(jLabel2);

        // These two strings are the record kinds the rest of the class compares against: "Client"
        // picks the client form, renderer text and save path, and anything else picks the company
        // ones. Changing either string changes those branches.
        jlistType.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Client", "Entreprise" }));
        jlistType.setPreferredSize(new java.awt.Dimension(400, 30));
        // Fires both on a user's choice and on setSelectedItem from the selection handler when the
        // kind changes, swapping the visible form.
        jlistType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jlistTypeActionPerformed(evt);
            }
        });
        jPanel2.add(jlistType);

        jPanel3.add(jPanel2);

        jPanelType.add(jPanel3, java.awt.BorderLayout.CENTER);

        jPanel28.setPreferredSize(new java.awt.Dimension(15, 10));
        jPanelType.add(jPanel28, java.awt.BorderLayout.LINE_END);

        jDetailCustomer.add(jPanelType, java.awt.BorderLayout.PAGE_START);

        jScrollPane1.setBorder(null);
        jScrollPane1.setPreferredSize(new java.awt.Dimension(502, 700));

        jPanelInfoCustomer.setMinimumSize(new java.awt.Dimension(500, 700));
        jPanelInfoCustomer.setPreferredSize(new java.awt.Dimension(500, 600));
        jPanelInfoCustomer.setLayout(new java.awt.BorderLayout());

        jPanelCustomer.setMinimumSize(new java.awt.Dimension(500, 600));
        jPanelCustomer.setPreferredSize(new java.awt.Dimension(500, 500));

        jPanel1.setPreferredSize(new java.awt.Dimension(600, 40));

        jLabel3.setText("Nom");
        jLabel3.setPreferredSize(new java.awt.Dimension(180, 30));
        jPanel1.add(jLabel3);

        nameCustomer.setPreferredSize(new java.awt.Dimension(400, 30));
        jPanel1.add(nameCustomer);

        jPanelCustomer.add(jPanel1);

        jPanel4.setPreferredSize(new java.awt.Dimension(600, 40));

        jLabel4.setText("Numero de telephone");
        jLabel4.setPreferredSize(new java.awt.Dimension(180, 30));
        jPanel4.add(jLabel4);

        telCustomer1.setPreferredSize(new java.awt.Dimension(400, 30));
        jPanel4.add(telCustomer1);

        jPanelCustomer.add(jPanel4);

        jPanel6.setPreferredSize(new java.awt.Dimension(600, 40));

        jLabel5.setText("Numero de telephone 2");
        jLabel5.setPreferredSize(new java.awt.Dimension(180, 30));
        jPanel6.add(jLabel5);

        telCustomer2.setPreferredSize(new java.awt.Dimension(400, 30));
        jPanel6.add(telCustomer2);

        jPanelCustomer.add(jPanel6);

        jPanel7.setPreferredSize(new java.awt.Dimension(600, 40));

        jLabel6.setText("Email");
        jLabel6.setPreferredSize(new java.awt.Dimension(180, 30));
        jPanel7.add(jLabel6);

        emailCustomer.setPreferredSize(new java.awt.Dimension(400, 30));
        emailCustomer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                emailCustomerActionPerformed(evt);
            }
        });
        jPanel7.add(emailCustomer);

        jPanelCustomer.add(jPanel7);

        jPanel8.setPreferredSize(new java.awt.Dimension(600, 40));

        jLabel7.setText("Adresse ");
        jLabel7.setPreferredSize(new java.awt.Dimension(180, 30));
        jPanel8.add(jLabel7);

        addressCustomer.setPreferredSize(new java.awt.Dimension(400, 30));
        jPanel8.add(addressCustomer);

        jPanelCustomer.add(jPanel8);

        jPanel9.setPreferredSize(new java.awt.Dimension(600, 40));

        jLabel8.setText("Complete Adresse");
        jLabel8.setPreferredSize(new java.awt.Dimension(180, 30));
        jPanel9.add(jLabel8);

        addressCustomer2.setPreferredSize(new java.awt.Dimension(400, 30));
        jPanel9.add(addressCustomer2);

        jPanelCustomer.add(jPanel9);

        jPanel10.setPreferredSize(new java.awt.Dimension(600, 40));

        jLabel9.setText("Code Postale");
        jLabel9.setPreferredSize(new java.awt.Dimension(180, 30));
        jPanel10.add(jLabel9);

        zipCodeCustomer.setPreferredSize(new java.awt.Dimension(400, 30));
        jPanel10.add(zipCodeCustomer);

        jPanelCustomer.add(jPanel10);

        jPanel11.setPreferredSize(new java.awt.Dimension(600, 40));

        jLabel10.setText("Ville");
        jLabel10.setPreferredSize(new java.awt.Dimension(180, 30));
        jPanel11.add(jLabel10);

        cityCustomer.setPreferredSize(new java.awt.Dimension(400, 30));
        jPanel11.add(cityCustomer);

        jPanelCustomer.add(jPanel11);

        jPanel12.setPreferredSize(new java.awt.Dimension(600, 40));

        jLabel11.setText("Lié à");
        jLabel11.setPreferredSize(new java.awt.Dimension(180, 30));
        jPanel12.add(jLabel11);

        listCompany.setPreferredSize(new java.awt.Dimension(400, 30));
        // Fires on a user's choice and also when code changes the selection, as loadCatalog, jAdd
        // and the selection handler do.
        listCompany.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                listCompanyActionPerformed(evt);
            }
        });
        jPanel12.add(listCompany);

        jPanelCustomer.add(jPanel12);

        jPanel13.setPreferredSize(new java.awt.Dimension(600, 40));

        jLabel13.setText("Commentaire");
        jLabel13.setPreferredSize(new java.awt.Dimension(180, 30));
        jPanel13.add(jLabel13);

        commentCustomer.setPreferredSize(new java.awt.Dimension(400, 30));
        jPanel13.add(commentCustomer);

        jPanelCustomer.add(jPanel13);

        jPanel14.setPreferredSize(new java.awt.Dimension(600, 40));

        jLabel14.setText("Réduction");
        jLabel14.setPreferredSize(new java.awt.Dimension(180, 30));
        jPanel14.add(jLabel14);

        discountCustome.setPreferredSize(new java.awt.Dimension(400, 30));
        jPanel14.add(discountCustome);

        jPanelCustomer.add(jPanel14);

        jPanelInfoCustomer.add(jPanelCustomer, java.awt.BorderLayout.CENTER);

        jPanelCompany.setMinimumSize(new java.awt.Dimension(500, 600));
        jPanelCompany.setPreferredSize(new java.awt.Dimension(500, 500));

        jPanel16.setPreferredSize(new java.awt.Dimension(600, 40));

        jLabel15.setText("Entreprise");
        jLabel15.setPreferredSize(new java.awt.Dimension(180, 30));
        jPanel16.add(jLabel15);

        nameCompany.setPreferredSize(new java.awt.Dimension(400, 30));
        jPanel16.add(nameCompany);

        jPanelCompany.add(jPanel16);

        jPanel15.setPreferredSize(new java.awt.Dimension(600, 40));

        jLabel12.setText("Responsable légal");
        jLabel12.setPreferredSize(new java.awt.Dimension(180, 30));
        jPanel15.add(jLabel12);

        responsible.setPreferredSize(new java.awt.Dimension(400, 30));
        jPanel15.add(responsible);

        jPanelCompany.add(jPanel15);

        jPanel17.setPreferredSize(new java.awt.Dimension(600, 40));

        jLabel16.setText("Nom de l'interlocuteur");
        jLabel16.setPreferredSize(new java.awt.Dimension(180, 30));
        jPanel17.add(jLabel16);

        interlocutor.setPreferredSize(new java.awt.Dimension(400, 30));
        jPanel17.add(interlocutor);

        jPanelCompany.add(jPanel17);

        jPanel26.setPreferredSize(new java.awt.Dimension(600, 40));

        jLabel25.setText("Fonction de l'interlocuteur");
        jLabel25.setPreferredSize(new java.awt.Dimension(180, 30));
        jPanel26.add(jLabel25);

        interlocutorFunction.setPreferredSize(new java.awt.Dimension(400, 30));
        jPanel26.add(interlocutorFunction);

        jPanelCompany.add(jPanel26);

        jPanel27.setPreferredSize(new java.awt.Dimension(600, 40));

        jLabel26.setText("tel de l’interlocuteur");
        jLabel26.setPreferredSize(new java.awt.Dimension(180, 30));
        jPanel27.add(jLabel26);

        phoneInterlocutor.setPreferredSize(new java.awt.Dimension(400, 30));
        jPanel27.add(phoneInterlocutor);

        jPanelCompany.add(jPanel27);

        jPanel18.setPreferredSize(new java.awt.Dimension(600, 40));

        jLabel17.setText("Email");
        jLabel17.setPreferredSize(new java.awt.Dimension(180, 30));
        jPanel18.add(jLabel17);

        emailInterlocutor.setPreferredSize(new java.awt.Dimension(400, 30));
        emailInterlocutor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                emailInterlocutorActionPerformed(evt);
            }
        });
        jPanel18.add(emailInterlocutor);

        jPanelCompany.add(jPanel18);

        jPanel19.setPreferredSize(new java.awt.Dimension(600, 40));

        jLabel18.setText("Adresse ");
        jLabel18.setPreferredSize(new java.awt.Dimension(180, 30));
        jPanel19.add(jLabel18);

        address1.setPreferredSize(new java.awt.Dimension(400, 30));
        jPanel19.add(address1);

        jPanelCompany.add(jPanel19);

        jPanel20.setPreferredSize(new java.awt.Dimension(600, 40));

        jLabel19.setText("Complete Adresse");
        jLabel19.setPreferredSize(new java.awt.Dimension(180, 30));
        jPanel20.add(jLabel19);

        address2.setPreferredSize(new java.awt.Dimension(400, 30));
        jPanel20.add(address2);

        jPanelCompany.add(jPanel20);

        jPanel21.setPreferredSize(new java.awt.Dimension(600, 40));

        jLabel20.setText("Code Postale");
        jLabel20.setPreferredSize(new java.awt.Dimension(180, 30));
        jPanel21.add(jLabel20);

        zipCode.setPreferredSize(new java.awt.Dimension(400, 30));
        jPanel21.add(zipCode);

        jPanelCompany.add(jPanel21);

        jPanel22.setPreferredSize(new java.awt.Dimension(600, 40));

        jLabel21.setText("Ville");
        jLabel21.setPreferredSize(new java.awt.Dimension(180, 30));
        jPanel22.add(jLabel21);

        city.setPreferredSize(new java.awt.Dimension(400, 30));
        jPanel22.add(city);

        jPanelCompany.add(jPanel22);

        jPanel23.setPreferredSize(new java.awt.Dimension(600, 40));

        jLabel22.setText("Tranche d'effectif");
        jLabel22.setPreferredSize(new java.awt.Dimension(180, 30));
        jPanel23.add(jLabel22);

        // These five strings are the values setRange stores and the selection handler matches
        // against.
        range.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "0 à 49", "50 à 99", "100 à 199", "200 à 499", "Plus de 499" }));
        range.setPreferredSize(new java.awt.Dimension(400, 30));
        jPanel23.add(range);

        jPanelCompany.add(jPanel23);

        jPanel24.setPreferredSize(new java.awt.Dimension(600, 40));

        jsendMail.setText("envoi mail");
        jsendMail.setPreferredSize(new java.awt.Dimension(600, 30));
        jsendMail.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jsendMailActionPerformed(evt);
            }
        });
        jPanel24.add(jsendMail);

        jPanelCompany.add(jPanel24);

        jPanel25.setPreferredSize(new java.awt.Dimension(600, 40));

        jLabel24.setText("Réduction");
        jLabel24.setPreferredSize(new java.awt.Dimension(180, 30));
        jPanel25.add(jLabel24);

        discountCompany.setPreferredSize(new java.awt.Dimension(400, 30));
        jPanel25.add(discountCompany);

        jPanelCompany.add(jPanel25);

        // Added at CENTER after jPanelCustomer, so BorderLayout lays out the company form until a
        // swap runs removeAll and adds just one form.
        jPanelInfoCustomer.add(jPanelCompany, java.awt.BorderLayout.CENTER);

        jScrollPane1.setViewportView(jPanelInfoCustomer);

        jDetailCustomer.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jPanel5.add(jDetailCustomer, java.awt.BorderLayout.CENTER);

        m_jCategories.setMaximumSize(new java.awt.Dimension(275, 600));
        m_jCategories.setPreferredSize(new java.awt.Dimension(275, 600));
        // CardLayout shows one named card at a time; the only card added here is rootcategories.
        m_jCategories.setLayout(new java.awt.CardLayout());

        m_jRootCategories.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
        m_jRootCategories.setMinimumSize(new java.awt.Dimension(200, 100));
        m_jRootCategories.setPreferredSize(new java.awt.Dimension(400, 130));
        m_jRootCategories.setLayout(new java.awt.BorderLayout());

        m_jscrollcat.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // The list's scrollbar is always shown; init sets its width.
        m_jscrollcat.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        m_jscrollcat.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N

        m_jListCustomer.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        // Single selection keeps the minimum and maximum selection indexes equal, which m_jUp and
        // m_jDown read.
        m_jListCustomer.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // The list never takes keyboard focus, so arrow keys do not move it; the selection changes
        // by clicks or the arrow buttons.
        m_jListCustomer.setFocusable(false);
        // This listener loads the selected record into the form; init adds a second one that
        // scrolls.
        m_jListCustomer.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                m_jListCustomerValueChanged(evt);
            }
        });
        m_jscrollcat.setViewportView(m_jListCustomer);

        m_jRootCategories.add(m_jscrollcat, java.awt.BorderLayout.CENTER);

        jPanel29.setLayout(new java.awt.BorderLayout());

        jPanel30.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 5));
        // One column with 5 pixel gaps, stacking the up and down buttons.
        jPanel30.setLayout(new java.awt.GridLayout(0, 1, 0, 5));

        m_jUp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/1uparrow.png"))); // NOI18N
        m_jUp.setFocusPainted(false);
        m_jUp.setFocusable(false);
        m_jUp.setMargin(new java.awt.Insets(8, 14, 8, 14));
        m_jUp.setRequestFocusEnabled(false);
        m_jUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_jUpActionPerformed(evt);
            }
        });
        jPanel30.add(m_jUp);

        m_jDown.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/1downarrow.png"))); // NOI18N
        m_jDown.setFocusPainted(false);
        m_jDown.setFocusable(false);
        m_jDown.setMargin(new java.awt.Insets(8, 14, 8, 14));
        m_jDown.setRequestFocusEnabled(false);
        m_jDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_jDownActionPerformed(evt);
            }
        });
        jPanel30.add(m_jDown);

        jPanel29.add(jPanel30, java.awt.BorderLayout.PAGE_START);

        m_jRootCategories.add(jPanel29, java.awt.BorderLayout.LINE_END);

        // Card name shown by selectIndicatorCategories.
        m_jCategories.add(m_jRootCategories, "rootcategories");

        jPanel5.add(m_jCategories, java.awt.BorderLayout.LINE_START);

        add(jPanel5, java.awt.BorderLayout.CENTER);

        // One-pixel black line along the bottom of the title bar.
        jPanelTitle.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, new java.awt.Color(0, 0, 0)));
        jPanelTitle.setPreferredSize(new java.awt.Dimension(1238, 50));

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel1.setText("Gestion des clients");
        jLabel1.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelTitle.add(jLabel1);

        add(jPanelTitle, java.awt.BorderLayout.PAGE_START);
    }                              

    /**
     * Loads the selected record into the matching form and makes it current. It runs on every
     * final selection change, whether from a click, m_jUp, m_jDown or loadCatalog, and sets
     * newElement false, which ends add mode. The record object is kept rather than copied, so
     * jSave's update path writes into the list entry itself.
     */
    private void m_jListCustomerValueChanged(javax.swing.event.ListSelectionEvent evt) {                                             
        if (!evt.getValueIsAdjusting()) {
              CustomerInfoExt customer = (CustomerInfoExt) m_jListCustomer.getSelectedValue();
                // getSelectedValue is null when the selection was cleared, as setModel does; then
                // nothing is loaded and the flags stay as they were.
                if (customer != null) {
                    existElement = true;
                    newElement = false;
                    customerCurrent = customer;

                    if ( "Client".equals(customerCurrent.getType())) {
                         // When the kind changes, this fires jlistTypeActionPerformed, which
                         // performs the same form swap as the lines below.
                         jlistType.setSelectedItem("Client");
                        // BorderLayout keeps one component in CENTER, so the container is emptied
                        // first and only the client form is left in it; revalidate and repaint
                        // make the swap visible.
                        jPanelInfoCustomer.removeAll();
                        jPanelInfoCustomer.add(jPanelCustomer, BorderLayout.CENTER);
                        jPanelCustomer.setVisible(true);
                        jPanelCompany.setVisible(false);
                        jPanelInfoCustomer.revalidate(); 
                        jPanelInfoCustomer.repaint();
                        
                       nameCustomer.setText(customerCurrent.getName());
                       telCustomer1.setText(customerCurrent.getPhone());
                       telCustomer2.setText(customerCurrent.getPhone2());
                       emailCustomer.setText(customerCurrent.getEmail());
                      addressCustomer.setText(customerCurrent.getAddress());
                      addressCustomer2.setText("");
                      zipCodeCustomer.setText(customerCurrent.getZipCode());
                      cityCustomer.setText(customerCurrent.getCity());
                      
                      //je selectione la company si il y'en a et la réduction si il y'en a une
                       listCompany.setSelectedItem(null);
                      // Each setSelectedItem here fires listCompanyActionPerformed, which may
                      // write a company discount into discountCustome if that field is empty; the
                      // discount block below then overwrites the field in every branch.
                      for (CustomerInfoExt company :companies) {
                          // Only companies in the list from the last loadCatalog can match. If
                          // none matches, as for a company id of -1, the combo stays cleared; if
                          // several match, the last one stays selected.
                          if(customerCurrent.getCompany() == company.getId()) {
                                listCompany.setSelectedItem(company);
                          }
                      }
                      
                      
                      // The discount field shows the record's own discount when it is non-zero,
                      // otherwise the linked company's discount read from the data layer,
                      // otherwise the own value. Example: own 0.0 and company 10.0 shows "10.0",
                      // and a later save stores 10.0 as this customer's own discount. A company id
                      // of -1 means no company, the same value jSave writes when none is selected.
                      // A company deleted since is not found, and the own value shows.
                      if(customerCurrent.getDiscount() != 0){
                        discountCustome.setText(String.valueOf(customerCurrent.getDiscount()));
                      } else if (customerCurrent.getCompany() != -1) {
                          try {
                              CustomerInfoExt company = m_dlCustomers.getCustomerById(customerCurrent.getCompany());
                                discountCustome.setText(String.valueOf(company != null ? company.getDiscount() : customerCurrent.getDiscount()));
                          } catch (BasicException ex) {
                              // On a lookup failure the field shows the record's own discount, not
                              // text left from the previous record.
                              Logger.getLogger(CustomerPanel.class.getName()).log(Level.SEVERE, null, ex);
                              discountCustome.setText(String.valueOf(customerCurrent.getDiscount()));
                          }
                      }else {
                          discountCustome.setText(String.valueOf(customerCurrent.getDiscount()));
                      }
                      
                      commentCustomer.setText(customerCurrent.getNotes());
                      
                      
                    }else {
                         // Any type other than "Client" is treated as a company record and shown
                         // in the company form.
                         jlistType.setSelectedItem("Entreprise");
                           jPanelInfoCustomer.removeAll();
                           jPanelInfoCustomer.add(jPanelCompany, BorderLayout.CENTER);
                           jPanelCustomer.setVisible(false);
                           jPanelCompany.setVisible(true);
                           jPanelInfoCustomer.revalidate(); 
                           jPanelInfoCustomer.repaint();
                           nameCompany.setText(customerCurrent.getName_company());
                           responsible.setText(customerCurrent.getResponsible());
                           interlocutor.setText(customerCurrent.getInterlocutor());
                           interlocutorFunction.setText(customerCurrent.getFunction_interlocutor());
                          // The company form reads the same phone, email, address, zip code and
                          // city getters as the client form, so both kinds share those stored
                          // values.
                          phoneInterlocutor.setText(customerCurrent.getPhone());
                          emailInterlocutor.setText(customerCurrent.getEmail());
                          address1.setText(customerCurrent.getAddress());
                          address2.setText("");
                          zipCode.setText(customerCurrent.getZipCode());
                          city.setText(customerCurrent.getCity());
                         // Matched by equality against the five range entries; a null range clears
                         // the combo, and a string equal to none of them leaves the previous
                         // choice in place.
                         range.setSelectedItem(customerCurrent.getRange());
                        jsendMail.setSelected(customerCurrent.isSendMail());
                        // Unlike a client, a company shows only its own discount, with no lookup.
                        discountCompany.setText(String.valueOf(customerCurrent.getDiscount()));
                    }
                }
        }   
            
    }                                            

    // pour sauvgareder les données (ajout et modification) dans la base de donnée
    private void jSaveActionPerformed(java.awt.event.ActionEvent evt) {                                      
        // newElement picks insert or update, and it is true only between pressing jAdd and the
        // next list selection, or while the list is empty. Both paths read the record kind from
        // jlistType, not from customerCurrent, so the form currently shown is the one that gets
        // saved.
        if(newElement) {
            
            //traitement d'ajout 
            String typeCustomer = (String) jlistType.getSelectedItem();
            if ("Client".equals(typeCustomer)) {
                // The name is the only required field; every other field may be empty. An empty
                // name shows the error and changes nothing, not even customerCurrent.
                if (!nameCustomer.getText().isEmpty() ) {
                    // ajout client
                customerCurrent = new CustomerInfoExt();
               // The new record gets only the values read from the form below; no id is set here.
               customerCurrent.setName(nameCustomer.getText());
               customerCurrent.setPhone(telCustomer1.getText());
               customerCurrent.setPhone2(telCustomer2.getText());
               customerCurrent.setEmail(emailCustomer.getText());
               String address = addressCustomer.getText();
               if(!addressCustomer2.getText().isEmpty()){
                   // The two address fields are joined with no separator and stored as one string,
                   // so "12 rue X" and "Bat B" become "12 rue XBat B". On selection the whole
                   // string goes back into the first address field and the second is emptied.
                   address = address+addressCustomer2.getText();
               }
               customerCurrent.setAddress(address);
               customerCurrent.setZipCode(zipCodeCustomer.getText());
               customerCurrent.setCity(cityCustomer.getText());
               // A selected company links the client by its id; with none selected the -1 below is
               // stored.
               if(listCompany.getSelectedItem() != null) {
                   CustomerInfoExt company = (CustomerInfoExt) listCompany.getSelectedItem();
                    customerCurrent.setCompany(company.getId());
               }else {
                   customerCurrent.setCompany(-1);
               }
               customerCurrent.setNotes(commentCustomer.getText());
               // An empty field is stored as 0.0. Any other text must parse with
               // Double.parseDouble once a decimal comma is read as a dot: "10.5" and "10,5" work.
               // Other text shows the error and saves nothing.
               try {
                   customerCurrent.setDiscount(Double.parseDouble((discountCustome.getText().isEmpty())?"0.0":discountCustome.getText().replace(',', '.')));
               } catch (NumberFormatException ex) {
                   new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
                   return;
               }
               
               // On a BasicException nothing reloads, so newElement stays true and the typed
               // values remain in the form for another try.
               try {
                   m_dlCustomers.AddCustomer(customerCurrent);
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Client Ajouté.", 1500, NPosition.CENTER);
                   loadCatalog();
               } catch (BasicException ex) {
                   new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
               }
                }else {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de préciser tous les champs.", 1500, NPosition.CENTER);
                }
            } else {
                // Company insert, taken for any kind other than "Client"; here too only the name
                // is required.
                if (!nameCompany.getText().isEmpty()) {
                     // ajout entreprise
                customerCurrent = new CustomerInfoExt();
                   customerCurrent.setName_company(nameCompany.getText());
                customerCurrent.setResponsible(responsible.getText());
                customerCurrent.setInterlocutor(interlocutor.getText());
                customerCurrent.setFunction_interlocutor(interlocutorFunction.getText());
                customerCurrent.setPhone(phoneInterlocutor.getText());
                customerCurrent.setEmail(emailInterlocutor.getText());
                 String address = address1.getText();
               if(!address2.getText().isEmpty()){
                   address = address+address2.getText();
               }
               customerCurrent.setAddress(address);
                customerCurrent.setZipCode(zipCode.getText());
                customerCurrent.setCity(city.getText());
                // Reads the combo's current choice, which is null when nothing is selected, as
                // after jAdd.
                customerCurrent.setRange((String) range.getSelectedItem());
                customerCurrent.setSendMail(jsendMail.isSelected());
                try {
                    customerCurrent.setDiscount(Double.parseDouble((discountCompany.getText().isEmpty())?"0.0":discountCompany.getText().replace(',', '.')));
                } catch (NumberFormatException ex) {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
                    return;
                }

                try {
                    // Any kind other than "Client" is inserted through AddCompany.
                    m_dlCustomers.AddCompany(customerCurrent);
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Entrprise Ajouté.", 1500, NPosition.CENTER);
                    loadCatalog();
                } catch (BasicException ex) {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
                }
                } else {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de préciser tous les champs.", 1500, NPosition.CENTER);
                }
            }
        }else {
          //traitement de modification 
          // on commence par vérifier le type Client ou Entreprise
            String typeCustomer = (String) jlistType.getSelectedItem();
            if ("Client".equals(typeCustomer)) {
                // Update path: customerCurrent is the record last loaded by a selection, and the
                // setters below change that object, which is also the entry held by the list
                // model, before the data layer is called.
                if (!nameCustomer.getText().isEmpty() ) {
                    // modification client
               customerCurrent.setName(nameCustomer.getText());
               customerCurrent.setPhone(telCustomer1.getText());
               customerCurrent.setPhone2(telCustomer2.getText());
               customerCurrent.setEmail(emailCustomer.getText());
                String address = addressCustomer.getText();
               if(!addressCustomer2.getText().isEmpty()){
                   address = address+addressCustomer2.getText();
               }
               customerCurrent.setAddress(address);
               customerCurrent.setZipCode(zipCodeCustomer.getText());
               customerCurrent.setCity(cityCustomer.getText());
               // The company link is rewritten from the combo on every update, so clearing the
               // combo unlinks the client.
               if(listCompany.getSelectedItem() != null) {
                   CustomerInfoExt company = (CustomerInfoExt) listCompany.getSelectedItem();
                    customerCurrent.setCompany(company.getId());
               }else {
                   customerCurrent.setCompany(-1);
               }
               customerCurrent.setNotes(commentCustomer.getText());
               try {
                   customerCurrent.setDiscount(Double.parseDouble((discountCustome.getText().isEmpty())?"0.0":discountCustome.getText().replace(',', '.')));
               } catch (NumberFormatException ex) {
                   new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
                   return;
               }
              
               try {
                   // updateCustomer receives the same object, still carrying the id it was loaded
                   // with.
                   m_dlCustomers.updateCustomer(customerCurrent);
                   new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Client modifié.", 1500, NPosition.CENTER);
                   loadCatalog();
               } catch (BasicException ex) {
                   new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
               }
                }else {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de préciser tous les champs.", 1500, NPosition.CENTER);
                }
            } else {
                // Company update mirrors the insert path field for field but keeps the loaded
                // record's id and calls updateCompany.
                if (!nameCompany.getText().isEmpty()) {
                     // modification entreprise
                customerCurrent.setName_company(nameCompany.getText());
                customerCurrent.setResponsible(responsible.getText());
                customerCurrent.setInterlocutor(interlocutor.getText());
                customerCurrent.setFunction_interlocutor(interlocutorFunction.getText());
                customerCurrent.setPhone(phoneInterlocutor.getText());
                customerCurrent.setEmail(emailInterlocutor.getText());
                 String address = address1.getText();
               if(!address2.getText().isEmpty()){
                   address = address+address2.getText();
               }
               customerCurrent.setAddress(address);
                customerCurrent.setZipCode(zipCode.getText());
                customerCurrent.setCity(city.getText());
                customerCurrent.setRange((String) range.getSelectedItem());
                customerCurrent.setSendMail(jsendMail.isSelected());
                try {
                    customerCurrent.setDiscount(Double.parseDouble((discountCompany.getText().isEmpty())?"0.0":discountCompany.getText().replace(',', '.')));
                } catch (NumberFormatException ex) {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
                    return;
                }

                try {
                    m_dlCustomers.updateCompany(customerCurrent);
                     new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Entrprise Modifié.", 1500, NPosition.CENTER);
                    loadCatalog();
                } catch (BasicException ex) {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
                }
                } else {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de préciser tous les champs.", 1500, NPosition.CENTER);
                }
            }
          
        }
    }                                     

    /**
     * Deletes customerCurrent after a yes/no confirmation. It needs a loaded record: after jAdd,
     * or while the list is empty, customerCurrent is null and the press only beeps.
     */
    private void jDeleteActionPerformed(java.awt.event.ActionEvent evt) {                                        
        if(customerCurrent != null) {
            int dialogButton = JOptionPane.YES_NO_OPTION;
            // The dialog is modal and returns YES_OPTION, NO_OPTION or CLOSED_OPTION; only yes
            // deletes, and closing the dialog counts as no.
            int dialogResult = JOptionPane.showConfirmDialog(this.getComponent(), "vous voulez vraiment supprimer ce Client ?", "Warning", dialogButton);
            if (dialogResult == JOptionPane.YES_OPTION) {
                try {
                    // Deletion goes by id through deleteCustomer whatever the record's type, so
                    // companies are removed through the same call.
                    m_dlCustomers.deleteCustomer(customerCurrent.getId());
                    // loadCatalog runs before the success message; a BasicException from the
                    // delete or from the reload shows the error message instead.
                    loadCatalog();
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Client supprimé.", 1500, NPosition.CENTER);
                   } catch (BasicException ex) {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);

                   }
            }
        }else {
            // Audible signal that there is nothing to delete.
            Toolkit.getDefaultToolkit().beep();
        }
        
    }                                       

    /**
     * Enters add mode: clears both forms and drops the current record so jSave inserts. It leaves
     * jlistType and the list selection as they are, so the form shown keeps its kind, and clicking
     * the entry still selected fires no change; choosing another entry, or an arrow button that
     * moves the selection, ends add mode.
     */
    private void jAddActionPerformed(java.awt.event.ActionEvent evt) {                                     
        newElement = true;
         existElement = false;
         customerCurrent = null;
         
         nameCompany.setText("");
                responsible.setText("");
                interlocutor.setText("");
                interlocutorFunction.setText("");
                phoneInterlocutor.setText("");
      emailInterlocutor.setText("");
                address1.setText("");
                address2.setText("");
                zipCode.setText("");
                city.setText("");
               // Index -1 leaves the range combo with no selection.
               range.setSelectedIndex(-1);
                jsendMail.setSelected(false);
                discountCompany.setText("");
               nameCustomer.setText("");
               telCustomer1.setText(""); 
               telCustomer2.setText("");
               emailCustomer.setText("");
               addressCustomer.setText("");
               addressCustomer2.setText("");
               zipCodeCustomer.setText("");
               cityCustomer.setText("");
               // Clearing the combo fires listCompanyActionPerformed with no company, which writes
               // nothing; discountCustome is cleared after it in any case.
               listCompany.setSelectedItem(null);
               commentCustomer.setText("");
               discountCustome.setText("");
        
    }                                    

    private void jsendMailActionPerformed(java.awt.event.ActionEvent evt) {                                          
        
    }                                         

    /**
     * Swaps the detail area to the form matching the chosen kind, the same steps the selection
     * handler uses. Field contents are kept in both forms, so switching back shows what was there,
     * and jSave saves whichever form is shown.
     */
    private void jlistTypeActionPerformed(java.awt.event.ActionEvent evt) {                                          
       
        String typeCustomer = (String) jlistType.getSelectedItem();
        if ("Client".equals(typeCustomer)) {
            jPanelInfoCustomer.removeAll();
            jPanelInfoCustomer.add(jPanelCustomer, BorderLayout.CENTER);
            jPanelCustomer.setVisible(true);
            jPanelCompany.setVisible(false);
             jPanelInfoCustomer.revalidate(); 
            jPanelInfoCustomer.repaint();
            
        } else {
           jPanelInfoCustomer.removeAll();
            jPanelInfoCustomer.add(jPanelCompany, BorderLayout.CENTER);
            jPanelCustomer.setVisible(false);
            jPanelCompany.setVisible(true);
             jPanelInfoCustomer.revalidate(); 
            jPanelInfoCustomer.repaint();
            
        }
        
    }                                         

    private void emailCustomerActionPerformed(java.awt.event.ActionEvent evt) {                                              
    }                                             

    private void emailInterlocutorActionPerformed(java.awt.event.ActionEvent evt) {                                                  
    }                                                 

    private void listCompanyActionPerformed(java.awt.event.ActionEvent evt) {                                            
        // quand jà lié à une compagnie, je lui prends par défaut sa réduction
         if (discountCustome.getText().isEmpty()) {
            // Null when the combo is cleared, as by jAdd or the selection handler, and then
            // nothing is written.
            CustomerInfoExt company = (CustomerInfoExt) listCompany.getSelectedItem();
            if(company != null){
                discountCustome.setText(String.valueOf(company.getDiscount()));
            }
           
         }
    }                                           

    /**
     * Moves the selection one row up, stopping at the first row; with nothing selected it jumps to
     * the last row. Example with 5 rows: none selected gives 4, row 3 gives 2, row 0 stays 0.
     */
    private void m_jUpActionPerformed(java.awt.event.ActionEvent evt) {                                      
       
       int i = m_jListCustomer.getSelectionModel().getMinSelectionIndex();
       if (i < 0) {
            i = m_jListCustomer.getModel().getSize() - 1;
       } else if (--i < 0)  {
            i = 0;
       }
       // Skips an empty list, where the index computed above is -1. Reselecting the same row, as
       // at the top, fires no selection event and reloads nothing.
       if (i >= 0 && i < m_jListCustomer.getModel().getSize()) {
            m_jListCustomer.getSelectionModel().setSelectionInterval(i, i);
      }

    }                                     

    /**
     * Moves the selection one row down, stopping at the last row; with nothing selected it starts
     * at row 0. Example with 5 rows: none selected gives 0, row 1 gives 2, row 4 stays 4.
     */
    private void m_jDownActionPerformed(java.awt.event.ActionEvent evt) {                                        
       
       int i = m_jListCustomer.getSelectionModel().getMaxSelectionIndex();
       if (i < 0) {
            i = 0;
       } else if (++i >= m_jListCustomer.getModel().getSize())  {
            i = m_jListCustomer.getModel().getSize() - 1;
       }
       // On an empty list i is 0, which fails the size check, so nothing is selected.
       if (i >= 0 && i < m_jListCustomer.getModel().getSize()) {
            m_jListCustomer.getSelectionModel().setSelectionInterval(i, i);
       }
    }                     


    // Variables declaration - do not modify                     
    private javax.swing.JTextField address1;
    private javax.swing.JTextField address2;
    private javax.swing.JTextField addressCustomer;
    private javax.swing.JTextField addressCustomer2;
    private javax.swing.JTextField city;
    private javax.swing.JTextField cityCustomer;
    private javax.swing.JTextField commentCustomer;
    private javax.swing.JTextField discountCompany;
    /**
     * Client discount text, parsed by jSave with a comma read as a decimal point, and filled from
     * the chosen company by listCompanyActionPerformed when empty.
     */
    private javax.swing.JTextField discountCustome;
    private javax.swing.JTextField emailCustomer;
    private javax.swing.JTextField emailInterlocutor;
    private javax.swing.JTextField interlocutor;
    private javax.swing.JTextField interlocutorFunction;
    private javax.swing.JButton jAdd;
    private javax.swing.JButton jDelete;
    private javax.swing.JPanel jDetailCustomer;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel24;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jManage;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel13;
    private javax.swing.JPanel jPanel14;
    private javax.swing.JPanel jPanel15;
    private javax.swing.JPanel jPanel16;
    private javax.swing.JPanel jPanel17;
    private javax.swing.JPanel jPanel18;
    private javax.swing.JPanel jPanel19;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel20;
    private javax.swing.JPanel jPanel21;
    private javax.swing.JPanel jPanel22;
    private javax.swing.JPanel jPanel23;
    private javax.swing.JPanel jPanel24;
    private javax.swing.JPanel jPanel25;
    private javax.swing.JPanel jPanel26;
    private javax.swing.JPanel jPanel27;
    private javax.swing.JPanel jPanel28;
    private javax.swing.JPanel jPanel29;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel30;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JPanel jPanelCompany;
    private javax.swing.JPanel jPanelCustomer;
    private javax.swing.JPanel jPanelInfoCustomer;
    private javax.swing.JPanel jPanelTitle;
    private javax.swing.JPanel jPanelType;
    private javax.swing.JPanel jPersist;
    private javax.swing.JButton jSave;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Record kind chooser; its selected string decides which form is shown and which insert or
     * update call jSave makes.
     */
    private javax.swing.JComboBox<String> jlistType;
    private javax.swing.JCheckBox jsendMail;
    /**
     * Holds the company records from loadCatalog; the selected one becomes the client's company id
     * on save.
     */
    private javax.swing.JComboBox<CustomerInfoExt> listCompany;
    /**
     * CardLayout host for the left-hand area holding the customer list.
     */
    private javax.swing.JPanel m_jCategories;
    private javax.swing.JButton m_jDown;
    /**
     * Raw JList whose elements are CustomerInfoExt records; it carries two selection listeners,
     * one added in initComponents and one in init.
     */
    private javax.swing.JList m_jListCustomer;
    private javax.swing.JPanel m_jRootCategories;
    private javax.swing.JButton m_jUp;
    /**
     * Scroll pane around the customer list; loadCatalog makes it visible on each reload.
     */
    private javax.swing.JScrollPane m_jscrollcat;
    private javax.swing.JTextField nameCompany;
    private javax.swing.JTextField nameCustomer;
    private javax.swing.JTextField phoneInterlocutor;
    /**
     * Headcount band chooser for companies; its five strings are the stored values.
     */
    private javax.swing.JComboBox<String> range;
    private javax.swing.JTextField responsible;
    private javax.swing.JTextField telCustomer1;
    private javax.swing.JTextField telCustomer2;
    private javax.swing.JTextField zipCode;
    private javax.swing.JTextField zipCodeCustomer;
    // End of variables declaration                   
}
