/*
 * Reads and writes the repair-shop tables: brands (MARQUE), models (MODELE), repair kinds
 * (REPARATION), the per-model price and stock rows in REPAIRMODELE, repair tickets with their
 * REPAIRDETAIL lines, quotes (DEVIS) and shortfall records (REPLENISHMENT). Most methods run SQL
 * through the Session handed to init, using PreparedSentence with DataParams callbacks that bind
 * the parameters, so init must run before any of them. Four methods instead use the JDBC
 * connection opened in the constructor so they can read the generated key of an insert, then
 * continue through the session with that key. Adding a ticket line lowers the matching stock by
 * one, and AddRepairTicket logs any pair whose stock goes below zero. saveRepair records a receipt
 * and its payments and marks the ticket as paid.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SentenceExec;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.data.loader.Transaction;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.repair.RepairModelInfo;
import com.telvozo.pos.repair.RepairStocklInfo;
import com.telvozo.pos.ticket.MarqueInfo;
import com.telvozo.pos.ticket.ModelInfo;
import com.telvozo.pos.ticket.RepairDetailInfo;
import com.telvozo.pos.ticket.RepairModelItem;
import com.telvozo.pos.ticket.RepairTicketInfo;
import com.telvozo.pos.ticket.RepairTicketLineInfo;
import com.telvozo.pos.ticket.ReparationInfo;
import com.telvozo.pos.ticket.ReparationStockInfo;
import com.telvozo.pos.ticket.ReplenishmentInfo;
import com.telvozo.pos.util.AltEncrypter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps two routes to the database: the Session from init and a Connection opened at construction.
 * Several fields hold per-call scratch values so anonymous DataParams classes can read them, which
 * means calls on one instance overwrite each other's values.
 */
public class DataLogicRepair extends BeanFactoryDataSingle {


    /**
     * Set only by init; every PreparedSentence, StaticSentence and Transaction in this class runs
     * against it.
     */
    protected Session s;
    /**
     * Opened once in the constructor and never closed here; used only where generated keys are
     * needed (AddRepairTicket, AddDevis, addModel, addRepairInModal).
     */
    Connection con;
    
    /**
     * Shared statement and SQL text for the generated-key inserts; each of those methods reassigns
     * pstmt and closes it before going on.
     */
    PreparedStatement pstmt;
    String SQL;
    String SQLpro;
    
    ResultSet rs;
    /**
     * Filled inside the payment DataParams of saveRepair, one payment per exec, and read by the
     * same callback to bind the PAYMENTS row.
     */
    private String pName;
    private Double getTotal;
    private Double getTendered;
    private String getRetMsg;
    /**
     * Hold the key generated by the last AddRepairTicket or AddDevis call; fields are used instead
     * of locals because the anonymous DataParams classes that bind the line rows read them, and
     * locals assigned more than once could not be captured.
     */
    private int idTicket;
    private int idDevis;
    private ByteArrayOutputStream o; 
    protected int id_Model;
    private int idRepair;
    
    public static final String DEBT = "debt";
    public static final String DEBT_PAID = "debtpaid";
    
    protected static final String PREPAY = "prepay";
    private static final Logger logger = Logger.getLogger("com.telvozo.pos.forms.DataLogicSales");
    private String getCardName;
    
    
    /**
     * Connection settings come from pro_digifix.properties in the user's home directory; a missing
     * file or property reaches DriverManager as-is, and a failed connect surfaces as the
     * SQLException declared here.
     */
    public DataLogicRepair() throws SQLException{
        
        AppConfig config = new AppConfig(new File(System.getProperty("user.home"), "pro_digifix.properties"));
        config.load();

        String db_user = config.getProperty("db.user");
        String db_url = config.getProperty("db.URL");
        String db_password = config.getProperty("db.password");
        
        // A password is decrypted only when both user and password are present and the password
        // carries the "crypt:" prefix; any other value is passed to the driver unchanged.
        if (db_user != null && db_password != null && db_password.startsWith("crypt:")) {
            AltEncrypter cypher = new AltEncrypter("cypherkey" + db_user);
            // substring(6) drops exactly the six characters of "crypt:"; the decrypting key is
            // built from a fixed prefix joined to the database user name, so the same encrypted
            // text only decrypts correctly for the user it was made for.
            db_password = cypher.decrypt(db_password.substring(6));
        }
       
        con = DriverManager.getConnection(db_url, db_user, db_password);
        
    }
    
    
    @Override
    public void init(Session s) {
        // Must be called before any session-based method; until then s is null and those sentences
        // have no session to run on.
        this.s = s;
    }
    
    /**
     * Lists every brand sorted by name; no parameters, so the write serializer is null and list()
     * takes no argument.
     */
    public final List<MarqueInfo> getMarques() throws BasicException {     
        return new PreparedSentence(s, 
                "SELECT ID, MARQUENAME,PATH,TYPE FROM MARQUE ORDER BY MARQUENAME",
               null, 
                MarqueInfo.getSerializerRead()).list();
    }
    
    /**
     * Lists the models of one brand by its MARQUE id, sorted by model name; an unknown id gives an
     * empty list.
     */
    public List<ModelInfo> getModelCatalog(int marque) throws BasicException {     
        return new PreparedSentence(s, 
                "SELECT ID, MODELENAME, MARQUE FROM MODELE "
               + " WHERE MARQUE = ? "
               + "ORDER BY MODELENAME ",
                SerializerWriteInteger.INSTANCE, 
                ModelInfo.getSerializerRead()).list(marque);
    }
    
    /**
     * Inner join, so only reparations linked to the model in REPAIRMODELE appear, each with the
     * model-specific price from that link rather than REPARATION.PRICE. updateModel uses this list
     * as the current set of links.
     */
    public List<ReparationInfo> getReparationCatalog(int modele) throws BasicException {     
        return new PreparedSentence(s, 
                "SELECT R.ID, R.NAME, M.PRICE FROM REPARATION R, REPAIRMODELE M"
               + " WHERE R.ID = M.REPARATIONID AND M.MODELEID = ? ORDER BY R.NAME ",
               SerializerWriteInteger.INSTANCE,
               ReparationInfo.getSerializerRead()).list(modele);
    }
    //Reuperer la liste du stock par modele
    public List<ReparationStockInfo> getReparationByModele(int modele) throws BasicException {     
        // Same join as getReparationCatalog but also returns the STOCK column of each link.
        return new PreparedSentence(s, 
                "SELECT R.ID, R.NAME, M.PRICE, M.STOCK FROM REPARATION R, REPAIRMODELE M"
               + " WHERE R.ID = M.REPARATIONID AND M.MODELEID = ? ORDER BY R.NAME ",
                SerializerWriteInteger.INSTANCE, 
                ReparationStockInfo.getSerializerRead()).list(modele);
    }
    //Reuperer la liste du stock par modele et reparation
    public ReparationStockInfo getStockByModelRepair(final int modele, final int reparation) throws BasicException {     
        // Takes the first row of the list for one model and reparation pair; when the pair has no
        // REPAIRMODELE row the list is empty and get(0) throws IndexOutOfBoundsException rather
        // than returning null.
        return (ReparationStockInfo) new PreparedSentence(s, 
                "SELECT R.ID, R.NAME, M.PRICE, M.STOCK FROM REPARATION R, REPAIRMODELE M"
               + " WHERE R.ID = M.REPARATIONID AND M.MODELEID = ? AND R.ID = ?",
                SerializerWriteParams.INSTANCE, 
                ReparationStockInfo.getSerializerRead()).list(
                        new DataParams() {
                            @Override
                      public void writeValues() throws BasicException {
                          setInt(1, modele);
                          setInt(2, reparation);
                        }
                      }).get(0);
    }
    //Recuperer la marque grace au nom 
    public final MarqueInfo getMarqueByName(String name) throws BasicException {     
        // find returns the first matching row, or null when no brand has exactly this name.
        return (MarqueInfo) new PreparedSentence(s, 
                "SELECT ID, MARQUENAME,PATH,TYPE FROM MARQUE WHERE MARQUENAME = ? ",
                SerializerWriteString.INSTANCE,
                MarqueInfo.getSerializerRead()).find(name);

    }
    //Enregistrer une reparation    
    public void setRepairDetail(final RepairDetailInfo repairdetail, final int IDTicket ) throws BasicException { 
        // Writes a REPAIRDETAIL row that also records the date, customer and paid flag, tying it
        // to the ticket through IDTicket; addLineRepair is the path used for lines created from a
        // ticket.
        new PreparedSentence(s, "INSERT INTO REPAIRDETAIL(DATEREPAIR, REPARATIONID, MODELEID, CUSTOMERID, ENCAISSE, IDTicket) VALUES (?,?,?,?,?,?)", 
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                   public void writeValues() throws BasicException {
                    setTimestamp(1, repairdetail.getM_dateRepair()); 
                    setInt(2, repairdetail.getReparationid());
                    setInt(3, repairdetail.getModeleid());
                    setInt(4, repairdetail.getCustomerid());
                    setBoolean(5, repairdetail.isEncaisse());
                    setInt(6, IDTicket);
                 } 
                });
    } 
    /**
     * Marks a ticket as paid in one update: ENCAISSE becomes true, STATUS becomes 3 and
     * DATE_PAYMENT takes the given time. An id that matches no row changes nothing and raises no
     * error.
     */
    public void encaisseRepair(final int id, final Date datePayment) throws java.sql.SQLException, BasicException {
        new PreparedSentence(s,
                "UPDATE REPAIRTICKET SET ENCAISSE=?, STATUS = ?, DATE_PAYMENT = ? WHERE ID = ?", 
        SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setBoolean(1, true); 
                        setInt(2, 3);
                        setTimestamp(3, datePayment);
                        setInt(4, id);
                    }
                });
    } 
    /**
     * Overwrites STATUS with whatever value the caller passes; no range is checked here.
     */
    public void changeEtat(final int id, final int status) throws BasicException {
         new PreparedSentence(s, "UPDATE REPAIRTICKET SET status = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, status); 
                        setInt(2, id);
                    }
                });
    }
    

    //Recuperer une reparation grace a titre ID
    public final RepairDetailInfo getRepairDetailByID(int id) throws BasicException {     
         // Returns null from find when no detail row has this id.
         return (RepairDetailInfo) new PreparedSentence(s, 
                " SELECT ID, DATEREPAIR, MODELEID, REPARATIONID, CUSTOMERID,"
               + " ENCAISSE FROM REPAIRDETAIL WHERE ID = ?", 
                  SerializerWriteInteger.INSTANCE, 
                  RepairDetailInfo.getSerializerRead()).find(id);
    }
    //Recuperer une reparation grace a l'ID
    public final ReparationInfo getReparationByID(int id) throws BasicException {     
        // Reads the base price stored on REPARATION itself, not a model-specific price from
        // REPAIRMODELE.
        return (ReparationInfo) new PreparedSentence(s, 
               "SELECT ID, NAME, PRICE FROM REPARATION WHERE ID = ? ",
                SerializerWriteInteger.INSTANCE,
                ReparationInfo.getSerializerRead()).find(id);
    }
    //Enregistrer le ticket
    public final void saveRepair(final RepairTicketInfo ticket, final String location) throws BasicException {
    // Everything inside transact runs as one Transaction on the session, so the receipt, the
    // payments and the paid flag are meant to be committed together; a BasicException from any
    // step leaves transact and reaches the caller through execute.
    Transaction t = new Transaction(s) { 
        @Override
        public Object transact() throws BasicException {          
    
            // The receipt reuses the numeric ticket id as its string ID, and each PAYMENTS row
            // below points back to it through RECEIPT.
            new PreparedSentence(s, "INSERT INTO RECEIPTS (ID, MONEY, DATENEW) VALUES (?, ?, ?)", SerializerWriteParams.INSTANCE)
            .exec(new DataParams() { @Override
                    public void writeValues() throws BasicException {
                        // String.valueOf turns a ticket id such as 42 into "42", the same text
                        // bound to RECEIPT for every payment row.
                        setString(1, String.valueOf(ticket.getId()));
                        setString(2, ticket.getActiveCash());
                        setTimestamp(3, new java.util.Date());
                    }
            });
            
            // Payments collects the ticket's payments by name, total and amount paid; the loop
            // further down empties it.
            final Payments payments = new Payments();
            SentenceExec paymentinsert = new PreparedSentence(s, "INSERT INTO PAYMENTS (ID, RECEIPT, PAYMENT, TOTAL, TENDERED) VALUES (?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE);
            
            // A ticket with no payments leaves the collection empty, so the while loop below
            // writes no PAYMENTS rows, but the receipt and the paid flag are still written.
            for (PaymentInfo p : ticket.getPayments()) {
                 payments.addPayment(p.getName(), p.getTotal(), p.getPaid());
            }
    
         // The loop ends only because the DataParams callback removes entries from payments each
         // time exec binds a row; the loop body itself changes nothing.
         while(payments.getSize() >= 1) {    
              paymentinsert.exec(new DataParams() { @Override
                    public void writeValues() throws BasicException {
                        // The payment name, total and tendered amount are taken from the front of
                        // the collection at bind time, so each exec writes the next payment in
                        // line.
                        pName = payments.getFirstElement();
                        getTotal = payments.getPaidAmount(pName);
                        getTendered = payments.getTendered(pName);
                        payments.removeFirst(pName);
                        // Each payment row gets a fresh random UUID as its key, so repeating
                        // saveRepair for the same ticket adds new rows instead of clashing.
                        setString(1, UUID.randomUUID().toString());
                        setString(2, String.valueOf(ticket.getId()));
                        setString(3, pName);
                        setDouble(4,getTotal);
                        setDouble(5, getTendered);
                        payments.removeFirst(pName);
                    }
              });
         }
        
        // Runs inside the same transaction; a SQLException from encaisseRepair is only logged, so
        // the receipt and payments are kept even if the paid flag was not set.
        try {
            encaisseRepair(ticket.getId(), new Date());
        } catch (SQLException ex) {
            Logger.getLogger(DataLogicRepair.class.getName()).log(Level.SEVERE, null, ex);
        }   
            return null; 
        }
    }; 
        // Triggers transact; returns only after the whole sequence has run or a BasicException has
        // been thrown.
        t.execute();
    }
    //Charger les infos du client
    public final CustomerInfoExt loadCustomerExt(int id) throws BasicException {
        // AppLocal.SQLFunction is spliced in as a function name applied to COMPANY with -1 as
        // second argument, aliased back to COMPANY so the serializer reads the same column name;
        // find returns null for an unknown id.
        return (CustomerInfoExt) new PreparedSentence(s, 
                "SELECT ID, NAME, PHONE, NOTES, IMEI, CODEV, PHONE2, EMAIL, ADDRESS,ZIPCODE,CITY,"
                        + AppLocal.SQLFunction + 
                "(COMPANY, -1) as COMPANY, DISCOUNT, RESPONSIBLE, COMPANYNAME, INTERLOCUTOR, FUNCTION_INT, RANGECOMPANY, SENDEMAIL, DATEMAILING, TYPE FROM CUSTOMERS WHERE ID = ? "
                , SerializerWriteInteger.INSTANCE
                ,CustomerInfoExt.getSerializerRead()).find(id); 
    }

    public final List<RepairStocklInfo> getRepairStock() throws BasicException {     
        // Counts detail lines per brand, model and reparation, but only for tickets whose ENCAISSE
        // is 0, so lines of paid tickets drop out of the totals.
        return new PreparedSentence(s, 
                "SELECT MARQUE.MARQUENAME, MODELE.MODELENAME, MODELE.ID, REPARATION.NAME, REPARATION.ID, COUNT(REPAIRDETAIL.ID) AS NOMBRE_REPARATION FROM MARQUE, MODELE, REPARATION, REPAIRDETAIL, REPAIRTICKET WHERE REPAIRDETAIL.REPARATIONID = REPARATION.ID AND REPAIRDETAIL.MODELEID = MODELE.ID AND MODELE.MARQUE = MARQUE.ID AND REPAIRDETAIL.IDTICKET=REPAIRTICKET.ID AND REPAIRTICKET.ENCAISSE=0 GROUP BY MARQUE.MARQUENAME, MODELE.MODELENAME, MODELE.ID, REPARATION.ID, REPARATION.NAME",
                null, 
                RepairStocklInfo.getSerializerRead()).list();
   }
    
    /**
     * Raises the stock of one model and reparation link by one; if no link row exists nothing
     * changes.
     */
    public void IncreaseStock(final int idRepair, final int idModele) throws BasicException { 
        new PreparedSentence(s, 
                "UPDATE REPAIRMODELE SET STOCK=STOCK+1 WHERE REPARATIONID = ? AND MODELEID = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() { 
                     @Override
                    public void writeValues() throws BasicException {
                        setInt(1, idRepair);
                        setInt(2, idModele);
                    }
                });
    }
    
    /**
     * Lowers the stock by one with no floor, so stock may become negative; addLineRepair performs
     * the same update for every new ticket line.
     */
    public void DecreaseStock(final int idRepair, final int idModele) throws BasicException { 
        new PreparedSentence(s, 
                "UPDATE REPAIRMODELE SET STOCK=STOCK-1 WHERE REPARATIONID = ? AND MODELEID = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() { 
                     @Override
                    public void writeValues() throws BasicException {
                        setInt(1, idRepair);
                        setInt(2, idModele);
                    }
                });
    }
    
    
    /**
     * Lines of one ticket with the reparation and model names joined in; a line whose reparation
     * or model row is missing is left out because of the inner joins.
     */
    public List<RepairTicketLineInfo> getRepairTicketLine(int idTicket) throws BasicException {
        return new PreparedSentence(s, 
                "SELECT RD.ID, RD.REPARATIONID, RD.MODELEID, RD.IDTICKET, RD.PRICE, RD.CODE_IMEI, R.NAME, M.MODELENAME "
                + "FROM REPAIRDETAIL RD "
                + "JOIN REPARATION R "
                + "ON RD.REPARATIONID = R.ID "
                + "JOIN MODELE M "
                + "ON RD.MODELEID = M.ID "
                + "WHERE IDTICKET = ? ",
                SerializerWriteInteger.INSTANCE, 
                new SerializerReadClass(RepairTicketLineInfo.class)).list(idTicket);      
    }
     /**
      * Left outer joins keep every REPLENISHMENT row even when its reparation, model or ticket no
      * longer exists; the joined name or date then comes back as null. Rows are in insertion order
      * by RE.ID.
      */
     public List<ReplenishmentInfo> getMissingRepair() throws BasicException { 
         return new PreparedSentence(s, 
                    "SELECT RE.ID, R.NAME, M.MODELENAME, RT.DATETICKET, RE.STOCK, RE.NUMMISSINGPIECE "
                            + "FROM REPLENISHMENT RE "
                            + "LEFT OUTER JOIN REPARATION R "
                            + "ON RE.MISSING_PIECE = R.ID "
                            + "LEFT OUTER JOIN MODELE M "
                            + "ON RE.IDMODELE = M.ID " 
                            + "LEFT OUTER JOIN REPAIRTICKET RT "
                            + "ON RE.IDRPAIR = RT.ID "
                            + "ORDER BY RE.ID",
                   null,
                    ReplenishmentInfo.getSerializerRead()).list();
    }
      /**
       * Same query as getMissingRepair restricted to the shortfalls recorded for one ticket, the
       * id AddRepairTicket stores in IDRPAIR.
       */
      public List<ReplenishmentInfo> getMissingRepairByorder(int id) throws BasicException { 
         return new PreparedSentence(s, 
                    "SELECT RE.ID, R.NAME, M.MODELENAME, RT.DATETICKET, RE.STOCK, RE.NUMMISSINGPIECE "
                            + "FROM REPLENISHMENT RE "
                            + "LEFT OUTER JOIN REPARATION R "
                            + "ON RE.MISSING_PIECE = R.ID "
                            + "LEFT OUTER JOIN MODELE M "
                            + "ON RE.IDMODELE = M.ID " 
                            + "LEFT OUTER JOIN REPAIRTICKET RT "
                            + "ON RE.IDRPAIR = RT.ID "
                            + "WHERE RE.IDRPAIR = ? "
                            + "ORDER BY RE.ID",
                   SerializerWriteInteger.INSTANCE,ReplenishmentInfo.getSerializerRead()).list(id);
    }
      
      /**
       * Removes a single detail line by its id; stock in REPAIRMODELE is not touched by this
       * delete.
       */
      public void deleteTicketLine(int ID) throws BasicException  { 
        new StaticSentence(s, "DELETE FROM REPAIRDETAIL WHERE ID = ?", 
               SerializerWriteInteger.INSTANCE).exec(ID);
    }
     //Historique des reparations
    public final List<RepairModelItem>  loadRepairsHistory(final Date dateStart, final Date dateEnd) throws BasicException {
        // Prints both bounds to standard output on every call.
        System.out.println("++++++++++++++++++++++++ dateStart : " +  dateStart);
        System.out.println("++++++++++++++++++++++++ dateSEnd : " + dateEnd);
   
        // Groups the detail lines by model within each ticket and sums their PRICE into TOTAL; a
        // ticket with lines for two models gives two items. Both date bounds are inclusive, and
        // the WHERE on R.DATETICKET drops lines whose ticket row is missing despite the outer
        // join.
        List<RepairModelItem> repairTickets = new PreparedSentence(s, 
                "SELECT M.ID as modeleID, RD.IDTICKET as repairID, MA.MARQUENAME, M.MODELENAME, C.NAME, R.DATETICKET,sum(RD.PRICE) as TOTAL "
                + "FROM REPAIRDETAIL RD "
                + "LEFT OUTER JOIN MODELE M "
                        + "ON RD.MODELEID = M.ID "
                + "LEFT OUTER JOIN MARQUE MA "
                        + "ON M.MARQUE = MA.ID "
                + "LEFT OUTER JOIN REPAIRTICKET R "
                        + "ON RD.IDTICKET = R.ID "
                + "LEFT OUTER JOIN CUSTOMERS C "
                        + "ON R.CUSTOMERID = C.ID "
                + "WHERE R.DATETICKET >= ? AND R.DATETICKET <= ? "
                + "GROUP BY M.ID, RD.IDTICKET, M.MODELENAME, MA.MARQUENAME, C.NAME, R.DATETICKET "
                + "ORDER BY R.DATETICKET desc ", 
                SerializerWriteParams.INSTANCE,
                RepairModelItem.getSerializerRead()).list(new DataParams() {
            @Override
                     public void writeValues() throws BasicException {
                       setTimestamp(1, dateStart);
                       setTimestamp(2, dateEnd);
                    }
                });
        
        // One extra query per group fills its lines, so a range with n groups costs n+1 queries;
        // the second query repeats the ticket and model filter so each group only gets its own
        // lines.
        for (final RepairModelItem repairTicket : repairTickets){
         if (repairTicket != null) {
              // Inner joins here mean a line whose reparation row is missing still counts toward
              // TOTAL in the first query but does not appear among the loaded lines.
              repairTicket.setLines(new PreparedSentence(s, 
                "SELECT RD.ID, RD.REPARATIONID, RD.MODELEID, RD.IDTICKET, "
                + "RD.PRICE, RD.CODE_IMEI, R.NAME, M.MODELENAME "
                + "FROM REPAIRDETAIL RD "
                + "JOIN REPARATION R "
                + "ON RD.REPARATIONID = R.ID "
                + "JOIN MODELE M "
                + "ON RD.MODELEID = M.ID "
                + "WHERE IDTICKET = ? AND  RD.MODELEID = ? ", 
                SerializerWriteParams.INSTANCE, new SerializerReadClass(RepairTicketLineInfo.class)).
                   list(new DataParams() {
                      @Override
                     public void writeValues() throws BasicException {
                       setInt(1, repairTicket.getIdRepair());
                       setInt(2, repairTicket.getIdModele());
                    }
                }));
              }
        }
        return repairTickets;
    }
    
    public final List<RepairModelItem>  loadRepairsHistoryByType(final String type, final Date dateStart, final Date dateEnd) throws BasicException {
   
        // Same grouping as loadRepairsHistory, limited to brands whose TYPE equals the given text
        // exactly; the line lookup below is not filtered by type because the group already fixes
        // the model.
        List<RepairModelItem> repairTickets = new PreparedSentence(s, 
                "SELECT M.ID as modeleID, RD.IDTICKET as repairID, MA.MARQUENAME, M.MODELENAME, C.NAME, R.DATETICKET,sum(RD.PRICE) as TOTAL "
                + "FROM REPAIRDETAIL RD "
                + "LEFT OUTER JOIN MODELE M "
                        + "ON RD.MODELEID = M.ID "
                + "LEFT OUTER JOIN MARQUE MA "
                        + "ON M.MARQUE = MA.ID "
                + "LEFT OUTER JOIN REPAIRTICKET R "
                        + "ON RD.IDTICKET = R.ID "
                + "LEFT OUTER JOIN CUSTOMERS C "
                        + "ON R.CUSTOMERID = C.ID "
                + "WHERE MA.TYPE = ? AND R.DATETICKET >= ? AND R.DATETICKET <= ? "
                + "GROUP BY M.ID, RD.IDTICKET, M.MODELENAME, MA.MARQUENAME, C.NAME, R.DATETICKET "
                + "ORDER BY R.DATETICKET desc ", 
                SerializerWriteParams.INSTANCE,
                RepairModelItem.getSerializerRead()).list(new DataParams() {
            @Override
                     public void writeValues() throws BasicException {
                       setString(1, type);
                       setTimestamp(2, dateStart);
                       setTimestamp(3, dateEnd);
                    }
                });
        
        // Fills each group's lines the same way as loadRepairsHistory, one query per group.
        for (final RepairModelItem repairTicket : repairTickets){
         if (repairTicket != null) {
              repairTicket.setLines(new PreparedSentence(s, 
                "SELECT RD.ID, RD.REPARATIONID, RD.MODELEID, RD.IDTICKET, "
                + "RD.PRICE, RD.CODE_IMEI, R.NAME, M.MODELENAME "
                + "FROM REPAIRDETAIL RD "
                + "JOIN REPARATION R "
                + "ON RD.REPARATIONID = R.ID "
                + "JOIN MODELE M "
                + "ON RD.MODELEID = M.ID "
                + "WHERE IDTICKET = ? AND  RD.MODELEID = ? ", 
                SerializerWriteParams.INSTANCE, new SerializerReadClass(RepairTicketLineInfo.class)).
                   list(new DataParams() {
                      @Override
                     public void writeValues() throws BasicException {
                       setInt(1, repairTicket.getIdRepair());
                       setInt(2, repairTicket.getIdModele());
                    }
                }));
              }
        }
        return repairTickets;
    }
    
    public final List<RepairModelItem>  loadRepairsHistoryByCode(final String code, final Date dateStart, final Date dateEnd) throws BasicException {
        // Filters on a partial IMEI match, so only tickets having at least one line whose
        // CODE_IMEI contains the code are grouped, and TOTAL sums only those matching lines.
        List<RepairModelItem> repairTickets = new PreparedSentence(s, 
                "SELECT M.ID as modeleID, RD.IDTICKET as repairID, MA.MARQUENAME, M.MODELENAME, C.NAME, R.DATETICKET,sum(RD.PRICE) as TOTAL "
                + "FROM REPAIRDETAIL RD "
                + "LEFT OUTER JOIN MODELE M "
                        + "ON RD.MODELEID = M.ID "
                + "LEFT OUTER JOIN MARQUE MA "
                        + "ON M.MARQUE = MA.ID "
                + "LEFT OUTER JOIN REPAIRTICKET R "
                        + "ON RD.IDTICKET = R.ID "
                + "LEFT OUTER JOIN CUSTOMERS C "
                        + "ON R.CUSTOMERID = C.ID "
                + "WHERE RD.CODE_IMEI like ? AND R.DATETICKET >= ? AND R.DATETICKET <= ? "
                + "GROUP BY M.ID, RD.IDTICKET, M.MODELENAME, MA.MARQUENAME, C.NAME, R.DATETICKET "
                + "ORDER BY R.DATETICKET desc ", 
                SerializerWriteParams.INSTANCE,
                RepairModelItem.getSerializerRead()).list(new DataParams() {
            @Override
                     public void writeValues() throws BasicException {
                       // The code is wrapped in % on both sides, so "35" matches any IMEI
                       // containing 35 anywhere; % or _ typed in the code act as LIKE wildcards
                       // too.
                       setString(1, "%"+ code+ "%");
                       setTimestamp(2, dateStart);
                       setTimestamp(3, dateEnd);
                    }
                });
        
        for (final RepairModelItem repairTicket : repairTickets){
         if (repairTicket != null) {
              // The line query repeats the IMEI filter so each group holds only the lines that
              // matched, in step with the TOTAL computed above.
              repairTicket.setLines(new PreparedSentence(s, 
                "SELECT RD.ID, RD.REPARATIONID, RD.MODELEID, RD.IDTICKET, "
                + "RD.PRICE, RD.CODE_IMEI, R.NAME, M.MODELENAME "
                + "FROM REPAIRDETAIL RD "
                + "JOIN REPARATION R "
                + "ON RD.REPARATIONID = R.ID "
                + "JOIN MODELE M "
                + "ON RD.MODELEID = M.ID "
                + "WHERE IDTICKET = ? AND  RD.MODELEID = ? AND RD.CODE_IMEI like ? ", 
                SerializerWriteParams.INSTANCE, new SerializerReadClass(RepairTicketLineInfo.class)).
                   list(new DataParams() {
                      @Override
                     public void writeValues() throws BasicException {
                       setInt(1, repairTicket.getIdRepair());
                       setInt(2, repairTicket.getIdModele());
                       setString(3, "%"+code+"%");
                    }
                }));
              }
        }
        return repairTickets;
    }
     
    public void updateRepairTicket(final RepairTicketInfo ticket) throws BasicException { 
        // Updates the header first, then brings the stored lines in line with ticket.getLines():
        // stored lines missing from the ticket are deleted and ticket lines with id -1 are
        // inserted.
        new PreparedSentence(s, "UPDATE REPAIRTICKET SET TOTAL = ?,  DATETICKET = ?, COMMENT = ? WHERE ID = ?", 
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                     @Override
                    public void writeValues() throws BasicException {
                       setDouble(1, ticket.getTotal());
                       setTimestamp(2, ticket.getDate());
                       setString(3, ticket.getComment());
                       setInt(4, ticket.getId());
                    }
                });
          // Stored lines are reloaded from the database so they can be compared by id with the
          // lines held in memory.
          List<RepairTicketLineInfo> ticketLine = getRepairTicketLine(ticket.getId());
          for(RepairTicketLineInfo repairTicketLineInfo : ticketLine ){
              int found = -1;
              for(RepairTicketLineInfo line : ticket.getLines() ){
                  if(repairTicketLineInfo.getId() == line.getId()){
                      found = 1;
                  }
              }  
              if(found == -1){
                  deleteTicketLine(repairTicketLineInfo.getId());
              }
          }
          // Lines with id -1 have never been saved; each goes through addLineRepair, which also
          // lowers the matching stock by one. Lines that already have an id are left as stored, so
          // a changed price on them is not written.
          for(RepairTicketLineInfo line : ticket.getLines() ){
              if(line.getId() == -1){
                addLineRepair(line,ticket.getId());
              }
          }
    }
    //Ajouter une reparation
    public int AddRepairTicket(RepairTicketInfo ticket, Date dateTicket) throws java.sql.SQLException, BasicException, IOException { 
        // Creates the ticket as unpaid (ENCAISSE false) and stamps it with the caller's date
        // rather than the current time.
        SQL = "INSERT INTO REPAIRTICKET (ENCAISSE, TOTAL, DATETICKET, CUSTOMERID, COMMENT, PERSON) "
                + "VALUES(?,?,?,?,?,?)";
        // The java.util.Date is converted through its millisecond value, keeping time of day as
        // well as the date.
        Timestamp sqlDate = new java.sql.Timestamp(dateTicket.getTime());
                    
        // Goes through the raw connection so the generated ticket id can be read back; this insert
        // is outside any session Transaction.
        pstmt = con.prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);

        pstmt.setBoolean(1, false);
        pstmt.setDouble(2, ticket.getTotal());
        pstmt.setTimestamp(3, sqlDate);
        pstmt.setInt(4, ticket.getCustomerId());
        pstmt.setString(5, ticket.getComment());
        pstmt.setString(6, ticket.getUser().getId());

        pstmt.executeUpdate();
        rs = pstmt.getGeneratedKeys();
        // Stays -1 when the driver returns no generated key, and the lines and shortfall rows
        // below are then written against ticket id -1.
        idTicket = -1;
        if (rs.next()) {
            idTicket = rs.getInt(1);
        }
        rs.close();
        pstmt.close();
        
        // Collects at most one shortfall entry per model and reparation pair for this ticket, so
        // REPLENISHMENT gets a single row per pair rather than one per line.
        List <ReplenishmentInfo> listmissing = new ArrayList<ReplenishmentInfo>();

        // Each line is inserted and its stock lowered before the stock is read, so the value read
        // already includes this line.
        for(final RepairTicketLineInfo line : ticket.getLines() ){
             addLineRepair(line, idTicket);
             // Throws IndexOutOfBoundsException if the line's model and reparation pair has no
             // REPAIRMODELE row, after the line itself was already inserted.
             ReparationStockInfo stock  = getStockByModelRepair(line.getModeleid(), line.getReparationID());
             
             // Only a negative stock counts as missing. Example with stock 1 and three lines for
             // the same pair: after line one stock is 0, nothing recorded; line two gives -1, an
             // entry with count 1; line three gives -2, count 2 and stock -2.
             if( stock.getStock()<0){
                 int foundIndex = -1;
                 int j=0;
                 // The scan has no break; since entries are unique per pair, at most one index can
                 // match.
                 for(ReplenishmentInfo missingItem : listmissing){
                     if(missingItem.getIdModele() == line.getModeleid() && missingItem.getIdReparation() == line.getReparationID()){
                         foundIndex = j;
                     }
                     j++;
                 }
                 // First shortfall for this pair: a new entry starting at one missing piece,
                 // storing the ticket id and the current negative stock.
                 if(foundIndex == -1){
                     ReplenishmentInfo item = new ReplenishmentInfo();
                     item.setMissingpieceNum(1);
                     item.setIdModele(line.getModeleid());
                     item.setIdRepair(idTicket);
                     item.setIdReparation(line.getReparationID());
                     item.setStock(stock.getStock());
                     listmissing.add(item);
                 }
                 else{
                     // A repeat shortfall adds one to the count and replaces the stored stock with
                     // the newer, lower value.
                     listmissing.get(foundIndex).setMissingpieceNum(listmissing.get(foundIndex).getMissingpieceNum()+1);
                     listmissing.get(foundIndex).setStock(stock.getStock());
                 }
             }
        }  
        
        // Written after all lines are processed so each row carries the final count and stock for
        // its pair.
        for(final ReplenishmentInfo itemMissing : listmissing ){
            new PreparedSentence(s, 
                "INSERT INTO REPLENISHMENT(STOCK, MISSING_PIECE, NUMMISSINGPIECE, IDRPAIR, IDMODELE) VALUES (?,?,?,?,?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() { 
                     @Override
                    public void writeValues() throws BasicException {
                         setInt(1, itemMissing.getStock());
                         setInt(2, itemMissing.getIdReparation());
                         setInt(3, itemMissing.getMissingpieceNum());
                         // Binds the idTicket field rather than the entry's own IdRepair; both
                         // hold the id generated above.
                         setInt(4, idTicket);
                         setInt(5, itemMissing.getIdModele());
                    }
                });
        }
        
        return  idTicket ;
    }
    
     //Ajouter un devis
    public int AddDevis(RepairTicketInfo ticket) throws java.sql.SQLException, BasicException, IOException { 
        // Stores only customer and total on the quote; the generated key links the DEVISITEM rows
        // below to it.
        SQL = "INSERT INTO DEVIS (IDCLIENT, TOTAL) "
                + "VALUES(?,?)";
                    
        // Raw connection again, for the generated key; unlike AddRepairTicket this path does not
        // touch stock or replenishment.
        pstmt = con.prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);

        pstmt.setInt(1, ticket.getCustomerId());
        pstmt.setDouble(2, ticket.getTotal());

        pstmt.executeUpdate();
        rs = pstmt.getGeneratedKeys();
        // Stays -1 if no key comes back, in which case the items are written with IDDEVIS -1.
        idDevis = -1;
        if (rs.next()) {
            idDevis = rs.getInt(1);
        }
        rs.close();
        pstmt.close();
        // One DEVISITEM row per ticket line, copying model, reparation, price and IMEI as they are
        // in memory.
        for(final RepairTicketLineInfo line : ticket.getLines() ){
            new PreparedSentence(s, 
                    "INSERT INTO DEVISITEM(IDDEVIS, IDMODELE, IDREPARATION, PRICE, IMEI, QUANTITE) VALUES (?,?,?,?,?,?)",
                    SerializerWriteParams.INSTANCE).exec(new DataParams() { 
                         @Override
                        public void writeValues() throws BasicException {
                         setInt(1, idDevis);
                         setInt(2, line.getModeleid());
                         setInt(3,line.getReparationID());
                         setDouble(4, line.getPrice());
                         setString(5, line.getImei());
                         // QUANTITE takes the line's getMultiply value, bound as a double.
                         setDouble(6, line.getMultiply());
                        }
                    });
        }  
        
        return  idDevis ;
    }
    

   //Loader l'ojet reparation
   public final List<RepairTicketInfo> loadRepairTicket(Date dateOrder) throws BasicException, java.sql.SQLException {
       // Deprecated Date getters: getYear counts from 1900 and getMonth from 0, so a getYear of
       // 100 becomes 2000 and a getMonth of 0 becomes 1, matching what YEAR and MONTH return in
       // SQL.
       int year = dateOrder.getYear()+1900;
       int month = dateOrder.getMonth()+1;
       int day = dateOrder.getDate();
       
       // Matches tickets of one calendar day by comparing year, month and day separately, so the
       // time of day in dateOrder is ignored. Left outer joins keep tickets whose person or
       // customer row is missing, with nulls in those columns.
       return new PreparedSentence(s, 
                "SELECT R.ID, R.DATETICKET, R.COMMENT, R.TOTAL, R.STATUS, P.ID, P.NAME,C.ID, C.NAME,C.PHONE,C.CODEV, R.DATE_PAYMENT "
                + "FROM REPAIRTICKET R "
                + "LEFT OUTER JOIN PEOPLE P "
                + "ON R.PERSON = P.ID "
                + "LEFT OUTER JOIN CUSTOMERS C "
                + "ON R.CUSTOMERID = C.ID "
                + "WHERE YEAR(R.DATETICKET) = ? AND MONTH(R.DATETICKET) = ? AND DAY(R.DATETICKET) = ? "
                + "ORDER BY R.ID ", 
                SerializerWriteParams.INSTANCE, new SerializerReadClass(RepairTicketInfo.class)).
                   list(new DataParams() {
                      @Override
                     public void writeValues() throws BasicException {
                       setInt(1, year);
                       setInt(2, month);
                       setInt(3, day);
                    }
                });
    }
   /**
    * Same columns and joins as loadRepairTicket with no date filter, returning every ticket in id
    * order.
    */
   public final List<RepairTicketInfo> loadRepairs() throws BasicException, java.sql.SQLException {
       
       return new PreparedSentence(s, 
                "SELECT R.ID, R.DATETICKET, R.COMMENT, R.TOTAL, R.STATUS, P.ID, P.NAME,C.ID, C.NAME,C.PHONE,C.CODEV, R.DATE_PAYMENT "
                + "FROM REPAIRTICKET R "
                + "LEFT OUTER JOIN PEOPLE P "
                + "ON R.PERSON = P.ID "
                + "LEFT OUTER JOIN CUSTOMERS C "
                + "ON R.CUSTOMERID = C.ID "
                + "ORDER BY R.ID ", 
                null, new SerializerReadClass(RepairTicketInfo.class)).list();
    }
    
    /**
     * Same query as getRepairTicketLine: lines of one ticket, dropping any whose reparation or
     * model row is missing.
     */
    public List<RepairTicketLineInfo> loadLinesByTicket(int IDTicket) throws BasicException {
        return new PreparedSentence(s, 
                "SELECT RD.ID, RD.REPARATIONID, RD.MODELEID, RD.IDTICKET, RD.PRICE, RD.CODE_IMEI, R.NAME, M.MODELENAME "
                + "FROM REPAIRDETAIL RD "
                + "JOIN REPARATION R "
                + "ON RD.REPARATIONID = R.ID "
                + "JOIN MODELE M "
                + "ON RD.MODELEID = M.ID "
                + "WHERE IDTICKET = ? ",
                SerializerWriteInteger.INSTANCE, 
                new SerializerReadClass(RepairTicketLineInfo.class)).list(IDTicket);
               
    }
    
    //Recuperer le stock par modele et reparation
    public final List<RepairModelInfo> getAllStock() throws BasicException {     
        // Every model and reparation link with its stock and the reparation name; the inner join
        // drops links to deleted reparations.
        return new PreparedSentence(s, 
                "SELECT M.MODELEID, M.REPARATIONID, M.STOCK, R.NAME FROM REPAIRMODELE M JOIN REPARATION R ON M.REPARATIONID = R.ID ",
                null,
                RepairModelInfo.getSerializerRead()).list();
    }
    
    /**
     * Replaces only the comment of one ticket, leaving total, date and lines unchanged.
     */
    public void setCommentRepairTicket(final int idRepairTicket, final String comment) throws BasicException { 
        new PreparedSentence(s, "UPDATE REPAIRTICKET SET COMMENT = ? WHERE  ID = ? ",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, comment); 
                        setInt(2, idRepairTicket);
                    }
                });
    }
    
    //Ajouter une marque 
    public void addMarque(final MarqueInfo marque) throws BasicException {
        // New brand from name, path and type; the id is left to the database and not read back.
        new PreparedSentence(s,
                "INSERT INTO MARQUE (MARQUENAME, PATH, TYPE) VALUES (?, ?, ?)", 
        SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, marque.getName());
                        setString(2, marque.getPath());
                        setString(3, marque.getType());
                    }
                });
    }
    //Ajouter un modele 
    public void addModel(final ModelInfo model, final List<ReparationStockInfo> listRepairChoisi) throws BasicException, SQLException  {     
        // The new model's id is read through the raw connection so the REPAIRMODELE rows below can
        // point to it.
        String SQLRequest = "INSERT INTO MODELE (MODELENAME, MARQUE) VALUES (?, ?)" ;

        pstmt = con.prepareStatement(SQLRequest, Statement.RETURN_GENERATED_KEYS);

        pstmt.setString(1, model.getName());
        pstmt.setInt(2, model.getMarqueID());
        pstmt.executeUpdate();

        ResultSet rst = pstmt.getGeneratedKeys();

        // id_Model is assigned only when a key is returned.
        if (rst.next()) {
            id_Model = rst.getInt(1);
        }
        rst.close();
        pstmt.close();
        // One prepared insert is reused for every chosen reparation, each linked with its own
        // stock and price; an empty list leaves the model with no links.
        SentenceExec itemRepairinsert = new PreparedSentence(s, 
                "INSERT INTO REPAIRMODELE (MODELEID, REPARATIONID, STOCK, PRICE) VALUES (?, ?, ?, ?)",
                SerializerWriteParams.INSTANCE); 
        
        for (final ReparationStockInfo repair : listRepairChoisi) {
                itemRepairinsert.exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, id_Model);
                        setInt(2, repair.getID());
                        setInt(3, repair.getStock());
                        setDouble(4, repair.getPrice());
                    }
                });    
        }
    }
    
    /**
     * Overwrites name, path and type of the brand with the given id; an unknown id updates
     * nothing.
     */
    public void updateMarque(final MarqueInfo marque) throws BasicException {     
        new PreparedSentence(s, 
               "UPDATE  MARQUE SET MARQUENAME = ?, PATH  = ?, TYPE = ? WHERE ID = ? ",
                SerializerWriteParams.INSTANCE).exec(new DataParams() { 
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, marque.getName());
                        setString(2, marque.getPath());
                        setString(3, marque.getType() );
                        setInt(4, marque.getID() );
                    }
                });
    }
    
    /**
     * Syncs the model's links with the chosen list in three passes. With existing links {1,2} and
     * chosen {2,3}: link 1 is deleted, link 2 has stock and price updated, link 3 is inserted.
     */
    public void updateModel(final ModelInfo modele, final List<ReparationStockInfo> listRepairChoisi) throws BasicException {     
        new PreparedSentence(s, 
               "UPDATE  MODELE SET MODELENAME = ?, MARQUE = ? WHERE ID = ? ",
               SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, modele.getName());
                setInt(2, modele.getMarqueID()); 
                setInt(3, modele.getID()); 
             
            }
        });
        
        // The three statements are prepared once and reused by the loops below.
        SentenceExec itemRepairinsert = new PreparedSentence(s, 
                "INSERT INTO REPAIRMODELE (MODELEID, REPARATIONID, STOCK, PRICE) VALUES (?, ?, ?, ?)",
                SerializerWriteParams.INSTANCE); 
        
        SentenceExec itemRepairupdate = new PreparedSentence(s, 
                "UPDATE REPAIRMODELE SET STOCK = ?, PRICE = ? WHERE MODELEID = ?"
                        + " AND REPARATIONID = ?",
                SerializerWriteParams.INSTANCE); 
        
        SentenceExec itemRepairdelete = new PreparedSentence(s, 
                "DELETE FROM  REPAIRMODELE WHERE MODELEID = ? AND REPARATIONID = ? ",
                SerializerWriteParams.INSTANCE); 
        
        // Current links are read after the model row update but before any link changes, so the
        // deletes and inserts below compare against the stored set.
        final List<ReparationInfo> modelRepairs = getReparationCatalog(modele.getID());
        
        // Existing links not in the chosen list are deleted; comparison is by reparation id only.
        for (final ReparationInfo modelRepair : modelRepairs) {
             int found = -1;
             for (final ReparationStockInfo repair : listRepairChoisi) {
                 if(repair.getID() == modelRepair.getID()){
                     found = 1;
                 }
             }
             if(found==-1){
                itemRepairdelete.exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, modele.getID());
                        setInt(2, modelRepair.getID());
                    }
                });
             } 
        }
        
        // Chosen reparations already linked are updated and new ones inserted, so an existing
        // link's stock is replaced by the chosen value, not added to it.
        for (final ReparationStockInfo repair : listRepairChoisi) {
             int found = -1;
             for (final ReparationInfo modelRepair : modelRepairs) {
                 if(repair.getID() == modelRepair.getID()){
                     found = 1;
                 } 
             }
             //Ajout nouveau
             if(found==-1){
                itemRepairinsert.exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, modele.getID());
                        setInt(2, repair.getID());
                        setInt(3, repair.getStock());
                        setDouble(4, repair.getPrice());
                    }
                });
             } 
             //Modification 
             else{
                 itemRepairupdate.exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, repair.getStock());
                        setDouble(2, repair.getPrice());
                        setInt(3, modele.getID());
                        setInt(4, repair.getID());
                    }
                });
             }
            
        }
        
    }
  
    /**
     * Deletes the model row only; its REPAIRMODELE links are not removed here.
     */
    public void deleteModele(final int id) throws BasicException { 
        new PreparedSentence(s, "DELETE FROM  MODELE WHERE ID = ? ",
                SerializerWriteParams.INSTANCE).exec(new DataParams() { 
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, id);
                    }
                });
    }
    
    /**
     * Deletes the brand row only; models pointing to it are not removed here.
     */
    public void deleteMarque(final int id) throws BasicException { 
        new PreparedSentence(s, "DELETE FROM  MARQUE WHERE ID = ? ",
                SerializerWriteParams.INSTANCE).exec(new DataParams() { 
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, id);
                    }
                });
    }
    
    //Recuperer les reparations
    public List<ReparationInfo> getRepairs() throws BasicException {     
        // All reparations in name order, with their base price from REPARATION.
        return new PreparedSentence(s, 
                "SELECT ID, NAME, PRICE FROM REPARATION ORDER BY NAME ",
                null, 
                ReparationInfo.getSerializerRead()).list(); 
    }
    
    //Recuperer une reparation grace a l'ID
    public ReparationInfo getRepairByID(int ID) throws BasicException {     
        // Returns null from find for an unknown id; the ORDER BY has no effect on a single-id
        // lookup.
        return (ReparationInfo) new PreparedSentence(s, 
                "SELECT ID, NAME, PRICE FROM REPARATION WHERE ID = ? "
               + "ORDER BY NAME ",
                SerializerWriteInteger.INSTANCE,
                ReparationInfo.getSerializerRead()).find(ID);
    }
    
    /**
     * Adds a reparation without linking it to any model; addRepairInModal does both in one call.
     */
    public void AddRepair(final ReparationInfo repair) throws BasicException  {
     new PreparedSentence(s,
            "INSERT INTO REPARATION (NAME, PRICE) VALUES (?,?)", 
        SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, repair.getName());
                        setDouble(2, repair.getPrice()); 
                    }
                });  
    }
    
    /**
     * Changes the base name and price only; model-specific prices in REPAIRMODELE keep their
     * values.
     */
    public void UpdateRepair(final ReparationInfo repair) throws BasicException  {
        new PreparedSentence(s, 
               "UPDATE  REPARATION SET NAME = ?, PRICE = ? WHERE ID = ? ",
               SerializerWriteParams.INSTANCE).exec(new DataParams() { 
                   @Override
                   public void writeValues() throws BasicException {
                       setString(1, repair.getName());
                       setDouble(2, repair.getPrice());
                       setInt(3, repair.getID());
                    }
                });
    }
    
    /**
     * Deletes the reparation row only; links in REPAIRMODELE are left as they are.
     */
    public void deleteReparation(final int id) throws BasicException { 
        new PreparedSentence(s, "DELETE FROM  REPARATION WHERE ID = ? ",
                SerializerWriteParams.INSTANCE).exec(new DataParams() { 
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, id);
                    }
                });
    }
    
    //Mettre a jour la qunatite qui depend du modele /reparation /stock 
    public void updateStockRepair(List<RepairModelInfo> listRepairs) throws BasicException {
         // One update per entry setting the absolute stock value; entries whose pair has no link
         // row change nothing, and an empty list does nothing.
         for (final RepairModelInfo repair : listRepairs) {
              new PreparedSentence(s, 
               "UPDATE  REPAIRMODELE SET STOCK = ? WHERE MODELEID = ? AND REPARATIONID = ? ",
                SerializerWriteParams.INSTANCE).exec(new DataParams() { 
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, repair.getStock());
                        setInt(2, repair.getModelid());
                        setInt(3, repair.getReparationid()); 
                    }
                });
         }
    }
    
    /**
     * Used by AddRepairTicket and updateRepairTicket for every new line; the detail insert and the
     * stock decrement always happen together.
     */
    private void addLineRepair(final RepairTicketLineInfo line, final int ticketID) throws BasicException {
        new PreparedSentence(s, 
        "INSERT INTO REPAIRDETAIL(REPARATIONID, MODELEID, IDTICKET, PRICE, CODE_IMEI) VALUES (?,?,?,?,?)",
        SerializerWriteParams.INSTANCE).exec(new DataParams() { 
             @Override
            public void writeValues() throws BasicException {
            setInt(1, line.getReparationID());
            setInt(2, line.getModeleid());
            setInt(3, ticketID);
            setDouble(4, line.getPrice());
            setString(5, line.getImei());
            }
        });
        // Lowers the pair's stock by one without checking it first, so stock may go negative;
        // AddRepairTicket reads that negative value to record shortfalls.
        new PreparedSentence(s, 
                "UPDATE REPAIRMODELE SET STOCK=STOCK-1 WHERE REPARATIONID = ? AND MODELEID = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() { 
                     @Override
                    public void writeValues() throws BasicException {
                        setInt(1, line.getReparationID());
                        setInt(2, line.getModeleid());
                    }
                });

    }
    
    /**
     * Creates a reparation and links it to an existing model in one call; the raw connection
     * returns the new reparation id needed for the link.
     */
    public void addRepairInModal(final ReparationInfo repair, final ModelInfo model) throws BasicException, SQLException  {
        String SQLRequest = "INSERT INTO REPARATION (NAME, PRICE) VALUES (?,?)" ;
        pstmt = con.prepareStatement(SQLRequest, Statement.RETURN_GENERATED_KEYS);

        pstmt.setString(1, repair.getName());
        pstmt.setDouble(2, repair.getPrice());
        pstmt.executeUpdate();

        ResultSet rst = pstmt.getGeneratedKeys();
        // Reset to -1 before the insert so a missing generated key shows up as -1 instead of a
        // value left from an earlier call.
        idRepair = -1;
        if (rst.next()) {
            idRepair = rst.getInt(1);
        }
        rst.close();
        pstmt.close();
        // The link reuses the reparation's base price as the model price.
        new PreparedSentence(s,
                        "INSERT INTO REPAIRMODELE (MODELEID, REPARATIONID, STOCK, PRICE) VALUES (?, ?, ?, ?)",
                        SerializerWriteParams.INSTANCE).exec(new DataParams() {
             @Override
            public void writeValues() throws BasicException {
                 setInt(1,model.getID());
                 setInt(2,idRepair);
                 // A fresh link starts with zero stock, so the first ticket line for it takes the
                 // stock to -1 and is recorded as a shortfall.
                 setInt(3, 0);
                 setDouble(4, repair.getPrice());
            }
        });
    }
   
}
