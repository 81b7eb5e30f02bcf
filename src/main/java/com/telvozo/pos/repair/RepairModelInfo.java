/*
 * Holds the stock count of one model and repair pair, read from a query row, with setStock as the
 * only way to change a value afterwards.
 */
package com.telvozo.pos.repair;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/** The stock of one (model, repair) pair. */
public class RepairModelInfo {

    private int modelid;
    private int reparationid;
    private int stock;

    public int getModelid() {
        return modelid;
    }

    public int getReparationid() {
        return reparationid;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    /** Columns: MODELEID, REPARATIONID, STOCK, repair NAME. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Values are read by position, so the query's select list must keep this order:
                // model id, repair id, then stock. A fourth column is present but not read here.
                RepairModelInfo r = new RepairModelInfo();
                r.modelid = dr.getInt(1);
                r.reparationid = dr.getInt(2);
                r.stock = dr.getInt(3);
                return r;
            }
        };
    }
}
