/*
 * Read-only view of one REPAIRDETAIL row, filled only by the serializer below, which writes the
 * private fields directly.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;
import java.util.Date;

/** A REPAIRDETAIL row as the older detail methods write and read it. */
public class RepairDetailInfo {

    private Date m_dateRepair;
    private int modeleid;
    private int reparationid;
    private int customerid;
    private boolean encaisse;

    public Date getM_dateRepair() {
        return m_dateRepair;
    }

    public int getModeleid() {
        return modeleid;
    }

    public int getReparationid() {
        return reparationid;
    }

    public int getCustomerid() {
        return customerid;
    }

    public boolean isEncaisse() {
        return encaisse;
    }

    /** Columns: ID, DATEREPAIR, MODELEID, REPARATIONID, CUSTOMERID, ENCAISSE. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                RepairDetailInfo d = new RepairDetailInfo();
                // Column 1 (ID) is not read, so the object keeps no row id and cannot be matched
                // back to its row by itself.
                d.m_dateRepair = dr.getTimestamp(2);
                d.modeleid = dr.getInt(3);
                d.reparationid = dr.getInt(4);
                Integer customer = dr.getInt(5);
                // A null CUSTOMERID becomes -1, the same no-customer value that RepairTicketInfo
                // uses.
                d.customerid = customer == null ? -1 : customer;
                // Comparing with Boolean.TRUE turns a null ENCAISSE into false instead of failing
                // on unboxing.
                d.encaisse = Boolean.TRUE.equals(dr.getBoolean(6));
                return d;
            }
        };
    }
}
