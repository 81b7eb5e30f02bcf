package com.telvozo.data.gui;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Shows a MessageInf in a modal dialog: a warning icon for SGN_WARNING, an error icon otherwise.
 */
public class JMessageDialog {

    private JMessageDialog() {
    }

    /**
     * The title follows the icon: "Attention" for a warning and "Erreur" for anything else.
     */
    public static void showMessage(Component parent, MessageInf msg) {
        JOptionPane.showMessageDialog(parent, msg.getMessage(), msg.isWarning() ? "Attention" : "Erreur",
                msg.isWarning() ? JOptionPane.WARNING_MESSAGE : JOptionPane.ERROR_MESSAGE);
    }
}
