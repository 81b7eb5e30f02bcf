package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/** A repair as offered for one model: the model's price for it and the pieces in stock. */
public class ReparationStockInfo extends ReparationInfo {

    /**
     * Can change after the read, through setStock.
     */
    private int stock;

    public ReparationStockInfo(int id, String name, Double price, int stock) {
        super(id, name, price);
        this.stock = stock;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    /** Columns: id, name, price, stock. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                Integer stock = dr.getInt(4);
                // A null stock reads as 0. Columns 1 to 3 go to ReparationInfo in its constructor
                // order: id, name, price.
                return new ReparationStockInfo(dr.getInt(1), dr.getString(2), dr.getDouble(3), stock == null ? 0 : stock);
            }
        };
    }
}
