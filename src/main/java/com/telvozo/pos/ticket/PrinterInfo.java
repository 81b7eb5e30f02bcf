package com.telvozo.pos.ticket;

/**
 * One configured printer (a PRINTERS row). The type is "Réseau" (TCP to the IP), "USB" (the print
 * service named namePrinter) or "Serial" (the device file named namePrinter).
 */
public class PrinterInfo {

    private final String namePrinter;
    /**
     * Used only by the "Réseau" type; "USB" and "Serial" find the printer through namePrinter
     * instead.
     */
    private final String ip;
    private final String type;
    private final int with;
    private final int number;

    /**
     * All five values are final; a changed PRINTERS row needs a new PrinterInfo.
     */
    public PrinterInfo(String namePrinter, String ip, String type, int with, int number) {
        this.namePrinter = namePrinter;
        this.ip = ip;
        this.type = type;
        this.with = with;
        this.number = number;
    }

    public String getNamePrinter() {
        return namePrinter;
    }

    public String getIp() {
        return ip;
    }

    public String getType() {
        return type;
    }

    /** Paper width in characters at normal size. */
    public int getWith() {
        return with;
    }

    /** Copies of each receipt. */
    public int getNumber() {
        return number;
    }
}
