/*
 * Links a model to a repair with a stock count and a price, set through the four-argument
 * constructor; newModele and newRepair start at 0 and only change through their setters.
 */
package com.telvozo.pos.ticket;

public class RepairModel {

    private int idModele;
    private int idRepair;
    private int stock;
    private double price;
    /**
     * Not set by the constructor, so it reads 0 until setNewModele is called; newRepair below
     * behaves the same way.
     */
    private int newModele;
    private int newRepair;

    public RepairModel(int idModele, int idRepair, int stock, double price) {
        this.idModele = idModele;
        this.idRepair = idRepair;
        this.stock = stock;
        this.price = price;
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

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getNewModele() {
        return newModele;
    }

    public void setNewModele(int newModele) {
        this.newModele = newModele;
    }

    public int getNewRepair() {
        return newRepair;
    }

    public void setNewRepair(int newRepair) {
        this.newRepair = newRepair;
    }
}
