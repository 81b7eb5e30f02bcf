/*
 * Exercises DataLogicSales.saveTicket on a session from FxTestSupport. A three-line sale with one
 * cash payment must land in TICKETS, RECEIPTS, TICKETLINES and PAYMENTS under the next ticket
 * number, and the sold second-hand product must drop out of its category's catalogue. A sale with
 * a line that has no tax must throw BasicException and leave no receipt or line rows. Rows come
 * back through TillTest helpers as space-joined strings.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserInfo;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Date;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The till's save path: DataLogicSales.saveTicket as encaisserOrder calls it. */
class TillSaveTest {

    /**
     * Id "002" matches the TAXCAT given to the inserted product.
     */
    private static final TaxInfo TVA20 = new TaxInfo("002", "20%", 0.2);

    private static TicketInfo ticket(String cash) {
        TicketInfo t = new TicketInfo();
        // The cashier's id "2" is what PERSON is expected to hold.
        t.setUser(new UserInfo("2", "Caissier"));
        t.setActiveCash(cash);
        t.setDate(new Date());
        t.setType("A Emporter");
        return t;
    }

    @Test
    void aSaleIsStoredWithItsLinesPaymentsAndTillSessionAndTheSecondHandPhoneLeavesTheCatalogue() throws Exception {
        DataLogicSales dl = new DataLogicSales();
        dl.init(FxTestSupport.openSession());
        int category;
        try (Connection con = FxTestSupport.connect(); Statement st = con.createStatement()) {
            // Removes the product left by an earlier run so the catalogue lookup finds exactly
            // this one.
            st.executeUpdate("DELETE FROM PRODUCTS WHERE NAME = 'Pixel 6 occasion'");
            category = TillTest.queryInt("SELECT ID FROM CATEGORIES WHERE NAME = 'Téléphone occasion'");
            st.executeUpdate("INSERT INTO PRODUCTS (NAME, PRICEBUY, PRICESELL, CATEGORY, TAXCAT, OCCASION) VALUES ('Pixel 6 occasion', 150, 200, "
                    + category + ", '002', 1)");
        }
        ProductInfoExt phone = dl.getProductCatalog(category).stream().filter(p -> p.getName().equals("Pixel 6 occasion")).findFirst().orElseThrow();
        // Max ticket number plus one, or 1 on an empty table.
        int next = TillTest.queryInt("SELECT COALESCE(MAX(TICKETID), 0) + 1 FROM TICKETS");

        TicketInfo t = ticket("save-test");
        // A second-hand line sold at 200 and bought at 150: the expected tax is 20% of the 50
        // margin, 10.00, leaving 190.00 excluding tax.
        t.addLine(new TicketLineInfo(phone, 1, 200, TVA20, 0.2, 0, null, null, false, false, true, 150));
        // Two at 12 with a 50 discount: the expected price 12 gives 10.00 excluding tax and 2.00
        // tax at 20%.
        t.addLine(new TicketLineInfo(new ProductInfoExt("Coque", 12, "002"), 2, 12, TVA20, 0.2, 50, "rouge", "Promotion 50%",
                false, false, false, 0));
        t.addLine(new TicketLineInfo("diver Accessoires", 1, 6, TVA20, 0.2, true, false, 7, -1));
        // 200 + 12 + 6 = 218 due, 220 tendered.
        t.setPayments(List.of(new PaymentInfo("Espèces", 218, 220)));
        dl.saveTicket(t, "0");

        assertEquals(next, t.getTicketId());
        assertEquals(List.of(t.getTicketId() + " Encaissé 2 218 save-test"),
                TillTest.rows("SELECT T.TICKETID, T.STATUS, T.PERSON, T.TOTAL, R.MONEY FROM TICKETS T JOIN RECEIPTS R ON R.ID = T.ID WHERE T.ID = '" + t.getId() + "'"));
        // The miscellaneous line is flagged DIVERS and keeps category 7; the others store -1.
        assertEquals(List.of("200 190.00 10.00 1 0 -1", "12 10.00 2.00 0 0 -1", "6 5.00 1.00 0 1 7"),
                TillTest.rows("SELECT PRICE, ROUND(HT, 2), ROUND(TAX_AMOUNT, 2), OCCASION, DIVERS, ID_CATEGORY FROM TICKETLINES WHERE TICKET = '"
                        + t.getId() + "' ORDER BY ID"));
        assertEquals(List.of("Espèces 218 220"), TillTest.rows("SELECT PAYMENT, TOTAL, TENDERED FROM PAYMENTS WHERE RECEIPT = '" + t.getId() + "'"));
        // The sold second-hand phone is no longer offered in its category.
        assertTrue(dl.getProductCatalog(category).stream().noneMatch(p -> p.getID() == phone.getID()));
    }

    @Test
    void aSaleThatCannotBeStoredLeavesNothingBehind() throws Exception {
        DataLogicSales dl = new DataLogicSales();
        dl.init(FxTestSupport.openSession());
        TicketInfo t = ticket("save-test");
        t.addLine(new TicketLineInfo("diver", 1, 6, TVA20, 0.2, true, false, -1, -1));
        // This line has no tax, so the save fails.
        t.addLine(new TicketLineInfo("sans taxe", 1, 6, null, 0.0, true, false, -1, -1));
        assertThrows(BasicException.class, () -> dl.saveTicket(t, "0"));
        // Neither the receipt nor any line, including the valid first one, is left after the
        // failure.
        assertEquals(List.of("0 0"), TillTest.rows("SELECT (SELECT COUNT(*) FROM RECEIPTS WHERE ID = '" + t.getId() + "'),"
                + " (SELECT COUNT(*) FROM TICKETLINES WHERE TICKET = '" + t.getId() + "')"));
    }
}
