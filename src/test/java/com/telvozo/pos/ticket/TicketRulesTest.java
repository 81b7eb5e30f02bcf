package com.telvozo.pos.ticket;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telvozo.pos.payment.PaymentInfo;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The till's ticket rules: tax-inclusive lines, line and global discounts, VAT per rate, change. */
class TicketRulesTest {

    static final TaxInfo TVA20 = new TaxInfo("002", "20%", 0.2);
    static final TaxInfo TVA10 = new TaxInfo("001", "10%", 0.1);

    static TicketLineInfo line(double qty, double price, TaxInfo tax, double discountPercent) {
        return new TicketLineInfo(new ProductInfoExt("p", price, tax.getId()), qty, price, tax, tax.getRate(), discountPercent,
                null, null, false, false, false, 0);
    }

    @Test
    void aLineDiscountIsTakenOnceOnTheWholeLine() {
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
        assertEquals(32.45, t.getRealTotal(), 1e-9);
        assertEquals(30.83, t.getTotal());
        assertEquals("1,62 €", t.printDiscount());
        t.setTypeDiscount("montant");
        assertEquals(27.45, t.getTotal());
        assertEquals("27,45 €", t.printTotal());
    }

    @Test
    void vatPerRateSharesTheGlobalDiscount() {
        TicketInfo t = new TicketInfo();
        t.addLine(line(2, 12, TVA20, 0));
        t.addLine(line(1, 11, TVA10, 0));
        t.addLine(line(1, 100, TVA20, 100));
        t.setDiscount(10);
        t.setTypeDiscount("pourcentage");
        assertEquals(List.of("002 18,00 € 3,60 € 21,60 €", "001 9,00 € 0,90 € 9,90 €"), t.getTaxes().stream()
                .map(x -> x.getId() + " " + x.printSumHT() + " " + x.printAmount() + " " + x.printSumTTC()).toList());
        assertEquals("27,00 €", t.printSubTotal());
        assertEquals("4,50 €", t.printTax());
        assertEquals(31.5, t.getTotal());
    }

    @Test
    void changeIsWhatWasHandedOverBeyondEachPaymentsPart() {
        TicketInfo t = new TicketInfo();
        t.setPayments(List.of(new PaymentInfo("Carte Bancaire", 20, 20), new PaymentInfo("Espèces", 25.9, 30)));
        assertEquals(4.1, t.getRetourMonnaie(), 1e-9);
        assertEquals("4,10 €", t.printRetourMonnaie());
    }
}
