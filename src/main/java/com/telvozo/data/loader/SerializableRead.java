/*
 * Lets an object fill its own fields from a DataRead row.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

public interface SerializableRead {
    void readValues(DataRead dr) throws BasicException;
}
