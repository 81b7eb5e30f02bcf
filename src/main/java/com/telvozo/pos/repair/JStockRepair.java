/*
 * A modal dialog with a table that cannot be edited and a close button, filled from rows built by
 * static factories. getStockRepair lists the brand, model, repair and count of each kind, and the
 * missing-parts dialog reuses the same constructor with its own columns.
 */
package com.telvozo.pos.repair;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.DataLogicRepair;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.SQLException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Modal read-only table of the repairs in progress (unpaid tickets) per brand, model and repair,
 * as DataLogicRepair.getRepairStock lists them.
 */
public class JStockRepair extends JDialog {

    /**
     * Protected so that the missing-parts dialog can reuse this layout with its own title, columns
     * and rows.
     */
    protected JStockRepair(Component parent, String title, String[] columns, Object[][] rows) {
        // The owner is the window that contains parent, and APPLICATION_MODAL blocks input to
        // every other window of the application while the dialog is visible.
        super(SwingUtilities.getWindowAncestor(parent), title, Dialog.ModalityType.APPLICATION_MODAL);
        // isCellEditable returns false for every cell, so double-clicking a cell does not start
        // editing it.
        JTable table = new JTable(new DefaultTableModel(rows, columns) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        table.setRowHeight(28);
        JButton close = new JButton("Fermer");
        close.setPreferredSize(new Dimension(100, 35));
        // The close button disposes the dialog, which ends a modal setVisible(true) call that is
        // waiting for it.
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        setSize(750, 450);
        // The size is set before centring, because setLocationRelativeTo centres using the current
        // size.
        setLocationRelativeTo(parent);
    }

    /**
     * Returns the dialog without showing it, so the caller must call setVisible(true); no rows
     * gives an empty table.
     */
    public static JStockRepair getStockRepair(Component parent, DataLogicRepair dl) throws BasicException, SQLException {
        List<RepairStocklInfo> list = dl.getRepairStock();
        Object[][] rows = new Object[list.size()][];
        for (int i = 0; i < rows.length; i++) {
            RepairStocklInfo rep = list.get(i);
            // The four values follow the order of the column headers passed below.
            rows[i] = new Object[]{rep.getMarque(), rep.getModel(), rep.getReparation(), rep.getNombre()};
        }
        return new JStockRepair(parent, "Stock", new String[]{"Marque", "Modèle", "Réparation", "Nombre"}, rows);
    }
}
