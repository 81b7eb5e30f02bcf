/*
 * Repair ticket that is either built in the till, starting empty with id 0 and no customer, or
 * filled from a REPAIRTICKET query row through readValues. Customer details are copied into the
 * ticket's own fields, either from the row or by setCustomer, so the getters answer without a
 * CustomerInfoExt. Each line is numbered with the ticket id and its list index when it is placed,
 * and the total is computed from the lines once any exist.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.format.Formats;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.payment.PaymentInfo;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A repair ticket: its lines, customer, appointment date and comment. Id 0 means not saved yet; customer id -1
 * means no customer. A ticket read from REPAIRTICKET carries the stored total until lines are set.
 */
public class RepairTicketInfo implements SerializableRead {

    private int id;
    private Date date;
    private String comment;
    private double total;
    private int status;
    private UserInfo user;
    private CustomerInfoExt customer;
    private int customerId;
    private String nameCustomer;
    private String phoneCustomer;
    private String codeCustomer;
    private String activeCash;
    private final List<PaymentInfo> payments = new ArrayList<>();
    private List<RepairTicketLineInfo> lines = new ArrayList<>();

    public RepairTicketInfo() {
        // A new ticket gets the current date and id 0, which printId shows as an empty string.
        id = 0;
        date = new Date();
        customerId = -1;
    }

    /** Columns: ID, DATETICKET, COMMENT, TOTAL, STATUS, PEOPLE ID and NAME, CUSTOMERS ID, NAME, PHONE, CODEV, DATE_PAYMENT. */
    @Override
    public void readValues(DataRead dr) throws BasicException {
        id = dr.getInt(1);
        date = dr.getTimestamp(2);
        comment = dr.getString(3);
        Double t = dr.getDouble(4);
        // Null numeric columns fall back to defaults: 0 for total and status, and -1 for the
        // customer.
        total = t == null ? 0.0 : t;
        Integer s = dr.getInt(5);
        status = s == null ? 0 : s;
        String userId = dr.getString(6);
        // The user is built only when PEOPLE ID is present; otherwise it is null.
        user = userId == null ? null : new UserInfo(userId, dr.getString(7));
        Integer c = dr.getInt(8);
        customerId = c == null ? -1 : c;
        // Only the customer columns are copied; readValues does not set the customer object.
        nameCustomer = dr.getString(9);
        phoneCustomer = dr.getString(10);
        codeCustomer = dr.getString(11);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTicketId() {
        return id;
    }

    public int getPickupId() {
        return id;
    }

    /**
     * The argument is ignored, and the result is printId.
     */
    public String getName(Object info) {
        return printId();
    }

    public String printId() {
        return id > 0 ? String.valueOf(id) : "";
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getStatus() {
        return status;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public CustomerInfoExt getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerInfoExt customer) {
        this.customer = customer;
        // Keeps the customer id, name, phone and code in step with the object; passing null resets
        // them to -1 and nulls.
        customerId = customer == null ? -1 : customer.getId();
        nameCustomer = customer == null ? null : customer.getName();
        phoneCustomer = customer == null ? null : customer.getPhone();
        codeCustomer = customer == null ? null : customer.getCodeVerrouillage();
    }

    public int getCustomerId() {
        return customerId;
    }

    public int getIdCustomer() {
        return customerId;
    }

    public String getNameCustomer() {
        return nameCustomer;
    }

    public String getPhoneCustomer() {
        return phoneCustomer;
    }

    public String getCodeCustomer() {
        return codeCustomer;
    }

    public String getActiveCash() {
        return activeCash;
    }

    public List<PaymentInfo> getPayments() {
        return payments;
    }

    public List<RepairTicketLineInfo> getLines() {
        return lines;
    }

    public void setLines(List<RepairTicketLineInfo> lines) {
        this.lines = lines;
    }

    public int getLinesCount() {
        return lines.size();
    }

    public RepairTicketLineInfo getLine(int index) {
        return lines.get(index);
    }

    public void addLine(RepairTicketLineInfo line) {
        // The line gets the ticket's current id and the index it will occupy, so lines added while
        // id is 0 carry ticket id 0.
        line.setTicket(id, lines.size());
        lines.add(line);
    }

    public void insertLine(int index, RepairTicketLineInfo line) {
        line.setTicket(id, index);
        lines.add(index, line);
    }

    public void setLine(int index, RepairTicketLineInfo line) {
        line.setTicket(id, index);
        lines.set(index, line);
    }

    public void removeLine(int index) {
        lines.remove(index);
    }

    /** Empties the ticket for the next repair; the user stays. */
    public void removeAll() {
        // With the lines cleared and total reset, getTotal returns 0.0 afterwards.
        lines.clear();
        id = 0;
        comment = null;
        total = 0.0;
        setCustomer(null);
    }

    /** The sum of the lines, or the stored total of a ticket whose lines are not loaded. */
    public double getTotal() {
        // Example: a row read with TOTAL 45.0 and no lines returns 45.0; once lines worth 20 and
        // 15 are added it returns 35.0 and ignores the stored value.
        if (lines.isEmpty()) {
            return total;
        }
        double sum = 0.0;
        for (RepairTicketLineInfo line : lines) {
            sum += line.getValue();
        }
        return sum;
    }

    /**
     * printTotal, printSubTotal and printTotalRepair all format the same getTotal value.
     */
    public String printTotal() {
        return Formats.CURRENCY.formatValue(getTotal());
    }

    public String printSubTotal() {
        return Formats.CURRENCY.formatValue(getTotal());
    }

    public String printTotalRepair() {
        return Formats.CURRENCY.formatValue(getTotal());
    }
}
