/*
 * Checks ticket arithmetic on TicketInfo and TicketLineInfo with fixed worked numbers, all prices
 * including tax. It also checks how lines and history rows pass through the data loader, using a
 * session from FxTestSupport. Written parameters are read back through a SELECT of placeholders;
 * read rows come from literal SELECTs.
 */
package com.telvozo.pos.ticket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializableWrite;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.FxTestSupport;
import com.telvozo.pos.payment.PaymentInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.Test;

/** The till's ticket rules: tax-inclusive lines, line and global discounts, VAT per rate, change. */
class TicketRulesTest {

    static final TaxInfo TVA20 = new TaxInfo("002", "20%", 0.2);
    static final TaxInfo TVA10 = new TaxInfo("001", "10%", 0.1);

    /**
     * The price is used for both the product and the line, and the rate comes from the tax.
     */
    static TicketLineInfo line(double qty, double price, TaxInfo tax, double discountPercent) {
        return new TicketLineInfo(new ProductInfoExt("p", price, tax.getId()), qty, price, tax, tax.getRate(), discountPercent,
                null, null, false, false, false, 0);
    }

    @Test
    void aLineDiscountIsTakenOnceOnTheWholeLine() {
        // Worked: 3 × 20 = 60; 10% of that is 6, leaving 54. The VAT is 54 − 54 / 1.2 = 9, taken
        // from the tax-inclusive amount.
        TicketLineInfo l = line(3, 20, TVA20, 10);
        assertEquals(6.0, l.getDiscount(), 1e-9);
        assertEquals(54.0, TicketInfo.getLineTotal(l), 1e-9);
        assertEquals(9.0, TicketInfo.getLineTax(l), 1e-9);
    }

    @Test
    void globalDiscountIsAPercentageOrAnAmountAndTheTotalIsRoundedToTheCent() {
        TicketInfo t = new TicketInfo();
        t.addLine(line(1, 19.90, TVA20, 0));
        t.addLine(line(1, 12.55, TVA10, 0));
        t.setDiscount(5);
        t.setTypeDiscount("pourcentage");
        // 19.90 + 12.55 = 32.45 before the global discount.
        assertEquals(32.45, t.getRealTotal(), 1e-9);
        // 5% of 32.45 is 1.6225, printed as 1,62, and 32.45 − 1.6225 = 30.8275 rounds to 30.83.
        // The exact comparison shows that the total is rounded to the cent.
        assertEquals(30.83, t.getTotal());
        assertEquals("1,62 €", t.printDiscount());
        // As an amount instead: 32.45 − 5 = 27.45.
        t.setTypeDiscount("montant");
        assertEquals(27.45, t.getTotal());
        assertEquals("27,45 €", t.printTotal());
    }

    @Test
    void vatPerRateSharesTheGlobalDiscount() {
        TicketInfo t = new TicketInfo();
        t.addLine(line(2, 12, TVA20, 0));
        t.addLine(line(1, 11, TVA10, 0));
        // A 100% line discount brings this line to 0, so it adds nothing to the 20% rate.
        t.addLine(line(1, 100, TVA20, 100));
        t.setDiscount(10);
        t.setTypeDiscount("pourcentage");
        // Worked: at 20%, 24 × 0.9 = 21.60 with tax, 18.00 net and 3.60 VAT; at 10%, 11 × 0.9 =
        // 9.90, 9.00 net and 0.90 VAT.
        assertEquals(List.of("002 18,00 € 3,60 € 21,60 €", "001 9,00 € 0,90 € 9,90 €"), t.getTaxes().stream()
                .map(x -> x.getId() + " " + x.printSumHT() + " " + x.printAmount() + " " + x.printSumTTC()).toList());
        assertEquals("27,00 €", t.printSubTotal());
        assertEquals("4,50 €", t.printTax());
        // 35 × 0.9 = 31.5, and the net parts 18 + 9 = 27 match printSubTotal.
        assertEquals(31.5, t.getTotal());
    }

    @Test
    void changeIsWhatWasHandedOverBeyondEachPaymentsPart() {
        TicketInfo t = new TicketInfo();
        t.setPayments(List.of(new PaymentInfo("Carte Bancaire", 20, 20), new PaymentInfo("Espèces", 25.9, 30)));
        // The card gives 20 − 20 = 0 and the cash gives 30 − 25.9 = 4.1, so the change is 4.1.
        assertEquals(4.1, t.getRetourMonnaie(), 1e-9);
        assertEquals("4,10 €", t.printRetourMonnaie());
    }

    /** The parameters a line writes, bound by the data loader to a SELECT of as many ?, read back as text. */
    @SuppressWarnings("unchecked")
    private static List<String> written(Session s, SerializableWrite line, int params) throws Exception {
        // One placeholder per parameter the line writes, so list index i holds parameter i + 1.
        String sql = "SELECT " + String.join(", ", Collections.nCopies(params, "?"));
        return (List<String>) new PreparedSentence(s, sql, SerializerWriteParams.INSTANCE, dr -> {
            List<String> row = new ArrayList<>();
            for (int i = 1; i <= params; i++) {
                row.add(dr.getString(i));
            }
            return row;
        }).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                line.writeValues(this);
            }
        });
    }

    @Test
    void linesAreWrittenAndCopiedWithTheirAttributesAndRepairLinesGiveTheirName() throws Exception {
        Session s = FxTestSupport.openSession();
        ModelInfo iphone = new ModelInfo(7, "iPhone 12", 1);
        Properties garantie = new Properties();
        garantie.setProperty("garantie", "6 mois");
        RepairTicketLineInfo ecran = new RepairTicketLineInfo(new ReparationInfo(3, "Ecran", 89.0), iphone, 89.0, garantie, null);
        // The seventh parameter carries the properties as java.util.Properties XML.
        assertTrue(written(s, ecran, 7).get(6).contains("<entry key=\"garantie\">6 mois</entry>"));
        assertEquals("6 mois", ecran.copyTicketLine().getProperty("garantie"));
        assertEquals("Ecran", ecran.getName());

        RepairTicketLineInfo batterie = new RepairTicketLineInfo(new ReparationInfo(4, "Batterie", 49.0), 1.0, iphone, 49.0, null);
        // The third parameter is the ReparationInfo id, 4.
        assertEquals("4", written(s, batterie, 7).get(2));
        assertEquals(49.0, batterie.copyTicketLine().getValue());
        assertEquals("Batterie", batterie.getName());

        TicketLineInfo coque = line(2, 9.9, TVA20, 0);
        // An ordinary line writes 6 parameters; the fifth is its tax id.
        assertEquals("002", written(s, coque, 6).get(4));
        assertEquals(19.8, coque.copyTicketLine().getValue(), 1e-9);
    }

    @Test
    void closingAndRepairHistoryRowsKeepTheirOwnAmounts() throws Exception {
        Session s = FxTestSupport.openSession();
        // Columns are mapped by position: the ninth gives the tax-inclusive amount and the tenth
        // the cumulative total.
        CaisseZ z = (CaisseZ) new PreparedSentence(s,
                "SELECT 4, NOW(), NOW(), 1, '1', '1', 100.0, 20.0, 120.0, 1500.0", null, CaisseZ.getSerializerRead()).find(null);
        assertEquals(120.0, z.getTtcAmount());
        assertEquals(1500.0, z.getCumul());

        RepairModelItem item = (RepairModelItem) new PreparedSentence(s,
                "SELECT 7, 12, 'Apple', 'iPhone 12', 'Dupont', NOW(), 138.0", null, RepairModelItem.getSerializerRead()).find(null);
        assertEquals(138.0, item.getTotal());
    }
}
