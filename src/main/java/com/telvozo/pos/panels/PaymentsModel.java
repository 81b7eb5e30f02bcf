/*
 * Holds the figures of one report period: two counts and five line lists, all passed in and kept
 * as given. The print methods turn them into display strings. Every money total is summed from the
 * lines each time it is printed, so the totals always follow the lists passed in. The nested line
 * classes carry each row and format their own values; an empty list gives a total of zero.
 */
package com.telvozo.pos.panels;

import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import java.util.List;

/**
 * Figures of a report period (day, month, till session): products and categories sold, taxes,
 * payments by type and turnover by user. The totals are summed from the lines.
 */
public class PaymentsModel {

    /**
     * Count of tickets in the period, printed through printSales.
     */
    private final int sales;
    /**
     * Count of payments, printed through printPayments.
     */
    private final int payments;
    private final List<ProductSalesLine> productSalesLines;
    private final List<CategorySalesLine> categorySalesLines;
    /**
     * One TaxLineInfo per tax. Both the tax total and the pre-tax base are summed from these
     * lines, not from the product or category lines.
     */
    private final List<TaxLineInfo> saleLines;
    private final List<PaymentsLine> paymentLines;
    /**
     * Turnover per user, returned as is by getM_users.
     */
    private final List<UserCaisseInfo> m_users;

    /**
     * sales is the number of tickets, payments the number of payments; saleLines holds one line per
     * tax with its base and amount.
     */
    public PaymentsModel(int sales, int payments, List<ProductSalesLine> productSalesLines,
            List<CategorySalesLine> categorySalesLines, List<TaxLineInfo> saleLines,
            List<PaymentsLine> paymentLines, List<UserCaisseInfo> m_users) {
        this.sales = sales;
        this.payments = payments;
        this.productSalesLines = productSalesLines;
        this.categorySalesLines = categorySalesLines;
        this.saleLines = saleLines;
        this.paymentLines = paymentLines;
        this.m_users = m_users;
    }

    /**
     * The getters return the same list objects passed to the constructor, so changes made through
     * them are seen by later totals.
     */
    public List<ProductSalesLine> getProductSalesLines() {
        return productSalesLines;
    }

    /**
     * Sums units times price over the product lines. Lines of 3 x 2.50 and 1 x 4.00 print as the
     * currency form of 11.50.
     */
    public String printProductTotalPrice() {
        double total = 0;
        for (ProductSalesLine l : productSalesLines) {
            total += l.getProductPriceTotal();
        }
        return Formats.CURRENCY.formatValue(total);
    }

    public List<CategorySalesLine> getCategorySalesLines() {
        return categorySalesLines;
    }

    /**
     * Adds each category's stored sum as given, without recomputing it from units.
     */
    public String printCategorySalesTotal() {
        double total = 0;
        for (CategorySalesLine l : categorySalesLines) {
            total += l.getCategorySum();
        }
        return Formats.CURRENCY.formatValue(total);
    }

    public List<TaxLineInfo> getSaleLines() {
        return saleLines;
    }

    /**
     * The currency form of the sum of the tax amounts over saleLines.
     */
    public String printTaxTotal() {
        return Formats.CURRENCY.formatValue(taxTotal());
    }

    public List<PaymentsLine> getPaymentLines() {
        return paymentLines;
    }

    /**
     * Sums the value of every payment line, whatever its type.
     */
    public String printPaymentsTotal() {
        double total = 0;
        for (PaymentsLine l : paymentLines) {
            total += l.value;
        }
        return Formats.CURRENCY.formatValue(total);
    }

    public List<UserCaisseInfo> getM_users() {
        return m_users;
    }

    /**
     * Both counts go through the integer format, not the currency one.
     */
    public String printSales() {
        return Formats.INT.formatValue(sales);
    }

    public String printPayments() {
        return Formats.INT.formatValue(payments);
    }

    public String printSalesBase() {
        return Formats.CURRENCY.formatValue(salesBase());
    }

    /**
     * The total is the base plus the tax, both summed from saleLines. Lines of base 100 with tax
     * 20 and base 50 with tax 2.75 give 150 + 22.75 = 172.75.
     */
    public String printSalesTotal() {
        return Formats.CURRENCY.formatValue(salesBase() + taxTotal());
    }

    /**
     * Summed again on each call; an empty list returns 0.
     */
    private double taxTotal() {
        double total = 0;
        for (TaxLineInfo l : saleLines) {
            total += l.getAmount();
        }
        return total;
    }

    /**
     * Adds getSumHT of each tax line, the amount before tax.
     */
    private double salesBase() {
        double total = 0;
        for (TaxLineInfo l : saleLines) {
            total += l.getSumHT();
        }
        return total;
    }

    /**
     * One product row: name, units sold and unit price; the total is derived, not stored.
     */
    public static class ProductSalesLine {

        private final String name;
        private final double units;
        private final double price;

        public ProductSalesLine(String name, double units, double price) {
            this.name = name;
            this.units = units;
            this.price = price;
        }

        public String printProductName() {
            return name;
        }

        public double getProductUnits() {
            return units;
        }

        /**
         * The double unit count is printed through the integer format.
         */
        public String printProductUnits() {
            return Formats.INT.formatValue(units);
        }

        public double getProductPrice() {
            return price;
        }

        /**
         * Units times unit price, worked out on each call: 2.5 units at 4.00 gives 10.00.
         */
        public double getProductPriceTotal() {
            return units * price;
        }
    }

    /**
     * One category row whose sum is stored as passed in rather than derived from units.
     */
    public static class CategorySalesLine {

        private final String name;
        private final double units;
        private final double sum;

        public CategorySalesLine(String name, double units, double sum) {
            this.name = name;
            this.units = units;
            this.sum = sum;
        }

        public String printCategoryName() {
            return name;
        }

        public double getCategoryUnits() {
            return units;
        }

        public String printCategoryUnits() {
            return Formats.INT.formatValue(units);
        }

        public double getCategorySum() {
            return sum;
        }
    }

    /**
     * One payment-type row; printPaymentsTotal in the outer class reads its value field directly.
     */
    public static class PaymentsLine {

        private final String type;
        private final double value;

        public PaymentsLine(String type, double value) {
            this.type = type;
            this.value = value;
        }

        public String printType() {
            return type;
        }

        public String printValue() {
            return Formats.CURRENCY.formatValue(value);
        }
    }
}
