/*
 * Builds one object from a DataRead row, as lambdas and SerializerReadClass do.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

public interface SerializerRead {
    Object readValues(DataRead dr) throws BasicException;
}
