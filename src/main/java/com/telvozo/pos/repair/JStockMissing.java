/*
 * Builds the replenishment dialog: it reads the repairs with missing parts, turns each one into a
 * table row and shows them with the parent class's read-only dialog layout.
 */
package com.telvozo.pos.repair;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.DataLogicRepair;
import com.telvozo.pos.ticket.ReplenishmentInfo;

import java.awt.Component;
import java.sql.SQLException;
import java.util.List;

/**
 * Modal read-only table of the missing parts, as DataLogicRepair.getMissingRepair lists them.
 */
public class JStockMissing extends JStockRepair {

    private JStockMissing(Component parent, Object[][] rows) {
        // The six headers must stay in the same order as the values each row puts in below.
        super(parent, "Réapprovisionnement",
                new String[]{"N°", "Réparation", "Modèle", "Date", "Stock", "Pièces manquantes"}, rows);
    }

    /**
     * The dialog is returned without being shown; the caller shows it. An empty list gives a table
     * with headers and no rows.
     */
    public static JStockMissing getStockMissing(Component parent, DataLogicRepair dl) throws BasicException, SQLException {
        List<ReplenishmentInfo> list = dl.getMissingRepair();
        Object[][] rows = new Object[list.size()][];
        for (int i = 0; i < rows.length; i++) {
            ReplenishmentInfo rep = list.get(i);
            rows[i] = new Object[]{rep.getId(), rep.getReparation(), rep.getModele(),
                Formats.DATE.formatValue(rep.getDateReparation()), rep.getStock(), rep.getMissingpieceNum()};
        }
        return new JStockMissing(parent, rows);
    }
}
