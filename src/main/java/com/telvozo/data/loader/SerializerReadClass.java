/*
 * Builds one object per row by reflection: the given class is created through its no-argument
 * constructor, then fills its own fields through SerializableRead.readValues.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** Reads each row into a new instance of a SerializableRead class. */
public class SerializerReadClass implements SerializerRead {

    private final Class<?> clazz;

    public SerializerReadClass(Class<?> clazz) {
        this.clazz = clazz;
    }

    @Override
    public Object readValues(DataRead dr) throws BasicException {
        try {
            // The class needs a reachable no-argument constructor and must implement
            // SerializableRead; reflection failures become BasicException, while a wrong type
            // throws ClassCastException.
            SerializableRead obj = (SerializableRead) clazz.getDeclaredConstructor().newInstance();
            obj.readValues(dr);
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new BasicException(e);
        }
    }
}
