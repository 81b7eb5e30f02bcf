/*
 * Binds a DataParams argument: it is handed the DataWrite first, then its own writeValues sets
 * each parameter by index.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

public class SerializerWriteParams implements SerializerWrite {

    public static final SerializerWrite INSTANCE = new SerializerWriteParams();

    private SerializerWriteParams() {
    }

    @Override
    public void writeValues(DataWrite dp, Object obj) throws BasicException {
        DataParams params = (DataParams) obj;
        params.setDataWrite(dp);
        params.writeValues();
    }
}
