/*
 * Shows a form asking for a new brand's name and type and returns what was entered. The form comes
 * back after each error until the name is filled in or the user cancels.
 */
package com.telvozo.pos.repair;

import java.awt.Component;
import java.awt.GridLayout;
import java.io.IOException;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * "New brand" dialog.
 */
public class JMarque {

    private JMarque() {
    }

    /**
     * Returns { String name, String type, Boolean confirmed }. The type shown as "téléphone" is
     * stored as "smartphone", as the other brand screens do.
     */
    public static Object[] showMessage(Component parent) throws IOException {
        JTextField name = new JTextField(20);
        JComboBox<String> type = new JComboBox<>(new String[]{"téléphone", "PC"});
        // The panel is built once, outside the loop, so after an error the form shows again with
        // the typed name and chosen type kept.
        JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
        panel.add(new JLabel("Nom"));
        panel.add(name);
        panel.add(new JLabel("Type"));
        panel.add(type);
        // Any answer other than OK, including closing the window, leaves the loop and gives the
        // unconfirmed result { null, null, false }.
        while (JOptionPane.showConfirmDialog(parent, panel, "Nouvelle Marque", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            // Only the name is checked, because the type list always has a selection: it starts on
            // its first item.
            if (!name.getText().isEmpty()) {
                String t = (String) type.getSelectedItem();
                // For example "Apple" with "téléphone" selected returns { "Apple", "smartphone",
                // true }, while "PC" is returned unchanged.
                return new Object[]{name.getText(), "téléphone".equals(t) ? "smartphone" : t, true};
            }
            JOptionPane.showMessageDialog(parent, "Merci de preciser tous les champs.", "Erreur", JOptionPane.ERROR_MESSAGE);
        }
        return new Object[]{null, null, false};
    }
}
