/*
 * Reads and writes the till's data through the Session that init stores, and every method uses
 * that field, so init must run first. Most methods build a PreparedSentence on the session with a
 * write serializer to bind the parameters and a read serializer to map each row to an object.
 * addCategory and addProduct instead use a plain JDBC PreparedStatement on the session's
 * connection so they can read back the generated id. saveTicket runs inside one Transaction and
 * writes the receipt, ticket, lines and payments under a single fresh id. The ticket list queries
 * all start from SELECT_TICKETS and add filters whose parameters follow the two date bounds.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.Transaction;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.EnteteInfo;
import com.telvozo.pos.ticket.Facture;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The till's data: catalogue (categories, products, taxes), sales (TICKETS with RECEIPTS,
 * TICKETLINES and PAYMENTS), the order-number counter, the receipt header and print counters,
 * duplicates, invoices and cancellations.
 */
public class DataLogicSales extends BeanFactoryDataSingle {

    /**
     * saveTicket writes this value as the STATUS of every ticket it stores.
     */
    public static final String STATUS_PAID = "Encaissé";
    /**
     * cancelOrder writes this value, and the invoice queries exclude tickets that carry it.
     */
    public static final String STATUS_CANCELLED = "Annulé";

    /**
     * Ordering by ID after ORDER_CATEGORY gives a stable order when two categories share the same
     * position.
     */
    private static final String SELECT_CATEGORIES = "SELECT ID, NAME, COLOR, PATH, ORDER_CATEGORY FROM CATEGORIES ORDER BY ORDER_CATEGORY, ID";
    private static final String SELECT_TAXES = "SELECT ID, NAME, RATE FROM TAXES";
    /**
     * The inner join to RECEIPTS means only tickets with a receipt row are listed, while the left
     * joins keep tickets with no matching person or invoice, whose name, company and invoice date
     * then read as null. The two placeholders form a half-open range, so a receipt dated exactly
     * at the upper bound belongs to the next range. The columns are read by position through
     * TicketInfo.getSerializerRead.
     */
    private static final String SELECT_TICKETS = "SELECT T.ID, T.TICKETID, T.NUMERO_ORDER, R.DATENEW, R.MONEY, T.PERSON, P.NAME, T.TYPE, T.STATUS, T.TOTAL,"
            + " T.DISCOUNT, T.TYPE_DISCOUNT, T.IDREPAIR, F.COMPANY, F.DATEFACTURE"
            + " FROM TICKETS T JOIN RECEIPTS R ON R.ID = T.ID LEFT JOIN PEOPLE P ON P.ID = T.PERSON LEFT JOIN FACTURES F ON F.TICKET = T.ID"
            + " WHERE R.DATENEW >= ? AND R.DATENEW < ?";

    /**
     * Set by init; it stays null until then.
     */
    protected Session s;

    @Override
    public void init(Session s) {
        this.s = s;
    }

    /**
     * A shared, stateless row mapper for SELECT_TAXES that turns columns 1 to 3 into the id, name
     * and rate.
     */
    private static final SerializerRead taxRead = new SerializerRead() {
        @Override
        public Object readValues(DataRead dr) throws BasicException {
            return new TaxInfo(dr.getString(1), dr.getString(2), dr.getDouble(3));
        }
    };

    // ---------------------------------------------------------------- catalogue

    public List<CategoryInfo> loadCategories() throws BasicException {
        // A null write serializer is passed because the query has no parameters.
        return new PreparedSentence(s, SELECT_CATEGORIES, null, CategoryInfo.getSerializerRead()).list();
    }

    /**
     * The till's categories: all of them, in the same order as loadCategories.
     */
    public List<CategoryInfo> getRootCategories() throws BasicException {
        return loadCategories();
    }

    public List<TaxInfo> getTax() throws BasicException {
        // The ORDER BY is appended to the shared SELECT_TAXES text, in the same way that
        // getTaxById appends its WHERE clause.
        return new PreparedSentence(s, SELECT_TAXES + " ORDER BY ID", null, taxRead).list();
    }

    public TaxInfo getTaxById(String id) throws BasicException {
        return (TaxInfo) new PreparedSentence(s, SELECT_TAXES + " WHERE ID = ?", SerializerWriteString.INSTANCE, taxRead).find(id);
    }

    /**
     * The products of a category in their order; a second-hand phone already sold is left out.
     */
    public List<ProductInfoExt> getProductCatalog(int categoryId) throws BasicException {
        // SOLD = 0 hides the second-hand phones that saveTicket has marked as sold, and ID breaks
        // ties between equal ORDER_ITEM values.
        return new PreparedSentence(s, "SELECT ID, CODE, NAME, PRICEBUY, PRICESELL, CATEGORY, TAXCAT, COLOR, PATH, ORDER_ITEM, OCCASION"
                + " FROM PRODUCTS WHERE CATEGORY = ? AND SOLD = 0 ORDER BY ORDER_ITEM, ID",
                SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()).list(categoryId);
    }

    public CategoryInfo addCategory(CategoryInfo c) throws BasicException, SQLException {
        // RETURN_GENERATED_KEYS makes the id assigned by the database available afterwards;
        // try-with-resources closes only the statement and leaves the session's connection open.
        try (PreparedStatement ps = s.getConnection().prepareStatement(
                "INSERT INTO CATEGORIES (NAME, PATH, COLOR, ORDER_CATEGORY) VALUES (?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS)) {
            ps.setString(1, c.getName());
            ps.setString(2, c.getPath());
            ps.setString(3, c.getColor());
            // The position is set only at creation; updateCategory leaves it as it is, and only
            // updatePositionCategory changes it later.
            ps.setInt(4, c.getOrdercategory());
            ps.executeUpdate();
            // The same object passed in gets its new id and is returned.
            c.setID(generatedKey(ps));
        }
        return c;
    }

    /**
     * Stores a new product and returns it with its id.
     */
    public ProductInfoExt addProduct(ProductInfoExt p) throws BasicException, SQLException {
        // Columns not listed here, such as OCCASION and SOLD, take their column defaults, whereas
        // DataLogicAchat inserts second-hand phones with OCCASION set.
        try (PreparedStatement ps = s.getConnection().prepareStatement(
                "INSERT INTO PRODUCTS (CODE, NAME, PRICEBUY, PRICESELL, CATEGORY, TAXCAT, COLOR, PATH, ORDER_ITEM) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                Statement.RETURN_GENERATED_KEYS)) {
            ps.setString(1, p.getCode());
            ps.setString(2, p.getName());
            ps.setDouble(3, p.getPriceBuy());
            ps.setDouble(4, p.getPriceSell());
            ps.setInt(5, p.getCategoryid());
            ps.setString(6, p.getTaxCategoryID());
            ps.setString(7, p.getColor());
            ps.setString(8, p.getPath());
            ps.setInt(9, p.getOrder_item());
            ps.executeUpdate();
            // The same object passed in gets its new id and is returned.
            p.setID(generatedKey(ps));
        }
        return p;
    }

    /**
     * Reads column 1 of the first generated-key row, which is the id of the single row just
     * inserted.
     */
    private static int generatedKey(PreparedStatement ps) throws SQLException {
        try (ResultSet rs = ps.getGeneratedKeys()) {
            rs.next();
            return rs.getInt(1);
        }
    }

    /**
     * Rewrites the name, path and colour only; ORDER_CATEGORY is left unchanged.
     */
    public void updateCategory(final CategoryInfo c) throws BasicException {
        new PreparedSentence(s, "UPDATE CATEGORIES SET NAME = ?, PATH = ?, COLOR = ? WHERE ID = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, c.getName());
                        setString(2, c.getPath());
                        setString(3, c.getColor());
                        setInt(4, c.getID());
                    }
                });
    }

    /**
     * Rewrites every editable field except ORDER_ITEM, which only updatePositionProduct changes.
     */
    public void updateProduct(final ProductInfoExt p) throws BasicException {
        new PreparedSentence(s, "UPDATE PRODUCTS SET CODE = ?, NAME = ?, PRICEBUY = ?, PRICESELL = ?, CATEGORY = ?, TAXCAT = ?, COLOR = ?, PATH = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, p.getCode());
                        setString(2, p.getName());
                        setDouble(3, p.getPriceBuy());
                        setDouble(4, p.getPriceSell());
                        setInt(5, p.getCategoryid());
                        setString(6, p.getTaxCategoryID());
                        setString(7, p.getColor());
                        setString(8, p.getPath());
                        setInt(9, p.getID());
                    }
                });
    }

    public void deleteProduct(int id) throws BasicException {
        new PreparedSentence(s, "DELETE FROM PRODUCTS WHERE ID = ?", SerializerWriteInteger.INSTANCE).exec(id);
    }

    public void deleteCategory(int id) throws BasicException {
        new PreparedSentence(s, "DELETE FROM CATEGORIES WHERE ID = ?", SerializerWriteInteger.INSTANCE).exec(id);
    }

    public void updateColorProduct(ProductInfoExt p) throws BasicException {
        updateColumn("UPDATE PRODUCTS SET COLOR = ? WHERE ID = ?", p.getColor(), p.getID());
    }

    public void updateColorCategory(CategoryInfo c) throws BasicException {
        updateColumn("UPDATE CATEGORIES SET COLOR = ? WHERE ID = ?", c.getColor(), c.getID());
    }

    /**
     * Issues one UPDATE per item, outside any Transaction; an empty list writes nothing.
     */
    public void updatePositionProduct(List<ProductInfoExt> items) throws BasicException {
        for (ProductInfoExt p : items) {
            updateColumn("UPDATE PRODUCTS SET ORDER_ITEM = ? WHERE ID = ?", p.getOrder_item(), p.getID());
        }
    }

    public void updatePositionCategory(List<CategoryInfo> cats) throws BasicException {
        for (CategoryInfo c : cats) {
            updateColumn("UPDATE CATEGORIES SET ORDER_CATEGORY = ? WHERE ID = ?", c.getOrdercategory(), c.getID());
        }
    }

    /**
     * The SQL must put the new value at the first placeholder and the id at the second; setObject
     * lets one helper take both colour strings and integer positions.
     */
    private void updateColumn(String sql, final Object value, final int id) throws BasicException {
        new PreparedSentence(s, sql, SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setObject(1, value);
                setInt(2, id);
            }
        });
    }

    // ---------------------------------------------------------------- sales

    /**
     * The next order number (the one printed on the receipt).
     */
    public int getNumberOrder() throws BasicException {
        // Reads the counter in row 1 without advancing it; incrementNumber writes the next value
        // in a separate call.
        return (Integer) new PreparedSentence(s, "SELECT NEXT_NUMBER FROM NUMERO_ORDER WHERE ID = 1", null, new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return dr.getInt(1);
            }
        }).find(null);
    }

    public void incrementNumber(int newNext) throws BasicException {
        // The value is stored as given rather than added to the old one: passing 42 makes the next
        // getNumberOrder return 42.
        new PreparedSentence(s, "UPDATE NUMERO_ORDER SET NEXT_NUMBER = ? WHERE ID = 1", SerializerWriteInteger.INSTANCE).exec(newNext);
    }

    /**
     * Stores a cashed sale in one transaction: its receipt (RECEIPTS, with the till session), the
     * ticket (TICKETS: document number, order number, user, totals, status), its lines (TICKETLINES;
     * the miscellaneous and repair lines flagged DIVERS) and its payments (PAYMENTS). A second-hand
     * phone sold leaves the catalogue. The ticket gets its id and document number.
     */
    public void saveTicket(final TicketInfo ticket, String location) throws BasicException {
        new Transaction(s) {
            @Override
            public Object transact() throws BasicException {
                // This new UUID becomes RECEIPTS.ID and TICKETS.ID and is the link used by
                // TICKETLINES.TICKET and PAYMENTS.RECEIPT.
                ticket.setId(UUID.randomUUID().toString());
                // The document number is the highest TICKETID plus one, read inside the
                // transaction, and COALESCE gives 1 when the table is empty: if the highest
                // existing number is 57, the new ticket gets 58.
                ticket.setTicketId((Integer) new PreparedSentence(s, "SELECT COALESCE(MAX(TICKETID), 0) + 1 FROM TICKETS", null, new SerializerRead() {
                    @Override
                    public Object readValues(DataRead dr) throws BasicException {
                        return dr.getInt(1);
                    }
                }).find(null));
                // The status is set on the object before the TICKETS insert below reads it back
                // through getStatus.
                ticket.setStatus(STATUS_PAID);

                // The receipt row is written first; it holds the date and, in MONEY, the active
                // cash session, and SELECT_TICKETS finds a ticket only through this row.
                new PreparedSentence(s, "INSERT INTO RECEIPTS (ID, MONEY, DATENEW) VALUES (?, ?, ?)", SerializerWriteParams.INSTANCE)
                        .exec(new DataParams() {
                            @Override
                            public void writeValues() throws BasicException {
                                setString(1, ticket.getId());
                                setString(2, ticket.getActiveCash());
                                setTimestamp(3, ticket.getDate());
                            }
                        });

                new PreparedSentence(s, "INSERT INTO TICKETS (ID, TICKETID, NUMERO_ORDER, TYPE, STATUS, PERSON, TOTAL, DISCOUNT, TYPE_DISCOUNT, IDREPAIR)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE)
                        .exec(new DataParams() {
                            @Override
                            public void writeValues() throws BasicException {
                                setString(1, ticket.getId());
                                setInt(2, ticket.getTicketId());
                                setInt(3, ticket.getNumero_order());
                                setString(4, ticket.getType());
                                setString(5, ticket.getStatus());
                                // The ticket must carry a user, since its id is read here.
                                setString(6, ticket.getUser().getId());
                                setDouble(7, ticket.getTotal());
                                setDouble(8, ticket.getDiscount());
                                setString(9, ticket.getTypeDiscount());
                                setInt(10, ticket.getIdRepair());
                            }
                        });

                // The statement is built once and then executed once per line.
                PreparedSentence lineInsert = new PreparedSentence(s, "INSERT INTO TICKETLINES (TICKET, PRODUCT, UNITS, PRICE, HT, TAX_AMOUNT, NOTE, DISCOUNT,"
                        + " LABEL_DISCOUNT, TAXID, TAXNAME, TAXRATE, NAME, OCCASION, PRICE_BUY, DIVERS, REPAIR, ID_CATEGORY, ID_LINE_REPAIR)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE);
                for (final TicketLineInfo line : ticket.getLines()) {
                    lineInsert.exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            // The tax is computed once per line, and the pre-tax amount is the
                            // line total minus that tax: a line total of 12.00 with 2.00 of tax
                            // stores HT 10.00.
                            double tax = TicketInfo.getLineTax(line);
                            setString(1, ticket.getId());
                            setInt(2, line.getProductID());
                            setDouble(3, line.getMultiply());
                            setDouble(4, line.getPrice());
                            setDouble(5, TicketInfo.getLineTotal(line) - tax);
                            setDouble(6, tax);
                            setString(7, line.getNote());
                            setDouble(8, line.getValueDiscount());
                            setString(9, line.getLabelDiscount());
                            // The tax id, name and rate are copied onto the line, so a stored
                            // ticket keeps the tax that applied when it was sold.
                            setString(10, line.getTaxInfo().getId());
                            setString(11, line.getTaxInfo().getName());
                            setDouble(12, line.getTaxRate());
                            setString(13, line.getNameProduct());
                            setBoolean(14, line.isOccasion());
                            setDouble(15, line.getPrice_buy());
                            setBoolean(16, line.isDiver());
                            setBoolean(17, line.isRepair());
                            setInt(18, line.getIdCategory());
                            setInt(19, line.getIdLineRepair());
                        }
                    });
                    // A second-hand product is marked SOLD in the same transaction as its sale,
                    // which removes it from getProductCatalog.
                    if (line.isOccasion()) {
                        new PreparedSentence(s, "UPDATE PRODUCTS SET SOLD = 1 WHERE ID = ?", SerializerWriteInteger.INSTANCE).exec(line.getProductID());
                    }
                }

                // Each payment gets its own UUID and points to the ticket through RECEIPT; TOTAL
                // holds the amount the payment covers and TENDERED holds the amount handed over.
                PreparedSentence paymentInsert = new PreparedSentence(s, "INSERT INTO PAYMENTS (ID, RECEIPT, PAYMENT, TOTAL, TENDERED) VALUES (?, ?, ?, ?, ?)",
                        SerializerWriteParams.INSTANCE);
                for (final PaymentInfo p : ticket.getPayments()) {
                    paymentInsert.exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setString(1, UUID.randomUUID().toString());
                            setString(2, ticket.getId());
                            setString(3, p.getName());
                            setDouble(4, p.getTotal());
                            setDouble(5, p.getPaid());
                        }
                    });
                }
                // The result of transact is not used.
                return null;
            }
        }.execute();
    }

    public List<TicketInfo> loadAllTicket(Date from, Date to) throws BasicException {
        return loadTickets(SELECT_TICKETS, from, to);
    }

    public List<TicketInfo> loadAllTicketByuser(Date from, Date to, String userId) throws BasicException {
        // userId is bound as the third parameter, after the two date bounds.
        return loadTickets(SELECT_TICKETS + " AND T.PERSON = ?", from, to, userId);
    }

    /**
     * The tickets that may be invoiced: those not cancelled.
     */
    public List<TicketInfo> loadTicketInvoice(Date from, Date to) throws BasicException {
        // STATUS_CANCELLED is bound as the third parameter, so cancelled tickets are left out.
        return loadTickets(SELECT_TICKETS + " AND T.STATUS <> ?", from, to, STATUS_CANCELLED);
    }

    public List<TicketInfo> loadTicketInvoiceByuser(Date from, Date to, String userId) throws BasicException {
        return loadTickets(SELECT_TICKETS + " AND T.STATUS <> ? AND T.PERSON = ?", from, to, STATUS_CANCELLED, userId);
    }

    /**
     * The extra values are bound as strings from position 3 onward, in the order given, so each
     * appended filter must use that same placeholder order: loadTicketInvoiceByuser binds from to
     * 1, to to 2, the status to 3 and userId to 4. ORDER BY is appended last, so filters must come
     * in sql before it.
     */
    private List<TicketInfo> loadTickets(String sql, final Date from, final Date to, final String... more) throws BasicException {
        return new PreparedSentence(s, sql + " ORDER BY R.DATENEW, T.TICKETID", SerializerWriteParams.INSTANCE, TicketInfo.getSerializerRead())
                .list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, from);
                        setTimestamp(2, to);
                        for (int i = 0; i < more.length; i++) {
                            setString(3 + i, more[i]);
                        }
                    }
                });
    }

    /**
     * The product lines of a stored ticket, in the column order of TicketLineInfo.readValues.
     */
    public List<TicketLineInfo> loadLines(String ticketId) throws BasicException {
        // DIVERS = 0 keeps the catalogue product lines, while the miscellaneous and repair lines
        // with DIVERS = 1 are read by getTicketLineExterne.
        return new PreparedSentence(s, "SELECT ID, TICKET, PRODUCT, UNITS, PRICE, HT, TAX_AMOUNT, NOTE, DISCOUNT, LABEL_DISCOUNT, TAXID, TAXNAME, TAXRATE, NAME, OCCASION"
                + " FROM TICKETLINES WHERE TICKET = ? AND DIVERS = 0 ORDER BY ID",
                SerializerWriteString.INSTANCE, new SerializerReadClass(TicketLineInfo.class)).list(ticketId);
    }

    /**
     * The miscellaneous and repair lines of a stored ticket, in the column order of
     * TicketLineInfo.getSerializerRead.
     */
    public List<TicketLineInfo> getTicketLineExterne(String ticketId) throws BasicException {
        // This column list and order differ from loadLines because each query is read by a
        // different serializer.
        return new PreparedSentence(s, "SELECT PRODUCT, TICKET, PRICE, HT, TAX_AMOUNT, UNITS, ID_CATEGORY, REPAIR, ID_LINE_REPAIR, TAXID, TAXNAME, TAXRATE, NAME"
                + " FROM TICKETLINES WHERE TICKET = ? AND DIVERS = 1 ORDER BY ID",
                SerializerWriteString.INSTANCE, TicketLineInfo.getSerializerRead()).list(ticketId);
    }

    public List<PaymentInfo> findPaymentsByIdTicket(String ticketId) throws BasicException {
        // COALESCE treats a payment stored without a tendered amount as tendered in full: a TOTAL
        // of 20 with a null TENDERED reads as 20 and 20.
        return new PreparedSentence(s, "SELECT PAYMENT, TOTAL, COALESCE(TENDERED, TOTAL) FROM PAYMENTS WHERE RECEIPT = ? ORDER BY PAYMENT",
                SerializerWriteString.INSTANCE, new SerializerRead() {
                    @Override
                    public Object readValues(DataRead dr) throws BasicException {
                        return new PaymentInfo(dr.getString(1), dr.getDouble(2), dr.getDouble(3));
                    }
                }).list(ticketId);
    }

    /**
     * The shop's header (ENTETE) with the ticket's print counters and document number.
     */
    public EnteteInfo getEnteteByTicket(String ticketId) throws BasicException {
        // The query is a cross join of every ENTETE row with the one ticket row, ordered by E.ID;
        // the document type is fixed to "Vente", and columns 11 to 13 supply the print count, the
        // printed line count and the document number.
        return (EnteteInfo) new PreparedSentence(s, "SELECT E.COMPANY, E.ADDRESS, E.ZIPCODE, E.CITY, E.COUNTRY, E.SIRET, E.CODENAF, E.TVAINTRA, E.HEADER, E.FOOTER,"
                + " T.NB_PRINT, T.NB_LINES, T.TICKETID FROM ENTETE E, TICKETS T WHERE T.ID = ? ORDER BY E.ID",
                SerializerWriteString.INSTANCE, new SerializerRead() {
                    @Override
                    public Object readValues(DataRead dr) throws BasicException {
                        return new EnteteInfo(dr.getString(1), dr.getString(2), dr.getString(3), dr.getString(4), dr.getString(5), dr.getString(6),
                                dr.getString(7), dr.getString(8), dr.getString(9), dr.getString(10), "Vente",
                                dr.getInt(11), dr.getInt(12), dr.getInt(13));
                    }
                }).find(ticketId);
    }

    /**
     * The shop's identity printed on repair slips and quotes.
     */
    public MarqueNFC getMarqueNF() throws BasicException {
        // There are no parameters, so null is passed for both the write serializer and the find
        // argument; the rows are ordered by header id.
        return (MarqueNFC) new PreparedSentence(s, "SELECT COMPANY, ADDRESS, ZIPCODE, CITY, SIRET, CODENAF, TVAINTRA FROM ENTETE ORDER BY ID", null,
                new SerializerRead() {
                    @Override
                    public Object readValues(DataRead dr) throws BasicException {
                        return new MarqueNFC(dr.getString(1), dr.getString(2), dr.getString(3), dr.getString(4), dr.getString(5), dr.getString(6),
                                dr.getString(7));
                    }
                }).find(null);
    }

    /**
     * After the first print: the number of lines printed, and one print more.
     */
    public void saveNbrLineAndIncrementNbrPrint(final String ticketId, final int nbLines) throws BasicException {
        // The print count is incremented in SQL, so the stored value is used rather than one held
        // by the caller.
        new PreparedSentence(s, "UPDATE TICKETS SET NB_LINES = ?, NB_PRINT = NB_PRINT + 1 WHERE ID = ?", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, nbLines);
                        setString(2, ticketId);
                    }
                });
    }

    public void incrementPrinter(String ticketId) throws BasicException {
        // Adds one print only; NB_LINES keeps its stored value.
        new PreparedSentence(s, "UPDATE TICKETS SET NB_PRINT = NB_PRINT + 1 WHERE ID = ?", SerializerWriteString.INSTANCE).exec(ticketId);
    }

    /**
     * Records a reprint (duplicate) of a document with the counters it had before.
     */
    public void addDuplicata(final int ticketNumber, final String ticketId, final int nbPrint, final int nbLines, final String docType,
            final String userId, final Integer numDoc) throws BasicException {
        // The binding order differs from the argument order: TICKET receives the ticket id string
        // and TICKETID receives the document number.
        new PreparedSentence(s, "INSERT INTO DUPLICATA (TICKET, TICKETID, NB_PRINT, NB_LINES, TYPE_DOC, PERSON, NUM_DOC, DATENEW) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, ticketId);
                        setInt(2, ticketNumber);
                        setInt(3, nbPrint);
                        setInt(4, nbLines);
                        setString(5, docType);
                        setString(6, userId);
                        setInt(7, numDoc);
                        // The date recorded is the time of the reprint, not the original sale
                        // time.
                        setTimestamp(8, new Date());
                    }
                });
    }

    public void cancelOrder(final TicketInfo order, final String reason, final String userId) throws BasicException {
        // Cancelling only updates the status and the reason, user and time of the cancellation;
        // the receipt, lines and payments stay stored.
        new PreparedSentence(s, "UPDATE TICKETS SET STATUS = ?, CANCEL_REASON = ?, CANCEL_PERSON = ?, CANCEL_DATE = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, STATUS_CANCELLED);
                        setString(2, reason);
                        setString(3, userId);
                        setTimestamp(4, new Date());
                        setString(5, order.getId());
                    }
                });
        // The in-memory status changes only after the UPDATE succeeds, because an exception from
        // exec skips this line.
        order.setStatus(STATUS_CANCELLED);
    }

    public void addFacture(final Facture f, final String userId) throws BasicException {
        // The invoice is linked to its sale through TICKET, which is how SELECT_TICKETS reads the
        // invoice's COMPANY and DATEFACTURE.
        new PreparedSentence(s, "INSERT INTO FACTURES (TICKET, PHYSICAL_PERSON, COMPANY, NAME_CONTACT, ADDRESS, ZIP_CODE, CITY, COUNTRY, SIRET, CODE_NAF, NUM_TVA,"
                + " DATEFACTURE, PERSON) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, f.getTicket());
                        setBoolean(2, f.isPhysical_person());
                        setString(3, f.getCompany());
                        setString(4, f.getName_contact());
                        setString(5, f.getAddress());
                        setString(6, f.getZip_code());
                        setString(7, f.getCity());
                        setString(8, f.getCountry());
                        setString(9, f.getSiret());
                        setString(10, f.getCode_NAF());
                        setString(11, f.getNum_tva());
                        setTimestamp(12, f.getDateFacture());
                        setString(13, userId);
                    }
                });
    }
}
