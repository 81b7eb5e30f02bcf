package com.telvozo.pos.util;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

public class ReportUtils {

    private ReportUtils() {
    }

    /**
     * The print service with this name, else the default one (null when there is none).
     */
    public static PrintService getPrintService(String printerName) {
        for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
            // Exact, case-sensitive match; a null printerName matches nothing and falls back to
            // the default.
            if (service.getName().equals(printerName)) {
                return service;
            }
        }
        return PrintServiceLookup.lookupDefaultPrintService();
    }
}
