/*
 * Shows a form asking for a new model's name and returns it, asking again until the name is not
 * empty or the user cancels.
 */
package com.telvozo.pos.repair;

import java.awt.Component;
import java.awt.GridLayout;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * "New model" dialog.
 */
public class JModele {

    private JModele() {
    }

    /**
     * Returns { String name, Boolean confirmed }.
     */
    public static Object[] showMessage(Component parent) throws IOException {
        JTextField name = new JTextField(20);
        JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
        panel.add(new JLabel("Nom"));
        panel.add(name);
        // Cancel or closing the window leaves the loop with { null, false }, while OK with an
        // empty name shows the error and loops with the field as it was.
        while (JOptionPane.showConfirmDialog(parent, panel, "Nouveau Model", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            // A name made only of spaces counts as filled in, since only emptiness is checked.
            if (!name.getText().isEmpty()) {
                return new Object[]{name.getText(), true};
            }
            JOptionPane.showMessageDialog(parent, "Merci de preciser tous les champs.", "Erreur", JOptionPane.ERROR_MESSAGE);
        }
        return new Object[]{null, false};
    }
}
