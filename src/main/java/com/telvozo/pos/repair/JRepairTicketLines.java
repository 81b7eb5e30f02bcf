/*
 * Keeps the repair ticket lines in a list and shows them through a table model that reads that
 * list directly. Each change to the list is followed by the matching table event, so the table
 * redraws only the rows concerned. The selection methods move one row at a time and keep the
 * selected row scrolled into view.
 */
package com.telvozo.pos.repair;

import com.telvozo.pos.ticket.RepairTicketLineInfo;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * The repair ticket's lines as a table with one selected line.
 */
public class JRepairTicketLines extends JPanel {

    private static final String[] COLUMNS = {"Modèle", "Réparation", "IMEI/MAC", "Prix"};
    /**
     * The lines list is the model's only data: it must change only through the methods below,
     * which each fire the table event that matches the change.
     */
    private final List<RepairTicketLineInfo> lines = new ArrayList<>();
    private final LinesModel model = new LinesModel();
    private final JTable table = new JTable(model);

    public JRepairTicketLines() {
        super(new BorderLayout());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowHeight(30);
        table.setFillsViewportHeight(true);
        table.getTableHeader().setReorderingAllowed(false);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public int getSelectedIndex() {
        return table.getSelectedRow();
    }

    public void setSelectedIndex(int i) {
        // i must be a valid row: the table throws on an index outside 0 to rowCount - 1.
        table.setRowSelectionInterval(i, i);
        table.scrollRectToVisible(table.getCellRect(i, 0, true));
    }

    public void addTicketLine(RepairTicketLineInfo line) {
        lines.add(line);
        // The new row is the last one, so its index is the new size minus one; for example a
        // fourth line fires rows 3 to 3.
        model.fireTableRowsInserted(lines.size() - 1, lines.size() - 1);
    }

    public void insertTicketLine(int i, RepairTicketLineInfo line) {
        lines.add(i, line);
        model.fireTableRowsInserted(i, i);
    }

    public void setTicketLine(int i, RepairTicketLineInfo line) {
        lines.set(i, line);
        model.fireTableRowsUpdated(i, i);
    }

    public void removeTicketLine(int i) {
        lines.remove(i);
        // The deletion event is fired before a row is selected again, so the table already has the
        // new row count.
        model.fireTableRowsDeleted(i, i);
        // the line now at this place (or the last one) stays selected for the next removal
        if (!lines.isEmpty()) {
            // For example, removing index 2 of three lines leaves two, so index 1 is selected;
            // with no lines left nothing is selected.
            setSelectedIndex(Math.min(i, lines.size() - 1));
        }
    }

    public void clearTicketLines() {
        lines.clear();
        model.fireTableDataChanged();
    }

    public void selectionUp() {
        int i = getSelectedIndex();
        if (i < 0) {
            // With no selection, i becomes the size, so the next step selects the last line; on an
            // empty list i stays 0 and nothing happens.
            i = lines.size();
        }
        if (i > 0) {
            setSelectedIndex(i - 1);
        }
    }

    public void selectionDown() {
        int i = getSelectedIndex();
        // With no selection (-1) and at least one line, the first line is selected; on the last
        // line or on an empty list nothing changes.
        if (i < lines.size() - 1) {
            setSelectedIndex(i + 1);
        }
    }

    private class LinesModel extends AbstractTableModel {

        @Override
        public int getRowCount() {
            return lines.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        @Override
        public Object getValueAt(int row, int column) {
            // Rows map one to one onto list positions, so row r shows lines.get(r).
            RepairTicketLineInfo line = lines.get(row);
            switch (column) {
                case 0: return line.printModele();
                case 1: return line.printName();
                case 2: return line.getImei();
                // The fourth column, the price, is the default case, so it also answers any column
                // index past 3.
                default: return line.printValue();
            }
        }
    }
}
