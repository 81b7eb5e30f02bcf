/*
 * Binds a single Integer as parameter 1; the private constructor leaves the shared INSTANCE as the
 * only instance.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

public class SerializerWriteInteger implements SerializerWrite {

    public static final SerializerWrite INSTANCE = new SerializerWriteInteger();

    private SerializerWriteInteger() {
    }

    @Override
    public void writeValues(DataWrite dp, Object obj) throws BasicException {
        dp.setInt(1, (Integer) obj);
    }
}
