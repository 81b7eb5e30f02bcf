/*
 * Checks the data layer against the test database: one test writes a REPAIRTICKET row through
 * positional parameters and reads it back into Row by column position, and the other checks that
 * SQL errors surface as BasicException and that a failing Transaction leaves no row behind. The
 * Session is opened once and shared by both tests, and comments built from System.nanoTime() keep
 * each run's rows apart.
 */
package com.telvozo.data.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.FxTestSupport;
import java.sql.SQLException;
import java.util.Date;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The data layer's own rules, on the test database. */
class DataLoaderTest {

    static Session s;

    /** A REPAIRTICKET row read through SerializerReadClass. */
    public static class Row implements SerializableRead {
        Integer id;
        Boolean encaisse;
        Double total;
        Date date;
        String comment;
        Integer customer;

        @Override
        public void readValues(DataRead dr) throws BasicException {
            // Indexes are 1-based and follow the SELECT column order in find, so reordering either
            // side breaks the mapping.
            id = dr.getInt(1);
            encaisse = dr.getBoolean(2);
            total = dr.getDouble(3);
            date = dr.getTimestamp(4);
            comment = dr.getString(5);
            customer = dr.getInt(6);
        }
    }

    @BeforeAll
    static void open() throws SQLException {
        s = FxTestSupport.openSession();
    }

    /**
     * Looks up a row by its comment; when no row matches, find yields null, which the first test
     * asserts.
     */
    static Row find(String comment) throws BasicException {
        return (Row) new PreparedSentence(s,
                "SELECT ID, ENCAISSE, TOTAL, DATETICKET, COMMENT, CUSTOMERID FROM REPAIRTICKET WHERE COMMENT = ?",
                SerializerWriteString.INSTANCE, new SerializerReadClass(Row.class)).find(comment);
    }

    @Test
    void paramsAreBoundInOrderAndRowsReadIntoAClass() throws Exception {
        Date when = new Date(1760000000000L);
        String comment = "bound " + System.nanoTime();
        int n = new PreparedSentence(s,
                "INSERT INTO REPAIRTICKET (COMMENT, TOTAL, DATETICKET, ENCAISSE, CUSTOMERID) VALUES (?, ?, ?, ?, ?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, comment);
                        setDouble(2, 12.5);
                        setTimestamp(3, when);
                        setBoolean(4, true);
                        // A null Integer is written as SQL NULL and reads back as a null customer.
                        setInt(5, null);
                    }
                });
        assertEquals(1, n);

        Row row = find(comment);
        assertEquals(comment, row.comment);
        assertEquals(12.5, row.total);
        // The timestamp comes back equal to the millisecond value that was bound.
        assertEquals(when, row.date);
        assertEquals(Boolean.TRUE, row.encaisse);
        assertNull(row.customer);
        // Binds the generated ID through SerializerWriteInteger; exactly one row shows that the ID
        // read back is the inserted row's key.
        assertEquals(1, new PreparedSentence(s, "SELECT ID, ENCAISSE, TOTAL, DATETICKET, COMMENT, CUSTOMERID FROM REPAIRTICKET WHERE ID = ?",
                SerializerWriteInteger.INSTANCE, new SerializerReadClass(Row.class)).list(row.id).size());
        assertNull(find("no such comment"));
    }

    @Test
    void failingStatementsSurfaceAsBasicExceptionAndRollBack() throws Exception {
        // The write serializer is null because the statement takes no parameters; the cause must
        // be the driver's SQLException.
        BasicException e = assertThrows(BasicException.class, () -> new PreparedSentence(s,
                "SELECT ID FROM NO_SUCH_TABLE", null, new SerializerReadClass(Row.class)).list());
        assertInstanceOf(SQLException.class, e.getCause());

        String comment = "rolled back " + System.nanoTime();
        // The first insert succeeds and the second fails inside the same transaction; find
        // returning null afterwards shows the first insert was undone.
        assertThrows(BasicException.class, () -> new Transaction(s) {
            @Override
            public Object transact() throws BasicException {
                new StaticSentence(s, "INSERT INTO REPAIRTICKET (COMMENT) VALUES (?)", SerializerWriteString.INSTANCE).exec(comment);
                return new StaticSentence(s, "INSERT INTO NO_SUCH_TABLE VALUES (?)", SerializerWriteString.INSTANCE).exec(comment);
            }
        }.execute());
        assertNull(find(comment));
    }
}
