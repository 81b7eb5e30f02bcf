/*
 * Describes one repair for a model: brand and model names, client, repair date, a stored total and
 * optionally the repair lines. The serializer fills seven columns from a row and leaves lines
 * null, so getTotal returns the stored total for loaded items, while items built with lines sum
 * those lines. printTotal formats the stored total whichever path built the object.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;

import java.util.Date;
import java.util.List;

public class RepairModelItem {
    private int idModele;
    private int idRepair;

    private String marque;
    private String modele;
    private String client ;
     private Date dateRepair ;

    private double total;

    /**
     * Held by reference: the constructor and setLines keep the caller's list itself, so adding or
     * removing lines afterwards changes what getTotal returns.
     */
    private List<RepairTicketLineInfo> lines;

    /**
     * Leaves every field at its default, including a null lines list, so getTotal falls back to
     * total.
     */
    public RepairModelItem() {

    }

    /**
     * The total passed here is kept for printTotal. getTotal sums the lines instead, and falls
     * back to it only when no lines are set.
     */
    public RepairModelItem(int idModele, int idRepair, String marque, String modele,  String client, Date dateRepair, double total, List<RepairTicketLineInfo> lines) {
        this.idModele = idModele;
        this.idRepair = idRepair;

        this.marque = marque;
        this.modele = modele;
        this.client = client;
        this.dateRepair = dateRepair;

        this.total = total;
        this.lines = lines;
    }

    public int getIdModele() {
        return idModele;
    }

    public void setIdModele(int idModele) {
        this.idModele = idModele;
    }

    public int getIdRepair() {
        return idRepair;
    }

    public void setIdRepair(int idRepair) {
        this.idRepair = idRepair;
    }

    public String getMarque() {
        return marque;
    }

    public void setMarque(String marque) {
        this.marque = marque;
    }

    public String getModele() {
        return modele;
    }

    public void setModele(String modele) {
        this.modele = modele;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public Date getDateRepair() {
        return dateRepair;
    }

    public void setDateRepair(Date dateRepair) {
        this.dateRepair = dateRepair;
    }

    /**
     * Sums the line values, price times quantity. Lines at 10.0 x 1 and 5.5 x 2 give 21.0. Objects
     * built by the serializer have no lines set, and give the stored total.
     */
    public double getTotal() {
        double sum = 0.0;

        if (lines == null) {
            return total;
        }
         // An empty, non-null list skips the loop and returns 0.0, not the stored total; a null
         // element in the list throws NullPointerException here.
         for (RepairTicketLineInfo line : lines) {
            sum += line.getValue();
        }

        return sum;
    }

    /**
     * Uses the stored total even when lines are set, so it can differ from getTotal; with total
     * 30.0 and lines summing to 21.0 it prints 30.0.
     */
    public String printTotal() {
        return Formats.CURRENCY.formatValue(total);
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public List<RepairTicketLineInfo> getLines() {
        return lines;
    }

    public void setLines(List<RepairTicketLineInfo> lines) {
        this.lines = lines;
    }



    public static SerializerRead getSerializerRead() {

        // Reads columns one to seven by position: idModele, idRepair, marque, modele, client, a
        // timestamp for dateRepair, then total.
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                RepairModelItem modelItem = new RepairModelItem();
                modelItem.idModele = dr.getInt(1);
                modelItem.idRepair = dr.getInt(2);
                modelItem.marque = dr.getString(3);
                modelItem.modele = dr.getString(4);
                modelItem.client = dr.getString(5);
                modelItem.dateRepair = dr.getTimestamp(6);
                modelItem.total = dr.getDouble(7);
                return modelItem;

            }
        };
    }

}
