package com.telvozo.pos.forms;

import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.RepairTicketInfo;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Static state shared by the screens, and the text bundle.
 */
public class AppLocal {

    /**
     * Loaded once with the class; a missing pos_messages bundle fails the class initialisation.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("pos_messages");

    /**
     * Pasted into the customer SELECTs; must name a two-argument null-coalescing function of the
     * database.
     */
    public static String SQLFunction = "IFNULL";

    public static PrinterInfo printerCaisse;
    public static PrinterInfo printerEcranSuivi;
    // TCP port of the network printers (settings key printer.port)
    public static int printerPort = 9100;

    // No licence is loaded in this build: it stays null, and the receipts leave out the shop header.
    public static License licenseText;
    public static String nameRestaurant;
    public static String addressRestaurant;
    public static String phoneRestaurant;
    public static String footer;
    public static String logo_main;

    public static boolean ISRENDMONNAIE = false;
    public static boolean ISPLUSTARD = false;

    // service day: from dateStart o'clock to dateEnd o'clock (the next day when dateStart >= dateEnd)
    public static int dateStart = 0;
    /**
     * e.g. dateStart 6, dateEnd 4: a service day runs from 06:00 to 04:00 the next day.
     */
    public static int dateEnd = 0;

    public static int Client_ID = -1;
    public static RepairTicketInfo ReparationTicket;
    public static RepairTicketInfo repairTicket;

    public static String view;
    public static String viewSearch;
    public static String view_back;
    public static String view_current;

    public static String getIntString(String key) {
        try {
            return BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key shows as the key itself rather than failing the screen.
            return key;
        }
    }

    public static class License {

        private int licenseValidityPeriod;

        public int getLicenseValidityPeriod() {
            return licenseValidityPeriod;
        }
    }
}
