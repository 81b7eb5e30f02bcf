/*
 * Binds one parameter object's values into a DataWrite before a statement runs.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

public interface SerializerWrite {
    void writeValues(DataWrite dp, Object obj) throws BasicException;
}
