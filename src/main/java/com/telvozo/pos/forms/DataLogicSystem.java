package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.ticket.PrinterInfo;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * System data: the configured printers (PRINTERS), stored text resources (RESOURCES) and the log of
 * ticket lines removed before payment (LINEREMOVED).
 */
public class DataLogicSystem extends BeanFactoryDataSingle {

    private PreparedSentence m_printer;
    private PreparedSentence m_resource;
    private PreparedSentence m_lineremoved;

    @Override
    public void init(Session s) {
        // Columns 1 to 5 go to the PrinterInfo constructor in this order: printer name, IP, type,
        // width, copies.
        m_printer = new PreparedSentence(s, "SELECT NAMEPRINTER, IP, TYPE, WIDTH, COPIES FROM PRINTERS WHERE NAME = ?",
                SerializerWriteString.INSTANCE,
                dr -> new PrinterInfo(dr.getString(1), dr.getString(2), dr.getString(3), dr.getInt(4), dr.getInt(5)));
        m_resource = new PreparedSentence(s, "SELECT CONTENT FROM RESOURCES WHERE NAME = ?",
                SerializerWriteString.INSTANCE, dr -> dr.getString(1));
        // Parameter 1 is the removal time; parameters 2 to 6 take the values of the array passed
        // to execLineRemoved.
        m_lineremoved = new PreparedSentence(s, "INSERT INTO LINEREMOVED (REMOVEDDATE, NAME, TICKETID, PRODUCTID, PRODUCTNAME, UNITS) VALUES (?, ?, ?, ?, ?, ?)",
                SerializerWriteParams.INSTANCE);
    }

    /** The printer set up under this name ("caisse", "ecranSuivi"), or null. */
    public PrinterInfo getPrinter(String name) throws BasicException {
        return (PrinterInfo) m_printer.find(name);
    }

    /** The stored resource text, or null when there is none or it cannot be read. */
    public String getResourceAsXML(String name) {
        try {
            // A name with no row gives null here, and a read error gives null below.
            return (String) m_resource.find(name);
        } catch (BasicException e) {
            Logger.getLogger(DataLogicSystem.class.getName()).log(Level.WARNING, name, e);
            return null;
        }
    }

    /** Logs a removed line: {user name, ticket id or "No Sale", product id, product name, units}. */
    public void execLineRemoved(Object[] line) {
        try {
            // Failures are only logged, so removing a line goes on even when its log row is not
            // written.
            m_lineremoved.exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setTimestamp(1, new Date());
                    // Element i goes to parameter i + 2, so the array must follow the column order
                    // NAME, TICKETID, PRODUCTID, PRODUCTNAME, UNITS.
                    for (int i = 0; i < line.length; i++) {
                        setObject(i + 2, line[i]);
                    }
                }
            });
        } catch (BasicException e) {
            Logger.getLogger(DataLogicSystem.class.getName()).log(Level.WARNING, "LINEREMOVED", e);
        }
    }
}
