/*
 * Exercises DataLogicRepair against the shared test database through a session built from the
 * settings under user.home. The first test creates a brand, two repairs and a model with per-model
 * prices and stock, then reads them back through the catalogue lookups. The second seeds rows with
 * plain JDBC, stores a repair ticket and a quote, and checks that the pstmt and rs fields are
 * closed after each write. It then checks that a ticket reloaded and updated keeps its total and
 * its single detail row. Names carry a nanoTime suffix so that rows left by earlier runs do not
 * match the filters.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.pos.ticket.MarqueInfo;
import com.telvozo.pos.ticket.ModelInfo;
import com.telvozo.pos.ticket.RepairTicketInfo;
import com.telvozo.pos.ticket.RepairTicketLineInfo;
import com.telvozo.pos.ticket.ReparationInfo;
import com.telvozo.pos.ticket.ReparationStockInfo;
import com.telvozo.pos.ticket.UserInfo;
import java.sql.Connection;
import java.util.Date;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Brand, model and per-model repair catalogue through DataLogicRepair, as the screens use it. */
class DataLogicRepairTest {

    @Test
    void brandModelAndRepairsRoundTrip() throws Exception {
        // Each test builds its own DataLogicRepair and gives it a fresh session from
        // FxTestSupport.
        DataLogicRepair dlr = new DataLogicRepair();
        dlr.init(FxTestSupport.openSession());
        // A per-run suffix keeps the names unique, so filtering by name finds only this run's
        // rows.
        String suffix = Long.toString(System.nanoTime());

        MarqueInfo marque = new MarqueInfo();
        marque.setName("Fairphone " + suffix);
        marque.setPath("/images/fairphone.png");
        marque.setType("Téléphone");
        dlr.addMarque(marque);
        // The saved brand and its generated ID are found again by name in the full list;
        // orElseThrow fails the test if the brand was not stored.
        MarqueInfo saved = dlr.getMarques().stream()
                .filter(m -> m.getName().equals("Fairphone " + suffix)).findFirst().orElseThrow();
        assertEquals("Téléphone", saved.getType());

        ReparationInfo ecran = new ReparationInfo();
        ecran.setName("Ecran " + suffix);
        ecran.setPrice(89.0);
        dlr.AddRepair(ecran);
        ReparationInfo batterie = new ReparationInfo();
        batterie.setName("Batterie " + suffix);
        batterie.setPrice(49.0);
        dlr.AddRepair(batterie);
        List<ReparationInfo> repairs = dlr.getRepairs();
        // The repair IDs are taken from the listing by name, because the result of AddRepair is
        // not used here.
        int ecranId = repairs.stream().filter(r -> r.getName().equals("Ecran " + suffix)).findFirst().orElseThrow().getID();
        int batterieId = repairs.stream().filter(r -> r.getName().equals("Batterie " + suffix)).findFirst().orElseThrow().getID();

        ModelInfo model = new ModelInfo();
        model.setName("FP5");
        model.setMarqueID(saved.getID());
        // The per-model prices (95 and 45) differ from the catalogue prices (89 and 49), so the
        // read-back shows that the per-model values are the ones stored; Batterie with stock 0
        // checks that a zero stock is kept.
        dlr.addModel(model, List.of(
                new ReparationStockInfo(ecranId, "Ecran " + suffix, 95.0, 2),
                new ReparationStockInfo(batterieId, "Batterie " + suffix, 45.0, 0)));

        // The brand is new, so its catalogue must hold exactly this one model.
        List<ModelInfo> models = dlr.getModelCatalog(saved.getID());
        assertEquals(1, models.size());
        assertEquals("FP5", models.get(0).getName());

        // Batterie is expected first although Ecran was added first, so the list does not come
        // back in insertion order.
        List<ReparationStockInfo> offered = dlr.getReparationByModele(models.get(0).getID());
        assertEquals(2, offered.size());
        assertEquals("Batterie " + suffix, offered.get(0).getName());
        assertEquals(45.0, offered.get(0).getPrice());
        assertEquals(0, offered.get(0).getStock());
        assertEquals(ecranId, offered.get(1).getID());
        assertEquals(95.0, offered.get(1).getPrice());
        assertEquals(2, offered.get(1).getStock());
    }

    @Test
    void aSavedRepairKeepsItsTotalWhenLoadedAndSavedAgainAndTheKeyInsertsCloseTheirStatements() throws Exception {
        DataLogicRepair dlr = new DataLogicRepair();
        dlr.init(FxTestSupport.openSession());
        // The fixture rows go in over a connection that is closed before the code under test runs;
        // insert returns each generated key for the rows that follow.
        ModelInfo iphone;
        int ecran;
        int customer;
        try (Connection con = FxTestSupport.connect()) {
            int apple = FxTestSupport.insert(con, "INSERT INTO MARQUE (MARQUENAME, TYPE) VALUES ('Apple', 'Téléphone')");
            // The model is tied to the brand's key, and REPAIRMODELE then links it to Ecran with
            // stock 3 and price 89.
            iphone = new ModelInfo(FxTestSupport.insert(con, "INSERT INTO MODELE (MODELENAME, MARQUE) VALUES ('iPhone 12', ?)", apple), "iPhone 12", apple);
            ecran = FxTestSupport.insert(con, "INSERT INTO REPARATION (NAME, PRICE) VALUES ('Ecran', 89)");
            FxTestSupport.insert(con, "INSERT INTO REPAIRMODELE (MODELEID, REPARATIONID, STOCK, PRICE) VALUES (?, ?, 3, 89)", iphone.getID(), ecran);
            customer = FxTestSupport.insert(con, "INSERT INTO CUSTOMERS (NAME, PHONE) VALUES ('Dupont', '0601020304')");
        }
        RepairTicketInfo repair = new RepairTicketInfo();
        repair.setUser(new UserInfo("1", "Manager"));
        repair.setCustomer(dlr.loadCustomerExt(customer));
        // A single line of 89 for this model, which is why the stored total checked at the end is
        // 89.
        repair.addLine(new RepairTicketLineInfo(new ReparationInfo(ecran, "Ecran", 89.0), 1.0, iphone, 89.0, "356938035643809"));
        // AddRepairTicket returns the new ticket's ID, which is used below to reload its lines and
        // to check its row.
        int id = dlr.AddRepairTicket(repair, new Date());
        // pstmt and rs are DataLogicRepair fields visible from this test; both must be closed once
        // the key-returning insert is done.
        assertTrue(dlr.pstmt.isClosed() && dlr.rs.isClosed());
        dlr.AddDevis(repair);
        assertTrue(dlr.pstmt.isClosed() && dlr.rs.isClosed());
        // An empty repair list still runs the model insert, and its statement must be closed
        // afterwards as well.
        dlr.addModel(new ModelInfo(0, "iPhone 13", iphone.getMarqueID()), List.of());
        assertTrue(dlr.pstmt.isClosed());
        dlr.addRepairInModal(new ReparationInfo(0, "Camera", 26.0), iphone);
        assertTrue(dlr.pstmt.isClosed());

        // The ticket is rebuilt from only its ID, a date and its stored lines; the line's value
        // must still be 89 after this round trip.
        RepairTicketInfo stored = new RepairTicketInfo();
        stored.setId(id);
        stored.setDate(new Date());
        stored.setLines(dlr.getRepairTicketLine(id));
        assertEquals(89.0, stored.getLine(0).getValue());
        // After the update, TOTAL must be 89 and the ticket must have exactly one detail row, so
        // the update neither zeroes the total nor duplicates the lines.
        dlr.updateRepairTicket(stored);
        assertEquals(List.of("89 1"), TillTest.rows("SELECT TOTAL, (SELECT COUNT(*) FROM REPAIRDETAIL WHERE IDTICKET = " + id
                + ") FROM REPAIRTICKET WHERE ID = " + id));
    }
}
