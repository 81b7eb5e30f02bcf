package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.ticket.ProductInfoExt;

import java.sql.SQLException;

/**
 * Buy-back of used phones.
 */
public class DataLogicAchat extends BeanFactoryDataSingle {

    /**
     * This must equal a CATEGORIES.NAME exactly, because the insert looks the category up by this
     * name.
     */
    public static final String CATEGORY_OCCASION = "Téléphone occasion";

    protected Session s;

    @Override
    public void init(Session s) {
        this.s = s;
    }

    /**
     * Stores a phone bought from a customer as a second-hand product of the till's "Téléphone
     * occasion" category, named after its model, sold at its selling price under tax "002" (taxed on
     * the margin at the till).
     */
    public void setTelephoneOccasion(final ProductInfoExt p) throws SQLException, BasicException {
        // This is an INSERT ... SELECT. With no MODELE row for the id or no category of that name,
        // the SELECT yields no row and no product is stored. NAME and MODELE are taken from the
        // model row.
        new PreparedSentence(s, "INSERT INTO PRODUCTS (NAME, PRICEBUY, PRICESELL, CATEGORY, TAXCAT, COLOR, OCCASION, IMEI, MODELE, CUSTOMER, DESCRIPTION, CAPACITY)"
                + " SELECT M.MODELENAME, ?, ?, C.ID, ?, ?, ?, ?, M.ID, ?, ?, ? FROM MODELE M, CATEGORIES C WHERE M.ID = ? AND C.NAME = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setDouble(1, p.getPriceBuy());
                        setDouble(2, p.getPriceSell());
                        setString(3, "002");
                        setString(4, p.getColor());
                        // With OCCASION set, saveTicket marks the product SOLD = 1 when it is
                        // sold.
                        setBoolean(5, true);
                        setString(6, p.getImei());
                        setInt(7, p.getCustomerid());
                        setString(8, p.getDescription());
                        setString(9, p.getCapacity());
                        setInt(10, p.getModeleid());
                        setString(11, CATEGORY_OCCASION);
                    }
                });
    }
}
