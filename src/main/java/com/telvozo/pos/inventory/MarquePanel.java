/*
 * Manages a repair catalog in two switchable views: marques with their models, and the repair
 * types that can be attached to a model with a price and a stock. init fetches the repair data
 * logic, prepares the options table and fills the marque and repair combos. activate then calls
 * loadCatalog, whose list selection fills the marque form and lazily builds a card of model
 * buttons for that marque. Clicking a model button loads its attached repairs into
 * listRepairChoisi, which loadOptions mirrors row for row into the options table, and tableChanged
 * writes edited prices and stocks back into that list. The flags newElement, newMarque and
 * newElementRepair, together with marqueCurrent, modelCurrent and repairCurrent, are shared by the
 * selection, add, save and delete handlers and decide which record each save or delete acts on;
 * init must run before activate, because loading, saving and rendering read m_dlRepair and the
 * thumbnail builder it sets.
 */
package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.JMessageDialog;
import com.telvozo.data.gui.MessageInf;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicRepair;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.MarqueInfo;
import com.telvozo.pos.ticket.ModelInfo;
import com.telvozo.pos.ticket.ReparationInfo;
import com.telvozo.pos.ticket.ReparationStockInfo;
import com.telvozo.pos.util.ThumbNailBuilder;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.apache.commons.io.FileUtils;

/**
 * Acts as its own bean and its own displayed component for the host application. Its
 * ListSelectionListener part only keeps the selected marque scrolled into view, while the form
 * update on a marque selection comes from the separate listener added in initComponents. Its
 * TableModelListener part receives cell edits made in the options table of the model form.
 */
public class MarquePanel extends javax.swing.JPanel implements ListSelectionListener, JPanelView, BeanFactoryApp, TableModelListener {

    /**
     * Set once by init and used there only to fetch the data logic beans.
     */
    protected AppView m_App;

    // Events bus
    protected EventListenerList listeners = new EventListenerList();
    /**
     * Source of every read and write of marques, models and repairs; null until init sets it from
     * the application's beans, so no load or save may run before init.
     */
    private DataLogicRepair m_dlRepair;
    protected DataLogicSystem dlSystem;
    
    /**
     * Model shown in the model form. While it is non-null, save updates this model and delete
     * removes it instead of the marque; a marque selection in the list sets it back to null.
     */
    protected ModelInfo modelCurrent;
    /**
     * True while the form shows a stored marque or model, false while it holds a blank add form.
     */
    protected Boolean existElement;
    /**
     * True when the next save creates a new marque or model. newMarque or newModel then says
     * which.
     */
    protected Boolean newElement;
    /**
     * Set together by the two add buttons: newMarque true for a new marque, newModel true for a
     * new model. Save reads newMarque only, and only while newElement is true.
     */
    protected Boolean newModel;
    protected Boolean newMarque;
    
    /**
     * Marque selected in the list. Marque update and marque delete act on it, and the add-model
     * form preselects it as the new model's marque. loadCatalog sets it to null when no marque
     * exists.
     */
    protected MarqueInfo marqueCurrent;
    /**
     * Marques from the latest load. The list model wraps this same list, and SelectedModel
     * searches it to find the marque of a clicked model.
     */
    protected List<MarqueInfo> marques;
    /**
     * Builds the 48 by 48 icons for the marque list, falling back to a bundled default image when
     * a marque has no usable picture.
     */
    private ThumbNailBuilder tnbcat;
    /**
     * IDs of marques whose model card already sits in m_jModels. selectMarquePanel builds a card
     * only for IDs missing here, so the set and the cards must always be cleared together.
     */
    private final Set<Integer> m_menusset= new HashSet<>();
    /**
     * Backing model of the options table, with columns for name, price, stock and a delete button.
     * Its rows are rebuilt from listRepairChoisi by loadOptions.
     */
    protected DefaultTableModel modelOptions;
    private boolean reportlock = false;
    
    /**
     * Repairs attached to the model being edited or created, each with its own price and stock.
     * Row i of the options table is element i, and this list is what addModel and updateModel
     * receive on save.
     */
    private List<ReparationStockInfo>listRepairChoisi = new ArrayList();
    /**
     * Every repair from the latest fetch; feeds the repair picker combo in the model form.
     */
    private List<ReparationInfo> listRepairs;
    /**
     * Repair shown in the repair form. Update and delete act on it; it is null while adding or
     * when no repair exists, and delete then only beeps.
     */
    protected ReparationInfo repairCurrent;
    protected Boolean existElementRepair;
    /**
     * Chooses between adding a new repair and updating repairCurrent in the repair save.
     */
    protected Boolean newElementRepair;
    
    /**
     * Creates new form MarquePanel
     */
    public MarquePanel() {
        // Builds all widgets; it must come first because the next line and every later method use
        // them.
        initComponents();
        // Left alignment keeps the two view buttons side by side at the start of the top bar.
        jPanelbutton.setLayout(new FlowLayout( FlowLayout.LEFT));        
    }
    
    /**
     * Reloads the marques and resets everything derived from them: the model combo, the marque
     * list and the cache of model cards. The cards are dropped before the fetch, so if the fetch
     * throws, the exception propagates with the list and combo as they were but with no model
     * cards left.
     */
    public void loadCatalog() throws BasicException {
        // se cargan las raices
        m_jModels.removeAll();
        // The cards were removed on the line above; clearing the set too makes selectMarquePanel
        // rebuild each card from the database on the next selection instead of trying to show one
        // that no longer exists.
        m_menusset.clear();
        marques = m_dlRepair.getMarques();
        // Emptied first so that repeated reloads do not append every marque a second time.
        jListMarqueModel.removeAllItems();
        for (MarqueInfo marque : marques) {
            jListMarqueModel.addItem(marque);
        }
         // The renderer draws each marque with its name and thumbnail rather than its toString
         // text.
         m_jListMarques.setCellRenderer(new SmallMarquesRenderer());
        // A fresh list model on each load; the model wraps marques without copying and fires no
        // change events, so installing a new one is how the list learns of new contents.
        m_jListMarques.setModel(new CategoriesListModel(marques));
        // With no marques there is nothing to select, so a blank model card named "" is added to
        // keep the card area filled, and the next save adds a marque, as after jAddCategories.
        // Otherwise, selecting index 0 fires the selection listener, which shows the first marque
        // and its models.
        if (m_jListMarques.getModel().getSize() == 0){
            m_jscrollcat.setVisible(true);
            jPanel2.setVisible(true);
            newElement = true;
            newMarque = true;
            marqueCurrent = null;
            JModelTab tabModels = new JModelTab();
            tabModels.applyComponentOrientation(getComponentOrientation());
            m_jModels.add(tabModels, "");
          
        } else {
            // Both scroll pane and button column stay shown in either branch.
            m_jscrollcat.setVisible(true);
            jPanel2.setVisible(true);
            m_jListMarques.setSelectedIndex(0);
        }
    }
    /**
     * Reloads the list of the repair view. The repair picker combo in the model form is not
     * refreshed here; the marques view button does that when the user switches back.
     */
    public void loadCatalogReparation() throws BasicException {
        List<ReparationInfo> repairs = m_dlRepair.getRepairs();
         m_jListReparation.setCellRenderer(new SmallReparationRenderer());
        // The same untyped list model serves repairs, since it only needs size and element access.
        m_jListReparation.setModel(new CategoriesListModel(repairs));
        if (m_jListReparation.getModel().getSize() == 0){
            m_jscrollcat.setVisible(true);
            jPanel2.setVisible(true);
            // Nothing to update: the next save adds a repair, as after jAddReparation.
            newElementRepair = true;
            repairCurrent = null;
        } else {
            m_jscrollcat.setVisible(true);
            jPanel2.setVisible(true);
            // Selecting the first repair fills the name and price fields through
            // m_jListReparationValueChanged, which also makes the next save an update of that
            // repair.
            m_jListReparation.setSelectedIndex(0);
        }
    }

    /**
     * Turns the marque-side controls on or off together. Swing does not pass setEnabled on to
     * child components, so each model card in m_jModels is switched one by one.
     */
    public void setComponentEnabled(boolean value) {
        m_jListMarques.setEnabled(value);
        m_jscrollcat.setEnabled(value);
        m_jUp.setEnabled(value);
        m_jDown.setEnabled(value);
        m_jModels.setEnabled(value);
         // Holding the tree lock stops the set of cards from changing between reading the count
         // and walking the indices.
         synchronized(m_jModels.getTreeLock()) {
                int compCount = m_jModels.getComponentCount();
                 for(int i = 0 ; i < compCount ; i++) {
                     m_jModels.getComponent(i).setEnabled(value);
                 }
         }
         // The panel itself is switched last; other widgets, such as the edit forms and the repair
         // view, are left as they are.
         setEnabled(value);
    }
     /**
      * Registers a listener on the shared listener list; removeActionListener takes it off again.
      */
     public void addActionListener(ActionListener l) {
        listeners.add(ActionListener.class, l);
    }
    
    public void removeActionListener(ActionListener l) {
        listeners.remove(ActionListener.class, l);
    }

   
    /**
     * Reacts only once the selection has settled, skipping the intermediate events fired while a
     * change is in progress. With a selection, it scrolls that cell into view, so stepping with
     * the arrow buttons past the visible rows keeps the chosen marque on screen; with no selection
     * the index is -1 and nothing scrolls.
     */
    @Override
    public void valueChanged(ListSelectionEvent evt) {
          if (!evt.getValueIsAdjusting()) {
              int i = m_jListMarques.getSelectedIndex();
              if (i >= 0) {
                  Rectangle oRect = m_jListMarques.getCellBounds(i, i);
                  m_jListMarques.scrollRectToVisible(oRect);
              }
          }
    }
    /**
     * Shows the model card of one marque, building it on first use. The card name is the marque ID
     * as text, so marque 7 gets card "7" and the same string later shows it. Because the card is
     * added and the ID recorded before the models are fetched, a failed fetch leaves an empty card
     * that later selections keep showing until loadCatalog clears the cache.
     */
    private void selectMarquePanel(int marqueID) {
       try {
            if (!m_menusset.contains(marqueID)) {
                JModelTab tabModels = new JModelTab();
                tabModels.applyComponentOrientation(getComponentOrientation());
                m_jModels.add(tabModels, marqueID +"");
                m_menusset.add(marqueID);
                List<ModelInfo> models = m_dlRepair.getModelCatalog(marqueID);
                for (ModelInfo model : models){
                    // Each button gets its own SelectedModel, so the shared handler knows which
                    // model was clicked.
                    tabModels.addButton(model.getName(), new SelectedModel(model));
                }
            }
            // The cast holds because m_jModels is given a CardLayout when the form is built.
            CardLayout cl = (CardLayout)(m_jModels.getLayout());
            cl.show(m_jModels, marqueID +"");
       } catch (BasicException e) {
            // On a data error the card switch above is never reached, and a localized message
            // dialog shows the exception instead.
            JMessageDialog.showMessage(this, new MessageInf(-33554432, AppLocal.getIntString("message.notactive"), e));
       }
    }
    
    /**
     * Rebuilds the options table from listRepairChoisi. Clearing the rows first means each call
     * yields exactly one row per list element in list order, which tableChanged and the delete
     * action rely on to map a row back to its element.
     */
    private void loadOptions() {
        modelOptions.setRowCount(0);
        // One array is refilled for each row; its slots follow the column order name, price, stock
        // and button label.
        Object rows[] = new Object[4];
        for (ReparationStockInfo opt : listRepairChoisi) {
            rows[0] = opt.getName();
            rows[1] = opt.getPrice();
            rows[2] = opt.getStock();
            rows[3] = "supprimer";
            modelOptions.addRow(rows);
            // The delete action removes the element at the clicked row and rebuilds the table.
            // With rows A, B and C and action command "1", B goes and the table then shows A and
            // C.
            final Action delete = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Unboxed into an int so that remove takes it as a position; an Integer
                    // argument would instead ask the list to remove an equal element.
                    int index = Integer.valueOf(e.getActionCommand());
                    listRepairChoisi.remove(index);
                    loadOptions();
                }
            };
            // Column 3 gets the button behaviour, with D as the keyboard mnemonic. An empty list
            // adds no rows and builds no ButtonOptions.
            ButtonOptions buttonColumn = new ButtonOptions(jtableOptions, delete, 3);
            buttonColumn.setMnemonic(KeyEvent.VK_D);
        }
    }
    /**
     * Only single-cell edits are handled. Row inserts and deletes, including those fired by
     * setRowCount(0) and addRow inside loadOptions, report column -1, so the guard skips them and
     * the rebuild does not loop back into this method. Column 1 is the price and column 2 is the
     * stock, matching the headers set in init. The row index is the same as the index in
     * listRepairChoisi, because loadOptions writes rows in list order. Text that does not read as
     * a number shows the error, and the rebuild puts the previous value back.
     */
    @Override
    public void tableChanged(TableModelEvent tme) {
        int row = tme.getFirstRow();
        int column = tme.getColumn();
        if (row != -1 && column != -1) {
            TableModel model = (TableModel) tme.getSource();
            model.getColumnName(column);
            Object data = model.getValueAt(row, column);
            System.out.println("data : " + data);
            // A decimal comma is turned into a dot before parsing, so "12,5" is stored as 12.5 on
            // the element at the edited row.
            if (column == 1) {
                String price = jtableOptions.getValueAt(row, column).toString();
                System.out.println("qtt : " + price);
                ReparationStockInfo repair = listRepairChoisi.get(row);
                try {
                    repair.setPrice(Double.parseDouble(price.replace(',', '.')));
                } catch (NumberFormatException ex) {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu .", 1500, NPosition.CENTER);
                }
                loadOptions();
            }
            // Stock takes whole numbers only: "3" is stored, while "3.5" or "3,0" fails the parse
            // and shows the error.
            if (column == 2) {
                String stock = jtableOptions.getValueAt(row, column).toString();
                ReparationStockInfo repair = listRepairChoisi.get(row);
                try {
                    repair.setStock(Integer.parseInt(stock));
                } catch (NumberFormatException ex) {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu .", 1500, NPosition.CENTER);
                }
                loadOptions();
            }
        }
    }
    
    
    /**
     * Click handler bound to one model; an instance is created for each model button when its
     * marque card is built.
     */
    private class SelectedModel implements ActionListener {

        private final ModelInfo model;

        public SelectedModel(ModelInfo model) {
            this.model = model;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Switches the edit area to the model form for the clicked model. Setting modelCurrent
            // tells save and delete to act on this model rather than on the marque. The option
            // list is replaced by the model's stored repairs. If that load fails, the previous
            // list has already been cleared, so the table is rebuilt empty and the error shows.
            modelCurrent=model;  
            existElement = true;
            newElement = false;
            // jEdit holds one form at a time: removing everything first and then adding the tabbed
            // model form replaces the marque form, and validate lays out the new child at once.
            jEdit.removeAll();
            jEdit.add(jTabbedPaneModel,BorderLayout.CENTER);
            jEdit.validate();
            jTabbedPaneModel.setVisible(true);
            jMarquePanel.setVisible(false);
            m_jName.setText(modelCurrent.getName());
            // Selects the model's marque in the combo by matching IDs. The item passed in comes
            // from marques, which loadCatalog also put into the combo, so the combo holds that
            // entry; with no matching ID the combo keeps its previous choice.
            for (MarqueInfo marque : marques){
            if (modelCurrent.getMarqueID() == marque.getID()){
                jListMarqueModel.setSelectedItem(marque);
            }
        }  
            try {
                 listRepairChoisi.clear();
                listRepairChoisi = m_dlRepair.getReparationByModele(modelCurrent.getID());
                loadOptions();
            } catch (BasicException ex) {
                loadOptions();
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
            }
            
        }
    }
   

    /**
     * Read-only list model over the list passed in. It keeps the reference, so size and elements
     * follow that list, and it fires no change events of its own.
     */
    private class CategoriesListModel extends AbstractListModel {

        private final List m_aMarques;

        public CategoriesListModel(List aCategories) {
           
            m_aMarques = aCategories;
        }
        @Override
        public int getSize() {
            return m_aMarques.size();
        }

        @Override
        public Object getElementAt(int i) {
            return m_aMarques.get(i);
            
        }

    }

    /**
     * Draws a marque as its name with a 48 by 48 thumbnail. The stored path is relative to the
     * images/marques folder under the user's home, so path "Nova.png" reads Nova.png from that
     * folder.
     */
    private class SmallMarquesRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // Null is passed so that the base class sets no text from toString; the marque name is
            // set just after.
            super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
            MarqueInfo marque = (MarqueInfo) value;
            setText(marque.getName());
            if (marque.getPath() != null) {
                try {
                    File img = new File (new File(System.getProperty("user.home")), "images/marques/"+marque.getPath());
                    // A missing file and a null path both get the builder's default thumbnail; a
                    // read error is logged and no new icon is set for the cell.
                    if (img.exists()) {
                    setIcon(new ImageIcon(tnbcat.getThumbNail(ImageIO.read(new File(new File(System.getProperty("user.home")), "images/marques/"+marque.getPath())))));
                    }else {
                        setIcon(new ImageIcon(tnbcat.getThumbNail(null)));
                    }
                } catch (IOException ex) {
                    Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
               
                
            } else {
                  setIcon(new ImageIcon(tnbcat.getThumbNail(null)));
            }

            return this;
        }
    }
    
    /**
     * Shows a repair by its name only, without an icon.
     */
    private class SmallReparationRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
            ReparationInfo repair = (ReparationInfo) value;
            setText(repair.getName());

            return this;
        }
    }
    
    /**
     * Title the host shows for this panel.
     */
    @Override
    public String getTitle() {
        return "Gestion des marques";
    }

    /**
     * Runs each time the panel is shown: reloads the marques, then switches to the marque view and
     * marks its button in the darker blue while the repair button gets the lighter one. A load
     * failure propagates before the view switch.
     */
    @Override
    public void activate() throws BasicException {
        loadCatalog();
        jPanelGestion.removeAll();
        jPanelGestion.add(jPanelMarques, BorderLayout.CENTER);
        jPanelMarques.setVisible(true);
        jPanelReparation.setVisible(false);
        jPanelGestion.validate();
        jPanelGestion.repaint();
        jbtnMarques.setBackground(new java.awt.Color(89, 171, 227));
        jbtnReparation.setBackground(new java.awt.Color(129, 207, 224));
    }

    /**
     * Leaving the panel is never refused, and no unsaved edit is checked or kept.
     */
    @Override
    public boolean deactivate() {
        return true;
    }

    /**
     * Wires the panel once before use. The data logic beans are fetched first, since the loads
     * below and every later save, delete and reload need them.
     */
    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.pos.forms.DataLogicSystem");
        m_dlRepair =(DataLogicRepair) m_App.getBean("com.telvozo.pos.forms.DataLogicRepair");
        // This panel's own valueChanged only scrolls the list; the form update comes from the
        // listener registered in initComponents, and both run on each selection.
        m_jListMarques.addListSelectionListener(this);
        tnbcat = new ThumbNailBuilder(48, 48, "com/telvozo/images/category.png");
        // Sets the vertical scroll bar width to 48 pixels, matching the thumbnail size.
        m_jscrollcat.getVerticalScrollBar().setPreferredSize(new Dimension(48, 48));
        marqueCurrent = null;
        modelCurrent = null;
        existElement = false;
        newElement = false ;
        newModel = false; 
        newMarque = false; 
        // Replaces the table's initial model with one carrying the four named columns. The
        // listener is added after setModel, on the model the table now uses, so edits reach
        // tableChanged; added before the swap it would sit on the discarded model.
        modelOptions = new DefaultTableModel();
        // The column order fixes the indices used elsewhere: 1 is price, 2 is stock, 3 holds the
        // delete button.
        String[] columnsOptions = {"Options", "prix", "stock", ""};
        modelOptions.setColumnIdentifiers(columnsOptions);
        jtableOptions.setModel(modelOptions);
        // Rows of 40 pixels leave room for the delete button drawn in column 3.
        jtableOptions.setRowHeight(40);
        jtableOptions.getModel().addTableModelListener(this);
        
        //Gestion REparations
        try {
            // If this load fails, init fails with it, before the loops below meet a null list.
            marques =m_dlRepair.getMarques();
            listRepairs = m_dlRepair.getRepairs();
        } catch (BasicException ex) {
            Logger.getLogger(MarquePanel.class.getName()).log(Level.SEVERE, null, ex);
            throw new BeanFactoryException(ex);
        }
     // Fills both combos at startup; loadCatalog empties and refills the marque combo later, while
     // the repair combo gets a whole new model when the marque view button is pressed.
     for (MarqueInfo marque : marques) {
            jListMarqueModel.addItem(marque);
        } for (ReparationInfo repair : listRepairs) {
            jListRepairs.addItem(repair);
        }  
        // Starts both combos with nothing selected. The null selection on the repair combo reaches
        // jListRepairsActionPerformed, which ignores null.
        jListRepairs.setSelectedItem(null);
        jListMarqueModel.setSelectedItem(null);
        existElementRepair = false;
        newElementRepair= false;
        repairCurrent = null;
    }

    /**
     * The panel serves as its own bean.
     */
    @Override
    public Object getBean() {
        return this;
    }

    /**
     * The panel is also the component the host displays.
     */
    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanelGestion = new javax.swing.JPanel();
        jPanelMarques = new javax.swing.JPanel();
        m_jcategories = new javax.swing.JPanel();
        m_jRootMarques = new javax.swing.JPanel();
        m_jscrollcat = new javax.swing.JScrollPane();
        m_jListMarques = new javax.swing.JList<>();
        jPanel2 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        m_jUp = new javax.swing.JButton();
        m_jDown = new javax.swing.JButton();
        jPanel6 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jAddCategories = new javax.swing.JButton();
        jmodels = new javax.swing.JPanel();
        m_jModels = new javax.swing.JPanel();
        jAddModelPanel = new javax.swing.JPanel();
        jAddModelBtn = new javax.swing.JButton();
        jLabelModel = new javax.swing.JLabel();
        jManage = new javax.swing.JPanel();
        jPersist = new javax.swing.JPanel();
        jSave = new javax.swing.JButton();
        jDelete = new javax.swing.JButton();
        jEdit = new javax.swing.JPanel();
        jTabbedPaneModel = new javax.swing.JTabbedPane();
        jPanel1 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        m_jName = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        jListMarqueModel = new javax.swing.JComboBox<>();
        jPanel8 = new javax.swing.JPanel();
        jpanelOptions = new javax.swing.JPanel();
        jScrollPane3 = new javax.swing.JScrollPane();
        jtableOptions = new javax.swing.JTable();
        jPanel7 = new javax.swing.JPanel();
        jListRepairs = new javax.swing.JComboBox<>();
        jLabel25 = new javax.swing.JLabel();
        jMarquePanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jnameMarque = new javax.swing.JTextField();
        m_jImageMarque = new com.telvozo.data.gui.JImageEditor();
        jLabel6 = new javax.swing.JLabel();
        typeMarque = new javax.swing.JComboBox<>();
        jPanelReparation = new javax.swing.JPanel();
        m_jRepairs = new javax.swing.JPanel();
        m_jRootCategories = new javax.swing.JPanel();
        m_jscrollcat1 = new javax.swing.JScrollPane();
        m_jListReparation = new javax.swing.JList<>();
        jPanel4 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        m_jUpReparation = new javax.swing.JButton();
        m_jDownreparation = new javax.swing.JButton();
        jPanel9 = new javax.swing.JPanel();
        jDetailRepair = new javax.swing.JPanel();
        jPanel10 = new javax.swing.JPanel();
        jPanel11 = new javax.swing.JPanel();
        jPanel12 = new javax.swing.JPanel();
        m_jNameReparation = new javax.swing.JTextField();
        jLabelNameReparation = new javax.swing.JLabel();
        jPrice = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        jManage1 = new javax.swing.JPanel();
        jPersist1 = new javax.swing.JPanel();
        jSaveReparation = new javax.swing.JButton();
        jDeleteReparation = new javax.swing.JButton();
        jAddReparation = new javax.swing.JButton();
        jPanelChoices = new javax.swing.JPanel();
        jPanelbutton = new javax.swing.JPanel();
        jbtnMarques = new javax.swing.JButton();
        jbtnReparation = new javax.swing.JButton();
        jPanel17 = new javax.swing.JPanel();

        setLayout(new java.awt.BorderLayout());

        // Both views are added here at first; activate and the view buttons later clear it and add
        // back only the chosen one.
        jPanelGestion.setLayout(new java.awt.BorderLayout());

        jPanelMarques.setLayout(new java.awt.BorderLayout());

        m_jcategories.setMaximumSize(new java.awt.Dimension(275, 600));
        m_jcategories.setPreferredSize(new java.awt.Dimension(275, 600));
        m_jcategories.setLayout(new java.awt.CardLayout());

        m_jRootMarques.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
        m_jRootMarques.setMinimumSize(new java.awt.Dimension(200, 100));
        m_jRootMarques.setPreferredSize(new java.awt.Dimension(400, 130));
        m_jRootMarques.setLayout(new java.awt.BorderLayout());

        m_jscrollcat.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        m_jscrollcat.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        m_jscrollcat.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N

        m_jListMarques.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        m_jListMarques.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        m_jListMarques.setFocusable(false);
        m_jListMarques.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                m_jListMarquesValueChanged(evt);
            }
        });
        m_jscrollcat.setViewportView(m_jListMarques);

        m_jRootMarques.add(m_jscrollcat, java.awt.BorderLayout.CENTER);

        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel3.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 5));
        jPanel3.setLayout(new java.awt.GridLayout(0, 1, 0, 5));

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
        jPanel3.add(m_jUp);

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
        jPanel3.add(m_jDown);

        jPanel2.add(jPanel3, java.awt.BorderLayout.NORTH);

        m_jRootMarques.add(jPanel2, java.awt.BorderLayout.LINE_END);

        jPanel6.setPreferredSize(new java.awt.Dimension(10, 60));
        jPanel6.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel2.setText("Marques");
        jPanel6.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 20, 120, -1));

        jAddCategories.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png"))); // NOI18N
        jAddCategories.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddCategoriesActionPerformed(evt);
            }
        });
        jPanel6.add(jAddCategories, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 10, 40, 30));

        m_jRootMarques.add(jPanel6, java.awt.BorderLayout.NORTH);

        // The marque list side is a single card named "rootcategories".
        m_jcategories.add(m_jRootMarques, "rootcategories");

        jPanelMarques.add(m_jcategories, java.awt.BorderLayout.LINE_START);

        jmodels.setLayout(new java.awt.BorderLayout());

        // One card per marque, named by the marque ID, is added here by selectMarquePanel and
        // removed by loadCatalog.
        m_jModels.setLayout(new java.awt.CardLayout());
        jmodels.add(m_jModels, java.awt.BorderLayout.CENTER);
        m_jModels.getAccessibleContext().setAccessibleName("");

        jAddModelPanel.setPreferredSize(new java.awt.Dimension(10, 60));
        jAddModelPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jAddModelBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png"))); // NOI18N
        jAddModelBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddModelBtnActionPerformed(evt);
            }
        });
        jAddModelPanel.add(jAddModelBtn, new org.netbeans.lib.awtextra.AbsoluteConstraints(500, 10, 40, 30));

        jLabelModel.setText("Models");
        jAddModelPanel.add(jLabelModel, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 20, 140, -1));

        jmodels.add(jAddModelPanel, java.awt.BorderLayout.NORTH);

        jPanelMarques.add(jmodels, java.awt.BorderLayout.CENTER);

        jManage.setPreferredSize(new java.awt.Dimension(400, 80));
        jManage.setLayout(new java.awt.BorderLayout());

        jPersist.setPreferredSize(new java.awt.Dimension(10, 60));
        jPersist.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jSave.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/filesave.png"))); // NOI18N
        jSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jSaveActionPerformed(evt);
            }
        });
        jPersist.add(jSave, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 10, 40, 30));

        jDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/sale_delete.png"))); // NOI18N
        jDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jDeleteActionPerformed(evt);
            }
        });
        jPersist.add(jDelete, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 10, 40, 30));

        jManage.add(jPersist, java.awt.BorderLayout.NORTH);

        jEdit.setLayout(new java.awt.BorderLayout());

        jTabbedPaneModel.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N

        jPanel1.setLayout(null);

        jLabel4.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jLabel4.setText(AppLocal.getIntString("label.prodname")); // NOI18N
        jPanel1.add(jLabel4);
        jLabel4.setBounds(10, 60, 100, 25);

        m_jName.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        m_jName.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                m_jNameFocusLost(evt);
            }
        });
        jPanel1.add(m_jName);
        m_jName.setBounds(160, 60, 220, 25);

        jLabel5.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jLabel5.setText(AppLocal.getIntString("label.prodcategory")); // NOI18N
        jPanel1.add(jLabel5);
        jLabel5.setBounds(10, 100, 110, 25);

        jPanel1.add(jListMarqueModel);
        jListMarqueModel.setBounds(160, 90, 220, 30);

        jTabbedPaneModel.addTab("General", jPanel1);

        jPanel8.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jPanel8.setLayout(new java.awt.BorderLayout());

        jpanelOptions.setLayout(new java.awt.BorderLayout());

        // The model set here has four empty rows and generic titles; init swaps in modelOptions
        // with the real columns.
        jtableOptions.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane3.setViewportView(jtableOptions);

        jpanelOptions.add(jScrollPane3, java.awt.BorderLayout.CENTER);

        jPanel8.add(jpanelOptions, java.awt.BorderLayout.CENTER);

        jPanel7.setPreferredSize(new java.awt.Dimension(100, 80));
        jPanel7.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jListRepairs.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jListRepairsItemStateChanged(evt);
            }
        });
        jListRepairs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jListRepairsActionPerformed(evt);
            }
        });
        jPanel7.add(jListRepairs, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 10, 160, 30));

        jLabel25.setText("Choisir Réparation");
        jPanel7.add(jLabel25, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));

        jPanel8.add(jPanel7, java.awt.BorderLayout.PAGE_START);

        // The second tab holds the repair picker above the options table of the model form.
        jTabbedPaneModel.addTab("Réparations", jPanel8);

        jEdit.add(jTabbedPaneModel, java.awt.BorderLayout.CENTER);

        jMarquePanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel1.setText("Nom");
        jMarquePanel.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, -1, -1));

        jnameMarque.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jnameMarqueActionPerformed(evt);
            }
        });
        jMarquePanel.add(jnameMarque, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 20, 240, 30));
        jMarquePanel.add(m_jImageMarque, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 110, 370, 200));

        jLabel6.setText("Type");
        jMarquePanel.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, -1, -1));

        // The combo offers "téléphone" and "PC"; save stores "téléphone" as "smartphone" and the
        // marque selection maps it back for display.
        typeMarque.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "téléphone", "PC" }));
        jMarquePanel.add(typeMarque, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 60, 240, 30));

        // Both forms are added at CENTER of jEdit; the handlers later clear jEdit and add back
        // only the one they need.
        jEdit.add(jMarquePanel, java.awt.BorderLayout.CENTER);

        jManage.add(jEdit, java.awt.BorderLayout.CENTER);

        jPanelMarques.add(jManage, java.awt.BorderLayout.LINE_END);

        jPanelGestion.add(jPanelMarques, java.awt.BorderLayout.PAGE_START);

        jPanelReparation.setLayout(new java.awt.BorderLayout());

        m_jRepairs.setMaximumSize(new java.awt.Dimension(275, 600));
        m_jRepairs.setPreferredSize(new java.awt.Dimension(400, 600));
        m_jRepairs.setLayout(new java.awt.CardLayout());

        m_jRootCategories.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
        m_jRootCategories.setMinimumSize(new java.awt.Dimension(200, 100));
        m_jRootCategories.setPreferredSize(new java.awt.Dimension(400, 130));
        m_jRootCategories.setLayout(new java.awt.BorderLayout());

        m_jscrollcat1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        m_jscrollcat1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        m_jscrollcat1.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N

        m_jListReparation.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        m_jListReparation.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        m_jListReparation.setFocusable(false);
        m_jListReparation.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                m_jListReparationValueChanged(evt);
            }
        });
        m_jscrollcat1.setViewportView(m_jListReparation);

        m_jRootCategories.add(m_jscrollcat1, java.awt.BorderLayout.CENTER);

        jPanel4.setLayout(new java.awt.BorderLayout());

        jPanel5.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 5));
        jPanel5.setLayout(new java.awt.GridLayout(0, 1, 0, 5));

        m_jUpReparation.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/1uparrow.png"))); // NOI18N
        m_jUpReparation.setFocusPainted(false);
        m_jUpReparation.setFocusable(false);
        m_jUpReparation.setMargin(new java.awt.Insets(8, 14, 8, 14));
        m_jUpReparation.setRequestFocusEnabled(false);
        m_jUpReparation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_jUpReparationActionPerformed(evt);
            }
        });
        jPanel5.add(m_jUpReparation);

        m_jDownreparation.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/1downarrow.png"))); // NOI18N
        m_jDownreparation.setFocusPainted(false);
        m_jDownreparation.setFocusable(false);
        m_jDownreparation.setMargin(new java.awt.Insets(8, 14, 8, 14));
        m_jDownreparation.setRequestFocusEnabled(false);
        m_jDownreparation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_jDownreparationActionPerformed(evt);
            }
        });
        jPanel5.add(m_jDownreparation);

        jPanel4.add(jPanel5, java.awt.BorderLayout.NORTH);

        m_jRootCategories.add(jPanel4, java.awt.BorderLayout.LINE_END);

        jPanel9.setPreferredSize(new java.awt.Dimension(10, 50));
        m_jRootCategories.add(jPanel9, java.awt.BorderLayout.NORTH);

        // The repair list side is likewise a single card named "rootcategories".
        m_jRepairs.add(m_jRootCategories, "rootcategories");

        jPanelReparation.add(m_jRepairs, java.awt.BorderLayout.LINE_START);

        jDetailRepair.setLayout(new java.awt.BorderLayout());

        jPanel10.setLayout(new java.awt.BorderLayout());

        jPanel11.setPreferredSize(new java.awt.Dimension(10, 50));
        jPanel10.add(jPanel11, java.awt.BorderLayout.NORTH);

        jPanel12.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        m_jNameReparation.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jPanel12.add(m_jNameReparation, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 25, 325, 30));

        jLabelNameReparation.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jLabelNameReparation.setText(AppLocal.getIntString("label.name")); // NOI18N
        jLabelNameReparation.setMaximumSize(new java.awt.Dimension(140, 25));
        jLabelNameReparation.setMinimumSize(new java.awt.Dimension(140, 25));
        jLabelNameReparation.setPreferredSize(new java.awt.Dimension(140, 25));
        jPanel12.add(jLabelNameReparation, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, -1, -1));

        // Price field of the repair form; save accepts a decimal comma here.
        jPanel12.add(jPrice, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 80, 330, 30));

        jLabel3.setText("Prix");
        jPanel12.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, 40, -1));

        jPanel10.add(jPanel12, java.awt.BorderLayout.CENTER);

        jDetailRepair.add(jPanel10, java.awt.BorderLayout.CENTER);

        jPanelReparation.add(jDetailRepair, java.awt.BorderLayout.CENTER);

        jManage1.setPreferredSize(new java.awt.Dimension(300, 80));
        jManage1.setLayout(new java.awt.BorderLayout());

        jPersist1.setPreferredSize(new java.awt.Dimension(10, 80));
        jPersist1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jSaveReparation.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/filesave.png"))); // NOI18N
        jSaveReparation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jSaveReparationActionPerformed(evt);
            }
        });
        jPersist1.add(jSaveReparation, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 20, 40, 30));

        jDeleteReparation.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/sale_delete.png"))); // NOI18N
        jDeleteReparation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jDeleteReparationActionPerformed(evt);
            }
        });
        jPersist1.add(jDeleteReparation, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 20, 40, 30));

        jAddReparation.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png"))); // NOI18N
        jAddReparation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddReparationActionPerformed(evt);
            }
        });
        jPersist1.add(jAddReparation, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 20, 40, 30));

        jManage1.add(jPersist1, java.awt.BorderLayout.NORTH);

        jPanelReparation.add(jManage1, java.awt.BorderLayout.LINE_END);

        jPanelGestion.add(jPanelReparation, java.awt.BorderLayout.CENTER);

        add(jPanelGestion, java.awt.BorderLayout.CENTER);

        // Top bar holding the two view buttons.
        jPanelChoices.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 204, 255)));
        jPanelChoices.setPreferredSize(new java.awt.Dimension(10, 50));
        jPanelChoices.setLayout(new java.awt.BorderLayout());

        jPanelbutton.setPreferredSize(new java.awt.Dimension(505, 38));

        jbtnMarques.setBackground(new java.awt.Color(129, 207, 224));
        jbtnMarques.setText("Gestion des telephones");
        jbtnMarques.setFocusPainted(false);
        jbtnMarques.setFocusable(false);
        jbtnMarques.setPreferredSize(new java.awt.Dimension(200, 40));
        jbtnMarques.setRequestFocusEnabled(false);
        jbtnMarques.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnMarquesActionPerformed(evt);
            }
        });
        jPanelbutton.add(jbtnMarques);

        jbtnReparation.setBackground(new java.awt.Color(129, 207, 224));
        jbtnReparation.setText("Gestion des réparation");
        jbtnReparation.setFocusPainted(false);
        jbtnReparation.setFocusable(false);
        jbtnReparation.setPreferredSize(new java.awt.Dimension(200, 40));
        jbtnReparation.setRequestFocusEnabled(false);
        jbtnReparation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnReparationActionPerformed(evt);
            }
        });
        jPanelbutton.add(jbtnReparation);

        jPanelChoices.add(jPanelbutton, java.awt.BorderLayout.LINE_START);
        jPanelChoices.add(jPanel17, java.awt.BorderLayout.CENTER);

        add(jPanelChoices, java.awt.BorderLayout.PAGE_START);
    }// </editor-fold>//GEN-END:initComponents

    
    /**
     * Moves the selection one row down. With no selection the first row is chosen; at the last row
     * it stays there. With 5 marques and row 4 selected, i becomes 5, is clamped back to 4, and
     * the selection does not move.
     */
    private void m_jDownActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_m_jDownActionPerformed
       int i = m_jListMarques.getSelectionModel().getMaxSelectionIndex();
       if (i < 0) {
           i = 0;
       } else {
           i++;
           if (i >= m_jListMarques.getModel().getSize()) {
                i = m_jListMarques.getModel().getSize() - 1;
           }
       }
       // An empty list gives i = 0 with size 0, so the range check skips the selection.
       if (i >= 0 && i < m_jListMarques.getModel().getSize()) {
           m_jListMarques.getSelectionModel().setSelectionInterval(i, i);
       }
    }//GEN-LAST:event_m_jDownActionPerformed

    /**
     * Moves the selection one row up. With no selection the last row is chosen; at row 0 it stays
     * at 0. With an empty list, size minus 1 is -1 and the range check skips the selection.
     */
    private void m_jUpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_m_jUpActionPerformed
      int i = m_jListMarques.getSelectionModel().getMinSelectionIndex();
      if (i < 0) {
          i = m_jListMarques.getModel().getSize() -1;
      } else {
          i--;
          if (i < 0) {
              i = 0;
          }
      }
      if (i >= 0 && i < m_jListMarques.getModel().getSize()) {
          m_jListMarques.getSelectionModel().setSelectionInterval(i, i);
      }
    }//GEN-LAST:event_m_jUpActionPerformed

    /**
     * Shows the selected marque in the marque form and its model card. It runs only once the
     * selection has settled and ignores a cleared selection.
     */
    private void m_jListMarquesValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_m_jListMarquesValueChanged
        if (!evt.getValueIsAdjusting()) {

            MarqueInfo marque = (MarqueInfo) m_jListMarques.getSelectedValue();
            if (marque!= null) {
                marqueCurrent = marque;
                // Clearing the model makes save and delete act on this marque.
                modelCurrent = null;
                existElement = true;
                newElement = false;
                // Swaps the edit area to the marque form, keeping one form at a time in jEdit.
                jEdit.removeAll();
                jEdit.add(jMarquePanel,BorderLayout.CENTER);
                jEdit.validate();
                jTabbedPaneModel.setVisible(false);
                jMarquePanel.setVisible(true);
                jnameMarque.setText(marque.getName());
                // A stored "smartphone" appears as the combo's "téléphone"; any other stored type
                // is passed on as is, so "PC" selects "PC".
                typeMarque.setSelectedItem("smartphone".equals(marque.getType()) ? "téléphone" : marque.getType());
                // The picture path is relative to images/marques under the user's home. A missing
                // file or a null path clears the image editor; a read error is logged and the
                // previous image stays.
                if (marque.getPath()!=null) {
                    try {
                        File imageMarque = new File (new File(System.getProperty("user.home")), "images/marques/"+marque.getPath());                
                        if (imageMarque.exists()) {
                             BufferedImage img = ImageIO.read(imageMarque);
                             m_jImageMarque.setImage(img);
                        } else {
                             m_jImageMarque.setImage(null);
                        }
                    } catch (IOException ex) {
                        Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    
                }else {
                    m_jImageMarque.setImage(null);
                }
              
                // Last, the model card of this marque is shown, built first if it is not cached.
                selectMarquePanel(marque.getID());
            }
        }
    }//GEN-LAST:event_m_jListMarquesValueChanged

    /**
     * Prepares a blank marque form for adding. Only the flags decide that save will insert;
     * marqueCurrent and modelCurrent keep their values, so delete still acts on whichever of them
     * is set.
     */
    private void jAddCategoriesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jAddCategoriesActionPerformed
         existElement = false;
         newElement = true ; 
         newMarque=true; 
         newModel=false;
         jEdit.add(jMarquePanel, BorderLayout.CENTER);
         jEdit.validate();
         jTabbedPaneModel.setVisible(false);
         jMarquePanel.setVisible(true);
         jnameMarque.setText("");
         // Index -1 leaves no type chosen, so a save without a choice passes a null type.
         typeMarque.setSelectedIndex(-1);
    }//GEN-LAST:event_jAddCategoriesActionPerformed

    /**
     * Prepares a blank model form for adding. The marque combo is preset to the marque selected in
     * the list, and the repair picker and options are emptied so the new model starts with no
     * repairs. modelCurrent keeps its value, so delete still targets it.
     */
    private void jAddModelBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jAddModelBtnActionPerformed
        existElement = false;
        newElement = true ; 
        newMarque=false; 
        newModel=true;     
        jEdit.add(jTabbedPaneModel,BorderLayout.CENTER);
        jEdit.validate();
        jTabbedPaneModel.setVisible(true);
        jMarquePanel.setVisible(false);
        m_jName.setText(""); 
        jListMarqueModel.setSelectedItem(marqueCurrent);
        jListRepairs.setSelectedItem(null);
        listRepairChoisi.clear();
        // The list was just cleared, so emptying the rows directly gives the same table
        // loadOptions would build.
        modelOptions.setRowCount(0);
    }//GEN-LAST:event_jAddModelBtnActionPerformed

    /**
     * Save works in four modes. With newElement set, newMarque chooses between a new marque and
     * a new model. Otherwise a null modelCurrent means the selected marque is updated, and a
     * non-null one means that model is updated. Every success reloads the catalog, which also
     * drops the cached model cards.
     */
    private void jSaveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jSaveActionPerformed
        if (newElement)
        {
            if (newMarque) {
                // Only the name is required for a marque; the picture and the type are optional.
                if (!jnameMarque.getText().isEmpty())
                {
                    try {
                        MarqueInfo marque = new MarqueInfo();
                        String type = (String) typeMarque.getSelectedItem();
                        if (type == "téléphone") {type = "smartphone";}
                        marque.setName(jnameMarque.getText());
                        marque.setType(type);
                        // A non-null path means a picture was chosen in the editor. It is copied
                        // into images/marques under the user's home as the marque name plus the
                        // editor's extension, so name "Nova" with extension "png" gives Nova.png,
                        // and only that file name is stored, which the renderer and the selection
                        // handler resolve against the same folder.
                        String path = m_jImageMarque.getPath();
                        if (path != null) {
                            File directory = new File (new File(System.getProperty("user.home")), "images/marques");
                            // Creates the folder and any missing parents; if that is not possible
                            // an IOException is thrown.
                            FileUtils.forceMkdir(directory);
                            String url = directory.getPath(); 
                            File dest = new File (url+"/"+jnameMarque.getText()+"."+m_jImageMarque.getExt()); 
                            if (!dest.exists()) {
                                 dest.createNewFile();
                            }
                            // A file already holding that name is overwritten by the copy.
                            FileUtils.copyFile(new File(path),dest);
                            marque.setPath(jnameMarque.getText()+"."+m_jImageMarque.getExt());

                        } else {
                            marque.setPath(null);
                        }
                        // The insert comes after the copy, so a failed copy stores nothing and is
                        // only logged, with no notice to the user.
                        m_dlRepair.addMarque(marque);   
                        new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION,"Marque ajouté." , 1500, NPosition.CENTER);
                        // The reload lists the new marque and selects the first marque in the
                        // list.
                        loadCatalog();
                        }catch (BasicException ex) {
                            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,"une erreur est servenu." , 1500, NPosition.CENTER);
                        } catch (IOException ex) {
                        Logger.getLogger(MarquePanel.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                else {

                            new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION,"merci de préciser tous les champs." , 1500, NPosition.CENTER);

                        }

            }
            else
            {
                // A model needs a name and a marque chosen in the combo.
                if (!m_jName.getText().isEmpty()&&jListMarqueModel.getSelectedItem()!=null)
                {
                    ModelInfo model = new ModelInfo();
                    model.setName(m_jName.getText());   
                    MarqueInfo marque = (MarqueInfo) jListMarqueModel.getSelectedItem();
                    // The marque chosen in the combo, not marqueCurrent, decides where the model
                    // is stored.
                    model.setMarqueID(marque.getID());
                    try {
                        // The new model is stored with the attached repairs, prices and stocks as
                        // they stand in the options table.
                        m_dlRepair.addModel(model,listRepairChoisi);
                        new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION,"Model ajouté." , 1500, NPosition.CENTER);
                        loadCatalog();
                    } catch (BasicException | SQLException ex) {
                            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,"une erreur est servenu." , 1500, NPosition.CENTER);
                    }
                }
                else {

                            new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION,"merci de préciser tous les champs." , 1500, NPosition.CENTER);

                        }
            }
           
        }
        else
        {
           if (modelCurrent==null)
            { 
               if (!jnameMarque.getText().isEmpty())
               {
                   try {
                       // The fields are written into the listed marque object before the update,
                       // so if the update fails that object already holds the typed values until
                       // the next reload.
                       marqueCurrent.setName(jnameMarque.getText());
                        String type = (String) typeMarque.getSelectedItem();                    
                        // Same mapping as for a new marque: "téléphone" becomes "smartphone" and
                        // "PC" stays "PC".
                        marqueCurrent.setType("téléphone".equals(type) ? "smartphone" : type);
                        // Same image rule as for a new marque. With no new image chosen, the
                        // stored image is kept.
                        String path = m_jImageMarque.getPath();
                        if (path != null) {
                            File directory = new File (new File(System.getProperty("user.home")), "images/marques");
                            FileUtils.forceMkdir(directory);
                            String url = directory.getPath(); 
                            File dest = new File (url+"/"+jnameMarque.getText()+"."+m_jImageMarque.getExt()); 
                            if (!dest.exists()) {
                                 dest.createNewFile();
                            }
                            FileUtils.copyFile(new File(path),dest);
                            marqueCurrent.setPath(jnameMarque.getText()+"."+m_jImageMarque.getExt());

                        }
                        m_dlRepair.updateMarque(marqueCurrent);
                        // Clearing the editor's image and path means a later save of this marque
                        // will not copy the same file again; the reload then shows the stored
                        // picture of the first marque.
                        m_jImageMarque.setImage(null);
                        m_jImageMarque.setPath(null);
                        new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION,"Marque modifié ." , 1500, NPosition.CENTER);
                        loadCatalog();

                   } catch (BasicException ex) {
                       new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,"une erreur est servenu ." , 1500, NPosition.CENTER);
                   } catch (IOException ex) {
                        Logger.getLogger(MarquePanel.class.getName()).log(Level.SEVERE, null, ex);
                    }
               }
               else { 
                 new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION,"merci de préciser tous les champs ." , 1500, NPosition.CENTER);
                   }
            }
            else
            {
                if (!m_jName.getText().isEmpty()&&jListMarqueModel.getSelectedItem()!=null)
                    {
                        // The marque chosen in the combo may differ from the current one, which
                        // moves the model; the reload rebuilds every card, so the model then
                        // appears under its new marque.
                        modelCurrent.setName(m_jName.getText());
                        MarqueInfo marque = (MarqueInfo) jListMarqueModel.getSelectedItem();
                        modelCurrent.setMarqueID(marque.getID());
                         try {
                            // The repair list is sent with the model, so repairs removed from the
                            // table and edited prices and stocks are part of the same update.
                            m_dlRepair.updateModel(modelCurrent,listRepairChoisi);
                            new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION,"Model Modifié ." , 1500, NPosition.CENTER);
                            loadCatalog();
                         } catch (BasicException ex) {
                             new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,"une erreur est servenu ." , 1500, NPosition.CENTER);
                         }
                    }
                    else { 
                        new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION,"merci de préciser tous les champs ." , 1500, NPosition.CENTER);
                    }
            }
           
        }
    }//GEN-LAST:event_jSaveActionPerformed

    /**
     * A selected model takes priority: it is deleted instead of its marque. Only with no model
     * selected does the delete act on marqueCurrent, and with no marque either it beeps. Both
     * paths ask for confirmation and reload the catalog only after the delete succeeds.
     */
    private void jDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jDeleteActionPerformed
        try {
           if (modelCurrent != null) {
               int dialogButton = JOptionPane.YES_NO_OPTION;
               int dialogResult = JOptionPane.showConfirmDialog (new JFrame(),"vous voulez vraiment supprimer ce Modele ?","Warning",dialogButton);
               if(dialogResult == JOptionPane.YES_OPTION){
                    m_dlRepair.deleteModele(modelCurrent.getID());
                    // The reload runs only after the delete succeeds and selects the first marque
                    // again, which clears modelCurrent whenever any marque remains.
                    loadCatalog();                    
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION,"Modele supprimé." , 1500, NPosition.CENTER);
               }
           } else if (marqueCurrent != null) {
               int dialogButton = JOptionPane.YES_NO_OPTION;
               int dialogResult = JOptionPane.showConfirmDialog (null, "vous voulez vraiment supprimer cette marque?", "Warning",dialogButton);
               if(dialogResult == JOptionPane.YES_OPTION){                   
                    // Removes the marque selected in the list, once the user confirms.
                    m_dlRepair.deleteMarque(marqueCurrent.getID());
                    loadCatalog();
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION,"marque supprimé." , 1500, NPosition.CENTER);
               }
           } else {
               // With neither a model nor a marque set there is nothing to delete.
               java.awt.Toolkit.getDefaultToolkit().beep();
           }
        } catch(BasicException ex){            
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,"une erreur est servenu." , 1500, NPosition.CENTER);
        }
    }//GEN-LAST:event_jDeleteActionPerformed

    private void m_jNameFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_m_jNameFocusLost
    }//GEN-LAST:event_m_jNameFocusLost

    private void jnameMarqueActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jnameMarqueActionPerformed
       
    }//GEN-LAST:event_jnameMarqueActionPerformed

    /**
     * Adds the repair picked in the combo to the model's option list, with its catalog price and a
     * stock of 0. A repair whose ID is already in the list is not added twice; either way the
     * combo is reset so the same repair can be picked again.
     */
    private void jListRepairsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jListRepairsActionPerformed
        ReparationInfo repair = (ReparationInfo) jListRepairs.getSelectedItem();
        if (repair != null) {
            int found = -1;
            // With IDs 3 and 5 attached, picking 5 sets found and adds nothing, while picking 7
            // appends a row with that repair's name, price and stock 0.
            for (ReparationStockInfo repairChoisi : listRepairChoisi) {
                if (repair.getID() == repairChoisi.getID()) {
                    found = 1;
                }
            }

            if (found == -1) {
                listRepairChoisi.add(new ReparationStockInfo(repair.getID(), repair.getName(), repair.getPrice(), 0));
            }
            // This reset fires the same handler again with null, which the null check ignores.
            jListRepairs.setSelectedItem(null);
            loadOptions();
        }
    }//GEN-LAST:event_jListRepairsActionPerformed

    private void jListRepairsItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jListRepairsItemStateChanged
        
    }//GEN-LAST:event_jListRepairsItemStateChanged

    /**
     * Switches to the marque view and refreshes the repair combo so repairs added in the repair
     * view can be attached to models. If the fetch fails, the error is logged and the previous
     * list is used.
     */
    private void jbtnMarquesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnMarquesActionPerformed
        jPanelGestion.removeAll();
        jPanelGestion.add(jPanelMarques, BorderLayout.CENTER);
        jPanelMarques.setVisible(true);
        jPanelReparation.setVisible(false);
        jPanelGestion.validate();
        jPanelGestion.repaint();
        jbtnMarques.setBackground(new java.awt.Color(89, 171, 227));
        jbtnReparation.setBackground(new java.awt.Color(129, 207, 224));
          try {
            listRepairs = m_dlRepair.getRepairs();
        } catch (BasicException ex) {
            Logger.getLogger(MarquePanel.class.getName()).log(Level.SEVERE, null, ex);
        }
        // A new combo model takes the repairs without the action event that adding the first item
        // fires, which would add that repair to the model being edited.
        jListRepairs.setModel(new javax.swing.DefaultComboBoxModel<>(listRepairs.toArray(new ReparationInfo[0])));
        jListRepairs.setSelectedItem(null);
    }//GEN-LAST:event_jbtnMarquesActionPerformed

    /**
     * Switches to the repair view and reloads its list; a load failure is logged and the list
     * keeps its previous contents.
     */
    private void jbtnReparationActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnReparationActionPerformed
        jPanelGestion.removeAll();
        jPanelGestion.add(jPanelReparation, BorderLayout.CENTER);
        jPanelMarques.setVisible(false);
        jPanelReparation.setVisible(true);
        jPanelGestion.validate();
        jPanelGestion.repaint();
         try {
            loadCatalogReparation();
        } catch (BasicException ex) {
            Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The active view's button gets the darker blue, the other one the lighter blue.
        jbtnMarques.setBackground(new java.awt.Color(129, 207, 224));
        jbtnReparation.setBackground(new java.awt.Color(89, 171, 227));
    }//GEN-LAST:event_jbtnReparationActionPerformed

    /**
     * Fills the repair form from the selected repair and makes the next save an update of it. The
     * price is shown with String.valueOf, so a price of 25 shows as "25.0".
     */
    private void m_jListReparationValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_m_jListReparationValueChanged
        if (!evt.getValueIsAdjusting()) {

            ReparationInfo repair = (ReparationInfo) m_jListReparation.getSelectedValue();
            if (repair != null) {
                existElementRepair = true;
                newElementRepair = false;
                repairCurrent = repair;
                m_jNameReparation.setText(repair.getName());
                jPrice.setText(String.valueOf(repair.getPrice()));
            }

        }
    }//GEN-LAST:event_m_jListReparationValueChanged

    /**
     * Same stepping as the marque up arrow, applied to the repair list: no selection picks the
     * last row, and row 0 stays at 0.
     */
    private void m_jUpReparationActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_m_jUpReparationActionPerformed
         int i = m_jListReparation.getSelectionModel().getMinSelectionIndex();
      if (i < 0) {
          i = m_jListReparation.getModel().getSize() -1;
      } else {
          i--;
          if (i < 0) {
              i = 0;
          }
      }
      if (i >= 0 && i < m_jListReparation.getModel().getSize()) {
          m_jListReparation.getSelectionModel().setSelectionInterval(i, i);
      }
    }//GEN-LAST:event_m_jUpReparationActionPerformed

    /**
     * Same stepping as the marque down arrow: no selection picks row 0, and the last row stays
     * put.
     */
    private void m_jDownreparationActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_m_jDownreparationActionPerformed
        int i = m_jListReparation.getSelectionModel().getMaxSelectionIndex();
       if (i < 0) {
           i = 0;
       } else {
           i++;
           if (i >= m_jListReparation.getModel().getSize()) {
                i = m_jListReparation.getModel().getSize() - 1;
           }
       }
       if (i >= 0 && i < m_jListReparation.getModel().getSize()) {
           m_jListReparation.getSelectionModel().setSelectionInterval(i, i);
       }
    }//GEN-LAST:event_m_jDownreparationActionPerformed

    /**
     * newElementRepair is set by the add button and by a reload that finds no repair. Otherwise
     * the repair selected in the list is updated.
     */
    private void jSaveReparationActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jSaveReparationActionPerformed
        if (newElementRepair) {
            if (!m_jNameReparation.getText().isEmpty()) {
                // A fresh object is built, so repairCurrent now points to the new repair rather
                // than any listed one.
                repairCurrent = new ReparationInfo();
                // An empty price field is saved as 0.00. Only the name is required when adding. A
                // decimal comma is read as a dot; other text shows the error and saves nothing.
                try {
                    repairCurrent.setPrice(Double.parseDouble(jPrice.getText().isEmpty() ? "0.00":jPrice.getText().replace(',', '.')));
                } catch (NumberFormatException ex) {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu .", 1500, NPosition.CENTER);
                    return;
                }
                repairCurrent.setName(m_jNameReparation.getText());
                try {
                    m_dlRepair.AddRepair(repairCurrent);
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Réparation Ajouté .", 1500, NPosition.CENTER);                    
                    loadCatalogReparation();
                } catch (BasicException ex) {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu .", 1500, NPosition.CENTER);
                }
            } else {
                new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "merci de préciser tous les champs .", 1500, NPosition.CENTER);
            }
        } else {
            // An update needs both fields, unlike an add, where an empty price is saved as 0.00.
            if ((!m_jNameReparation.getText().isEmpty()) && (!jPrice.getText().isEmpty())) {
                {
                    // The name is set on the listed object before the price is parsed, so a bad
                    // price leaves that object renamed but unsaved until the next reload.
                    repairCurrent.setName(m_jNameReparation.getText());
                    try {
                        // A decimal comma is accepted here too: "12,5" is read as 12.5.
                        repairCurrent.setPrice(Double.parseDouble(jPrice.getText().replace(',', '.')));
                    } catch (NumberFormatException ex) {
                        new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu .", 1500, NPosition.CENTER);
                        return;
                    }
                    try {
                        m_dlRepair.UpdateRepair(repairCurrent);
                        new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Réparation modifié .", 1500, NPosition.CENTER);
                        // After a successful update the reload selects the first repair again.
                        loadCatalogReparation();
                    } catch (BasicException ex) {
                        new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu .", 1500, NPosition.CENTER);
                    }
                }
            } else {
                new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "merci de préciser tous les champs .", 1500, NPosition.CENTER);
            }
        }
    }//GEN-LAST:event_jSaveReparationActionPerformed

    /**
     * Asks for confirmation, deletes repairCurrent and reloads the list. If that empties the list,
     * the reload clears repairCurrent and switches the save to adding.
     */
    private void jDeleteReparationActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jDeleteReparationActionPerformed
        if (repairCurrent != null) {
            int dialogButton = JOptionPane.YES_NO_OPTION;
            int dialogResult = JOptionPane.showConfirmDialog (new JFrame(),"vous voulez vraiment supprimer cette Réparation ?","Warning",dialogButton);
            if(dialogResult == JOptionPane.YES_OPTION){
                try {
                    m_dlRepair.deleteReparation(repairCurrent.getID());
                    loadCatalogReparation();
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Réparation supprimé.", 1500, NPosition.CENTER);
                } catch (BasicException ex) {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu ", 1500, NPosition.CENTER);
                }
            }
        } else {
            java.awt.Toolkit.getDefaultToolkit().beep();
        }
    }//GEN-LAST:event_jDeleteReparationActionPerformed

    /**
     * Clears the form and sets the save to add. The list selection is untouched, so picking
     * another repair in the list switches back to updating.
     */
    private void jAddReparationActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jAddReparationActionPerformed
        newElementRepair = true;
        existElementRepair = false;
        repairCurrent = null;
        m_jNameReparation.setText("");
        jPrice.setText("");
    }//GEN-LAST:event_jAddReparationActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jAddCategories;
    private javax.swing.JButton jAddModelBtn;
    private javax.swing.JPanel jAddModelPanel;
    private javax.swing.JButton jAddReparation;
    private javax.swing.JButton jDelete;
    private javax.swing.JButton jDeleteReparation;
    private javax.swing.JPanel jDetailRepair;
    private javax.swing.JPanel jEdit;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabelModel;
    private javax.swing.JLabel jLabelNameReparation;
    /**
     * Marque chooser of the model form; after each loadCatalog it holds the same objects as
     * marques.
     */
    private javax.swing.JComboBox<MarqueInfo> jListMarqueModel;
    /**
     * Repair picker of the model form; each pick adds that repair to listRepairChoisi.
     */
    private javax.swing.JComboBox<ReparationInfo> jListRepairs;
    private javax.swing.JPanel jManage;
    private javax.swing.JPanel jManage1;
    private javax.swing.JPanel jMarquePanel;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel17;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JPanel jPanelChoices;
    private javax.swing.JPanel jPanelGestion;
    private javax.swing.JPanel jPanelMarques;
    private javax.swing.JPanel jPanelReparation;
    private javax.swing.JPanel jPanelbutton;
    private javax.swing.JPanel jPersist;
    private javax.swing.JPanel jPersist1;
    private javax.swing.JTextField jPrice;
    private javax.swing.JButton jSave;
    private javax.swing.JButton jSaveReparation;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JTabbedPane jTabbedPaneModel;
    private javax.swing.JButton jbtnMarques;
    private javax.swing.JButton jbtnReparation;
    private javax.swing.JPanel jmodels;
    /**
     * Name field of the marque form; it also names the copied picture file.
     */
    private javax.swing.JTextField jnameMarque;
    private javax.swing.JPanel jpanelOptions;
    /**
     * Options table showing listRepairChoisi, one row per attached repair.
     */
    private javax.swing.JTable jtableOptions;
    private javax.swing.JButton m_jDown;
    private javax.swing.JButton m_jDownreparation;
    /**
     * Picture editor of the marque form; save reads its path and extension to copy a chosen file.
     */
    private com.telvozo.data.gui.JImageEditor m_jImageMarque;
    /**
     * Untyped list showing MarqueInfo elements through CategoriesListModel.
     */
    private javax.swing.JList m_jListMarques;
    private javax.swing.JList m_jListReparation;
    /**
     * Card area of model buttons, with one card per marque ID.
     */
    private javax.swing.JPanel m_jModels;
    private javax.swing.JTextField m_jName;
    private javax.swing.JTextField m_jNameReparation;
    private javax.swing.JPanel m_jRepairs;
    private javax.swing.JPanel m_jRootCategories;
    private javax.swing.JPanel m_jRootMarques;
    private javax.swing.JButton m_jUp;
    private javax.swing.JButton m_jUpReparation;
    private javax.swing.JPanel m_jcategories;
    private javax.swing.JScrollPane m_jscrollcat;
    private javax.swing.JScrollPane m_jscrollcat1;
    /**
     * Marque type chooser holding the two display values.
     */
    private javax.swing.JComboBox<String> typeMarque;
    // End of variables declaration//GEN-END:variables

  

}
