/*
 * Binds a single String as parameter 1; the private constructor leaves the shared INSTANCE as the
 * only instance.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

public class SerializerWriteString implements SerializerWrite {

    public static final SerializerWrite INSTANCE = new SerializerWriteString();

    private SerializerWriteString() {
    }

    @Override
    public void writeValues(DataWrite dp, Object obj) throws BasicException {
        dp.setString(1, (String) obj);
    }
}
