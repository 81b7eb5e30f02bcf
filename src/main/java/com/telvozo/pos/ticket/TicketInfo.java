package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.payment.PaymentInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A sale of the till. Line prices are tax-inclusive (as the till charges them): a line is worth
 * price x quantity minus its discount amount, and the ticket total is the sum of its lines minus the
 * global discount, a percentage when typeDiscount is "pourcentage", otherwise an amount.
 * id is the receipt id (RECEIPTS.ID), ticketId the document number and numero_order the number
 * printed on the receipt.
 */
public class TicketInfo {

    private String id;
    /**
     * The int document number; id is the String receipt key, and it is id that the Facture refers
     * to.
     */
    private int ticketId;
    private int numero_order;
    private Date date;
    private UserInfo user;
    private String activeCash;
    private String type;
    private String status;
    private List<TicketLineInfo> lines = new ArrayList<>();
    private List<PaymentInfo> payments = new ArrayList<>();
    private double discount;
    private String typeDiscount;
    private int idRepair;
    /**
     * Filled only by getSerializerRead; a ticket built at the till keeps 0, and getTotal never
     * reads it.
     */
    private double totalOrder;
    private Facture invoice;
    private CustomerInfoExt customer;
    private TableInfo table;
    private String modePayment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTicketId() {
        return ticketId;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public int getNumero_order() {
        return numero_order;
    }

    public void setNumero_order(int numero_order) {
        this.numero_order = numero_order;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public String getActiveCash() {
        return activeCash;
    }

    public void setActiveCash(String activeCash) {
        this.activeCash = activeCash;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getIdRepair() {
        return idRepair;
    }

    public void setIdRepair(int idRepair) {
        this.idRepair = idRepair;
    }

    public Facture getInvoice() {
        return invoice;
    }

    public CustomerInfoExt getCustomer() {
        return customer;
    }

    public TableInfo getTable() {
        return table;
    }

    public String getModePayment() {
        return modePayment;
    }

    public void addLine(TicketLineInfo line) {
        lines.add(line);
    }

    public void setLine(int index, TicketLineInfo line) {
        lines.set(index, line);
    }

    public TicketLineInfo getLine(int index) {
        return lines.get(index);
    }

    public List<TicketLineInfo> getLines() {
        return lines;
    }

    public void setLines(List<TicketLineInfo> lines) {
        this.lines = lines;
    }

    public int getLinesCount() {
        return lines.size();
    }

    /**
     * The quantities summed, printed like a line quantity ("3", or "2.5" with a weighed item).
     */
    public String getNbrArticles() {
        double n = 0;
        for (TicketLineInfo line : lines) {
            n += line.getMultiply();
        }
        // Whole sums print as integers and others as decimals: 1 + 2 prints "3", 1 + 1.5 prints
        // "2.5".
        return n == Math.round(n) ? Formats.INT.formatValue(n) : Formats.DOUBLE.formatValue(n);
    }

    public List<PaymentInfo> getPayments() {
        return payments;
    }

    public void setPayments(List<PaymentInfo> payments) {
        this.payments = payments;
    }

    public void resetPayments() {
        // Replaces rather than clears, so a list taken earlier from getPayments keeps its entries.
        payments = new ArrayList<>();
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getTypeDiscount() {
        return typeDiscount;
    }

    public void setTypeDiscount(String typeDiscount) {
        this.typeDiscount = typeDiscount;
    }

    /**
     * What a line is worth, tax included: price x quantity minus the line's discount amount.
     */
    public static double getLineTotal(TicketLineInfo line) {
        // The discount is for the whole line, not per unit: 2 x 12.00 - 1.00 = 23.00.
        return line.getPrice() * line.getMultiply() - line.getDiscount();
    }

    /**
     * The VAT in a line: the part of its tax-inclusive value, or for a second-hand phone the rate
     * applied to the margin over its buying price (as the till computes it).
     */
    public static double getLineTax(TicketLineInfo line) {
        double ttc = getLineTotal(line);
        if (line.isOccasion()) {
            // VAT on the margin: sold 120.00, bought 80.00, rate 0.2 gives (120 - 80) x 0.2 =
            // 8.00. A sale below the buying price gives a negative tax.
            return (ttc - line.getPrice_buy() * line.getMultiply()) * line.getTaxRate();
        }
        // VAT inside the value: 12.00 at 0.2 gives 12.00 - 10.00 = 2.00.
        return ttc - ttc / (1.0 + line.getTaxRate());
    }

    /**
     * The total before the global discount.
     */
    public double getRealTotal() {
        double total = 0;
        for (TicketLineInfo line : lines) {
            total += getLineTotal(line);
        }
        return total;
    }

    /**
     * The total to pay, rounded to the cent.
     */
    public double getTotal() {
        double real = getRealTotal();
        // Any other typeDiscount, null included, means an amount: 50.00 with discount 10 gives
        // 45.00 as a percentage and 40.00 as an amount.
        double total = "pourcentage".equals(typeDiscount) ? real - real * discount / 100 : real - discount;
        // Rounded after the discount, e.g. 99.99 less 10% is 89.991, paid as 89.99.
        return Math.round(total * 100) / 100.0;
    }

    public String printTotal() {
        return Formats.CURRENCY.formatValue(getTotal());
    }

    /**
     * The global discount as an amount, without sign.
     */
    public String printDiscount() {
        // The difference includes the cent rounding: 99.99 at 10% prints 10.00.
        return Formats.CURRENCY.formatValue(getRealTotal() - getTotal());
    }

    /**
     * The stored total of a ticket read from the database (the lists of the recall and invoice
     * popups, before its lines are loaded).
     */
    public String printTotalOrder() {
        return Formats.CURRENCY.formatValue(totalOrder);
    }

    /**
     * One row per tax of the lines, with the global discount spread over them.
     */
    public List<TaxLineInfo> getTaxes() {
        double real = getRealTotal();
        // Spreads the global discount over the taxes pro rata: 45.00 paid on 50.00 gives 0.9 for
        // every line's total and tax. A zero real total uses 1, so nothing divides by zero.
        double ratio = real == 0 ? 1.0 : getTotal() / real;
        Map<String, TaxInfo> taxes = new LinkedHashMap<>();
        Map<String, double[]> sums = new LinkedHashMap<>();
        for (TicketLineInfo line : lines) {
            // Every line must carry a TaxInfo, because its id is read without a null check.
            TaxInfo tax = line.getTaxInfo();
            // Insertion-ordered maps, so rows come out in the order each tax first appears in the
            // lines.
            taxes.put(tax.getId(), tax);
            double[] sum = sums.computeIfAbsent(tax.getId(), k -> new double[2]);
            sum[0] += getLineTotal(line) * ratio;
            sum[1] += getLineTax(line) * ratio;
        }
        List<TaxLineInfo> result = new ArrayList<>();
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            TaxInfo tax = taxes.get(e.getKey());
            // HT is TTC minus tax: 12.00 and 2.00 give 10.00.
            result.add(new TaxLineInfo(tax.getId(), tax.getName(), e.getValue()[0] - e.getValue()[1], e.getValue()[1]));
        }
        return result;
    }

    public String printSubTotal() {
        // Built from the rows, so this subtotal, like printTax, already includes the discount
        // ratio.
        double ht = 0;
        for (TaxLineInfo tax : getTaxes()) {
            ht += tax.getSumHT();
        }
        return Formats.CURRENCY.formatValue(ht);
    }

    public String printTax() {
        double amount = 0;
        for (TaxLineInfo tax : getTaxes()) {
            amount += tax.getAmount();
        }
        return Formats.CURRENCY.formatValue(amount);
    }

    /**
     * The change given back over all payments.
     */
    public double getRetourMonnaie() {
        double change = 0;
        for (PaymentInfo p : payments) {
            change += p.getChange();
        }
        return change;
    }

    public String printRetourMonnaie() {
        return Formats.CURRENCY.formatValue(getRetourMonnaie());
    }

    /**
     * Reads a stored ticket without its lines: T.ID, T.TICKETID, T.NUMERO_ORDER, R.DATENEW, R.MONEY,
     * T.PERSON, P.NAME, T.TYPE, T.STATUS, T.TOTAL, T.DISCOUNT, T.TYPE_DISCOUNT, T.IDREPAIR, then the
     * invoice's F.COMPANY and F.DATEFACTURE (null when the ticket has no invoice).
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // This read leaves lines and payments empty.
                TicketInfo t = new TicketInfo();
                t.id = dr.getString(1);
                t.ticketId = dr.getInt(2);
                t.numero_order = dr.getInt(3);
                t.date = dr.getTimestamp(4);
                t.activeCash = dr.getString(5);
                t.user = new UserInfo(dr.getString(6), dr.getString(7));
                t.type = dr.getString(8);
                t.status = dr.getString(9);
                // TOTAL lands in totalOrder for the lists; getTotal recomputes from the lines
                // instead.
                t.totalOrder = dr.getDouble(10);
                // The discount is read so that getTotal applies it once lines are set.
                t.discount = dr.getDouble(11);
                t.typeDiscount = dr.getString(12);
                t.idRepair = dr.getInt(13);
                // Only the invoice date decides that an invoice exists; a company without a date
                // gives none.
                if (dr.getTimestamp(15) != null) {
                    t.invoice = new Facture();
                    t.invoice.setTicket(t.id);
                    t.invoice.setCompany(dr.getString(14));
                    t.invoice.setDateFacture(dr.getTimestamp(15));
                }
                return t;
            }
        };
    }
}
