/*
 * Sends a page range of a filled JasperReports print to one chosen print service; the private
 * constructor leaves only the static method to call.
 */
package com.telvozo.pos.util;

import javax.print.PrintService;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimplePrintServiceExporterConfiguration;
import net.sf.jasperreports.export.SimplePrintServiceReportConfiguration;

public class JRPrinterAWT300 {

    private JRPrinterAWT300() {
    }

    /**
     * Prints pages firstPageIndex..lastPageIndex (0-based, inclusive) of the report on service.
     */
    public static void printPages(JasperPrint jp, int firstPageIndex, int lastPageIndex, PrintService service) throws JRException {
        JRPrintServiceExporter exporter = new JRPrintServiceExporter();
        exporter.setExporterInput(new SimpleExporterInput(jp));
        // The page range goes in a report configuration and the printer in an exporter
        // configuration; these are two distinct configuration kinds, so the second
        // setConfiguration call does not replace the first.
        SimplePrintServiceReportConfiguration pages = new SimplePrintServiceReportConfiguration();
        pages.setStartPageIndex(firstPageIndex);
        pages.setEndPageIndex(lastPageIndex);
        exporter.setConfiguration(pages);
        SimplePrintServiceExporterConfiguration printer = new SimplePrintServiceExporterConfiguration();
        printer.setPrintService(service);
        exporter.setConfiguration(printer);
        // Exporting starts only here, once the input and both configurations are set; any failure
        // reaches the caller as JRException.
        exporter.exportReport();
    }
}
