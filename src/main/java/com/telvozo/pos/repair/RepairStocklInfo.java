package com.telvozo.pos.repair;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/** How many unpaid repairs of one kind wait for one model of one brand. */
public class RepairStocklInfo {

    private String marque;
    private String model;
    private String reparation;
    private int nombre;

    public String getMarque() {
        return marque;
    }

    public String getModel() {
        return model;
    }

    public String getReparation() {
        return reparation;
    }

    public int getNombre() {
        return nombre;
    }

    /** Columns: MARQUENAME, MODELENAME, MODELE.ID, REPARATION.NAME, REPARATION.ID, count. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Fields are read by position and the id columns 3 and 5 are skipped, so the
                // query's column order must not change.
                RepairStocklInfo r = new RepairStocklInfo();
                r.marque = dr.getString(1);
                r.model = dr.getString(2);
                r.reparation = dr.getString(4);
                // The count is column 6, for example a row (…, 4) gives nombre 4; it is read as an
                // int.
                r.nombre = dr.getInt(6);
                return r;
            }
        };
    }
}
