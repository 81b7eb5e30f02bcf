/*
 * Program entry point: builds the root panel and runs its startup on the Swing thread, then puts
 * it into a maximized window. A startup failure is logged, shown in a dialog, and ends the
 * process.
 */
package com.telvozo.pos.forms;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Main class: opens the window holding the application.
 */
public class StartPOS {

    public static void main(String[] args) {
        // initApp runs here on the Swing thread, so the window is built only after the settings,
        // database and printers have loaded.
        SwingUtilities.invokeLater(() -> {
            JRootApp root = new JRootApp();
            try {
                root.initApp();
            } catch (Exception e) {
                Logger.getLogger(StartPOS.class.getName()).log(Level.SEVERE, null, e);
                JOptionPane.showMessageDialog(null, "Démarrage impossible : " + e.getMessage(), "Telvozo POS", JOptionPane.ERROR_MESSAGE);
                // Exit status 1 marks a failed start; the dialog is modal, so this runs after the
                // user closes it.
                System.exit(1);
            }
            JFrame frame = new JFrame("Telvozo POS");
            // Closing the window does nothing on its own; the listener calls root.exit, which
            // writes the journal event and ends the JVM.
            frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    root.exit();
                }
            });
            frame.getContentPane().add(root);
            frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
            // The size is set as well as the maximized state, so the frame is screen-sized even
            // where maximizing has no effect.
            frame.setSize(java.awt.Toolkit.getDefaultToolkit().getScreenSize());
            frame.setVisible(true);
        });
    }
}
