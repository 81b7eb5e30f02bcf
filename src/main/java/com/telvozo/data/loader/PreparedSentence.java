/*
 * Each call opens a new PreparedStatement on the session's connection and binds the parameters
 * through the SerializerWrite. The statement and result set are closed before the call returns,
 * while the connection is left open. list collects every row, find reads only the first, and exec
 * returns the update count. SQLExceptions are wrapped in BasicException, with the SQL text
 * appended.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/** A SQL statement with ? parameters bound by a SerializerWrite and rows read by a SerializerRead. */
public class PreparedSentence implements SentenceExec {

    private final Session session;
    private final String sql;
    private final SerializerWrite sw;
    /**
     * Null when built with the three-argument constructor; list and find read rows through it,
     * while exec does not use it.
     */
    private final SerializerRead sr;

    public PreparedSentence(Session s, String sql, SerializerWrite sw, SerializerRead sr) {
        this.session = s;
        this.sql = sql;
        this.sw = sw;
        this.sr = sr;
    }

    public PreparedSentence(Session s, String sql, SerializerWrite sw) {
        this(s, sql, sw, null);
    }

    public List list() throws BasicException {
        // Runs with null params, which the SerializerWrite receives unchanged.
        return list(null);
    }

    public List list(Object params) throws BasicException {
        // Resources close in reverse order, the result set first, even when readValues throws.
        try (PreparedStatement ps = prepare(params); ResultSet rs = ps.executeQuery()) {
            List result = new ArrayList();
            // One DataRead wraps the cursor, so each readValues call sees the row that next just
            // moved to.
            DataRead dr = new ResultSetRead(rs);
            while (rs.next()) {
                result.add(sr.readValues(dr));
            }
            return result;
        } catch (SQLException e) {
            // The SQL text is added in brackets after the driver message, so the failing statement
            // appears in the exception.
            throw new BasicException(e.getMessage() + " [" + sql + "]", e);
        }
    }

    public Object find(Object params) throws BasicException {
        try (PreparedStatement ps = prepare(params); ResultSet rs = ps.executeQuery()) {
            // Only the first row is read; any further rows are ignored, and an empty result gives
            // null.
            return rs.next() ? sr.readValues(new ResultSetRead(rs)) : null;
        } catch (SQLException e) {
            throw new BasicException(e.getMessage() + " [" + sql + "]", e);
        }
    }

    @Override
    public int exec(Object params) throws BasicException {
        try (PreparedStatement ps = prepare(params)) {
            // Returns the count of affected rows reported by the driver.
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new BasicException(e.getMessage() + " [" + sql + "]", e);
        }
    }

    private PreparedStatement prepare(Object params) throws SQLException, BasicException {
        // A new statement is prepared on every call; nothing is cached between calls.
        PreparedStatement ps = session.getConnection().prepareStatement(sql);
        try {
            // Without a serializer nothing is bound, which suits SQL with no ? markers.
            if (sw != null) {
                sw.writeValues(new StatementWrite(ps), params);
            }
            return ps;
        } catch (BasicException | RuntimeException e) {
            // Closes the statement when binding fails, since the caller's try-with-resources never
            // receives it.
            ps.close();
            throw e;
        }
    }

    /**
     * Maps each typed setter to a JDBC SQL type, which is used only when the value is null.
     */
    private static class StatementWrite implements DataWrite {

        private final PreparedStatement ps;

        StatementWrite(PreparedStatement ps) {
            this.ps = ps;
        }

        @Override
        public void setInt(int i, Integer v) throws BasicException {
            setObject(i, v, Types.INTEGER);
        }

        @Override
        public void setString(int i, String v) throws BasicException {
            setObject(i, v, Types.VARCHAR);
        }

        @Override
        public void setDouble(int i, Double v) throws BasicException {
            setObject(i, v, Types.DOUBLE);
        }

        @Override
        public void setBoolean(int i, Boolean v) throws BasicException {
            setObject(i, v, Types.BOOLEAN);
        }

        @Override
        public void setTimestamp(int i, java.util.Date v) throws BasicException {
            // java.util.Date is converted to java.sql.Timestamp, keeping milliseconds.
            setObject(i, v == null ? null : new Timestamp(v.getTime()), Types.TIMESTAMP);
        }

        @Override
        public void setBytes(int i, byte[] v) throws BasicException {
            setObject(i, v, Types.VARBINARY);
        }

        @Override
        public void setObject(int i, Object v) throws BasicException {
            setObject(i, v, Types.OTHER);
        }

        private void setObject(int i, Object v, int sqlType) throws BasicException {
            try {
                if (v == null) {
                    // setNull needs a type; the untyped setObject path binds Types.NULL instead of
                    // OTHER.
                    ps.setNull(i, sqlType == Types.OTHER ? Types.NULL : sqlType);
                } else {
                    // Non-null values go through setObject, and the driver picks the SQL type from
                    // the Java class.
                    ps.setObject(i, v);
                }
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }
    }

    /**
     * Wraps the cursor without moving it; the caller advances it with next.
     */
    private static class ResultSetRead implements DataRead {

        private final ResultSet rs;

        ResultSetRead(ResultSet rs) {
            this.rs = rs;
        }

        @Override
        public Integer getInt(int i) throws BasicException {
            try {
                int v = rs.getInt(i);
                // getInt returns 0 for SQL NULL, so wasNull tells a real 0 from NULL.
                return rs.wasNull() ? null : v;
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public String getString(int i) throws BasicException {
            try {
                return rs.getString(i);
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public Double getDouble(int i) throws BasicException {
            try {
                double v = rs.getDouble(i);
                // getDouble returns 0.0 for NULL, so the same wasNull check applies.
                return rs.wasNull() ? null : v;
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public Boolean getBoolean(int i) throws BasicException {
            try {
                boolean v = rs.getBoolean(i);
                // getBoolean returns false for NULL; wasNull tells the two apart.
                return rs.wasNull() ? null : v;
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public java.util.Date getTimestamp(int i) throws BasicException {
            try {
                Timestamp t = rs.getTimestamp(i);
                // Converted to a plain java.util.Date, which drops the Timestamp's sub-millisecond
                // nanos.
                return t == null ? null : new java.util.Date(t.getTime());
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }
    }
}
