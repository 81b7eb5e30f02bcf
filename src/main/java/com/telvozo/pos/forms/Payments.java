package com.telvozo.pos.forms;

import java.util.LinkedHashMap;
import java.util.Map;

/** Payments summed by mode name, in the order the modes first came; DataLogicRepair.saveRepair writes one row per mode. */
public class Payments {

    private final Map<String, double[]> payments = new LinkedHashMap<>();

    /**
     * Repeated names add up. For example, (10, 20) then (5, 5) under one name give total 15 and
     * paid 25.
     */
    public void addPayment(String name, double total, double paid) {
        double[] amounts = payments.computeIfAbsent(name, k -> new double[2]);
        amounts[0] += total;
        amounts[1] += paid;
    }

    public int getSize() {
        return payments.size();
    }

    public String getFirstElement() {
        // Throws NoSuchElementException when there are no payments.
        return payments.keySet().iterator().next();
    }

    public Double getPaidAmount(String name) {
        // Returns the summed total (index 0). An unknown name throws NullPointerException.
        return payments.get(name)[0];
    }

    public Double getTendered(String name) {
        return payments.get(name)[1];
    }

    /** Removes the mode with this name; removing it again does nothing. */
    public void removeFirst(String name) {
        payments.remove(name);
    }
}
