package com.telvozo.pos.inventory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Shows a column of a table as buttons. A click stops the edit and runs the action with the
 * clicked model row as the action command. It installs itself as the column's renderer and
 * editor only, so building it again for the same column replaces the previous one.
 */
public class ButtonOptions extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, ActionListener {

    private final JTable table;
    private final Action action;
    private final JButton renderButton = new JButton();
    private final JButton editButton = new JButton();
    private Object editorValue;

    /**
     * column is an index into the table's column model, not a model column.
     */
    public ButtonOptions(JTable table, Action action, int column) {
        this.table = table;
        this.action = action;
        editButton.setFocusPainted(false);
        editButton.addActionListener(this);
        TableColumn tableColumn = table.getColumnModel().getColumn(column);
        tableColumn.setCellRenderer(this);
        tableColumn.setCellEditor(this);
    }

    public void setMnemonic(int mnemonic) {
        // Both buttons get the mnemonic, so the shown cell and the edited cell match.
        renderButton.setMnemonic(mnemonic);
        editButton.setMnemonic(mnemonic);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        renderButton.setText(value == null ? "" : value.toString());
        return renderButton;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The value is kept and returned unchanged, so a click never alters the cell.
        editorValue = value;
        editButton.setText(value == null ? "" : value.toString());
        return editButton;
    }

    @Override
    public Object getCellEditorValue() {
        return editorValue;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The row must be read before fireEditingStopped, after which the table has no editing
        // row. Converting it gives the model row even when the view is sorted or filtered.
        int row = table.convertRowIndexToModel(table.getEditingRow());
        fireEditingStopped();
        // The action command is the model row as decimal text, for example "3".
        action.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "" + row));
    }
}
