package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** One row of a result, 1-based; SQL NULL reads as null. */
public interface DataRead {
    /**
     * Columns are numbered from 1; numeric and boolean getters return null for SQL NULL, not 0 or
     * false.
     */
    Integer getInt(int columnIndex) throws BasicException;
    String getString(int columnIndex) throws BasicException;
    Double getDouble(int columnIndex) throws BasicException;
    Boolean getBoolean(int columnIndex) throws BasicException;
    java.util.Date getTimestamp(int columnIndex) throws BasicException;
}
