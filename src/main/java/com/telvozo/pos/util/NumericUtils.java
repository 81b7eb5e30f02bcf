package com.telvozo.pos.util;

import java.util.Locale;

public class NumericUtils {

    private NumericUtils() {
    }

    /**
     * A share already expressed in percent, e.g. 12.5 gives "12,50 %".
     */
    public static String formatToStringPercent(double percent) {
        // Locale.FRANCE gives the comma decimal separator; %% prints a literal percent sign.
        return String.format(Locale.FRANCE, "%.2f %%", percent);
    }
}
