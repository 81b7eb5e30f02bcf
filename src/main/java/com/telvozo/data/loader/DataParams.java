/*
 * Each setter forwards to the DataWrite given through setDataWrite, so a subclass's writeValues
 * can call setString and the other setters as if it held the statement. setDataWrite must come
 * first, because a setter called while dw is null throws NullPointerException.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** Parameters written by an anonymous subclass; SerializerWriteParams binds it to the statement first. */
public abstract class DataParams implements DataWrite {

    private DataWrite dw;

    /**
     * Subclasses set every statement parameter here, using the inherited setters and 1-based
     * indexes.
     */
    public abstract void writeValues() throws BasicException;

    /**
     * Package-private, so only code in this package can bind the target writer.
     */
    void setDataWrite(DataWrite dw) {
        this.dw = dw;
    }

    @Override
    public void setInt(int paramIndex, Integer iValue) throws BasicException {
        dw.setInt(paramIndex, iValue);
    }

    @Override
    public void setString(int paramIndex, String sValue) throws BasicException {
        dw.setString(paramIndex, sValue);
    }

    @Override
    public void setDouble(int paramIndex, Double dValue) throws BasicException {
        dw.setDouble(paramIndex, dValue);
    }

    @Override
    public void setBoolean(int paramIndex, Boolean bValue) throws BasicException {
        dw.setBoolean(paramIndex, bValue);
    }

    @Override
    public void setTimestamp(int paramIndex, java.util.Date dValue) throws BasicException {
        dw.setTimestamp(paramIndex, dValue);
    }

    @Override
    public void setBytes(int paramIndex, byte[] value) throws BasicException {
        dw.setBytes(paramIndex, value);
    }

    @Override
    public void setObject(int paramIndex, Object value) throws BasicException {
        dw.setObject(paramIndex, value);
    }
}
