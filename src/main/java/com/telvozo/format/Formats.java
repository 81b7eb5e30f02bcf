package com.telvozo.format;

import com.telvozo.basic.BasicException;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared French formats for display and receipts. formatValue(null) gives "". Numbers parse to a
 * Double, DATE parses to a java.util.Date; unreadable text throws BasicException.
 */
public class Formats {

    public static final Formats INT = new Formats(NumberFormat.getIntegerInstance(Locale.FRANCE));
    public static final Formats DOUBLE = new Formats(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.FRANCE)));
    public static final Formats CURRENCY = new Formats(NumberFormat.getCurrencyInstance(Locale.FRANCE));
    public static final Formats PERCENT = new Formats(NumberFormat.getPercentInstance(Locale.FRANCE));
    public static final Formats DATE = new Formats(new SimpleDateFormat("dd/MM/yyyy"));

    private final Format format;

    private Formats(Format format) {
        this.format = format;
    }

    /**
     * Synchronized because the shared java.text formats keep state and are not thread-safe.
     */
    public synchronized String formatValue(Object value) {
        // The French no-break spaces become plain spaces, which every printer code page has.
        return value == null ? "" : format.format(value).replace('\u00a0', ' ').replace('\u202f', ' ');
    }

    public synchronized Object parseValue(String text) throws BasicException {
        try {
            if (format instanceof DateFormat) {
                // Only DATE takes this branch; the trimmed text must follow dd/MM/yyyy.
                return ((DateFormat) format).parse(text.trim());
            }
            // Numbers skip the Format: spaces, € and % are stripped and the comma becomes a point,
            // e.g. "1 234,50 €" gives 1234.5.
            double value = Double.parseDouble(text.replaceAll("[\\s\u00a0\u202f€%]", "").replace(',', '.'));
            // PERCENT text is in hundreds: "12,5 %" gives 0.125.
            return this == PERCENT ? value / 100 : value;
        } catch (ParseException | RuntimeException e) {
            throw new BasicException("Valeur non valide : " + text, e);
        }
    }
}
