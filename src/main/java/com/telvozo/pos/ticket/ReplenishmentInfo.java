/*
 * Record of a replenishment for a repair: ids, reparation and model names, a date, current stock
 * and a count of missing pieces. The serializer builds it from six columns and sets only id, the
 * two names, the date, stock and missingpieceNum; idRepair, idReparation and idModele stay 0
 * unless set later. The two name fields and the date are public as well as having getters and
 * setters, so other code can write them directly.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.util.Date;

public class ReplenishmentInfo {
    private int id;
    private int idRepair;
    private int idReparation;
    private int idModele;
    private int stock;
    private int missingpieceNum;

    /**
     * Public, so assignments can bypass setReparation; the same holds for modele and
     * dateReparation.
     */
    public String reparation;
    public String modele;
    public Date dateReparation;

    /**
     * All ints start at 0 and the public fields at null.
     */
    public ReplenishmentInfo() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdRepair() {
        return idRepair;
    }

    public void setIdRepair(int idRepair) {
        this.idRepair = idRepair;
    }

    public int getIdReparation() {
        return idReparation;
    }

    public void setIdReparation(int idReparation) {
        this.idReparation = idReparation;
    }

    public int getIdModele() {
        return idModele;
    }

    public void setIdModele(int idModele) {
        this.idModele = idModele;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getMissingpieceNum() {
        return missingpieceNum;
    }

    public void setMissingpieceNum(int missingpieceNum) {
        this.missingpieceNum = missingpieceNum;
    }

    public String getReparation() {
        return reparation;
    }

    public void setReparation(String reparation) {
        this.reparation = reparation;
    }

    public String getModele() {
        return modele;
    }

    public void setModele(String modele) {
        this.modele = modele;
    }

    public Date getDateReparation() {
        return dateReparation;
    }

    public void setDateReparation(Date dateReparation) {
        this.dateReparation = dateReparation;
    }


    public static SerializerRead getSerializerRead() {

        // Column order is id, reparation, modele, a timestamp for dateReparation, stock,
        // missingpieceNum; a query must select them in that order.
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                ReplenishmentInfo replenishment = new ReplenishmentInfo();
                replenishment.id = dr.getInt(1);
                replenishment.reparation = dr.getString(2);
                replenishment.modele = dr.getString(3);
                replenishment.dateReparation = dr.getTimestamp(4);
                replenishment.stock = dr.getInt(5);
                replenishment.missingpieceNum = dr.getInt(6);
                return replenishment;

            }
        };
    }
}
