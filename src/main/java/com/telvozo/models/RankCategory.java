/*
 * Holds one category's row of ranking figures: a name, a quantity, a turnover kept as text and
 * three percentage values. Values come in through the constructors or setters and go out through
 * the getters, and nothing is computed from them here.
 */
package com.telvozo.models;

public class RankCategory {

    private String name;
    /**
     * Quantity starts at 0 and turnover at "0", so a row built with the no-arg or name-only
     * constructor still has non-null figures.
     */
    private int quantity=0;
    private String turnover="0";
    /**
     * The three percentages start at 0.0, and only the six-argument constructor or their setters
     * change them.
     */
    private double percentAtSpot = 0.0;
    private double percentTakeAway=0.0;
    private double percentDelivery=0.0;

    /**
     * Leaves name null until setName is called.
     */
    public RankCategory() {

    }

    public RankCategory(String name) {
        this.name = name;
    }

    /**
     * Sets the figures but leaves the percentages at 0.0, so callers that need them must call the
     * setters as well.
     */
    public RankCategory(String name, int quantity, String turnover) {
        this.name = name;
        this.quantity = quantity;
        this.turnover = turnover;
    }

    public RankCategory(String name, int quantity, String turnover,double percentAtSpot,double percentTakeAway,double percentDelivery) {
        this.name = name;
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

    /**
     * Writes all six fields in declaration order.
     */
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
