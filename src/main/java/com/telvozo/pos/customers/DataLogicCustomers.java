/*
 * Each method builds a PreparedSentence on the Session given to init. Reads share select(), whose
 * 21 columns feed CustomerInfoExt.getSerializerRead. Writes bind a CustomerInfoExt through
 * customerParams or companyParams, whose indexes must follow the placeholders of their SQL.
 * AddCustomerSearch alone goes to the raw JDBC connection, so that it can read back the generated
 * key.
 */
package com.telvozo.pos.customers;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Reads and writes CUSTOMERS for the customer screen and the customer picker. Each insert and
 * update writes the TYPE of its kind: "Client" for a person, "Entreprise" for a company.
 */
public class DataLogicCustomers extends BeanFactoryDataSingle {

    /**
     * Set by init; every method needs init to have run first.
     */
    protected Session s;

    @Override
    public void init(Session s) {
        this.s = s;
    }

    /**
     * The 21 columns in CustomerInfoExt's read order. A company has no NAME, so its company name
     * stands in for it: the picker searches and shows customers by name.
     */
    private static String select() {
        // AppLocal.SQLFunction names the null-replacing function (IFNULL by default); on COMPANY
        // it turns NULL into -1, the no-company value of CustomerInfoExt. The trailing space lets
        // callers append WHERE or ORDER BY directly.
        return "SELECT ID, " + AppLocal.SQLFunction + "(NAME, COMPANYNAME) AS NAME, PHONE, NOTES, IMEI, CODEV, PHONE2, EMAIL, ADDRESS, ZIPCODE, CITY, "
                + AppLocal.SQLFunction + "(COMPANY, -1) AS COMPANY, DISCOUNT, RESPONSIBLE, COMPANYNAME, INTERLOCUTOR, FUNCTION_INT, "
                + "RANGECOMPANY, SENDEMAIL, DATEMAILING, TYPE FROM CUSTOMERS ";
    }

    public List<CustomerInfoExt> getCompanies() throws BasicException {
        // Only companies; with no parameters the write serializer is null.
        return new PreparedSentence(s, select() + "WHERE TYPE = 'Entreprise' ORDER BY COMPANYNAME",
                null, CustomerInfoExt.getSerializerRead()).list();
    }

    /** Persons and companies, by name. */
    public List<CustomerInfoExt> getCustomers() throws BasicException {
        // Column 2 is the merged NAME, so companies sort by company name among persons, and ID
        // orders rows with equal names.
        return new PreparedSentence(s, select() + "ORDER BY 2, ID", null, CustomerInfoExt.getSerializerRead()).list();
    }

    public CustomerInfoExt getCustomerById(int id) throws BasicException {
        // The id is bound as parameter 1, for example getCustomerById(7) runs WHERE ID = 7, and
        // find's result is cast to CustomerInfoExt.
        return (CustomerInfoExt) new PreparedSentence(s, select() + "WHERE ID = ?",
                SerializerWriteInteger.INSTANCE, CustomerInfoExt.getSerializerRead()).find(id);
    }

    public void AddCustomer(CustomerInfoExt c) throws BasicException {
        // TYPE is a literal, not a placeholder, so customerParams without the ID fills exactly the
        // 10 placeholders.
        new PreparedSentence(s, "INSERT INTO CUSTOMERS (NAME, PHONE, PHONE2, EMAIL, ADDRESS, ZIPCODE, CITY, COMPANY, NOTES, DISCOUNT, TYPE) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'Client')", SerializerWriteParams.INSTANCE).exec(customerParams(c, false));
    }

    public void updateCustomer(CustomerInfoExt c) throws BasicException {
        // A row updated here gets TYPE 'Client' whatever it held before; 11 placeholders, the last
        // one the ID.
        new PreparedSentence(s, "UPDATE CUSTOMERS SET NAME = ?, PHONE = ?, PHONE2 = ?, EMAIL = ?, ADDRESS = ?, ZIPCODE = ?, CITY = ?, "
                + "COMPANY = ?, NOTES = ?, DISCOUNT = ?, TYPE = 'Client' WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(customerParams(c, true));
    }

    public void AddCompany(CustomerInfoExt c) throws BasicException {
        // 12 placeholders, filled by companyParams without the ID; updateCompany below has 13, the
        // last one the ID, and sets TYPE to 'Entreprise'.
        new PreparedSentence(s, "INSERT INTO CUSTOMERS (COMPANYNAME, RESPONSIBLE, INTERLOCUTOR, FUNCTION_INT, PHONE, EMAIL, ADDRESS, ZIPCODE, "
                + "CITY, RANGECOMPANY, SENDEMAIL, DISCOUNT, TYPE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'Entreprise')",
                SerializerWriteParams.INSTANCE).exec(companyParams(c, false));
    }

    public void updateCompany(CustomerInfoExt c) throws BasicException {
        new PreparedSentence(s, "UPDATE CUSTOMERS SET COMPANYNAME = ?, RESPONSIBLE = ?, INTERLOCUTOR = ?, FUNCTION_INT = ?, PHONE = ?, EMAIL = ?, "
                + "ADDRESS = ?, ZIPCODE = ?, CITY = ?, RANGECOMPANY = ?, SENDEMAIL = ?, DISCOUNT = ?, TYPE = 'Entreprise' WHERE ID = ?",
                SerializerWriteParams.INSTANCE).exec(companyParams(c, true));
    }

    public void deleteCustomer(int id) throws BasicException {
        // Deletes by id only; persons whose COMPANY holds this id are not changed here.
        new PreparedSentence(s, "DELETE FROM CUSTOMERS WHERE ID = ?", SerializerWriteInteger.INSTANCE).exec(id);
    }

    /**
     * Inserts a person from the picker's short form and returns the new ID, or -1 when the driver
     * gives no key.
     */
    public int AddCustomerSearch(CustomerInfoExt c) throws SQLException {
        // RETURN_GENERATED_KEYS asks the driver for the ID the insert created; the statement and
        // its key set close with their try blocks. This method throws SQLException rather than
        // BasicException.
        try (PreparedStatement ps = s.getConnection().prepareStatement(
                "INSERT INTO CUSTOMERS (NAME, IMEI, CODEV, PHONE, TYPE) VALUES (?, ?, ?, ?, 'Client')", Statement.RETURN_GENERATED_KEYS)) {
            ps.setString(1, c.getName());
            ps.setString(2, c.getImei());
            ps.setString(3, c.getCodeVerrouillage());
            ps.setString(4, c.getPhone());
            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                // Only the first column of the first key row is read.
                return rs.next() ? rs.getInt(1) : -1;
            }
        }
    }

    /** Person columns, then the ID for an update. COMPANY -1 is stored as NULL. */
    private static DataParams customerParams(final CustomerInfoExt c, final boolean withId) {
        return new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, c.getName());
                setString(2, c.getPhone());
                setString(3, c.getPhone2());
                setString(4, c.getEmail());
                setString(5, c.getAddress());
                setString(6, c.getZipCode());
                setString(7, c.getCity());
                // A getCompany() of -1 is bound as null, so the column stays empty; 12 is bound as
                // 12.
                setInt(8, c.getCompany() == -1 ? null : c.getCompany());
                setString(9, c.getNotes());
                setDouble(10, c.getDiscount());
                if (withId) {
                    // Index 11 is the WHERE ID = ? of updateCustomer; the insert has only 10
                    // placeholders, so it is left out there.
                    setInt(11, c.getId());
                }
            }
        };
    }

    /** Company columns, then the ID for an update. */
    private static DataParams companyParams(final CustomerInfoExt c, final boolean withId) {
        return new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, c.getName_company());
                setString(2, c.getResponsible());
                setString(3, c.getInterlocutor());
                setString(4, c.getFunction_interlocutor());
                setString(5, c.getPhone());
                setString(6, c.getEmail());
                setString(7, c.getAddress());
                setString(8, c.getZipCode());
                setString(9, c.getCity());
                setString(10, c.getRange());
                setBoolean(11, c.isSendMail());
                setDouble(12, c.getDiscount());
                if (withId) {
                    // Index 13 is the WHERE ID = ? of updateCompany; the insert has only 12
                    // placeholders, so it is left out there.
                    setInt(13, c.getId());
                }
            }
        };
    }
}
