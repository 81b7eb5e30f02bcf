/*
 * Immutable pair of a payment type name and its total for one till session, set once by the
 * constructor.
 */
package com.telvozo.pos.ticket;

/**
 * Payment total of a till session, by payment type.
 */
public class PaymentLine {

    private final String m_PaymentType;
    /**
     * Stored as given, without rounding.
     */
    private final double m_PaymentValue;

    public PaymentLine(String m_PaymentType, double m_PaymentValue) {
        this.m_PaymentType = m_PaymentType;
        this.m_PaymentValue = m_PaymentValue;
    }

    public String getM_PaymentType() {
        return m_PaymentType;
    }

    public double getM_PaymentValue() {
        return m_PaymentValue;
    }
}
