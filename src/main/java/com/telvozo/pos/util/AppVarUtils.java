/*
 * Reports the screen size from the default AWT toolkit, in pixels.
 */
package com.telvozo.pos.util;

import java.awt.Dimension;
import java.awt.Toolkit;

public class AppVarUtils {

    public static Dimension getScreenDimension() {
        return Toolkit.getDefaultToolkit().getScreenSize();
    }
}
