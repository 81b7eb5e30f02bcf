package com.telvozo.pos.printer;

import java.awt.Font;
import java.awt.GridLayout;
import java.util.Properties;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * The till's devices named in the settings. machine.display=window gives a customer display shown
 * as a small two-line window: it is the stand-in for the customer pole display. Any other value
 * gives a display that shows nothing.
 */
public class DeviceTicket {

    /**
     * Created once per DeviceTicket, so every caller of getDeviceDisplay shares the same window.
     */
    private final DeviceDisplay display;

    public DeviceTicket(Properties props) {
        // A missing machine.display key gives null, which is not "window", so the display shows
        // nothing.
        display = new DeviceDisplay("window".equals(props.getProperty("machine.display")));
    }

    public DeviceDisplay getDeviceDisplay() {
        return display;
    }

    /** The customer display: two lines of 20 characters. */
    public static class DeviceDisplay {

        private final boolean window;
        private JFrame frame;
        private JLabel line1;
        private JLabel line2;

        DeviceDisplay(boolean window) {
            this.window = window;
        }

        public void writeVisor(String text1, String text2) {
            // With no window, writes and clears are ignored.
            if (window) {
                // Deferred to the Swing event thread, the only thread that builds or touches the
                // frame and labels.
                SwingUtilities.invokeLater(() -> show(text1, text2));
            }
        }

        public void clearVisor() {
            writeVisor("", "");
        }

        private void show(String text1, String text2) {
            // The frame is built on the first write only. Closing it hides it, and later writes
            // change the labels without showing it again.
            if (frame == null) {
                frame = new JFrame("Afficheur client");
                frame.setLayout(new GridLayout(2, 1));
                line1 = new JLabel();
                line2 = new JLabel();
                for (JLabel l : new JLabel[]{line1, line2}) {
                    l.setFont(new Font(Font.MONOSPACED, Font.BOLD, 16));
                    frame.add(l);
                }
                frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
                frame.setAlwaysOnTop(true);
                frame.setSize(200, 80);
                // bottom left, below the menu's buttons and no wider than the menu: off every screen's controls
                frame.setLocation(0, java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().height - 80);
                frame.setVisible(true);
            }
            line1.setText(fit(text1));
            line2.setText(fit(text2));
        }

        private static String fit(String text) {
            // Cuts to the display's 20 characters, e.g. a 25-character name keeps its first 20.
            return text.length() > 20 ? text.substring(0, 20) : text;
        }
    }
}
