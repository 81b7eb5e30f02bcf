/*
 * Prints receipts, drawer kicks, notes and kitchen slips through PrinterHelper and checks what
 * reaches a local listener. Before each test, static AppLocal fields name the till printer; each
 * test then sets AppLocal.printerPort to the listener, or to a closed port. printCaisseTickets
 * sends two jobs, the drawer kick and then the receipt. The receipt is rendered with EscPos.render
 * and compared with an expected text whose date is filled in at run time. Failure tests find their
 * messages in windows on screen, then check that the same helper still prints afterwards.
 */
package com.telvozo.pos.printer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.EnteteInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserInfo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Receipts printed through PrinterHelper reach the till printer (a listener on 127.0.0.1, set up
 * as the program does: AppLocal.printerCaisse and AppLocal.printerPort) byte for byte. The error
 * windows need a display (the README's test command runs under xvfb).
 */
class PrinterHelperPrintTest {

    /** ESC @, ESC t 16, then ESC p 0 25 250: the drawer kick. */
    private static final byte[] DRAWER = {0x1B, 0x40, 0x1B, 0x74, 16, 0x1B, 0x70, 0, 25, (byte) 250};

    /**
     * The AppLocal fields are static and outlive a test, so they are set again before each one.
     */
    @BeforeEach
    void tillPrinter() {
        // The width 48 matches the 48-character rows of RECEIPT.
        AppLocal.printerCaisse = new PrinterInfo("caisse", "127.0.0.1", "Réseau", 48, 1);
        AppLocal.phoneRestaurant = "01 23 45 67 89";
        AppLocal.ISRENDMONNAIE = true;
    }

    /**
     * Worked totals: 2 × 9.90 = 19.80 plus 189.00 gives 208.80 with tax included; at 20%, 208.80 /
     * 1.2 = 174.00 net and 34.80 VAT; 3 articles.
     */
    private static TicketInfo sale() {
        TaxInfo tva20 = new TaxInfo("001", "20%", 0.2);
        TicketInfo ticket = new TicketInfo();
        ticket.setUser(new UserInfo("1", "Marie"));
        ticket.addLine(new TicketLineInfo("Coque silicone", 2.0, 9.90, tva20, 0.2, false, false, -1, -1));
        // The 57-character name is longer than the 31-character designation column. RECEIPT breaks
        // it after "iPhone " onto a second row indented under the column.
        ticket.addLine(new TicketLineInfo("Remplacement écran OLED iPhone 13 Pro Max garantie 6 mois", 1.0, 189.00,
                tva20, 0.2, false, true, -1, -1));
        List<PaymentInfo> payments = new ArrayList<>();
        // 220.00 handed over for a 208.80 part leaves 11.20 change, the "Rendu" rows of RECEIPT.
        payments.add(new PaymentInfo("Espèces", 208.80, 220.00));
        ticket.setPayments(payments);
        return ticket;
    }

    /**
     * Of these values, RECEIPT shows the closing message and the operation type "Vente".
     */
    private static EnteteInfo entete() {
        return new EnteteInfo("Telvozo Réparation", "12 rue de la Paix", "75002", "Paris", "France", "12345678900012",
                "9511Z", "FR12345678901", "Bienvenue", "Merci et à bientôt", "Vente", 0, 0, 1);
    }

    @Test
    void drawerKick() throws Exception {
        try (EscPos.Listener printer = new EscPos.Listener()) {
            AppLocal.printerPort = printer.port();
            new PrinterHelper().openCashDrawer();
            // The drawer kick arrives as a connection of its own holding exactly these ten bytes.
            assertArrayEquals(DRAWER, printer.next());
        }
    }

    /** Every byte of the receipt, rendered by EscPos.render; the date is the time of printing. */
    private static final String RECEIPT = """
            {init}{cp16}{B}
            {C}Ticket N°12 Caisse 1\s
            {C}{date}
            {C}Vendeur : Marie
            {b}{L}------------------------------------------------
            {L}QTE DESIGNATION                       PRIX   TVA
            {L}------------------------------------------------
            {L}2   Coque silicone                 19,80 €     2
            {L}1   Remplacement écran OLED iPhone\s
            {L}    13 Pro Max garantie 6 mois    189,00 €     2

            {L}Nb. Article : 3
            {L}TVA        Mt.TVA             Base HT   Base TTC
            {L}2 a 20%    34,80 €           174,00 €   208,80 €
            {L}Total      34,80 €           174,00 €   208,80 €
            {L}------------------------------------------------
            {B}{L}Total T.T.C.                            208,80 €
            {b}{L}------------------------------------------------
            {C}Mode de paiement
            {L}Espèces                                 220,00 €

            {1x1}{C}Rendu monnaie: 11,20 €
            {L}Rendu Espèces                            11,20 €

            {B}{C}Signature : BNNNNXXXX
            {C}Version logiciel : 1.0.1
            {C}Type d'opération : Vente
            {C} - 3 ligne(s)
            {b}
            {1x1}{C}Merci et à bientôt{1x1}





            {cut}""";

    @Test
    void receiptAfterTheDrawerKick() throws Exception {
        try (EscPos.Listener printer = new EscPos.Listener()) {
            AppLocal.printerPort = printer.port();
            PrinterHelper helper = new PrinterHelper();
            // The date is taken before and after printing because the minute may change in
            // between; whichever one the receipt holds is used.
            String before = new SimpleDateFormat("dd/MM/yyyy - HH:mm").format(new Date());
            helper.printCaisseTickets(12, sale(), entete());
            String after = new SimpleDateFormat("dd/MM/yyyy - HH:mm").format(new Date());

            // The drawer kick must come first, as its own connection, and the receipt comes next.
            assertArrayEquals(DRAWER, printer.next());
            byte[] receipt = printer.next();
            String text = EscPos.render(receipt);
            String date = text.contains(before) ? before : after;
            assertEquals(RECEIPT.replace("{date}", date), text);
            // No third job may arrive within 500 ms.
            assertNull(printer.next(500));
            // the long name wraps in rows of 48 - 17 characters and nothing is wider than the paper
            assertEquals(3, helper.getNombreLignesInCammande());
            // EscPos.lines strips the command tags, so the lengths are printed characters only.
            for (String line : EscPos.lines(receipt)) {
                assertTrue(line.length() <= 48, line);
            }
        }
    }

    @Test
    void unreachablePrinterShowsTheErrorAndLosesNothingElse() throws Exception {
        try (EscPos.Listener printer = new EscPos.Listener()) {
            AppLocal.printerPort = EscPos.closedPort();
            PrinterHelper helper = new PrinterHelper();
            // Both jobs go to the closed port and fail, each showing its own message.
            helper.printCaisseTickets(13, sale(), entete());
            // The count is still set even though nothing was printed.
            assertEquals(3, helper.getNombreLignesInCammande());
            assertTrue(EscPos.messageShown("L'ouverture du tiroir caisse a échoué."));
            assertTrue(EscPos.messageShown("L'impression du ticket caisse a échoué."));

            // The same helper instance is reused to show that the failures did not leave it unable
            // to print.
            AppLocal.printerPort = printer.port();
            helper.openCashDrawer();
            assertArrayEquals(DRAWER, printer.next());
        }
    }

    @Test
    void receiptsWithoutHeaderInfoAreSentAndEachReprintCountsItsOwnLines() throws Exception {
        try (EscPos.Listener printer = new EscPos.Listener()) {
            AppLocal.printerPort = printer.port();
            PrinterHelper helper = new PrinterHelper();
            TicketInfo sale = sale();
            sale.setType("A Emporter");
            // With no header info (null), the receipt is still sent, with the same "Ticket N°…
            // Caisse 1 " row and its trailing space.
            helper.printCaisseTickets(15, sale, null);
            assertArrayEquals(DRAWER, printer.next());
            assertTrue(EscPos.render(printer.next()).contains("{C}Ticket N°15 Caisse 1 \n"));
            helper.printNote(15, sale, null);
            // The next connection is read straight away and must be the note, so printNote sends
            // no drawer kick ahead of it.
            assertTrue(EscPos.render(printer.next()).contains("{C}DOCUMENT PROVISOIRE\n"));

            helper.printRappelTickets(15, sale, entete());
            assertTrue(EscPos.render(printer.next()).contains("{C} - 3 ligne(s)\n"));
            // A second reprint on the same helper still shows 3 rows, not 6: the count is not
            // carried over between calls.
            helper.printRappelTickets(15, sale, entete());
            assertTrue(EscPos.render(printer.next()).contains("{C} - 3 ligne(s)\n"));
        }
    }

    @Test
    void aKitchenSlipNotePrintsItsLastWordWhenItStartsANewRow() throws Exception {
        try (EscPos.Listener printer = new EscPos.Listener()) {
            AppLocal.printerPort = printer.port();
            // A 40-column printer for the slip; it shares AppLocal.printerPort, so the same
            // listener receives it.
            AppLocal.printerEcranSuivi = new PrinterInfo("suivi", "127.0.0.1", "Réseau", 40, 1);
            TicketInfo order = new TicketInfo();
            order.setNumero_order(16);
            TaxInfo tva20 = new TaxInfo("002", "20%", 0.2);
            List<TicketLineInfo> lines = List.of(new TicketLineInfo(new ProductInfoExt("Coque", 12, "002"), 1, 12, tva20, 0.2, 0,
                    "Changer la vitre arrière et garder la coque", null, false, false, false, 0));
            new PrinterHelper().printEcranSuiviTickets(order, "Sur place", lines);
            List<String> slip = EscPos.lines(printer.next());
            // Worked rows: a space, the 37 characters up to "la", then two spaces make 40; "coque"
            // plus 35 spaces also makes 40. Each row is padded to the full width. The list is
            // passed as the message, so a failure shows every row.
            assertTrue(slip.contains(" Changer la vitre arrière et garder la  "), slip.toString());
            assertTrue(slip.contains("coque" + " ".repeat(35)), slip.toString());
        }
    }
}
