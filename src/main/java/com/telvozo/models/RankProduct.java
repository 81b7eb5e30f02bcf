/*
 * Holds one product's row of ranking figures: its name, its category as text, a quantity, a
 * turnover kept as text and three percentage values. The fields are only stored and returned. Each
 * constructor fills some of them and leaves the rest at their defaults, so which constructor is
 * used decides which values start out null or zero.
 */
package com.telvozo.models;

public class RankProduct {

    private String name;
    /**
     * Stays null unless the four- or seven-argument constructor or setCategory sets it; the
     * three-argument constructor leaves it null.
     */
    private String category;
    private int quantity=0;
    /**
     * Unlike quantity and the percentages, this has no default, so it stays null with the no-arg
     * and name-only constructors until a constructor with a turnover argument or setTurnover fills
     * it.
     */
    private String turnover;
    private double percentAtSpot = 0.0;
    private double percentTakeAway=0.0;
    /**
     * Like the other two percentages, this stays 0.0 until the seven-argument constructor or its
     * setter changes it.
     */
    private double percentDelivery=0.0;

    public RankProduct() {

    }

    public RankProduct(String name) {
        this.name = name;
    }

    /**
     * Fills name, quantity and turnover only, so category stays null and the percentages stay 0.0.
     */
    public RankProduct(String name, int quantity, String turnover) {
        this.name = name;
        this.quantity = quantity;
        this.turnover = turnover;
    }

    public RankProduct(String name, String category, int quantity, String turnover) {
        this.name = name;
        this.category = category;
        this.quantity = quantity;
        this.turnover = turnover;
    }

    public RankProduct(String name, String category, int quantity, String turnover,double percentAtSpot,double percentTakeAway,double percentDelivery) {
        this.name = name;
        this.category = category;
        this.quantity = quantity;
        this.turnover = turnover;
        this.percentAtSpot = percentAtSpot;
        this.percentTakeAway =  percentTakeAway;
        this.percentDelivery = percentDelivery;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getTurnover() {
        return turnover;
    }

    public void setTurnover(String turnover) {
        this.turnover = turnover;
    }


    public double getPercentAtSpot() {
        return percentAtSpot;
    }

    public void setPercentAtSpot(double percentAtSpot) {
        this.percentAtSpot = percentAtSpot;
    }

    public double getPercentTakeAway() {
        return percentTakeAway;
    }

    public void setPercentTakeAway(double percentTakeAway) {
        this.percentTakeAway = percentTakeAway;
    }

    public double getPercentDelivery() {
        return percentDelivery;
    }

    public void setPercentDelivery(double percentDelivery) {
        this.percentDelivery = percentDelivery;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public String toString() {
        return "RankCategory{" +
                "name=" + name +
                ", quantity=" + quantity +
                ", turnover=" + turnover +
                ", percentAtSpot=" +percentAtSpot+
                ", percentTakeAway=" + percentTakeAway+
                ", percentDelivery=" + percentDelivery+
                '}';
    }
}
