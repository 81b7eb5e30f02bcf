/*
 * Holds one row of figures for an order type: a name, an amount and a count, each with its own
 * percentage, plus text forms of the two percentages. The text forms are rebuilt by NumericUtils
 * from the numeric percentages every time their getters run, so the percentage setters must be
 * called before the text is read.
 */
package com.telvozo.models;

import com.telvozo.pos.util.NumericUtils;

public class RankTypeOrder {

    private String name;
    private double ca;
    private double ca_percent;
    private double count;
    private double count_percent;
    /**
     * These have no setters; each text getter overwrites its field on every call, and toString
     * leaves both out.
     */
    private  String sca_percent ,scount_percent;

    public RankTypeOrder() {
    }

    /**
     * Leaves both percentages at 0.0, so the text getters format zero until setCa_percent and
     * setCount_percent are called.
     */
    public RankTypeOrder(String name, double ca, double count) {
        this.name = name;
        this.ca = ca;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getCa() {
        return ca;
    }

    public void setCa(double ca) {
        this.ca = ca;
    }

    public double getCa_percent() {
        return ca_percent;
    }

    public void setCa_percent(double ca_percent) {
        this.ca_percent = ca_percent;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public double getCount_percent() {
        return count_percent;
    }

    public void setCount_percent(double count_percent) {
        this.count_percent = count_percent;
    }

    public String getSca_percent() {
        // The text is rebuilt on each call, so a later setCa_percent shows up on the next read
        // without any other step.
        sca_percent = NumericUtils.formatToStringPercent(getCa_percent());
        return sca_percent;
    }

    public String getScount_percent() {
        scount_percent = NumericUtils.formatToStringPercent(getCount_percent());
        return scount_percent;
    }

    @Override
    public String toString() {
        return "RankTypeOrder{" +
                "name=" + name +
                ", ca=" + ca +
                ", ca_percent=" + ca_percent +
                ", count=" + count +
                ", count_percent=" + count_percent +
                '}';
    }
}
