/*
 * Builds and sends printed documents for a point of sale: customer receipts, reprints, invoices,
 * provisional bills, delivery slips, kitchen reminder slips, follow-up screen tickets, daily and
 * monthly reports, register closing tickets, repair tickets, quotes, restocking requests and
 * credit notes. Each print method first sets the static TICKET_WIDTH and AVAILABLE_WIDTH, from its
 * printer or from the fixed kitchen width for the Z reports. It then builds a Ticket2 row by row,
 * or a Ticket from PrinterCommand pieces, and passes it to printTicket, which picks an ActionPrint
 * mode from the printer's type string. formatMax, appendLine, appendProduct and the repair-table
 * helpers read those statics, so the width must be set before any layout step, and the next print
 * call overwrites it. Most documents go to the till printer taken from AppLocal in the
 * constructor; printOrder and printEcranSuiviTickets use the printers they are given or the
 * follow-up screen printer.
 */
package com.telvozo.pos.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.AddressInfo;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.EnteteInfo;
import com.telvozo.pos.ticket.Facture;
import com.telvozo.pos.ticket.LivreurInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.RepairTicketInfo;
import com.telvozo.pos.ticket.RepairTicketLineInfo;
import com.telvozo.pos.ticket.ReplenishmentInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;

/**
 * Per-instance state is only the two printer references, the row counter and z. Every option and
 * width field is static, so all instances share it, and the constructor of any new instance
 * assigns those options again.
 */
public class PrinterHelper {

    /**
     * Running count of printed product and supplement rows. Only appendProduct and
     * appendSupplement increase it. printCaisseTickets, printRappelTickets and printDevis reset it
     * to zero. It is printed as the "ligne(s)" count at the bottom of receipts.
     */
    private int nombreLignesInCammande = 0;

    /**
     * Alignment codes passed as the first argument to Ticket2 calls. The layout also passes 3
     * together with two strings to build label-and-value rows, and none of these constants names
     * that value.
     */
    private static final int ALIGN_LEFT = 0;
    private static final int ALIGN_CENTER = 1;
    private static final int ALIGN_RIGHT = 2;
    public static final int LOGO_WIDTH = 256;
    public static final int LOGO_HEIGHT = 256;

    /**
     * Shared formatters: the full pattern stamps print times and opening and closing times,
     * dateFormatter writes the day of the daily report, and dateMonthFormatter gives a month name
     * and year.
     */
    private static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
    private static final SimpleDateFormat dateMonthFormatter = new SimpleDateFormat("MMMM yyyy");
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");

    public static String barIP; //bar printer IP address

    public static int numKitchenTickets; //number of copies of kitchen tickets
    public static int numBarTickets; //number of copies of bar tickets
    public static String barTicketHeader; //header of the kitchen tickets
    public static String barTicketFooter; //footer of the kitchen tickets
    public static String avoirTicketFooter; //footer of the avoir tickets

    /**
     * Read only by printAvoir1: true passes -1 and false passes 0 to the image setting of the
     * header command.
     */
    public static boolean printLogo;

    /**
     * Connection kinds for the bar and default kitchen printers. The constructor compares them
     * with "USB" to put a device name in barIP or to turn off kitchen copies of delivery tickets.
     */
    public static String barConnexion;
    public static String defaultKitchenConnexion;

    public static String barUsbDevice; //this is a Usb device name
    public static String defaultKitchenUsbDevice; //this is the Default USB device name

    /**
     * Layout widths in characters. The customer width comes from the till printer, the kitchen
     * width is fixed at 40, and the available customer width subtracts the same 17 that
     * appendProduct reserves for its price and tax columns.
     */
    public static int CUSTOMER_TICKET_WIDTH;
    public static int KITCHEN_TICKET_WIDTH;
    public static int AVAILABLE_CUSTOMER_WIDTH;
    public static int MIN_TICKET_LINES;
    /**
     * Full-width rules made of '-' and of '#', rebuilt from the customer width each time a
     * PrinterHelper is constructed.
     */
    public static String LINE_OF_DASHES;
    public static String LINE_OF_STARS;
    public static boolean HAS_CASH_DRAWER;
    public static boolean PRINT_GIVE_BACK;
    public static boolean BOLDER_KITCHEN_TICKET;

    //Cash Drawer
    public static boolean CASH_DRAWER_ON_OXHOO;

    //Printer Baudrate
    public static int BAR_PRINTER_BAUDRATE;
    public static int KITCHEN_PRINTER_BAUDRATE;

    /**
     * Reads the till and follow-up printers from AppLocal, then assigns fixed defaults to the
     * static options listed below, so building a second PrinterHelper resets any of those options
     * another caller changed. AppLocal.printerCaisse must be non-null, because its width is read
     * at once.
     */
    public PrinterHelper() {

        printerCaisse = AppLocal.printerCaisse;
        ecranSuivi = AppLocal.printerEcranSuivi;

        MIN_TICKET_LINES = 1;
        this.SINGLE_ORDER_TYPE = false;

        CUSTOMER_TICKET_WIDTH = printerCaisse.getWith();
        KITCHEN_TICKET_WIDTH = 40;
        // Example: a 48-column till printer gives 31, the designation width that appendProduct
        // also computes as TICKET_WIDTH - 17.
        AVAILABLE_CUSTOMER_WIDTH = CUSTOMER_TICKET_WIDTH - 17;

        // new char[n] holds n NUL characters, and replacing each one gives exactly n copies of the
        // rule character, e.g. 48 dashes for a 48-column printer; the '#' rule below is built the
        // same way.
        LINE_OF_DASHES = new String(new char[CUSTOMER_TICKET_WIDTH]).replace("\0", "-");
        LINE_OF_STARS = new String(new char[CUSTOMER_TICKET_WIDTH]).replace("\0", "#");

        //BAR KITCHEN PRINTER INFORMATION
        barIP = "192.168.1.120";
        numKitchenTickets = 1;
        numBarTickets = 1;

        barTicketHeader = "Bienvenue\n\n";
        barTicketFooter = "Merci et à bientôt";
        avoirTicketFooter = "Merci et à bientôt";

        printLogo = false;

        // Ticket2.init receives the bar header and footer, so this call must come after both are
        // assigned above.
        Ticket2.init(barTicketHeader, barTicketFooter);
        BOLDER_KITCHEN_TICKET = false;
        HAS_CASH_DRAWER = true;
        PRINT_GIVE_BACK = false;

        barConnexion = "reseau";
        defaultKitchenConnexion = "reseau";
        barUsbDevice = "";
        defaultKitchenUsbDevice = ""; //this is a Usb device name
        // Only for a USB bar connection does barIP hold the USB device name instead of a network
        // address.
        if (barConnexion.equals("USB")) {
            barIP = barUsbDevice;
        }
        // A USB kitchen connection turns off the extra kitchen copy of delivery tickets.
        if (defaultKitchenConnexion.equals("USB")) {
            printDeliveryTicketAlsoInKitchen = false;
        }

        // These are static fields written through this, so every instance sees the values assigned
        // here.
        this.CASH_DRAWER_ON_OXHOO = true;
        this.ADD_DESCRIPTION_ON_KICTHEN_TICKETS = false;
        this.ADD_TOTAL_ON_KICTHEN_TICKETS = false;
        this.DONT_PRINT_NUM_ORDER_ON_KICTHEN_TICKETS = false;
        this.PRINT_TABLE_ON_CUSTOMER_TICKET = false;
        this.ADD_CANCELED_ORDERS_ON_Z_TICKET = false;
        this.PRINT_PAYMENTS = true;

        this.PRINT_ALL_INGREDIENTS = true;
        this.PRINT_ALLO_RESTO_ALSO_IN_KITCHEN = false;
        this.PRINT_CUSTOMER_NAME_ON_KITCHEN = false;
        BAR_PRINTER_BAUDRATE = 1;
        KITCHEN_PRINTER_BAUDRATE = 1;

        DELIVERY_SERVICES = false;
    }

    //Options for the Kitchen printer
    public static boolean ADD_DESCRIPTION_ON_KICTHEN_TICKETS;
    public static boolean ADD_TOTAL_ON_KICTHEN_TICKETS;
    private static boolean DONT_PRINT_NUM_ORDER_ON_KICTHEN_TICKETS;
    private static boolean PRINT_TABLE_ON_CUSTOMER_TICKET;
    private static boolean ADD_CANCELED_ORDERS_ON_Z_TICKET;

    private static boolean PRINT_PAYMENTS;
    private static boolean PRINT_ALL_INGREDIENTS;

    private static boolean printDeliveryTicketAlsoInKitchen;
    private static boolean PRINT_ALLO_RESTO_ALSO_IN_KITCHEN;
    private static boolean PRINT_CUSTOMER_NAME_ON_KITCHEN;
    public static boolean DELIVERY_SERVICES;

    /**
     * Captured from AppLocal at construction. Reassigning AppLocal.printerCaisse afterwards does
     * not change the printer this helper prints to, although changes made to the same PrinterInfo
     * object are still seen.
     */
    PrinterInfo printerCaisse, ecranSuivi;

    public static boolean SINGLE_ORDER_TYPE;

    /**
     * *********** PRINTER METHODS ****************
     */
    int z = 0;

    /**
     * Prints the customer receipt: header, ticket number and seller, one or more rows per product,
     * a VAT breakdown with totals, payments sorted by name, change, fixed legal lines and the line
     * count. order.getUser() and order.getPayments() must be non-null. entete2 may be null, which
     * drops the company header, the operation type and the footer. The drawer command is sent
     * before the receipt, and the receipt is then sent getNumber() times.
     */
    public void printCaisseTickets(int orderNumber, TicketInfo order, EnteteInfo entete2) {

        // Set when any line has isOccasion, which adds the article 297A mention at the bottom.
        boolean occasion = false;

        // TICKET_WIDTH and AVAILABLE_WIDTH must be set before appendProduct or formatMax run,
        // since both read them. Here both equal the till printer width.
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        nombreLignesInCammande = 0;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH,TICKET_WIDTH);

        // Bold stays on for the whole header and the ticket identity lines and is turned off just
        // before the product table.
        ticket.setBoldText(true);

        // Header choice: without license text nothing is printed here. A validity period of
        // exactly 30 prints only the "version d'essai" banner, and any other period prints the
        // entete2 company block when entete2 is given.
        if (AppLocal.licenseText != null) {

            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {

                ticket.setTextSize(ALIGN_CENTER, 2);
                ticket.addNewLine(ALIGN_CENTER, "version d'essai");
                ticket.setTextSize(ALIGN_CENTER, 1);

            } else {
                if (entete2 != null) {
                    if (entete2.getCompany() != null) {

                        ticket.setTextSize(ALIGN_CENTER, 2);
                        ticket.addNewLine(ALIGN_CENTER, entete2.getCompany());
                        ticket.setTextSize(ALIGN_CENTER, 1);
                    }
                    if (entete2.getAddress() != null) {
                        ticket.addNewLine(ALIGN_CENTER, entete2.getAddress());
                    }
                    // Zip code and city are printed only as a pair, so a null in either one drops
                    // the line.
                    if (entete2.getZipCode() != null && entete2.getCity() != null) {
                        ticket.addNewLine(ALIGN_CENTER, entete2.getZipCode() + " " + entete2.getCity());
                    }

                    if (entete2.getSiret() != null) {
                        ticket.addNewLine(ALIGN_CENTER, "Siret : " + entete2.getSiret(), " NAF : " + entete2.getCodeNAF());
                    }
                    // The intra-community VAT number is printed only when both it and the NAF code
                    // are present.
                    if (entete2.getTvaIntra() != null && entete2.getCodeNAF() != null) {
                        ticket.addNewLine(ALIGN_CENTER, "TVA INTRA : " + entete2.getTvaIntra());
                    }
                    if (AppLocal.phoneRestaurant != null) {
                        ticket.addNewLine(ALIGN_CENTER, "TEL : " + AppLocal.phoneRestaurant);
                    }
                    // The custom header is framed by one blank line on each side and printed at
                    // size 1.
                    if (entete2.getHeader() != null) {
                        ticket.blankLine(ALIGN_CENTER);
                        ticket.setTextSize(ALIGN_CENTER, 1);
                        ticket.align(ALIGN_CENTER, entete2.getHeader());
                        ticket.setTextSize(ALIGN_CENTER, 1);
                        ticket.blankLine(ALIGN_CENTER);
                    }
                }
            }
        }
        /*------------------------------------------------------------------------*/
        
        ticket.blankLine(1);
        // A positive print count on entete2 marks the ticket as a duplicate. The "Caisse 1"
        // register label is fixed text.
        if (entete2 != null && entete2.getNbPrint() > 0) {
            ticket.addNewLine(ALIGN_CENTER, "DUPLICATA Ticket N°" + orderNumber + " Caisse 1 ");
        } else {
            ticket.addNewLine(ALIGN_CENTER, "Ticket N°" + orderNumber + " Caisse 1 ");
        }
        // The stamp is the time of printing, formatted from new Date() on each call, not the order
        // time.
        String dateTime = dateFormatterFull.format(new Date());
        ticket.addNewLine(ALIGN_CENTER, dateTime);
        // order.getUser() must be non-null, because the seller's name is read here with no check.
        ticket.addNewLine(ALIGN_CENTER, "Vendeur : " + order.getUser().getName());

        /* -------------------------------------------------------------------------------------------------*/
        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        // The column heading uses mode 3 with two strings, designation on one side and price and
        // tax on the other, matching the product rows built by appendProduct.
        ticket.addNewLine(3, "QTE DESIGNATION", "PRIX   TVA");
        ticket.addLineOfDashes();

        //print the order
        for (TicketLineInfo line : order.getLines()) {
            appendProduct(line, ticket);
            if (line.isOccasion()) {
                occasion = true;
            }
        }

        ticket.blankLine(1);
        // The article count comes from the order itself, so names wrapped over several rows do not
        // change it.
        ticket.addNewLine(ALIGN_LEFT, "Nb. Article : " + order.getNbrArticles());
        ticket.addNewLine(3, "TVA        Mt.TVA", "Base HT   Base TTC");
        double mtTva = 0d;
        double baseHT = 0d;
        double baseTTC = 0d;

        // Tax block: each row shows the rate number (id plus one), the name, the VAT amount, the
        // HT base and the TTC base. The three running sums feed the Total row below.
        for (TaxLineInfo taxe : order.getTaxes()) {

            // append line
            String name = taxe.getName();
            // A three-character tax name gets a trailing space, so the amount after it starts at
            // the same column as it does after a four-character name.
            if (name.length() == 3) {
                name = name + " ";
            }
            System.out.println("======================taxe.getName()" + taxe.getName() + " " + name);

            // Pads the HT amount so the TTC amount closes an 11-character field: a 5-character TTC
            // text gets 6 spaces after HT. A TTC text of 11 characters or more makes the count
            // zero or negative, and then no space is added.
            int nmbSpce = 11 - taxe.printSumTTC().length();
            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append(taxe.printSumHT());
            for (int i = 0; i < nmbSpce; i++) {
                stringBuilder.append(" ");
            }
            // Integer.valueOf(id) + 1 is a numeric addition done before the string joins start, so
            // id 0 prints as "1 a ..."; the tax column of each product row shows the same number.
            ticket.addNewLine(3, Integer.valueOf(taxe.getId()) + 1 + " a " + name + "   " + taxe.printAmount(), stringBuilder.toString() + taxe.printSumTTC());

            mtTva = mtTva + taxe.getAmount();
            baseHT = baseHT + taxe.getSumHT();
            baseTTC = baseTTC + taxe.getSumTTC();

        }

        // Same 11-character alignment as the per-rate rows, applied to the summed bases so the
        // Total row lines up under them.
        int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
        StringBuilder stringTotal = new StringBuilder("");
        stringTotal.append(TaxLineInfo.printThisDoubleAsAmount(baseHT));
        for (int i = 0; i < nmbSpce; i++) {
            stringTotal.append(" ");
        }

        // The Total row formats the three sums with TaxLineInfo.printThisDoubleAsAmount, the
        // static counterpart of the per-rate print methods.
        ticket.addNewLine(3, "Total      " + TaxLineInfo.printThisDoubleAsAmount(mtTva), stringTotal + TaxLineInfo.printThisDoubleAsAmount(baseTTC));/*Total Tax 1 lign*/

        ticket.addLineOfDashes();
        ticket.setBoldText(true);
        // Only the TTC grand total is in bold, between two dashed rules.
        ticket.addNewLine(3, "Total T.T.C. ", order.printTotal());
        ticket.setBoldText(false);
        ticket.addLineOfDashes();

        System.out.println("=+=====++===+===+==++=++Payments " + order.getPayments().size());

        // Sorts the list returned by getPayments() by payment name, ignoring case, so payment rows
        // and change rows come out in alphabetical order.
        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });
        // The "Mode de paiement" title is printed once, above the first payment, and not at all
        // when there are no payments.
        boolean isFirst = true;

        /*Add payment mode 2 lign*/
        for (PaymentInfo payment : order.getPayments()) {

            if (isFirst) {
                ticket.addNewLine(ALIGN_CENTER, "Mode de paiement");
                isFirst = false;
            }
            System.out.println("########### Caisse " + payment);

            // The receipt shows the amount paid for each method through printPaid(), while
            // printRappelTickets shows the amount tendered.
            ticket.addNewLine(3, payment.getName(), payment.printPaid());
        }

        // The overall change line needs both the AppLocal.ISRENDMONNAIE switch and positive change
        // on the order.
        if (AppLocal.ISRENDMONNAIE) {
            if (order.getRetourMonnaie() > 0) {
                ticket.blankLine(1);
                ticket.setTextSize(1, 1);
                ticket.addNewLine(ALIGN_CENTER, "Rendu monnaie: " + order.printRetourMonnaie());
            }
        }

        // Per-method change rows depend only on the order having positive change, not on
        // ISRENDMONNAIE. A method gets a row only when paid exceeds its total, e.g. 20 paid on a
        // total of 17.50 gives a "Rendu" row of 2.50.
        for (PaymentInfo payment : order.getPayments()) {

            System.out.println("########### Caisse " + payment);
            if (order.getRetourMonnaie() > 0) {
                if (payment.getPaid() - payment.getTotal() > 0) {
                    ticket.addNewLine(3, "Rendu " + payment.getName(), Formats.CURRENCY.formatValue(payment.getPaid() - payment.getTotal()));
                }
            }
        }

        ticket.blankLine(1);
        ticket.setBoldText(true);

        // The signature and software version lines are fixed text. The operation type follows them
        // only when entete2 is given.
        ticket.addNewLine(ALIGN_CENTER, "Signature : BNNNNXXXX");
        ticket.addNewLine(ALIGN_CENTER, "Version logiciel : 1.0.1");
        if (entete2 != null) {
            ticket.addNewLine(ALIGN_CENTER, "Type d'opération : " + entete2.getTypeOperation());
        }

        // A reprint shows the print count with order.getNbrArticles(). A first print shows the row
        // count built by appendProduct, so the two numbers can differ for the same order.
        if (entete2 != null && entete2.getNbPrint() != 0) {
            ticket.addNewLine(ALIGN_CENTER, "Réimpression n°" + entete2.getNbPrint() + " - " + order.getNbrArticles() + " ligne(s)");
        } else {
            ticket.addNewLine(ALIGN_CENTER, " - " + nombreLignesInCammande + " ligne(s)");
        }
        ticket.setBoldText(false);
        if (entete2 != null) {
            if (entete2.getFootr() != null) {
                ticket.blankLine(1);
                ticket.setTextSize(1, 1);
                ticket.align(ALIGN_CENTER, entete2.getFootr());
                ticket.setTextSize(1, 1);
                ticket.blankLine(1);
            }
        }
        // The article 297A mention is added once, after the footer, when at least one line had
        // isOccasion set.
        if (occasion) {
            ticket.addNewLine("Régime particulier ref article 297A du code général des impots");
        }

        ticket.blankLine(5);
        ticket.cut();

        // The drawer command is a Ticket of its own holding a single command. It goes through the
        // same printTicket routing as the receipt and is sent before any copy.
        PrinterCommand moneydropCommand = new PrinterCommand.Builder().openDrawer(true).build();
        Ticket drawerTicket = new Ticket.Builder()
                .add(moneydropCommand)
                .build();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(),
                drawerTicket, "TIROIR CAISSE", "L'ouverture du tiroir caisse a échoué.");

        // The same Ticket2 object is sent getNumber() times. A count of 0 sends no receipt,
        // although the drawer command above has already been sent.
        for (int i = 0; i < printerCaisse.getNumber(); i++) {
            printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°" + orderNumber, "L'impression du ticket caisse a échoué.");
        }

    }

    /**
     * Reprints a receipt with the layout of printCaisseTickets, adding the order type after the
     * date and the table number when there is one. Change is worked out from the payments
     * themselves, as tendered minus paid. The ticket is sent once, and no drawer command is sent.
     */
    public void printRappelTickets(int orderNumber, TicketInfo order, EnteteInfo entete2) {
        boolean occasion = false;
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        nombreLignesInCammande = 0;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH,TICKET_WIDTH);

        ticket.setBoldText(true);

        // The header follows the same license and entete2 rules as printCaisseTickets.
        if (AppLocal.licenseText != null) {

            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
                ticket.setTextSize(ALIGN_CENTER, 2);
                ticket.addNewLine(ALIGN_CENTER, "version d'essai");
                ticket.setTextSize(ALIGN_CENTER, 1);
            } else {

                if (entete2 != null) {

                    if (entete2.getCompany() != null) {
                        ticket.setTextSize(ALIGN_CENTER, 2);
                        ticket.addNewLine(ALIGN_CENTER, entete2.getCompany());
                        ticket.setTextSize(ALIGN_CENTER, 1);
                    }
                    if (entete2.getAddress() != null) {
                        ticket.addNewLine(ALIGN_CENTER, entete2.getAddress());
                    }
                    if (entete2.getZipCode() != null && entete2.getCity() != null) {
                        ticket.addNewLine(ALIGN_CENTER, entete2.getZipCode() + " " + entete2.getCity());
                    }

                    if (entete2.getSiret() != null) {
                        ticket.addNewLine(ALIGN_CENTER, "Siret : " + entete2.getSiret(), " NAF : " + entete2.getCodeNAF());
                    }
                    if (entete2.getTvaIntra() != null && entete2.getCodeNAF() != null) {
                        ticket.addNewLine(ALIGN_CENTER, "TVA INTRA : " + entete2.getTvaIntra());
                    }
                    if (AppLocal.phoneRestaurant != null) {
                        ticket.addNewLine(ALIGN_CENTER, "TEL : " + AppLocal.phoneRestaurant);
                    }
                    if (entete2.getHeader() != null) {
                        ticket.blankLine(ALIGN_CENTER);
                        ticket.setTextSize(ALIGN_CENTER, 1);
                        ticket.align(ALIGN_CENTER, entete2.getHeader());
                        ticket.setTextSize(ALIGN_CENTER, 1);
                        ticket.blankLine(ALIGN_CENTER);
                    }

                }

            }
        }
        /*-------------------------------------------------------------------------------------------------*/
        ticket.blankLine(1);
        // The DUPLICATA rule is the same as on the first receipt: a positive print count on
        // entete2.
        if (entete2 != null && entete2.getNbPrint() > 0) {
            ticket.addNewLine(ALIGN_CENTER, "DUPLICATA Ticket N°" + orderNumber + " Caisse 1 ");
        } else {
            ticket.addNewLine(ALIGN_CENTER, "Ticket N°" + orderNumber + " Caisse 1 ");
        }
        String dateTime = dateFormatterFull.format(new Date());
        // The order type is upper-cased after the date, so getType() must be non-null here.
        ticket.addNewLine(ALIGN_CENTER, dateTime + " - " + order.getType().toUpperCase());
        // The table number is written left-aligned and then padded with spaces up to TICKET_WIDTH:
        // "Table N° 7" (10 characters) on 48 columns gets 38 spaces.
        if (order.getTable() != null) {
            String str = "Table N° " + order.getTable().getNumber();
            ticket.align(ALIGN_LEFT, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }

            ticket.blankLine(1);
        }

        // The seller is printed after the table line here, and order.getUser() must be non-null.
        ticket.addNewLine(ALIGN_CENTER, "Vendeur : " + order.getUser().getName());
        /**
         * ***************************************************************************************************
         */
        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "QTE DESIGNATION", "PRIX   TVA");
        ticket.addLineOfDashes();
        //print the order
        for (TicketLineInfo line : order.getLines()) {
            appendProduct(line, ticket);
            if (line.isOccasion()) {
                occasion = true;
            }
        }

        ticket.blankLine(1);
        ticket.addNewLine(ALIGN_LEFT, "Nb. Article : " + order.getNbrArticles());
        ticket.addNewLine(3, "TVA        Mt.TVA", "Base HT   Base TTC");
        double mtTva = 0d;
        double baseHT = 0d;
        double baseTTC = 0d;

        // This tax block works exactly like the one in printCaisseTickets, including the
        // 11-character alignment and the id-plus-one rate number.
        for (TaxLineInfo taxe : order.getTaxes()) {

            // append line
            String name = taxe.getName();
            if (name.length() == 3) {
                name = name + " ";
            }
            System.out.println("======================taxe.getName()" + taxe.getName() + " " + name);

            int nmbSpce = 11 - taxe.printSumTTC().length();
            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append(taxe.printSumHT());
            for (int i = 0; i < nmbSpce; i++) {
                stringBuilder.append(" ");
            }
            ticket.addNewLine(3, Integer.valueOf(taxe.getId()) + 1 + " a " + name + "   " + taxe.printAmount(), stringBuilder.toString() + taxe.printSumTTC());

            mtTva = mtTva + taxe.getAmount();
            baseHT = baseHT + taxe.getSumHT();
            baseTTC = baseTTC + taxe.getSumTTC();

        }

        int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
        StringBuilder stringTotal = new StringBuilder("");
        stringTotal.append(TaxLineInfo.printThisDoubleAsAmount(baseHT));
        for (int i = 0; i < nmbSpce; i++) {
            stringTotal.append(" ");
        }

        ticket.addNewLine(3, "Total      " + TaxLineInfo.printThisDoubleAsAmount(mtTva), stringTotal + TaxLineInfo.printThisDoubleAsAmount(baseTTC));/*Total Tax 1 lign*/

        ticket.addLineOfDashes();
        ticket.setBoldText(true);
        ticket.addNewLine(3, "Total T.T.C. ", order.printTotal());
        ticket.setBoldText(false);
        ticket.addLineOfDashes();

        System.out.println("=+=====++===+===+==++=++Payments " + order.getPayments().size());

        // Payments are sorted by name, ignoring case, before the tendered amounts and the change
        // are printed.
        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });
        boolean isFirst = true;
        // Sums tendered minus paid over all payments: a payment with 50 tendered and 42 paid adds
        // 8. The sum decides whether any change lines appear at all.
        double renduMonnaie = 0d;
        for (PaymentInfo payment : order.getPayments()) {
            if (isFirst) {
                ticket.addNewLine(ALIGN_CENTER, "Mode de paiement");
                isFirst = false;
            }
            System.out.println("########### " + payment);

            // Each payment row shows printTendered(), the amount handed over, not the amount paid.
            ticket.addNewLine(3, payment.getName(), payment.printTendered());

            renduMonnaie = renduMonnaie + (payment.getTendered() - payment.getPaid());
        }

        if (AppLocal.ISRENDMONNAIE) {
            if (renduMonnaie > 0) {
                ticket.blankLine(1);
                ticket.setTextSize(1, 1);
                ticket.addNewLine(ALIGN_CENTER, "Rendu monnaie: " + Formats.CURRENCY.formatValue(renduMonnaie));
            }
        }

        for (PaymentInfo payment : order.getPayments()) {
            System.out.println("########### rappel " + payment);
            if (renduMonnaie > 0) {
                // Only methods whose tendered amount is above the paid amount get a "Rendu" row,
                // e.g. 50 tendered and 42 paid gives 8.
                if (payment.getTendered() - payment.getPaid() > 0) {
                    ticket.addNewLine(3, "Rendu " + payment.getName(), Formats.CURRENCY.formatValue(payment.getTendered() - payment.getPaid()));
                }
            }
        }

        ticket.blankLine(1);
        ticket.setBoldText(true);

        ticket.addNewLine(ALIGN_CENTER, "Signature : BNNNNXXXX");
        ticket.addNewLine(ALIGN_CENTER, "Version logiciel : 1.0.1");
        if (entete2 != null) {
            ticket.addNewLine(ALIGN_CENTER, "Type d'opération : " + entete2.getTypeOperation());
        }
        if (entete2 != null && entete2.getNbPrint() != 0) {
            // On a reprint this method shows the appendProduct row count, whereas
            // printCaisseTickets shows the article count.
            ticket.addNewLine(ALIGN_CENTER, "Réimpression n°" + entete2.getNbPrint() + " - " + nombreLignesInCammande + " ligne(s)");
        } else {
            ticket.addNewLine(ALIGN_CENTER, " - " + nombreLignesInCammande + " ligne(s)");
        }
        ticket.setBoldText(false);

        // The footer is printed here without the blank lines and size resets that
        // printCaisseTickets puts around it.
        if (entete2 != null && entete2.getFootr() != null) {
            ticket.align(ALIGN_CENTER, entete2.getFootr());
        }

        if (occasion) {
            ticket.addNewLine("Régime particulier ref article 297A du code général des impots");
        }

        ticket.blankLine(5);
        ticket.cut();

        // A single copy is sent to the till printer, with no drawer command.
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°" + orderNumber, "L'impression du ticket caisse a échoué.");

    }

    /**
     * Prints the follow-up screen ticket from alllines, where items and separator lines (isNext)
     * are interleaved and each separator carries text in getNextRetourn(). A separator containing
     * "Emporter" just before an item closes the current slip with the date and a cut, then opens a
     * new slip with the order number and the separator text. Other separator text is printed as a
     * plain line. Items are printed in reversed text; non-menu items also print their note wrapped
     * to the ticket width. The whole ticket is sent getNumber() times.
     */
    public void printEcranSuiviTickets(TicketInfo order, String status, List<TicketLineInfo> alllines) {
        // The follow-up printer is read from AppLocal on each call, not from the ecranSuivi field
        // set by the constructor.
        PrinterInfo printerToUse = AppLocal.printerEcranSuivi;

        // kitchenCopy is still 1 when the first row is built, so that row reads "Ticket 1/1"
        // followed by the status.
        int kitchenCopy = 1;
        TICKET_WIDTH = printerToUse.getWith();
        AVAILABLE_WIDTH = printerToUse.getWith();

        Ticket2 ticket = new Ticket2(printerToUse.getWith(),printerToUse.getWith());

        // First row at size (1, 2) in mode 3: the copy label and status. The order number follows
        // at size (2, 2).
        ticket.setTextSize(1, 2);
        ticket.addNewLine(3, String.format("Ticket %d/%d", kitchenCopy, 1), status);
        ticket.setTextSize(2, 2);
        ticket.addNewLine("Commande " + order.getNumero_order());

        if (order.getTable() != null) {
            String str = "Table N° " + order.getTable().getNumber();
            ticket.addNewLine(ALIGN_CENTER, str);
        }

        // x is the index of the current line in alllines, so its neighbours x-1 and x+1 can be
        // inspected. It is also incremented for separator lines.
        int x = 0;
        ticket.blankLine(4);
        for (TicketLineInfo line : alllines) {

            // Separator lines print nothing themselves here; they are read only as neighbours of
            // item lines.
            if (!line.isNext()) {
                // The menu and non-menu branches build the same label and handle separators the
                // same way. Only the non-menu branch prints the note.
                if (line.isMenu()) {
                    ticket.setTextSize(1, 2);
                    // Requires x > 0: the line at index 0 has no separator before it.
                    if (x > 0) {
                        if (alllines.get(x - 1).isNext()) {
                            // An "Emporter" separator before this item ends the current slip with
                            // the date, blank lines and a cut, then starts a new one headed by the
                            // order number and the separator text.
                            if (alllines.get(x - 1).getNextRetourn().contains("Emporter")) {

                                ticket.blankLine(1);
                                ticket.setTextSize(1, 2);
                                String dateTime = dateFormatterFull.format(new Date());
                                ticket.addNewLine(ALIGN_CENTER, dateTime);
                                ticket.blankLine(5);
                                ticket.cut();
                                ticket.setTextSize(2, 2);
                                ticket.addNewLine(ALIGN_CENTER, "Commande " + order.getNumero_order());
                                ticket.blankLine(2);
                                ticket.setTextSize(1, 2);

                                ticket.addNewLine(ALIGN_CENTER, alllines.get(x - 1).getNextRetourn());
                                ticket.blankLine(2);

                            } else {

                                // Separator text without "Emporter" that comes before the item is
                                // printed as a plain line, followed by two blank lines.
                                ticket.addNewLine(alllines.get(x - 1).getNextRetourn());
                                ticket.blankLine(2);
                            }
                        }
                    }

                    // Item label: a quantity prefix only when getMultiply() is not 1, and the size
                    // appended when present, e.g. " 2* Burger - XL". formatMax cuts it to
                    // AVAILABLE_WIDTH, which equals the printer width here.
                    String str;
                    ticket.setReversedText(true);
                    if (line.getMultiply() == 1) {
                        if (line.getSizeProduct() != null) {
                            str = formatMax(" " + line.printName() + " - " + line.getSizeProduct());

                        } else {
                            str = formatMax(" " + line.printName());
                        }
                    } else {
                        if (line.getSizeProduct() != null) {
                            str = formatMax(" " + line.printMultiply() + "* " + line.printName() + " - " + line.getSizeProduct());
                        } else {
                            str = formatMax(" " + line.printMultiply() + "* " + line.printName());
                        }
                    }

                    ticket.align(ALIGN_LEFT, str);
                    // The reversed label is padded with spaces up to TICKET_WIDTH before the line
                    // ends and reversed text is turned off.
                    if (str.length() < TICKET_WIDTH) {
                        int numSpace = TICKET_WIDTH - str.length();
                        for (int i = 0; i < numSpace; i++) {
                            ticket.append(" ");
                        }
                    }
                    ticket.blankLine(1);
                    ticket.setReversedText(false);

                    // A following separator without "Emporter" has its text printed right after
                    // the item. A following "Emporter" separator is left for the next item, which
                    // starts a new slip.
                    if (x < alllines.size() - 1) {
                        if (alllines.get(x + 1).isNext()) {
                            if (!alllines.get(x + 1).getNextRetourn().contains("Emporter")) {
                                ticket.addNewLine(alllines.get(x + 1).getNextRetourn());
                                ticket.blankLine(2);
                            }
                        }
                    }
                } else {
                    if (x > 0) {
                        if (alllines.get(x - 1).isNext()) {
                            if (alllines.get(x - 1).getNextRetourn().contains("Emporter")) {

                                ticket.blankLine(1);
                                ticket.setTextSize(1, 2);
                                String dateTime = dateFormatterFull.format(new Date());
                                ticket.addNewLine(ALIGN_CENTER, dateTime);
                                ticket.blankLine(5);
                                ticket.cut();
                                ticket.setTextSize(2, 2);
                                ticket.addNewLine(ALIGN_CENTER, "Commande " + order.getNumero_order());
                                ticket.blankLine(2);
                                ticket.setTextSize(1, 2);

                                ticket.addNewLine(ALIGN_CENTER, alllines.get(x - 1).getNextRetourn());
                                ticket.blankLine(2);

                            } else {

                                ticket.addNewLine(alllines.get(x - 1).getNextRetourn());
                                ticket.blankLine(2);
                            }
                        }
                    }
                    ticket.setTextSize(1, 2);

                    String str;
                    ticket.setReversedText(true);
                    if (line.getMultiply() == 1) {
                        if (line.getSizeProduct() != null) {
                            str = formatMax(" " + line.printName() + " - " + line.getSizeProduct());

                        } else {
                            str = formatMax(" " + line.printName());
                        }
                    } else {
                        if (line.getSizeProduct() != null) {
                            str = formatMax(" " + line.printMultiply() + "* " + line.printName() + " - " + line.getSizeProduct());
                        } else {
                            str = formatMax(" " + line.printMultiply() + "* " + line.printName());
                        }

                    }

                    ticket.align(ALIGN_LEFT, str);
                    if (str.length() < TICKET_WIDTH) {
                        int numSpace = TICKET_WIDTH - str.length();
                        for (int i = 0; i < numSpace; i++) {
                            ticket.append(" ");
                        }
                    }
                    ticket.blankLine(1);
                    ticket.setReversedText(false);

                    // wrap the note on several lines of the ticket width
                    if (line.getNote() != null) {
                        // Greedy word wrap. With TICKET_WIDTH 10 and the note "aa bbb cccc": " aa"
                        // and " aa bbb" fit, " aa bbb cccc" (12) does not, so " aa bbb" is printed
                        // and "cccc" starts the next line, which the final flush prints. The first
                        // line keeps a leading space, because stringNote starts empty.
                        String[] tabNote = line.getNote().split(" ");
                        String stringNote = "";
                        boolean checkBloc=false;
                        for (int i = 0; i < tabNote.length; i++) {

                            String check = stringNote + " " + tabNote[i];
                            if (check.length() <= TICKET_WIDTH) {
                                stringNote = stringNote + " " + tabNote[i];
                                checkBloc=false;
                            } else {

                                str = formatMax(stringNote);
                                ticket.align(ALIGN_LEFT, str);
                                if (str.length() < TICKET_WIDTH) {
                                    int numSpace = TICKET_WIDTH - str.length();
                                    for (int h = 0; h < numSpace; h++) {
                                        ticket.append(" ");
                                    }
                                }
                                ticket.blankLine(1);

                                stringNote = tabNote[i];
                                // The word that started the new line is not printed yet, so the
                                // final flush below must still run.
                                checkBloc=false;

                            }

                        }

                        if (!checkBloc) {
                            str = formatMax(stringNote);
                            ticket.align(ALIGN_LEFT, str);
                            if (str.length() < TICKET_WIDTH) {
                                int numSpace = TICKET_WIDTH - str.length();
                                for (int h = 0; h < numSpace; h++) {
                                    ticket.append(" ");
                                }
                            }
                            ticket.blankLine(1);
                        }

                    }

                    if (x < alllines.size() - 1) {

                        if (alllines.get(x + 1).isNext()) {
                            if (!alllines.get(x + 1).getNextRetourn().contains("Emporter")) {
                                ticket.addNewLine(alllines.get(x + 1).getNextRetourn());
                                ticket.blankLine(2);

                            }

                        }
                    }

                }
            }
            x++;
        }
        // Closing stamp for the last slip: the date on the right and a cut. Earlier slips were
        // closed by the "Emporter" handling.
        ticket.blankLine(2);
        ticket.setTextSize(1, 2);
        String dateTime = dateFormatterFull.format(new Date());
        ticket.addNewLine(ALIGN_RIGHT, dateTime);
        ticket.blankLine(2);

        ticket.cut();

        // The ticket, including every slip, is sent getNumber() times; a count of 0 sends nothing.
        for (int i = 0; i < printerToUse.getNumber(); i++) {
            printTicket(printerToUse.getIp(), printerToUse.getNamePrinter(), printerToUse.getType(), ticket, "Commande n°" + order.getNumero_order(), "L'impression du ticket dans l'Ecran Suivi a échoué.");
        }

        kitchenCopy = kitchenCopy + 1;

    }

    /**
     * Summary ticket for the till printer. The layout width and the Ticket2 are both set from the
     * till printer.
     */
    public void printOrderTickets(int orderNumber, TicketInfo order, String nameDevice) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH,TICKET_WIDTH);

        ticket.addLineOfDashes();
        String dateTime = dateFormatterFull.format(new Date());
        // The order number and print time share one mode-3 row, between two dashed rules.
        ticket.addNewLine(3, "COMMANDE " + orderNumber, dateTime);
        if (order.getTable() != null) {
            String str = "Table N° " + order.getTable().getNumber();
            ticket.align(ALIGN_LEFT, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }

            ticket.blankLine(1);
        }

        ticket.addNewLine(order.getType().toUpperCase());

        // order.getUser() must be non-null; the server's name is printed with no check.
        ticket.addNewLine(ALIGN_LEFT, "Serveur : " + order.getUser().getName());

        ticket.addLineOfDashes();
        ticket.addNewLine(3, "QTE DESIGNATION", " PRIX  TOTAL");

        // The quantity is followed by one extra space when it is under 10, then one more, so names
        // start at the same column for one- and two-digit quantities: "3" gives "3  Pizza" and
        // "12" gives "12 Pizza".
        for (TicketLineInfo line : order.getLines()) {
            String itemName = ticket.formatMax(line.printMultiply() + (line.getMultiply() < 10 ? " " : "") + " "
                    + line.printName());
            String prices = Formats.DOUBLE.formatValue(line.getPrice());
            String itemTotal = Formats.DOUBLE.formatValue(line.getValue());

            // Right-aligns the line total in a 6-character field after the unit price: a
            // 4-character total gets two spaces, a 5-character one gets one, and longer totals are
            // appended with no space.
            switch (itemTotal.length()) {
                case 4:
                    prices += "  " + itemTotal;
                    break;

                case 5:
                    prices += " " + itemTotal;
                    break;

                default:
                    prices += itemTotal;
                    break;

            }
            ticket.addNewLine(3, itemName, prices);

        }
        ticket.addLineOfDashes();

        // The HT subtotal comes first, then one row for each tax line with its name and amount.
        ticket.addNewLine("Total HT: %s\n", order.printSubTotal());
        for (TaxLineInfo taxe : order.getTaxes()) {
            ticket.addNewLine("%s: %s\n", "TVA  " + taxe.getName(), taxe.printAmount());
        }
        ticket.blankLine(2);
        ticket.setTextSize(2, 2);
        // The net amount is printed at double size (2, 2). The change line, when shown, drops back
        // to size (1, 1).
        ticket.addNewLine(ALIGN_RIGHT, "NET A PAYER: " + order.printTotal());

        if (AppLocal.ISRENDMONNAIE) {

            if (order.getRetourMonnaie() > 0) {
                ticket.blankLine(1);
                ticket.setTextSize(1, 1);
                ticket.addNewLine(ALIGN_RIGHT, "Rendu monnaie: " + order.printRetourMonnaie());
            }
        }
        ticket.setTextSize(1, 1);
        ticket.blankLine(1);
        ticket.align(ALIGN_CENTER, "Merci et à bientôt");
        ticket.blankLine(2);

        ticket.setTextSize(1, 1);
        dateTime = dateFormatterFull.format(new Date());
        ticket.addNewLine(ALIGN_RIGHT, dateTime);
        ticket.blankLine(4);
        ticket.cut();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°" + orderNumber, "L'impression du ticket caisse a échoué.");

    }

    /**
     * Prints the delivery slip on the till printer: company header, customer name and phone,
     * delivery address with only its non-empty access details, payment mode and courier, then
     * items with prices and the HT, VAT and net totals. order.getCustomer(), addressClient and
     * livreur must be non-null. One copy is sent.
     */
    public void printLivraisonTickets(int orderNumber, TicketInfo order, AddressInfo addressClient, LivreurInfo livreur, String nameDevice, EnteteInfo entete2) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH,TICKET_WIDTH);

        if (AppLocal.licenseText != null) {

            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
                ticket.setTextSize(ALIGN_CENTER, 2);
                ticket.addNewLine(ALIGN_CENTER, "version d'essai");
                ticket.setTextSize(ALIGN_CENTER, 1);
            } else {

                if (entete2 != null) {

                    if (entete2.getCompany() != null) {
                        ticket.setTextSize(ALIGN_CENTER, 2);
                        ticket.addNewLine(ALIGN_CENTER, entete2.getCompany());
                        ticket.setTextSize(ALIGN_CENTER, 1);
                    }
                    if (entete2.getAddress() != null) {
                        ticket.addNewLine(ALIGN_CENTER, entete2.getAddress());
                    }
                    if (entete2.getZipCode() != null && entete2.getCity() != null) {
                        ticket.addNewLine(ALIGN_CENTER, entete2.getZipCode() + " " + entete2.getCity());
                    }

                    if (entete2.getSiret() != null) {
                        ticket.addNewLine(ALIGN_CENTER, "Siret : " + entete2.getSiret(), " NAF : " + entete2.getCodeNAF());
                    }
                    if (entete2.getTvaIntra() != null && entete2.getCodeNAF() != null) {
                        ticket.addNewLine(ALIGN_CENTER, "TVA INTRA : " + entete2.getTvaIntra());
                    }
                    if (AppLocal.phoneRestaurant != null) {
                        ticket.addNewLine(ALIGN_CENTER, "TEL : " + AppLocal.phoneRestaurant);
                    }
                }
            }
        }

        ticket.addLineOfDashes();
        // The customer name and phone come from order.getCustomer(), while the address lines come
        // from addressClient.
        ticket.addNewLine(ALIGN_LEFT, " Nom du client: " + order.getCustomer().getName());
        ticket.addNewLine(ALIGN_LEFT, " Numero du client: " + order.getCustomer().getPhone());
        ticket.addNewLine(ALIGN_LEFT, " Adresse de livraison:");
        ticket.addNewLine(ALIGN_LEFT, addressClient.getAddress());
        ticket.addNewLine(ALIGN_LEFT, addressClient.getZipCode() + ", " + addressClient.getCity());
        // Each access detail (entry code, intercom, building, stairs, floor, flat, company) is
        // printed only when it is non-null and non-empty.
        if (addressClient.getEntryCode() != null && !addressClient.getEntryCode().isEmpty()) {
            ticket.addNewLine(ALIGN_LEFT, " Code d'entree:" + addressClient.getEntryCode());
        }
        if (addressClient.getInterphone() != null && !addressClient.getInterphone().isEmpty()) {
            ticket.addNewLine(ALIGN_LEFT, " Interphone:" + addressClient.getInterphone());
        }

        if (addressClient.getBatiment() != null && !addressClient.getBatiment().isEmpty()) {
            ticket.addNewLine(ALIGN_LEFT, " Batiment:" + addressClient.getBatiment());
        }
        if (addressClient.getEscalier() != null && !addressClient.getEscalier().isEmpty()) {
            ticket.addNewLine(ALIGN_LEFT, " Escaliers:" + addressClient.getEscalier());
        }

        if (addressClient.getEtage() != null && !addressClient.getEtage().isEmpty()) {
            ticket.addNewLine(ALIGN_LEFT, " Etage:" + addressClient.getEtage());
        }

        if (addressClient.getAppartement() != null && !addressClient.getAppartement().isEmpty()) {
            ticket.addNewLine(ALIGN_LEFT, " Appartement:" + addressClient.getAppartement());
        }

        if (addressClient.getSociete() != null && !addressClient.getSociete().isEmpty()) {
            ticket.addNewLine(ALIGN_LEFT, " Societe:" + addressClient.getSociete());
        }
        ticket.addLineOfDashes();
        // The payment mode is printed from order.getModePayment() as a single value, not broken
        // down by payment.
        ticket.addNewLine(ALIGN_LEFT, " Mode de paiement: " + order.getModePayment());
        ticket.addNewLine(ALIGN_LEFT, " Nom du livreur: " + livreur.getName());
        ticket.addLineOfDashes();
        String dateTime = dateFormatterFull.format(new Date());
        // The order number, print time and upper-cased order type follow the courier block, so
        // getType() must be non-null.
        ticket.addNewLine(3, "COMMANDE " + orderNumber, dateTime);
        ticket.addNewLine(order.getType().toUpperCase());
        ticket.addLineOfDashes();

        /*print the order items*/
        for (TicketLineInfo line : order.getLines()) {
            String itemName;
            // A quantity prefix appears only when getMultiply() is not 1: " Pizza" for one and "
            // 2* Pizza" for two. formatMax then cuts the label to the till width.
            if (line.getMultiply() == 1) {
                itemName = formatMax(" " + line.printName());

            } else {
                itemName = formatMax(" " + line.printMultiply() + "* " + line.printName());
            }
            ticket.addNewLine(3, itemName, line.printPrice());

        }
        ticket.addLineOfDashes();
        // The totals use the order's own printSubTotal, printTax and printTotal, with no per-rate
        // breakdown.
        ticket.addNewLine(3, "Total HT", order.printSubTotal());
        ticket.addNewLine(3, "TVA", order.printTax());
        ticket.blankLine(2);
        ticket.addNewLine(ALIGN_RIGHT, "NET A PAYER: " + order.printTotal());
        ticket.blankLine(1);

        ticket.align(ALIGN_CENTER, "Merci et à bientôt");
        ticket.blankLine(6);
        ticket.cut();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°" + orderNumber, "L'impression du ticket livraison a échoué.");

    }

    /**
     * Prints the daily report on the till printer using the fixed 40-column kitchen width. detail
     * adds the product and category sections, all adds revenue per user, and when all is false the
     * summary names the employee from userOrder, which must then be non-null. The tax, payment and
     * summary sections are always printed.
     */
    public void printZDay(PaymentsModel m_PaymentsToClose, String nameDevice, Boolean detail, Boolean all, UserInfo userOrder) {
        TICKET_WIDTH = KITCHEN_TICKET_WIDTH;
        AVAILABLE_WIDTH = TICKET_WIDTH;
        // AVAILABLE_WIDTH ends at 100, so formatMax only truncates product and category labels
        // longer than 100 characters on this report.
        AVAILABLE_WIDTH = 100;

        Ticket2 ticket = new Ticket2(KITCHEN_TICKET_WIDTH,KITCHEN_TICKET_WIDTH);

        ticket.align(ALIGN_CENTER, "Rapport du jour");
        ticket.blankLine(1);

        // The report date is the print day, formatted dd/MM/yyyy.
        String dateTime = dateFormatter.format(new Date());
        ticket.align(ALIGN_CENTER, "Le " + dateTime);
        ticket.blankLine(1);
        // detail is a Boolean and is unboxed here, so it must be non-null; the same applies to all
        // further down.
        if (detail) {

            ticket.align(ALIGN_CENTER, "Produits");
            ticket.blankLine(1);

            ticket.addNewLine(3, "QTE DESIGNATION", "PRIX   TOTAL");
            ticket.blankLine(1);

            ticket.addLineOfDashes();
            for (PaymentsModel.ProductSalesLine product : m_PaymentsToClose.getProductSalesLines()) {

                // Same quantity-then-name layout as the order rows: an extra space under 10 lines
                // up one- and two-digit quantities.
                String itemName = ticket.formatMax(product.printProductUnits() + (product.getProductUnits() < 10 ? " " : "") + " "
                        + product.printProductName());
                String itemTotal = Formats.DOUBLE.formatValue(product.getProductPriceTotal());
                String prices = Formats.DOUBLE.formatValue(product.getProductPrice());

                // Right-aligns the total after the unit price, as on the order and invoice
                // tickets.
                switch (itemTotal.length()) {
                    case 4:
                        prices += "  " + itemTotal;
                        break;

                    case 5:
                        prices += " " + itemTotal;
                        break;

                    default:
                        prices += itemTotal;
                        break;

                }
                ticket.addNewLine(3, itemName, prices);

            }

            ticket.addLineOfDashes();

            ticket.addNewLine(3, "Total ", m_PaymentsToClose.printProductTotalPrice());
            ticket.addLineOfDashes();
            // The category section lists units and sum for each category, followed by the category
            // total.
            ticket.align(ALIGN_CENTER, "Categories des produits");
            ticket.blankLine(1);
            ticket.addNewLine(3, "QTE DESIGNATION", "TOTAL");
            ticket.addLineOfDashes();
            for (PaymentsModel.CategorySalesLine category : m_PaymentsToClose.getCategorySalesLines()) {

                String itemName = ticket.formatMax(category.printCategoryUnits() + (category.getCategoryUnits() < 10 ? " " : "") + " "
                        + category.printCategoryName());
                // Category sums are formatted with Formats.DOUBLE and carry no unit-price column.
                String categoryPrices = Formats.DOUBLE.formatValue(category.getCategorySum());
                ticket.addNewLine(3, itemName, categoryPrices);

            }

            ticket.addLineOfDashes();
            ticket.addNewLine(3, "Total ", m_PaymentsToClose.printCategorySalesTotal());
            ticket.addLineOfDashes();
            ticket.blankLine(1);
        }

        ticket.align(ALIGN_CENTER, "TVA");
        ticket.blankLine(1);
        ticket.addNewLine(3, "Nom", "TOTAL");
        ticket.addLineOfDashes();
        // One row per tax line, with its name and amount in Formats.DOUBLE, then the tax total.
        for (TaxLineInfo saleLine : m_PaymentsToClose.getSaleLines()) {
            ticket.addNewLine(3, saleLine.getName(), Formats.DOUBLE.formatValue(saleLine.getAmount()));

        }
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Total", m_PaymentsToClose.printTaxTotal());
        ticket.align(ALIGN_CENTER, "Paiements");
        ticket.blankLine(1);
        ticket.addNewLine(3, "Type", "TOTAL");
        ticket.addLineOfDashes();
        for (PaymentsModel.PaymentsLine paymentLine : m_PaymentsToClose.getPaymentLines()) {
            // Payment type names pass through StringUtils.encodeXML before being printed here;
            // printZMonth prints them as they are.
            ticket.addNewLine(3, StringUtils.encodeXML(paymentLine.printType()), paymentLine.printValue());

        }
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Total", m_PaymentsToClose.printPaymentsTotal());
        ticket.addLineOfDashes();

        ticket.blankLine(2);

        if (all) {
            // The per-user section lists each UserCaisseInfo with its printTotal().
            ticket.align(ALIGN_CENTER, StringUtils.encodeXML("CA par employé"));
            ticket.blankLine(1);
            ticket.addNewLine(3, "Utilisateur", "TOTAL");
            ticket.addLineOfDashes();
            for (UserCaisseInfo user : m_PaymentsToClose.getM_users()) {

                ticket.addNewLine(3, user.getName(), user.printTotal());

            }

            ticket.addLineOfDashes();
            ticket.blankLine(2);
        }

        // The payments total is printed a second time here, after the optional per-user section.
        ticket.addNewLine(3, "Total", m_PaymentsToClose.printPaymentsTotal());
        ticket.addLineOfDashes();
        ticket.blankLine(2);

        ticket.align(ALIGN_CENTER, StringUtils.encodeXML("Résumé"));
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        if (!all) {
            // Only a report for one employee names the employee, taken from userOrder.getName().
            ticket.addNewLine(3, "Employé", userOrder.getName());

        }
        // The summary rows take sales count, payment count, HT base, tax and net total from the
        // PaymentsModel.
        ticket.addNewLine(3, "Commandes", m_PaymentsToClose.printSales());
        ticket.addNewLine(3, "Payments", m_PaymentsToClose.printPayments());
        ticket.addNewLine(3, "Total HT", m_PaymentsToClose.printSalesBase());
        ticket.addNewLine(3, "TVA", m_PaymentsToClose.printTaxTotal());
        ticket.addNewLine(3, "Total NET", m_PaymentsToClose.printSalesTotal());
        ticket.blankLine(4);
        ticket.cut();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°", "L'impression du ticket Z Jours a échoué.");

    }

    /**
     * Monthly report with the same sections as printZDay. firstDayMonth is printed as given in the
     * title. No employee line appears in the summary, so no user argument is needed; detail and
     * all must be non-null.
     */
    public void printZMonth(PaymentsModel m_PaymentsToClose, String firstDayMonth, String nameDevice, Boolean detail, Boolean all) {
        TICKET_WIDTH = KITCHEN_TICKET_WIDTH;
        AVAILABLE_WIDTH = TICKET_WIDTH;
        AVAILABLE_WIDTH = 100;

        Ticket2 ticket = new Ticket2(KITCHEN_TICKET_WIDTH,KITCHEN_TICKET_WIDTH);

        ticket.align(ALIGN_CENTER, "Rapport du MOIS");
        ticket.blankLine(1);

        // firstDayMonth is text supplied by the caller and is not reformatted here.
        ticket.align(ALIGN_CENTER, "Mois du " + firstDayMonth);
        ticket.blankLine(1);
        if (detail) {
            ticket.align(ALIGN_CENTER, "Produits");
            ticket.blankLine(1);

            ticket.addNewLine(3, "QTE DESIGNATION", "PRIX   TOTAL");
            ticket.blankLine(1);

            ticket.addLineOfDashes();
            for (PaymentsModel.ProductSalesLine product : m_PaymentsToClose.getProductSalesLines()) {

                String itemName = ticket.formatMax(product.printProductUnits() + (product.getProductUnits() < 10 ? " " : "") + " "
                        + product.printProductName());
                String itemTotal = Formats.DOUBLE.formatValue(product.getProductPriceTotal());
                String prices = Formats.DOUBLE.formatValue(product.getProductPrice());

                switch (itemTotal.length()) {
                    case 4:
                        prices += "  " + itemTotal;
                        break;

                    case 5:
                        prices += " " + itemTotal;
                        break;

                    default:
                        prices += itemTotal;
                        break;

                }
                ticket.addNewLine(3, itemName, prices);

            }

            ticket.addLineOfDashes();

            ticket.addNewLine(3, "Total ", m_PaymentsToClose.printProductTotalPrice());
            ticket.addLineOfDashes();
            ticket.align(ALIGN_CENTER, "Categories des produits");
            ticket.blankLine(1);
            ticket.addNewLine(3, "QTE DESIGNATION", "TOTAL");
            ticket.addLineOfDashes();
            for (PaymentsModel.CategorySalesLine category : m_PaymentsToClose.getCategorySalesLines()) {

                String itemName = ticket.formatMax(category.printCategoryUnits() + (category.getCategoryUnits() < 10 ? " " : "") + " "
                        + category.printCategoryName());
                String categoryPrices = Formats.DOUBLE.formatValue(category.getCategorySum());
                ticket.addNewLine(3, itemName, categoryPrices);

            }

            ticket.addLineOfDashes();
            ticket.addNewLine(3, "Total ", m_PaymentsToClose.printCategorySalesTotal());
            ticket.addLineOfDashes();
            ticket.blankLine(1);
        }

        ticket.align(ALIGN_CENTER, "TVA");
        ticket.blankLine(1);
        ticket.addNewLine(3, "Nom", "TOTAL");
        ticket.addLineOfDashes();
        for (TaxLineInfo saleLine : m_PaymentsToClose.getSaleLines()) {
            ticket.addNewLine(3, saleLine.getName(), Formats.DOUBLE.formatValue(saleLine.getAmount()));

        }
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Total", m_PaymentsToClose.printTaxTotal());
        ticket.align(ALIGN_CENTER, "Paiements");
        ticket.blankLine(1);
        ticket.addNewLine(3, "Type", "TOTAL");
        ticket.addLineOfDashes();
        for (PaymentsModel.PaymentsLine paymentLine : m_PaymentsToClose.getPaymentLines()) {
            // Payment type names are printed without XML encoding on this report.
            ticket.addNewLine(3, paymentLine.printType(), paymentLine.printValue());

        }
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Total", m_PaymentsToClose.printPaymentsTotal());
        ticket.addLineOfDashes();

        ticket.blankLine(2);

        if (all) {
            ticket.align(ALIGN_CENTER, StringUtils.encodeXML("CA par employé"));
            ticket.blankLine(1);
            ticket.addNewLine(3, "Utilisateur", "TOTAL");
            ticket.addLineOfDashes();
            for (UserCaisseInfo user : m_PaymentsToClose.getM_users()) {

                ticket.addNewLine(3, user.getName(), user.printTotal());

            }

            ticket.addLineOfDashes();
            ticket.blankLine(2);
        }

        // The summary has the same five rows as the daily report.
        ticket.align(ALIGN_CENTER, "Résumé");
        ticket.blankLine(1);

        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Commandes", m_PaymentsToClose.printSales());
        ticket.addNewLine(3, "Payments", m_PaymentsToClose.printPayments());
        ticket.addNewLine(3, "Total HT", m_PaymentsToClose.printSalesBase());
        ticket.addNewLine(3, "TVA", m_PaymentsToClose.printTaxTotal());
        ticket.addNewLine(3, "Total NET", m_PaymentsToClose.printSalesTotal());

        ticket.blankLine(4);
        ticket.cut();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°", "L'impression du ticket Z mois a échoué.");

    }

    /**
     * Builds the register closing summary as one block of text. appendLine pads every line to
     * TICKET_WIDTH, and the block is sent as a single centred PrinterCommand that also cuts.
     * caisseInfo must supply the opening and closing users and dates.
     */
    public void printSummary(PaymentsModel payment, CaisseInfo caisseInfo) {

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        StringBuilder sb = new StringBuilder(4096);
        appendLine(sb, "%s", "Fermeture de la caisse");
        // The value shown as the ticket number is payment.printSales().
        appendLine(sb, "%s", "Numéro de ticket: " + payment.printSales());

        // appendLine measures padding on the formatted string, which includes both newlines here,
        // so a dash rule of the till width ends up longer than TICKET_WIDTH and gets no padding.
        appendLine(sb, "\n%s\n", LINE_OF_DASHES);
        appendLine(sb, "%s", "Ouverte par " + caisseInfo.getUser_open().getName());
        appendLine(sb, "%s\n", "le " + dateFormatterFull.format(caisseInfo.getDateOpen()));
        appendLine(sb, "%s", "Fermée par " + caisseInfo.getUser_close().getName());
        appendLine(sb, "%s\n", "le " + dateFormatterFull.format(caisseInfo.getDateClose()));
        appendLine(sb, "%s\n", "CA total: " + payment.printPaymentsTotal()); //print ca total

        appendLine(sb, "%s", "TVA à reverser: " + payment.printTaxTotal());
        for (TaxLineInfo saleLine : payment.getSaleLines()) {
            // Each tax row reads "TVA " followed by the tax name, " : " and printAmount(); a tax
            // named T1 gives "TVA T1 : " and its amount.
            appendLine(sb, "TVA %s", saleLine.getName() + " : " + saleLine.printAmount());
        }

        appendLine(sb, "\n%s\n", "CA par mode de paiement");
        for (PaymentsModel.PaymentsLine paymentLine : payment.getPaymentLines()) {
            appendLine(sb, "%s", paymentLine.printType() + " : " + paymentLine.printValue());
        }

        appendLine(sb, "\n%s\n", "CA par emoloyé");
        for (UserCaisseInfo user : payment.getM_users()) {
            appendLine(sb, "%s", user.getName() + " : " + user.printTotal());
        }
        // The raw newline adds an empty line before the float, which has its own leading newline
        // from the format.
        sb.append('\n');
        appendLine(sb, "\n%s\n", "Fond de caisse:" + Formats.DOUBLE.formatValue(caisseInfo.getFond_caisse()));

        // One command carries the whole text together with centre alignment and the cut, so all
        // lines share the same alignment.
        PrinterCommand fermetureCommand = new PrinterCommand.Builder(sb.toString()).align(ALIGN_CENTER).cut().build();

        Ticket ticket = new Ticket.Builder()
                .add(fermetureCommand)
                .build();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Fermeture de caisse", "L'impression du ticket de fermeture de caisse a échoué.");

    }

    /**
     * Prints a cash summary from totals the caller has already computed, under the MarqueNFC
     * header. When typeX equals "caisse" it adds the closing title, the opener with the opening
     * date, and the float. Any other value, null included, leaves those out, and caisse is read
     * only inside those branches, so it may be null then.
     */
    public void printCaisse(int ticketNumber, double caTotal, double caNetAnnulled, double montantDetaxe, List<PaymentLine> listePaiement, List<TaxeLine> listeTaxes, List<UserCaisseInfo> utilisateurs, CaisseInfo caisse, MarqueNFC marqueNF, String typeX) {
        System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ here we are1");
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH,TICKET_WIDTH);

        ticket.setBoldText(true);

        if (AppLocal.licenseText != null) {

            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {

                ticket.setTextSize(ALIGN_CENTER, 2);
                ticket.addNewLine(ALIGN_CENTER, "version d'essai");
                ticket.setTextSize(ALIGN_CENTER, 1);

            } else {

                // The header comes from marqueNF rather than EnteteInfo, and the address is
                // getAdresse1().
                if (marqueNF != null) {
                    if (marqueNF.getCompany() != null) {

                        ticket.setTextSize(ALIGN_CENTER, 2);
                        ticket.addNewLine(ALIGN_CENTER, marqueNF.getCompany());

                        ticket.setTextSize(ALIGN_CENTER, 1);

                    }
                    if (marqueNF.getAdresse1() != null) {
                        ticket.addNewLine(ALIGN_CENTER, marqueNF.getAdresse1());
                    }
                    if (marqueNF.getZipCode() != null && marqueNF.getCity() != null) {
                        ticket.addNewLine(ALIGN_CENTER, marqueNF.getZipCode() + " " + marqueNF.getCity());
                    }

                    if (marqueNF.getSiret() != null) {
                        ticket.addNewLine(ALIGN_CENTER, "Siret : " + marqueNF.getSiret(), " NAF : " + marqueNF.getCodeNAF());
                    }
                    if (marqueNF.getIntraTVA() != null && marqueNF.getCodeNAF() != null) {
                        ticket.addNewLine(ALIGN_CENTER, "TVA INTRA : " + marqueNF.getIntraTVA());
                    }
                    if (AppLocal.phoneRestaurant != null) {
                        ticket.addNewLine(ALIGN_CENTER, "TEL : " + AppLocal.phoneRestaurant);
                    }
                }
            }
        }

        ticket.blankLine(1);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();

        // "caisse".equals(typeX) is written with the literal first, so a null typeX simply counts
        // as not "caisse".
        if ("caisse".equals(typeX)) {
            ticket.addNewLine(ALIGN_LEFT, "Fermeture de la caisse");
        }
        ticket.addNewLine(ALIGN_LEFT, "Numéro de ticket: " + ticketNumber);
        ticket.addLineOfDashes();
        if ("caisse".equals(typeX)) {
            ticket.addNewLine(ALIGN_LEFT, "Ouverte par " + caisse.getUser_open().getName());
            ticket.addNewLine(ALIGN_CENTER, "le " + dateFormatterFull.format(caisse.getDateOpen()));
        }

        ticket.blankLine(1);
        // All money amounts on this ticket go through Formats.CURRENCY, except the float, which
        // uses Formats.DOUBLE.
        ticket.addNewLine(ALIGN_CENTER, "CA total: " + Formats.CURRENCY.formatValue(caTotal));
        // The cancelled revenue line appears only when caNetAnnulled is non-zero, negative values
        // included.
        if (caNetAnnulled != 0) {
            ticket.addNewLine(ALIGN_CENTER, "CA Annulé: " + Formats.CURRENCY.formatValue(caNetAnnulled));
        }
        ticket.blankLine(1);
        // The tax to remit is the montantDetaxe argument, followed by one row per TaxeLine with
        // its own tax amount.
        ticket.addNewLine(ALIGN_LEFT, "TVA à reverser: " + Formats.CURRENCY.formatValue(montantDetaxe));
        for (TaxeLine taxe : listeTaxes) {
            ticket.addNewLine(ALIGN_LEFT, "TVA " + taxe.getName() + " : " + Formats.CURRENCY.formatValue(taxe.getTax()));
        }
        ticket.blankLine(1);
        ticket.addNewLine(ALIGN_CENTER, "CA par mode de paiement");
        for (PaymentLine paymentLine : listePaiement) {
            ticket.addNewLine(ALIGN_LEFT, paymentLine.getM_PaymentType() + " : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
        }
        ticket.blankLine(1);
        ticket.addNewLine(ALIGN_CENTER, "CA par emoloyé");
        for (UserCaisseInfo user : utilisateurs) {
            ticket.addNewLine(ALIGN_LEFT, user.getName() + " : " + user.printTotal());
        }
        ticket.blankLine(1);
        // The float is printed only for a "caisse" ticket, where caisse is guaranteed to be read.
        if ("caisse".equals(typeX)) {
            ticket.addNewLine(ALIGN_CENTER, "Fond de caisse:" + Formats.DOUBLE.formatValue(caisse.getFond_caisse()));
        }

        ticket.blankLine(6);
        ticket.cut();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Fermeture de caisse", "L'impression du ticket de fermeture de caisse a échoué.");

    }

    /**
     * Z closing overload: the opening and closing users and dates, and the cumulative total, come
     * from caisseZ, which must be non-null along with its users. The header rules are the same as
     * in the other printCaisse.
     */
    public void printCaisse(int ticketNumber, double caTotal, double caNetAnnulled, double montantDetaxe, List<PaymentLine> listePaiement, List<TaxeLine> listeTaxes, List<UserCaisseInfo> utilisateurs, CaisseInfo caisse, CaisseZ caisseZ, MarqueNFC marqueNF) {
        System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ here we are2");
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH,TICKET_WIDTH);
        ticket.setBoldText(true);

        if (AppLocal.licenseText != null) {
            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
                ticket.setTextSize(ALIGN_CENTER, 2);
                ticket.addNewLine(ALIGN_CENTER, "version d'essai");
                ticket.setTextSize(ALIGN_CENTER, 1);

            } else {
                if (marqueNF != null) {
                    if (marqueNF.getCompany() != null) {
                        ticket.setTextSize(ALIGN_CENTER, 2);
                        ticket.addNewLine(ALIGN_CENTER, marqueNF.getCompany());
                        ticket.setTextSize(ALIGN_CENTER, 1);

                    }
                    if (marqueNF.getAdresse1() != null) {
                        ticket.addNewLine(ALIGN_CENTER, marqueNF.getAdresse1());
                    }
                    if (marqueNF.getZipCode() != null && marqueNF.getCity() != null) {
                        ticket.addNewLine(ALIGN_CENTER, marqueNF.getZipCode() + " " + marqueNF.getCity());
                    }

                    if (marqueNF.getSiret() != null) {
                        ticket.addNewLine(ALIGN_CENTER, "Siret : " + marqueNF.getSiret(), " NAF : " + marqueNF.getCodeNAF());
                    }
                    if (marqueNF.getIntraTVA() != null && marqueNF.getCodeNAF() != null) {
                        ticket.addNewLine(ALIGN_CENTER, "TVA INTRA : " + marqueNF.getIntraTVA());
                    }
                    if (AppLocal.phoneRestaurant != null) {
                        ticket.addNewLine(ALIGN_CENTER, "TEL : " + AppLocal.phoneRestaurant);
                    }
                }
            }
        }

        ticket.blankLine(1);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();

        ticket.addNewLine(ALIGN_LEFT, "Fermeture de la caisse");
        ticket.addNewLine(ALIGN_LEFT, "Numéro de ticket: " + ticketNumber);
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        // caisseZ.getUser_open() and getUser_close() must both be non-null, because their names
        // are read with no check.
        ticket.addNewLine(ALIGN_LEFT, "Ouverte par " + caisseZ.getUser_open().getName());
        ticket.addNewLine(ALIGN_CENTER, "le " + dateFormatterFull.format(caisseZ.getDateOpen()));
        ticket.addNewLine(ALIGN_LEFT, "Fermée par " + caisseZ.getUser_close().getName());
        ticket.addNewLine(ALIGN_CENTER, "le " + dateFormatterFull.format(caisseZ.getDateClose()));
        ticket.addNewLine(ALIGN_CENTER, "CA total: " + Formats.CURRENCY.formatValue(caTotal));
        if (caNetAnnulled != 0) {
            ticket.addNewLine(ALIGN_CENTER, "CA Annulé: " + Formats.CURRENCY.formatValue(caNetAnnulled));
        }
        ticket.addNewLine(ALIGN_LEFT, "TVA à reverser: " + Formats.CURRENCY.formatValue(montantDetaxe));
        for (TaxeLine taxe : listeTaxes) {
            ticket.addNewLine(ALIGN_LEFT, "TVA " + taxe.getName() + " : " + Formats.CURRENCY.formatValue(taxe.getTax()));
        }
        ticket.addNewLine(ALIGN_CENTER, "CA par mode de paiement");
        for (PaymentLine paymentLine : listePaiement) {
            ticket.addNewLine(ALIGN_LEFT, paymentLine.getM_PaymentType() + " : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
        }
        ticket.addNewLine(ALIGN_CENTER, "CA par emoloyé");
        for (UserCaisseInfo user : utilisateurs) {
            ticket.addNewLine(ALIGN_LEFT, user.getName() + " : " + user.printTotal());
        }

        // The cumulative total comes from caisseZ.getCumul(), in Formats.DOUBLE without a currency
        // symbol.
        ticket.addNewLine(ALIGN_LEFT, "Cumule totale : " + Formats.DOUBLE.formatValue(caisseZ.getCumul()));
        ticket.blankLine(4);
        ticket.cut();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Fermeture de caisse", "L'impression du ticket de fermeture de caisse a échoué.");

    }

    /**
     * Closing ticket for one register session from caisse: the float at opening, the opener and
     * closer with their dates, revenue, tax, payments and users, then the float at closing from
     * getFond_close(). caisse and both its users must be non-null.
     */
    public void printCloseCaisse(int ticketNumber, double caTotal, double caNetAnnulled, double montantDetaxe, List<PaymentLine> listePaiement, List<TaxeLine> listeTaxes, List<UserCaisseInfo> utilisateurs, CaisseInfo caisse, MarqueNFC marqueNF) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH,TICKET_WIDTH);

        ticket.setBoldText(true);

        if (AppLocal.licenseText != null) {

            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {

                ticket.setTextSize(ALIGN_CENTER, 2);
                ticket.addNewLine(ALIGN_CENTER, "version d'essai");
                ticket.setTextSize(ALIGN_CENTER, 1);

            } else {

                if (marqueNF != null) {
                    if (marqueNF.getCompany() != null) {

                        ticket.setTextSize(ALIGN_CENTER, 2);
                        ticket.addNewLine(ALIGN_CENTER, marqueNF.getCompany());

                        ticket.setTextSize(ALIGN_CENTER, 1);

                    }
                    if (marqueNF.getAdresse1() != null) {
                        ticket.addNewLine(ALIGN_CENTER, marqueNF.getAdresse1());
                    }
                    if (marqueNF.getZipCode() != null && marqueNF.getCity() != null) {
                        ticket.addNewLine(ALIGN_CENTER, marqueNF.getZipCode() + " " + marqueNF.getCity());
                    }

                    if (marqueNF.getSiret() != null) {
                        ticket.addNewLine(ALIGN_CENTER, "Siret : " + marqueNF.getSiret(), " NAF : " + marqueNF.getCodeNAF());
                    }
                    if (marqueNF.getIntraTVA() != null && marqueNF.getCodeNAF() != null) {
                        ticket.addNewLine(ALIGN_CENTER, "TVA INTRA : " + marqueNF.getIntraTVA());
                    }
                    if (AppLocal.phoneRestaurant != null) {
                        ticket.addNewLine(ALIGN_CENTER, "TEL : " + AppLocal.phoneRestaurant);
                    }
                }
            }
        }

        ticket.blankLine(1);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();

        ticket.addNewLine(ALIGN_LEFT, "Fermeture de la caisse");
        ticket.addNewLine(ALIGN_LEFT, "Numéro de ticket: " + ticketNumber);
        ticket.addLineOfDashes();
        // The opening float is printed before the opener's name, and the closing float at the very
        // end.
        ticket.addNewLine(ALIGN_CENTER, "Fond de caisse A l'ouverture:" + Formats.DOUBLE.formatValue(caisse.getFond_caisse()));

        ticket.addNewLine(ALIGN_LEFT, "Ouverte par " + caisse.getUser_open().getName());
        ticket.addNewLine(ALIGN_CENTER, "le " + dateFormatterFull.format(caisse.getDateOpen()));
        ticket.addNewLine(ALIGN_LEFT, "Fermée par " + caisse.getUser_close().getName());
        ticket.addNewLine(ALIGN_CENTER, "le " + dateFormatterFull.format(caisse.getDateClose()));
        ticket.addNewLine(ALIGN_CENTER, "CA total: " + Formats.CURRENCY.formatValue(caTotal));
        if (caNetAnnulled != 0) {
            ticket.addNewLine(ALIGN_CENTER, "CA Annulé: " + Formats.CURRENCY.formatValue(caNetAnnulled));
        }
        ticket.blankLine(1);
        ticket.addNewLine(ALIGN_LEFT, "TVA à reverser: " + Formats.CURRENCY.formatValue(montantDetaxe));
        for (TaxeLine taxe : listeTaxes) {
            ticket.addNewLine(ALIGN_LEFT, "TVA " + taxe.getName() + " : " + Formats.CURRENCY.formatValue(taxe.getTax()));
        }
        ticket.blankLine(1);
        ticket.addNewLine(ALIGN_CENTER, "CA par mode de paiement");
        for (PaymentLine paymentLine : listePaiement) {
            ticket.addNewLine(ALIGN_LEFT, paymentLine.getM_PaymentType() + " : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
        }
        ticket.blankLine(1);
        ticket.addNewLine(ALIGN_CENTER, "CA par emoloyé");
        for (UserCaisseInfo user : utilisateurs) {
            ticket.addNewLine(ALIGN_LEFT, user.getName() + " : " + user.printTotal());
        }
        ticket.blankLine(1);
        // The closing float comes from getFond_close(), a different field from the opening float.
        ticket.addNewLine(ALIGN_LEFT, "Fond de caisse A la  fermeture :" + Formats.DOUBLE.formatValue(caisse.getFond_close()));

        ticket.blankLine(6);
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Fermeture de caisse", "L'impression du ticket de fermeture de caisse a échoué.");

    }

    /**
     * Sends a "Reclame Commande" slip to each printer in listePrinters, laid out at that printer's
     * width and numbered "Ticket x/n", where n is the list size, with the order type, number and
     * table. Each printer gets its own getNumber() copies, and an empty list prints nothing.
     */
    public void printOrder(TicketInfo order, List<PrinterInfo> listePrinters) {

        int allPrinter = listePrinters.size();

        int x = 1;

        // TICKET_WIDTH and AVAILABLE_WIDTH are set again for each printer, so after the loop they
        // hold the last printer's width.
        for (PrinterInfo printer : listePrinters) {
            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = printer.getWith();

            Ticket2 ticket = new Ticket2(printer.getWith(),printer.getWith());

            ticket.setTextSize(1, 2);
            // x counts printers from 1, so three printers receive "Ticket 1/3", "Ticket 2/3" and
            // "Ticket 3/3" whatever their copy counts.
            ticket.addNewLine(3, String.format("Ticket %d/%d", x, allPrinter), order.getType());
            ticket.setTextSize(2, 2);
            ticket.addNewLine("Commande " + order.getNumero_order());

            if (order.getTable() != null) {
                String str = "Table N° " + order.getTable().getNumber();
                ticket.addNewLine(ALIGN_CENTER, str);
            }
            ticket.blankLine(2);
            // The slip carries no item lines, only the reminder text between the order identity
            // and the print time.
            ticket.addNewLine("Reclame Commande");
            ticket.blankLine(4);

            String dateTime = dateFormatterFull.format(new Date());
            ticket.setTextSize(1, 2);
            ticket.addNewLine(ALIGN_RIGHT, dateTime);
            ticket.blankLine(4);
            ticket.cut();

            // Copies go to the printer that is current in the loop, each built from the same
            // Ticket2.
            for (int i = 0; i < printer.getNumber(); i++) {
                printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + order.getNumero_order(), "L'impression du ticket cuisine a échoué.");
            }

            x = x + 1;
        }

    }

    /**
     * Prints an invoice on the till printer. The layout is: the entete2 header with the address
     * split over two lines, the invoice date, item rows with line discounts, the order discount,
     * HT and per-rate VAT, and the net amount. Then come the customer block from facture, with
     * only its non-empty optional fields, a footer and the print time. facture and order must be
     * non-null.
     */
    public void printFacture(Facture facture, TicketInfo order, EnteteInfo entete2) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH,TICKET_WIDTH);

        ticket.setTextSize(1, 2);
        ticket.addNewLine(ALIGN_CENTER, "****FACTURE****");
        ticket.setTextSize(1, 1);

        if (AppLocal.licenseText != null) {

            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
                ticket.setTextSize(ALIGN_CENTER, 2);
                ticket.addNewLine(ALIGN_CENTER, "version d'essai");
                ticket.setTextSize(ALIGN_CENTER, 1);

            } else {
                // The invoice prints the custom header before the company name, while receipts
                // print it after the address block.
                if (entete2 != null && entete2.getHeader() != null) {
                    ticket.setTextSize(ALIGN_CENTER, 1);
                    ticket.align(ALIGN_CENTER, entete2.getHeader());
                    ticket.blankLine(ALIGN_CENTER);
                }
                if (entete2 != null) {

                    if (entete2.getCompany() != null) {

                        ticket.setTextSize(ALIGN_CENTER, 2);
                        ticket.addNewLine(ALIGN_CENTER, entete2.getCompany());
                        ticket.setTextSize(ALIGN_CENTER, 1);
                    }
                    if (entete2.getAddress() != null) {
                        // Splits the address at spaces into two halves by word count, with the
                        // extra word going to the second line when the count is odd: "12 rue de la
                        // Paix" (5 words) gives "12 rue " and "de la Paix ". Each word keeps a
                        // trailing space.
                        String[] tabString = entete2.getAddress().split(" ");
                        int longueur = tabString.length;
                        int half = longueur / 2;
                        String line1 = "";
                        for (int i = 0; i < half; i++) {
                            line1 = line1 + tabString[i] + " ";
                        }
                        String line2 = "";
                        for (int i = half; i < longueur; i++) {
                            line2 = line2 + tabString[i] + " ";

                        }
                        ticket.addNewLine(ALIGN_CENTER, line1);
                        if (line2.length() > 0) {
                            ticket.addNewLine(ALIGN_CENTER, line2);
                        }

                    }
                    if (entete2.getZipCode() != null && entete2.getCity() != null) {
                        ticket.addNewLine(ALIGN_CENTER, entete2.getZipCode() + " " + entete2.getCity());
                    }
                    if (entete2.getCountry() != null) {
                        ticket.addNewLine(ALIGN_CENTER, entete2.getCountry());
                    }
                    if (entete2.getSiret() != null) {
                        ticket.addNewLine(ALIGN_CENTER, "Siret : " + entete2.getSiret());
                    }

                    if (entete2.getTvaIntra() != null) {
                        ticket.addNewLine(ALIGN_CENTER, "TVA INTRA : " + entete2.getTvaIntra());
                    }
                    if (entete2.getCodeNAF() != null) {
                        ticket.addNewLine(ALIGN_CENTER, "NAF : " + entete2.getCodeNAF());
                    }

                }
            }

        }

        ticket.addLineOfDashes();
        // The row shows the facture's own date, not the print time, which is stamped at the
        // bottom.
        ticket.addNewLine(3, "Facture N ", dateFormatterFull.format(facture.getDateFacture()));
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "QTE DESIGNATION", " PRIX  TOTAL");

        /*print the order*/
        for (TicketLineInfo line : order.getLines()) {

            // Lines flagged isNext get no invoice row and no discount row.
            if (line.isNext()) {

                continue;

            }
            String itemName;

            // The size is appended after " - " only when getSizeProduct() is non-null, and
            // formatMax cuts the whole label to the till width.
            if (line.getSizeProduct() != null) {
                itemName = ticket.formatMax(line.printMultiply() + (line.getMultiply() < 10 ? " " : "") + " "
                        + line.printName() + " - " + line.getSizeProduct());
            } else {
                itemName = ticket.formatMax(line.printMultiply() + (line.getMultiply() < 10 ? " " : "") + " "
                        + line.printName());
            }
            String prices = Formats.DOUBLE.formatValue(line.getPrice());
            String itemTotal = Formats.DOUBLE.formatValue(line.getValue());

            // Same 6-character right alignment of the line total as on the order ticket: two
            // spaces for 4 characters, one for 5, none beyond.
            switch (itemTotal.length()) {
                case 4:
                    prices += "  " + itemTotal;
                    break;

                case 5:
                    prices += " " + itemTotal;
                    break;

                default:
                    prices += itemTotal;
                    break;

            }
            ticket.addNewLine(3, itemName, prices);

            // A non-zero line discount adds a "Reduction" row under the item.
            if (line.getDiscount() != 0) {

                ticket.addNewLine("Reduction: %s\n", line.printDiscount());
            }

        }
        ticket.addLineOfDashes();
        // The order discount is printed with a leading minus sign, before the HT subtotal.
        if (order.getDiscount() != 0) {
            ticket.addNewLine("Reduction: -%s\n", order.printDiscount());
        }
        ticket.addNewLine("Total HT: %s\n", order.printSubTotal());
        for (TaxLineInfo taxe : order.getTaxes()) {
            ticket.addNewLine("%s: %s\n", "TVA  " + taxe.getName(), taxe.printAmount());
        }
        ticket.blankLine(2);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(ALIGN_RIGHT, "NET A PAYER: " + order.printTotal());

        if (AppLocal.ISRENDMONNAIE) {

            if (order.getRetourMonnaie() > 0) {
                ticket.blankLine(1);
                ticket.setTextSize(1, 1);
                ticket.addNewLine(ALIGN_RIGHT, "Rendu monnaie: " + order.printRetourMonnaie());
            }
        }

        ticket.setTextSize(1, 1);
        ticket.blankLine(1);

        // The customer company and contact name are printed with no null or empty check, unlike
        // the optional fields below.
        ticket.addNewLine(ALIGN_CENTER, facture.getCompany());
        ticket.addNewLine(ALIGN_CENTER, "Nom contact : " + facture.getName_contact());
        ticket.setTextSize(1, 1);
        // The customer address is split into halves the same way as the header address, but only
        // when it is non-null and non-empty.
        if (facture.getAddress() != null && !facture.getAddress().isEmpty()) {
            String[] tabString = facture.getAddress().split(" ");
            int longueur = tabString.length;
            int half = longueur / 2;
            String line1 = "";
            for (int i = 0; i < half; i++) {
                line1 = line1 + tabString[i] + " ";
            }
            String line2 = "";
            for (int i = half; i < longueur; i++) {
                line2 = line2 + tabString[i] + " ";

            }
            ticket.addNewLine(ALIGN_CENTER, line1);
            if (line2.length() > 0) {
                ticket.addNewLine(ALIGN_CENTER, line2);
            }

        }

        // Printed when either the zip or the city is present; a missing one prints as nothing.
        if ((facture.getZip_code() != null && !facture.getZip_code().isEmpty()) || (facture.getCity() != null && !facture.getCity().isEmpty())) {
            ticket.addNewLine(ALIGN_CENTER, (facture.getZip_code() != null ? facture.getZip_code() : "") + " " + (facture.getCity() != null ? facture.getCity() : ""));
        }
        if (facture.getCountry() != null && !facture.getCountry().isEmpty()) {
            ticket.addNewLine(ALIGN_CENTER, facture.getCountry());
        }
        if (facture.getSiret() != null && !facture.getSiret().isEmpty()) {
            ticket.addNewLine(ALIGN_CENTER, "Siret : " + facture.getSiret());
        }

        if (facture.getNum_tva() != null && !facture.getNum_tva().isEmpty()) {
            ticket.addNewLine(ALIGN_CENTER, "TVA INTRA : " + facture.getNum_tva());
        }
        if (facture.getCode_NAF() != null && !facture.getCode_NAF().isEmpty()) {
            ticket.addNewLine(ALIGN_CENTER, "NAF : " + facture.getCode_NAF());
        }

        // AppLocal.footer, when set, replaces the default thank-you line.
        if (AppLocal.footer != null) {
            ticket.align(ALIGN_CENTER, AppLocal.footer);
        } else {
            ticket.align(ALIGN_CENTER, "Merci et à bientôt");
        }

        ticket.blankLine(1);
        // The signature line is fixed text, printed between blank lines before the time stamp.
        ticket.align(ALIGN_CENTER, "BNNNNXXXX");
        ticket.blankLine(2);

        ticket.setTextSize(1, 1);
        String dateTime = dateFormatterFull.format(new Date());
        ticket.addNewLine(ALIGN_RIGHT, dateTime);
        ticket.blankLine(4);
        ticket.cut();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°" + order.getNumero_order(), "L'impression du ticket caisse a échoué.");

    }

    /**
     * Prints a provisional bill marked "DOCUMENT PROVISOIRE" with the invoice header layout, the
     * print count and operator, item rows and the net amount, then sends getNumber() copies.
     * order.getUser() is read only inside the entete2 header branch, so a null entete2 also drops
     * the print count and operator lines.
     */
    public void printNote(int orderNumber, TicketInfo order, EnteteInfo entete2) {

        TICKET_WIDTH = printerCaisse.getWith();
        System.out.println("++++++++++++++++++++++++++++++++++printNote");
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH,TICKET_WIDTH);

        // The provisional marker is printed before any header, at the current text size.
        ticket.addNewLine(ALIGN_CENTER, "DOCUMENT PROVISOIRE");

        if (AppLocal.licenseText != null) {

            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
                ticket.setTextSize(ALIGN_CENTER, 2);
                ticket.addNewLine(ALIGN_CENTER, "version d'essai");
                ticket.setTextSize(ALIGN_CENTER, 1);

            } else {
                if (entete2 != null && entete2.getHeader() != null) {
                    ticket.setTextSize(ALIGN_CENTER, 1);
                    ticket.align(ALIGN_CENTER, entete2.getHeader());
                    ticket.blankLine(ALIGN_CENTER);
                }
                if (entete2 != null) {

                    if (entete2.getCompany() != null) {

                        ticket.setTextSize(ALIGN_CENTER, 2);
                        ticket.addNewLine(ALIGN_CENTER, entete2.getCompany());
                        ticket.setTextSize(ALIGN_CENTER, 1);
                    }
                    if (entete2.getAddress() != null) {
                        // Same two-halves split of the header address as on the invoice; the first
                        // half can be empty for a one-word address.
                        String[] tabString = entete2.getAddress().split(" ");
                        int longueur = tabString.length;
                        int half = longueur / 2;
                        String line1 = "";
                        for (int i = 0; i < half; i++) {
                            line1 = line1 + tabString[i] + " ";
                        }
                        String line2 = "";
                        for (int i = half; i < longueur; i++) {
                            line2 = line2 + tabString[i] + " ";

                        }
                        ticket.addNewLine(ALIGN_CENTER, line1);
                        if (line2.length() > 0) {
                            ticket.addNewLine(ALIGN_CENTER, line2);
                        }

                    }
                    if (entete2.getZipCode() != null && entete2.getCity() != null) {
                        ticket.addNewLine(ALIGN_CENTER, entete2.getZipCode() + " " + entete2.getCity());
                    }
                    if (entete2.getCountry() != null) {
                        ticket.addNewLine(ALIGN_CENTER, entete2.getCountry());
                    }
                    if (entete2.getSiret() != null) {
                        ticket.addNewLine(ALIGN_CENTER, "Siret : " + entete2.getSiret());
                    }

                    if (entete2.getTvaIntra() != null) {
                        ticket.addNewLine(ALIGN_CENTER, "TVA INTRA : " + entete2.getTvaIntra());
                    }
                    if (entete2.getCodeNAF() != null) {
                        ticket.addNewLine(ALIGN_CENTER, "NAF : " + entete2.getCodeNAF());
                    }
                    // The print count shown is entete2.getNbPrint() as stored, with no increment
                    // here.
                    ticket.addNewLine(ALIGN_CENTER, "Impression N : " + entete2.getNbPrint());
                    ticket.addNewLine(ALIGN_LEFT, "Opérateur : " + order.getUser().getName());
                }
            }

        }

        ticket.addLineOfDashes();
        // The order number row carries the print time, not an order date.
        ticket.addNewLine(3, "COMMANDE " + orderNumber, dateFormatterFull.format(new Date()));
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "QTE DESIGNATION", " PRIX  TOTAL");

        /*print the order*/
        for (TicketLineInfo line : order.getLines()) {

            if (line.isNext()) {

                continue;

            }
            String itemName;

            if (line.getSizeProduct() != null) {
                itemName = ticket.formatMax(line.printMultiply() + (line.getMultiply() < 10 ? " " : "") + " "
                        + line.printName() + " - " + line.getSizeProduct());
            } else {
                itemName = ticket.formatMax(line.printMultiply() + (line.getMultiply() < 10 ? " " : "") + " "
                        + line.printName());
            }
            String prices = Formats.DOUBLE.formatValue(line.getPrice());
            String itemTotal = Formats.DOUBLE.formatValue(line.getValue());

            switch (itemTotal.length()) {
                case 4:
                    prices += "  " + itemTotal;
                    break;

                case 5:
                    prices += " " + itemTotal;
                    break;

                default:
                    prices += itemTotal;
                    break;

            }
            ticket.addNewLine(3, itemName, prices);
            if (line.isMenu()) {
            }

        }

        ticket.blankLine(2);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(ALIGN_RIGHT, "NET A PAYER: " + order.printTotal());

        if (AppLocal.ISRENDMONNAIE) {

            if (order.getRetourMonnaie() > 0) {
                ticket.blankLine(1);
                ticket.setTextSize(1, 1);
                ticket.addNewLine(ALIGN_RIGHT, "Rendu monnaie: " + order.printRetourMonnaie());
            }
        }

        ticket.setTextSize(1, 1);
        ticket.blankLine(1);
        // entete2's footer takes priority; without it the default thank-you line is printed.
        if (entete2 != null && entete2.getFootr() != null) {
            ticket.align(ALIGN_CENTER, entete2.getFootr());
        } else {
            ticket.align(ALIGN_CENTER, "Merci et à bientôt");
        }

        ticket.blankLine(1);
        ticket.align(ALIGN_CENTER, "BNNNNXXXX");
        ticket.blankLine(2);

        ticket.setTextSize(1, 1);
        String dateTime = dateFormatterFull.format(new Date());
        ticket.addNewLine(ALIGN_RIGHT, dateTime);
        ticket.blankLine(4);

        ticket.cut();
        // getNumber() copies of the same bill are sent, and zero sends none.
        for (int i = 0; i < printerCaisse.getNumber(); i++) {
            printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°" + orderNumber, "L'impression du ticket caisse a échoué.");
        }

    }

    /**
     * Prints a repair receipt on the till printer with the shop name, address and phone from
     * AppLocal, the customer, and a three-column table of model, repair and price sized 40, 40 and
     * 20 percent of the width. The total comes from printTotal(). After the receipt, a separate
     * drawer-opening ticket is sent.
     */
    public void printRepairTickets(RepairTicketInfo repair) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH,TICKET_WIDTH);
        // The name, address and phone here come from AppLocal fields, not from EnteteInfo or
        // MarqueNFC, and each is printed only when non-null.
        if (AppLocal.nameRestaurant != null) {
            ticket.setTextSize(1, 2);
            ticket.addNewLine(ALIGN_CENTER, AppLocal.nameRestaurant);
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }

        // The shop address is split into two halves by word count, like the invoice header.
        if (AppLocal.addressRestaurant != null) {
            String[] tabString = AppLocal.addressRestaurant.split(" ");
            int longueur = tabString.length;
            int half = longueur / 2;
            String line1 = "";
            for (int i = 0; i < half; i++) {
                line1 = line1 + tabString[i] + " ";
            }
            String line2 = "";
            for (int i = half; i < longueur; i++) {
                line2 = line2 + tabString[i] + " ";

            }
            ticket.addNewLine(ALIGN_CENTER, line1);
            if (line2.length() > 0) {
                ticket.addNewLine(ALIGN_CENTER, line2);
            }

            ticket.blankLine(1);
        }

        /* phone retaurant*/
        if (AppLocal.phoneRestaurant != null) {
            ticket.addNewLine(ALIGN_CENTER, AppLocal.phoneRestaurant);
            ticket.blankLine(1);
        }
        // repair.getCustomer() must be non-null; only the name is printed on this receipt.
        ticket.addNewLine(ALIGN_LEFT, repair.getCustomer().getName()); /* customer name*/
        ticket.addLineOfDashes();
        // printId() supplies the order number heading, next to the print time.
        ticket.addNewLine(3, "COMMANDE " + repair.printId(), dateFormatterFull.format(new Date()));
        ticket.addLineOfDashes();

        String labelName, labelRepair, labelPrice;

        int sizelabelName, sizelabelRepair, sizelabelPrice;

        labelName = "Modele";
        labelRepair = "Réparation";
        labelPrice = "Prix";

        // Column widths are truncated toward zero: 48 columns give 19, 19 and 9 (47 in all), and
        // 32 give 12, 12 and 6.
        sizelabelName = (int) (TICKET_WIDTH * 0.4);
        sizelabelRepair = (int) (TICKET_WIDTH * 0.4);
        sizelabelPrice = (int) (TICKET_WIDTH * 0.2);

        // A label shorter than its column is padded with spaces on the right, and a longer one is
        // kept unchanged.
        if (labelName.length() < sizelabelName) {
            int numSpace = sizelabelName - labelName.length();
            for (int i = 0; i < numSpace; i++) {
                labelName += " ";
            }
        }
        if (labelRepair.length() < sizelabelRepair) {
            int numSpace = sizelabelRepair - labelRepair.length();
            for (int i = 0; i < numSpace; i++) {
                labelRepair += " ";
            }
        }
        if (labelPrice.length() < sizelabelPrice) {
            int numSpace = sizelabelPrice - labelPrice.length();
            for (int i = 0; i < numSpace; i++) {
                labelPrice += " ";
            }
        }
        // The repair and price labels are joined into the right-hand string of the mode-3 row, and
        // the model label forms the left-hand one.
        labelRepair += labelPrice;

        ticket.addNewLine(3, labelName, labelRepair);
        ticket.setTextSize(1, 1);

        // For each line, each text is fitted to its column. A short text is padded, while a repair
        // or model text longer than its column is split by words into two halves, with the second
        // half going on an extra row. The price is only padded, never split.
        for (RepairTicketLineInfo line : repair.getLines()) {
            String itemName;

            String itemName2 = null;
            String itemRepair2 = null;

            String itemRepair = line.printName();

            String itemPrice = line.printPrice();
            itemName = line.printModele();
            int sizeitemName, sizeitemRepair, sizeitemPrice;
            sizeitemName = (int) (TICKET_WIDTH * 0.4);
            sizeitemRepair = (int) (TICKET_WIDTH * 0.4);
            sizeitemPrice = (int) (TICKET_WIDTH * 0.2);

            if (itemRepair.length() < sizeitemRepair) {
                int numSpace = sizeitemRepair - itemRepair.length();
                for (int i = 0; i < numSpace; i++) {
                    itemRepair += " ";
                }
            } else if (itemRepair.length() > sizeitemRepair) {
                String[] tabString = itemRepair.split(" ");
                int longueur = tabString.length;
                int half = longueur / 2;
                String line1 = "";
                for (int i = 0; i < half; i++) {
                    line1 = line1 + tabString[i] + " ";
                }
                String line2 = "";
                for (int i = half; i < longueur; i++) {
                    line2 = line2 + tabString[i] + " ";

                }
                itemRepair = line1;
                itemRepair2 = line2;
                if (itemRepair.length() < sizeitemRepair) {
                    int numSpace = sizeitemRepair - itemRepair.length();
                    for (int i = 0; i < numSpace; i++) {
                        itemRepair += " ";
                    }
                }

            }

            if (itemName.length() < sizeitemName) {
                int numSpace = sizeitemName - itemName.length();
                for (int i = 0; i < numSpace; i++) {
                    itemName += " ";
                }
            } else if (itemName.length() > sizeitemName) {
                String[] tabString = itemName.split(" ");
                int longueur = tabString.length;
                int half = longueur / 2;
                String line1 = "";
                for (int i = 0; i < half; i++) {
                    line1 = line1 + tabString[i] + " ";
                }
                String line2 = "";
                for (int i = half; i < longueur; i++) {
                    line2 = line2 + tabString[i] + " ";

                }
                itemName = line1;
                itemName2 = line2;

            }
            // The price is padded to its 20-percent column and appended to the repair text,
            // forming the right-hand string of the row.
            if (itemPrice.length() < sizeitemPrice) {

                int numSpace = sizeitemPrice - itemPrice.length();
                for (int i = 0; i < numSpace; i++) {

                    itemPrice += " ";

                }

            }
            System.out.println("itemRepair : " + itemRepair + "**");

            System.out.println("itemName : " + itemName + "**");

            itemRepair += itemPrice;
            ticket.addNewLine(3, itemName, itemRepair);

            // Only the model overflowed, so its second half gets a row of its own.
            if (itemName2 != null && itemRepair2 == null) {

                ticket.addNewLine(itemName2);
                ticket.blankLine(1);
                continue;
            }
            // Only the repair text overflowed, so its second half is indented by sizeitemRepair
            // spaces. That equals the model column width, since both are 40 percent of the ticket.
            if (itemName2 == null && itemRepair2 != null) {
                String space = "";
                for (int i = 0; i < sizeitemRepair; i++) {
                    space += " ";
                }
                ticket.addNewLine(space + itemRepair2);
                ticket.blankLine(1);
                continue;
            }
            // Both overflowed, so the padded second halves are joined into a single continuation
            // row.
            if (itemName2 != null && itemRepair2 != null) {
                if (itemName2.length() < sizeitemName) {

                    int numSpace = sizeitemName - itemName2.length();
                    for (int i = 0; i < numSpace; i++) {

                        itemName2 += " ";

                    }

                }
                if (itemRepair2.length() < sizeitemRepair) {

                    int numSpace = sizeitemRepair - itemRepair2.length();
                    for (int i = 0; i < numSpace; i++) {

                        itemRepair2 += " ";

                    }

                }

                ticket.addNewLine(itemName2 + itemRepair2);
                ticket.blankLine(1);

            }

        }

        ticket.addLineOfDashes();
        ticket.setTextSize(1, 2);
        // The total uses printTotal() here, while printRepair and the tickets built with
        // addDetailRepair use printSubTotal().
        ticket.addNewLine(ALIGN_RIGHT, "Total A PAYER: " + repair.printTotal());
        ticket.setTextSize(1, 1);
        ticket.blankLine(1);
        if (AppLocal.footer != null) {
            ticket.addNewLine(ALIGN_CENTER, AppLocal.footer);
        } else {
            ticket.addNewLine(ALIGN_CENTER, "Merci et à bientôt");
        }
        ticket.blankLine(2);

        ticket.setTextSize(1, 1);
        String dateTime = dateFormatterFull.format(new Date());
        ticket.addNewLine(ALIGN_RIGHT, dateTime);
        ticket.blankLine(4);
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°" + repair.printId(), "L'impression du ticket réparation a échoué.");

        //this command will open the cashdrawer
        PrinterCommand moneydropCommand = new PrinterCommand.Builder().openDrawer(true).build();
        // The drawer opening is sent after the repair receipt, whereas printCaisseTickets sends it
        // before.
        Ticket drawerTicket = new Ticket.Builder()
                .add(moneydropCommand)
                .build();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), drawerTicket, "TIROIR CAISSE", "L'ouverture du tiroir caisse a échoué.");

    }

    /**
     * Same layout as printRepairTickets, with a "Client" line and the given repair date. The total
     * comes from printSubTotal(), and the drawer command follows the receipt.
     */
    public void printRepair(RepairTicketInfo repair, Date dateRepair) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH,TICKET_WIDTH);

        if (AppLocal.nameRestaurant != null) {
            ticket.setTextSize(1, 2);
            ticket.addNewLine(ALIGN_CENTER, AppLocal.nameRestaurant);
            ticket.setTextSize(1, 1);
        }
        if (AppLocal.addressRestaurant != null) {
            String[] tabString = AppLocal.addressRestaurant.split(" ");
            int longueur = tabString.length;
            int half = longueur / 2;
            String line1 = "";
            for (int i = 0; i < half; i++) {
                line1 = line1 + tabString[i] + " ";
            }
            String line2 = "";
            for (int i = half; i < longueur; i++) {
                line2 = line2 + tabString[i] + " ";

            }
            ticket.addNewLine(ALIGN_CENTER, line1);
            if (line2.length() > 0) {
                ticket.addNewLine(ALIGN_CENTER, line2);
            }

            ticket.blankLine(1);
        }

        /* phone retaurant*/
        if (AppLocal.phoneRestaurant != null) {
            ticket.addNewLine(ALIGN_CENTER, AppLocal.phoneRestaurant);

        }
        ticket.addLineOfDashes();
        ticket.addNewLine(ALIGN_LEFT, "Client : " + repair.getCustomer().getName());

        ticket.addLineOfDashes();
        // The repair date comes from the dateRepair argument, which must be non-null; the print
        // time at the bottom comes from new Date().
        ticket.addNewLine(ALIGN_LEFT, "DATE réparation " + dateFormatterFull.format(dateRepair));

        ticket.addLineOfDashes();

        String labelName, labelRepair, labelPrice;

        int sizelabelName, sizelabelRepair, sizelabelPrice;

        labelName = "Modele";
        labelRepair = "Reparation";
        labelPrice = "Prix";

        // The columns are 40, 40 and 20 percent of TICKET_WIDTH, truncated, with the same padding
        // and word-split rules as printRepairTickets.
        sizelabelName = (int) (TICKET_WIDTH * 0.4);
        sizelabelRepair = (int) (TICKET_WIDTH * 0.4);
        sizelabelPrice = (int) (TICKET_WIDTH * 0.2);

        if (labelName.length() < sizelabelName) {
            int numSpace = sizelabelName - labelName.length();
            for (int i = 0; i < numSpace; i++) {
                labelName += " ";
            }
        }
        if (labelRepair.length() < sizelabelRepair) {
            int numSpace = sizelabelRepair - labelRepair.length();
            for (int i = 0; i < numSpace; i++) {
                labelRepair += " ";
            }
        }
        if (labelPrice.length() < sizelabelPrice) {
            int numSpace = sizelabelPrice - labelPrice.length();
            for (int i = 0; i < numSpace; i++) {
                labelPrice += " ";
            }
        }
        labelRepair += labelPrice;

        ticket.addNewLine(3, labelName, labelRepair);
        ticket.setTextSize(1, 1);

        for (RepairTicketLineInfo line : repair.getLines()) {
            String itemName;

            String itemName2 = null;
            String itemRepair2 = null;

            String itemRepair = line.printName();

            String itemPrice = line.printPrice();
            itemName = line.printModele();
            int sizeitemName, sizeitemRepair, sizeitemPrice;
            sizeitemName = (int) (TICKET_WIDTH * 0.4);
            sizeitemRepair = (int) (TICKET_WIDTH * 0.4);
            sizeitemPrice = (int) (TICKET_WIDTH * 0.2);

            if (itemRepair.length() < sizeitemRepair) {
                int numSpace = sizeitemRepair - itemRepair.length();
                for (int i = 0; i < numSpace; i++) {
                    itemRepair += " ";
                }
            } else if (itemRepair.length() > sizeitemRepair) {
                String[] tabString = itemRepair.split(" ");
                int longueur = tabString.length;
                int half = longueur / 2;
                String line1 = "";
                for (int i = 0; i < half; i++) {
                    line1 = line1 + tabString[i] + " ";
                }
                String line2 = "";
                for (int i = half; i < longueur; i++) {
                    line2 = line2 + tabString[i] + " ";

                }
                itemRepair = line1;
                itemRepair2 = line2;
                if (itemRepair.length() < sizeitemRepair) {
                    int numSpace = sizeitemRepair - itemRepair.length();
                    for (int i = 0; i < numSpace; i++) {
                        itemRepair += " ";
                    }
                }

            }

            if (itemName.length() < sizeitemName) {
                int numSpace = sizeitemName - itemName.length();
                for (int i = 0; i < numSpace; i++) {
                    itemName += " ";
                }
            } else if (itemName.length() > sizeitemName) {
                String[] tabString = itemName.split(" ");
                int longueur = tabString.length;
                int half = longueur / 2;
                String line1 = "";
                for (int i = 0; i < half; i++) {
                    line1 = line1 + tabString[i] + " ";
                }
                String line2 = "";
                for (int i = half; i < longueur; i++) {
                    line2 = line2 + tabString[i] + " ";

                }
                itemName = line1;
                itemName2 = line2;

            }
            if (itemPrice.length() < sizeitemPrice) {

                int numSpace = sizeitemPrice - itemPrice.length();
                for (int i = 0; i < numSpace; i++) {

                    itemPrice += " ";

                }

            }
            System.out.println("itemRepair : " + itemRepair + "**");

            System.out.println("itemName : " + itemName + "**");

            itemRepair += itemPrice;
            ticket.addNewLine(3, itemName, itemRepair);

            if (itemName2 != null && itemRepair2 == null) {

                ticket.addNewLine(itemName2);
                ticket.blankLine(1);
                continue;
            }
            if (itemName2 == null && itemRepair2 != null) {
                String space = "";
                for (int i = 0; i < sizeitemRepair; i++) {
                    space += " ";
                }
                ticket.addNewLine(space + itemRepair2);
                ticket.blankLine(1);
                continue;
            }
            if (itemName2 != null && itemRepair2 != null) {
                if (itemName2.length() < sizeitemName) {

                    int numSpace = sizeitemName - itemName2.length();
                    for (int i = 0; i < numSpace; i++) {

                        itemName2 += " ";

                    }

                }
                if (itemRepair2.length() < sizeitemRepair) {

                    int numSpace = sizeitemRepair - itemRepair2.length();
                    for (int i = 0; i < numSpace; i++) {

                        itemRepair2 += " ";

                    }

                }

                ticket.addNewLine(itemName2 + itemRepair2);
                ticket.blankLine(1);

            }

        }

        ticket.addLineOfDashes();
        ticket.setTextSize(1, 2);
        // The amount due comes from printSubTotal() on this ticket.
        ticket.addNewLine(ALIGN_RIGHT, "Total A PAYER: " + repair.printSubTotal());
        ticket.setTextSize(1, 1);
        ticket.blankLine(1);
        if (AppLocal.footer != null) {
            ticket.addNewLine(ALIGN_CENTER, AppLocal.footer);
        } else {
            ticket.addNewLine(ALIGN_CENTER, "Merci et à bientôt");
        }
        ticket.blankLine(2);

        ticket.setTextSize(1, 1);
        String dateTime = dateFormatterFull.format(new Date());
        ticket.addNewLine(ALIGN_RIGHT, dateTime);
        ticket.blankLine(4);
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°" + repair.printId(), "L'impression du ticket réparation a échoué.");

        //this command will open the cashdrawer
        PrinterCommand moneydropCommand = new PrinterCommand.Builder().openDrawer(true).build();
        // This drawer-only Ticket is sent after the receipt, through the same printTicket routing.
        Ticket drawerTicket = new Ticket.Builder()
                .add(moneydropCommand)
                .build();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), drawerTicket, "TIROIR CAISSE", "L'ouverture du tiroir caisse a échoué.");

    }

    /**
     * Prints a quote. It contains the MarqueNFC header, the quote number, the date, the customer's
     * name and phone, and the repair table from addDetailRepair. Then come the subtotal, an
     * optional comment through addNote, and the fixed signature and version lines. One copy is
     * sent, with no drawer command.
     */
    public void printDevis(int devisNum, RepairTicketInfo repair, MarqueNFC marqueNF) {

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        nombreLignesInCammande = 0;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH,TICKET_WIDTH);

        ticket.setBoldText(true);
        addMarqueHeader(ticket, marqueNF);

        ticket.blankLine(2);
        // devisNum is printed as given; this method does not allocate it.
        ticket.addNewLine(ALIGN_CENTER, "Devis N° " + devisNum);

        String dateTime = dateFormatterFull.format(new Date());
        ticket.addNewLine(ALIGN_CENTER, dateTime);
        ticket.addNewLine(ALIGN_CENTER, "Client : " + repair.getCustomer().getName());
        ticket.addNewLine(ALIGN_CENTER, "Tel Client : " + repair.getCustomer().getPhone());

        /* -------------------------------------------------------------------------------------------------*/
        ticket.setBoldText(false);
        // addDetailRepair draws its own dashed rules around the heading and reads TICKET_WIDTH,
        // set above, for its column widths.
        addDetailRepair(ticket, repair);

        ticket.addLineOfDashes();

        ticket.setBoldText(true);
        // The quote total is repair.printSubTotal(), in bold between dashed rules.
        ticket.addNewLine(3, "Total  ", repair.printSubTotal());
        ticket.setBoldText(false);
        ticket.addLineOfDashes();

        // The note block is added only for a non-null, non-empty comment.
        if (repair.getComment() != null && !repair.getComment().isEmpty()) {

            addNote(ticket, repair.getComment());
        }

        ticket.blankLine(1);
        ticket.setBoldText(true);

        // These are the same fixed signature and software version lines as on the receipts.
        ticket.addNewLine(ALIGN_CENTER, "Signature : BNNNNXXXX");
        ticket.addNewLine(ALIGN_CENTER, "Version logiciel : 1.0.1");
        ticket.blankLine(2);
        ticket.setTextSize(1, 1);
        dateTime = dateFormatterFull.format(new Date());
        ticket.addNewLine(ALIGN_RIGHT, dateTime);
        ticket.blankLine(4);
        ticket.cut();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°" + repair.printId(), "L'impression du ticket réparation a échoué.");

    }

    /**
     * Customer copy of a repair: the MarqueNFC header, the customer's name and phone, the repair
     * date, the repair table and subtotal, an optional comment, then the print time. No drawer
     * command is sent.
     */
    public void printRepairCustomer(RepairTicketInfo repair, Date dateRepair, MarqueNFC marqueNF) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH,TICKET_WIDTH);

        ticket.setBoldText(true);
        addMarqueHeader(ticket, marqueNF);

        ticket.blankLine(2);
        ticket.addNewLine(ALIGN_CENTER, "Client : " + repair.getCustomer().getName());
        ticket.addNewLine(ALIGN_CENTER, "Tel Client : " + repair.getCustomer().getPhone());
        // dateRepair must be non-null, because it is formatted with no check.
        ticket.addNewLine(ALIGN_CENTER, "DATE reparation " + dateFormatterFull.format(dateRepair));

        ticket.setBoldText(false);

        addDetailRepair(ticket, repair);
        ticket.addLineOfDashes();

        ticket.setBoldText(true);
        ticket.addNewLine(3, "Total  ", repair.printSubTotal());
        ticket.setBoldText(false);
        ticket.addLineOfDashes();

        if (repair.getComment() != null && !repair.getComment().isEmpty()) {

            addNote(ticket, repair.getComment());
        }

        ticket.blankLine(2);
        ticket.setTextSize(1, 1);
        String dateTime = dateFormatterFull.format(new Date());
        ticket.addNewLine(ALIGN_RIGHT, dateTime);
        ticket.blankLine(4);
        ticket.cut();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°" + repair.printId(), "L'impression du ticket réparation a échoué.");

    }

    /**
     * Company copy of a repair: the same as the customer copy, with the repair id line at the top.
     */
    public void printRepairCompany(RepairTicketInfo repair, Date dateRepair, MarqueNFC marqueNF) {

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH,TICKET_WIDTH);

        ticket.setBoldText(true);
        addMarqueHeader(ticket, marqueNF);

        ticket.blankLine(2);
        // getId() is printed here, while the error title passed to printTicket uses printId().
        ticket.addNewLine(ALIGN_CENTER, "Reparation N° : " + repair.getId());
        ticket.addNewLine(ALIGN_CENTER, "Client : " + repair.getCustomer().getName());
        ticket.addNewLine(ALIGN_CENTER, "Tel Client : " + repair.getCustomer().getPhone());
        ticket.addNewLine(ALIGN_CENTER, "DATE reparation " + dateFormatterFull.format(dateRepair));

        ticket.setBoldText(false);
        addDetailRepair(ticket, repair);

        ticket.addLineOfDashes();

        ticket.setBoldText(true);
        ticket.addNewLine(3, "Total  ", repair.printSubTotal());
        ticket.setBoldText(false);
        ticket.addLineOfDashes();

        if (repair.getComment() != null && !repair.getComment().isEmpty()) {

            addNote(ticket, repair.getComment());
        }

        ticket.blankLine(2);
        ticket.setTextSize(1, 1);
        String dateTime = dateFormatterFull.format(new Date());
        ticket.addNewLine(ALIGN_RIGHT, dateTime);
        ticket.blankLine(4);
        ticket.cut();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°" + repair.printId(), "L'impression du ticket réparation a échoué.");

    }

    /**
     * Prints a restocking request for a repair: the customer, the repair date from
     * repair.getDate(), and a model, repair and quantity table built like the repair tables, with
     * getMissingpieceNum() in the third column.
     */
    public void printReplenishment(RepairTicketInfo repair, List<ReplenishmentInfo> missingPieces) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH,TICKET_WIDTH);

        ticket.addNewLine(ALIGN_CENTER, "Demande de reapprovisionnement");

        ticket.addLineOfDashes();
        ticket.addNewLine(ALIGN_LEFT, "Client : " + repair.getCustomer().getName()); /* customer name*/

        ticket.addLineOfDashes();
        // The date comes from the repair itself, so repair.getDate() must be non-null.
        ticket.addNewLine(ALIGN_LEFT, "DATE reparation " + dateFormatterFull.format(repair.getDate()));

        ticket.addLineOfDashes();

        String labelName, labelRepair, labelPrice;

        int sizelabelName, sizelabelRepair, sizelabelPrice;

        labelName = "MODELE";
        labelRepair = "REPARATION";
        // The third column is headed "Qtt" and holds the missing piece count instead of a price.
        labelPrice = "Qtt";

        sizelabelName = (int) (TICKET_WIDTH * 0.4);
        sizelabelRepair = (int) (TICKET_WIDTH * 0.4);
        sizelabelPrice = (int) (TICKET_WIDTH * 0.2);

        if (labelName.length() < sizelabelName) {
            int numSpace = sizelabelName - labelName.length();
            for (int i = 0; i < numSpace; i++) {
                labelName += " ";
            }
        }
        if (labelRepair.length() < sizelabelRepair) {
            int numSpace = sizelabelRepair - labelRepair.length();
            for (int i = 0; i < numSpace; i++) {
                labelRepair += " ";
            }
        }
        if (labelPrice.length() < sizelabelPrice) {
            int numSpace = sizelabelPrice - labelPrice.length();
            for (int i = 0; i < numSpace; i++) {
                labelPrice += " ";
            }
        }
        labelRepair += labelPrice;

        ticket.addNewLine(3, labelName, labelRepair);
        ticket.setTextSize(1, 1);

        for (ReplenishmentInfo item : missingPieces) {
            String itemName;

            String itemName2 = null;
            String itemRepair2 = null;

            String itemRepair = item.getReparation();

            // The count becomes text by joining it with an empty string, and is then padded to the
            // 20-percent column like a price.
            String itemPrice = item.getMissingpieceNum() + "";
            itemName = item.getModele();
            int sizeitemName, sizeitemRepair, sizeitemPrice;
            sizeitemName = (int) (TICKET_WIDTH * 0.4);
            sizeitemRepair = (int) (TICKET_WIDTH * 0.4);
            sizeitemPrice = (int) (TICKET_WIDTH * 0.2);

            if (itemRepair.length() < sizeitemRepair) {
                int numSpace = sizeitemRepair - itemRepair.length();
                for (int i = 0; i < numSpace; i++) {
                    itemRepair += " ";
                }
            } else if (itemRepair.length() > sizeitemRepair) {
                String[] tabString = itemRepair.split(" ");
                int longueur = tabString.length;
                int half = longueur / 2;
                String line1 = "";
                for (int i = 0; i < half; i++) {
                    line1 = line1 + tabString[i] + " ";
                }
                String line2 = "";
                for (int i = half; i < longueur; i++) {
                    line2 = line2 + tabString[i] + " ";

                }
                itemRepair = line1;
                itemRepair2 = line2;
                if (itemRepair.length() < sizeitemRepair) {
                    int numSpace = sizeitemRepair - itemRepair.length();
                    for (int i = 0; i < numSpace; i++) {
                        itemRepair += " ";
                    }
                }

            }

            if (itemName.length() < sizeitemName) {
                int numSpace = sizeitemName - itemName.length();
                for (int i = 0; i < numSpace; i++) {
                    itemName += " ";
                }
            } else if (itemName.length() > sizeitemName) {
                String[] tabString = itemName.split(" ");
                int longueur = tabString.length;
                int half = longueur / 2;
                String line1 = "";
                for (int i = 0; i < half; i++) {
                    line1 = line1 + tabString[i] + " ";
                }
                String line2 = "";
                for (int i = half; i < longueur; i++) {
                    line2 = line2 + tabString[i] + " ";

                }
                itemName = line1;
                itemName2 = line2;

            }
            if (itemPrice.length() < sizeitemPrice) {

                int numSpace = sizeitemPrice - itemPrice.length();
                for (int i = 0; i < numSpace; i++) {

                    itemPrice += " ";

                }

            }

            itemRepair += itemPrice;
            ticket.addNewLine(3, itemName, itemRepair);

            if (itemName2 != null && itemRepair2 == null) {

                ticket.addNewLine(itemName2);
                ticket.blankLine(1);
                continue;
            }
            if (itemName2 == null && itemRepair2 != null) {
                String space = "";
                for (int i = 0; i < sizeitemRepair; i++) {
                    space += " ";
                }
                ticket.addNewLine(space + itemRepair2);
                ticket.blankLine(1);
                continue;
            }
            if (itemName2 != null && itemRepair2 != null) {
                if (itemName2.length() < sizeitemName) {

                    int numSpace = sizeitemName - itemName2.length();
                    for (int i = 0; i < numSpace; i++) {

                        itemName2 += " ";

                    }

                }
                if (itemRepair2.length() < sizeitemRepair) {

                    int numSpace = sizeitemRepair - itemRepair2.length();
                    for (int i = 0; i < numSpace; i++) {

                        itemRepair2 += " ";

                    }

                }

                ticket.addNewLine(itemName2 + itemRepair2);
                ticket.blankLine(1);

            }

        }

        // The request ends with the print time and a cut, with no totals.
        ticket.blankLine(2);

        ticket.setTextSize(1, 1);
        String dateTime = dateFormatterFull.format(new Date());
        ticket.addNewLine(ALIGN_RIGHT, dateTime);
        ticket.blankLine(4);
        ticket.cut();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°" + repair.printId(), "L'impression du ticket réparation a échoué.");

    }

    /**
     * ********* END OF PRINTER METHODS
     * **********************************************
     */
    public static int TICKET_WIDTH;
    /**
     * Shared layout widths. Each print method sets both before building its ticket, and formatMax,
     * appendLine and the column helpers read them. Before any print method runs they are 0, so
     * formatMax would return an empty string for any non-empty text.
     */
    public static int AVAILABLE_WIDTH;

    /**
     * Formats the text with String.format, pads it on the right with spaces up to TICKET_WIDTH and
     * ends it with a newline. Text at or over the width gets no padding. On 48 columns a
     * 20-character result gets 28 spaces.
     */
    public static void appendLine(StringBuilder b, String format, Object... args) {
        String line = String.format(format, args);
        b.append(line);

        if (line.length() < TICKET_WIDTH) {
            int numSpace = TICKET_WIDTH - line.length();
            for (int i = 0; i < numSpace; i++) {
                b.append(' ');
            }
        }
        b.append('\n');
    }

    /**
     * Produces the same result as appendLine: format, pad to TICKET_WIDTH, newline.
     */
    public static void appendLine2(StringBuilder b, String format, Object... args) {
        String line = String.format(format, args);
        b.append(line);

        if (line.length() < TICKET_WIDTH) {
            int numSpace = TICKET_WIDTH - line.length();
            for (int i = 0; i < numSpace; i++) {
                b.append(' ');
            }
        }
        b.append('\n');
    }

    /**
     * Pads message on the left to TICKET_WIDTH by building a "%Ns" pattern for the gap: on 48
     * columns a 10-character message gets 38 spaces before it.
     */
    private static String formatAlignRight(String message) {
        int numSpace = TICKET_WIDTH - message.length();
        return String.format("%" + numSpace + "s%s", "", message);
    }

    /**
     * Puts message1 at the left edge and message2 at the right edge of TICKET_WIDTH: "Total" and a
     * 5-character amount on 48 columns leave 38 spaces between them.
     */
    private static String formatAlignLeftRight(String message1, String message2) {
        int numSpace = TICKET_WIDTH - message1.length()
                - message2.length();

        // A gap of zero joins the two strings directly instead of building a zero-width pattern.
        if (numSpace == 0) {
            return String.format("%s%s", message1, message2);
        }

        return String.format("%s%" + numSpace + "s%s", message1, "", message2);
    }

    /**
     * Keeps the first AVAILABLE_WIDTH characters of message and returns shorter text unchanged:
     * with AVAILABLE_WIDTH 31, a 40-character name keeps 31.
     */
    public static String formatMax(String message) {
        if (message.length() > AVAILABLE_WIDTH) {
            return message.substring(0, AVAILABLE_WIDTH); // make sure it fits in the AVAILABLE_WIDTH
        }
        return message;
    }

    /**
     * Centres message between two equal dash runs: "TOTAL" on 48 columns gives (48 - 5 - 2) / 2 =
     * 20 dashes on each side, 47 characters in all, because the division rounds down.
     */
    private static String formatCenterWithDashes(String message) {
        int numDashes = (TICKET_WIDTH - message.length() - 2) / 2;
        String halfDashes = new String(new char[numDashes]).replace("\0", "-");
        return String.format("%s %s %s", halfDashes, message,
                halfDashes);
    }

    /**
     * Pads both sides by half the free width, rounded down: "MERCI" on 48 columns gets 21 spaces
     * on each side, 47 characters in all.
     */
    private static String formatAlignCenter(String message) {
        int halfSpace = (TICKET_WIDTH - message.length()) / 2;
        // A half of zero returns the message unchanged instead of building a zero-width pattern.
        if (halfSpace == 0) {
            return message;
        } else {
            return String.format("%" + halfSpace + "s%s%" + halfSpace
                    + "s", "", message, "");
        }
    }

    /**
     * Sends a Ticket that only opens the drawer, on the till printer, using its type-based
     * routing.
     */
    public void openCashDrawer() {
        PrinterCommand moneydropCommand = new PrinterCommand.Builder().openDrawer(true).build();
        Ticket ticket = new Ticket.Builder()
                .add(moneydropCommand)
                .build();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "TIROIR CAISSE", "L'ouverture du tiroir caisse a échoué.");

    }

    /**
     * Prints a credit note from three PrinterCommand pieces. The first is the bar ticket header
     * with the current date, centred at size (1, 2) with the logo setting. The second is the
     * amount line at size (2, 2), and the third is the credit-note footer, centred and followed by
     * the cut. Unlike printAvoir, it builds no Ticket2 and uses no EnteteInfo.
     */
    public void printAvoir1(Double montant) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = printerCaisse.getWith();
        StringBuilder sb = new StringBuilder();

        String avoirAmount;

        avoirAmount = Formats.CURRENCY.formatValue(montant);
        // The widths set just above let appendLine pad the amount line to the till width; the
        // padding count includes the pattern's two newlines.
        appendLine(sb, "\n%s%s\n", "AVOIR: ", avoirAmount);

        //Printing receipt
        PrinterCommand headerCommand = new PrinterCommand.Builder(barTicketHeader + "\n\n" + ("Le "
                + dateFormatterFull.format(System.currentTimeMillis()) + "\n")
        ).align(ALIGN_CENTER).image(printLogo ? -1 : 0).size(1, 2).build();

        // The amount text is left-aligned at double size (2, 2), while the header and footer are
        // centred.
        PrinterCommand contentCommand = new PrinterCommand.Builder(sb.toString())
                .align(ALIGN_LEFT).size(2, 2).build();

        // The footer command also carries the cut, so it has to be added last.
        PrinterCommand footerCommand = new PrinterCommand.Builder("\n" + avoirTicketFooter + "\n\n")
                .align(ALIGN_CENTER).cut().build();

        Ticket ticket = new Ticket.Builder()
                .add(headerCommand)
                .add(contentCommand)
                .add(footerCommand)
                .build();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "AVOIR", "L'impression d'un avoir de " + avoirAmount + " a échoué.");
    }

    /**
     * Prints a credit note with the EnteteInfo header, including the address split over two lines,
     * a double-size "AVOIR" amount line and the print time, on the till printer.
     */
    public void printAvoir(Double montant, EnteteInfo entete2) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH,TICKET_WIDTH);

        if (AppLocal.licenseText != null) {

            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {

                ticket.setTextSize(ALIGN_CENTER, 2);
                ticket.addNewLine(ALIGN_CENTER, "version d'essai");
                ticket.setTextSize(ALIGN_CENTER, 1);
            } else {

                if (entete2 != null) {
                    if (entete2.getCompany() != null) {

                        ticket.setTextSize(ALIGN_CENTER, 2);
                        ticket.addNewLine(ALIGN_CENTER, entete2.getCompany());

                        ticket.setTextSize(ALIGN_CENTER, 1);
                    }
                    if (entete2.getAddress() != null) {

                        // The address is split into two halves by word count, the extra word going
                        // to the second line for an odd count.
                        String[] tabString = entete2.getAddress().split(" ");
                        int longueur = tabString.length;
                        int half = longueur / 2;

                        String line1 = "";
                        for (int i = 0; i < half; i++) {
                            line1 = line1 + tabString[i] + " ";
                        }

                        String line2 = "";
                        for (int i = half; i < longueur; i++) {
                            line2 = line2 + tabString[i] + " ";

                        }

                        ticket.addNewLine(ALIGN_CENTER, line1);
                        if (line2.length() > 0) {
                            ticket.addNewLine(ALIGN_CENTER, line2);
                        }
                    }
                    /* Zipcodecity*/
                    if (entete2.getZipCode() != null && entete2.getCity() != null) {
                        ticket.addNewLine(ALIGN_CENTER, entete2.getZipCode() + " " + entete2.getCity());
                    }
                    /* Country*/
                    if (entete2.getCountry() != null) {
                        ticket.addNewLine(ALIGN_CENTER, entete2.getCountry());
                    }
                    /* Siret*/
                    if (entete2.getSiret() != null) {
                        ticket.addNewLine(ALIGN_CENTER, "Siret : " + entete2.getSiret());
                    }

                    if (entete2.getTvaIntra() != null) {
                        ticket.addNewLine(ALIGN_CENTER, "TVA INTRA : " + entete2.getTvaIntra());
                    }
                    if (entete2.getCodeNAF() != null) {
                        ticket.addNewLine(ALIGN_CENTER, "NAF : " + entete2.getCodeNAF());
                    }

                }
            }
        }

        // The dashed rule separates the header from the amount whether or not a header was
        // printed.
        ticket.addLineOfDashes();
        String avoirAmount = Formats.CURRENCY.formatValue(montant);

        //Printing receipt
        ticket.setTextSize(2, 2);
        // The amount is formatted once and reused in the printTicket error message, so the message
        // names the same amount.
        ticket.addNewLine(ALIGN_CENTER, "AVOIR: " + avoirAmount);
        ticket.blankLine(2);

        ticket.blankLine(2);
        ticket.setTextSize(1, 1);
        String dateTime = dateFormatterFull.format(new Date());
        ticket.addNewLine(ALIGN_RIGHT, dateTime);
        ticket.blankLine(4);
        ticket.cut();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "AVOIR", "L'impression d'un avoir de " + avoirAmount + " a échoué.");

    }

    /**
     * Routes a Ticket2 to ActionPrint by the printer's type string. "USB" passes true in the first
     * boolean position, "Serial" in the second and "Réseau" in the third, and each one calls
     * execute(). Matching is exact, so any other non-null string, including another spelling or
     * case, sends nothing and shows nothing.
     */
    public static void printTicket(String ip, String namePrinter, String type, Ticket2 ticket2, String errTitle, String errMsg) {
        if (type != null) {
            switch (type) {
                case "USB":
                    new ActionPrint(ip, namePrinter, true, false, false, ticket2, errTitle, errMsg).execute();
                    break;
                case "Réseau":
                    new ActionPrint(ip, namePrinter, false, false, true, ticket2, errTitle, errMsg).execute();
                    break;

                case "Serial":
                    new ActionPrint(ip, namePrinter, false, true, false, ticket2, errTitle, errMsg).execute();
                    break;
                default:
                    break;
            }
        } else {
            // A null type shows errMsg in a centred error notification with a new JFrame as owner,
            // and nothing is printed.
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, errMsg, 1500, NPosition.CENTER);
        }
    }

    /**
     * The same routing for a Ticket built from PrinterCommand pieces, used for the drawer, the
     * closing summary and printAvoir1.
     */
    public static void printTicket(String ip, String namePrinter, String type, Ticket ticket, String errTitle, String errMsg) {
        if (type != null) {
            switch (type) {
                case "USB":
                    new ActionPrint(ip, namePrinter, true, false, false, ticket, errTitle, errMsg).execute();
                    break;
                case "Réseau":
                    new ActionPrint(ip, namePrinter, false, false, true, ticket, errTitle, errMsg).execute();
                    break;

                case "Serial":
                    new ActionPrint(ip, namePrinter, false, true, false, ticket, errTitle, errMsg).execute();
                    break;
                default:
                    break;
            }
        } else {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, errMsg, 1500, NPosition.CENTER);
        }
    }

    /**
     * Decodes an image file close to the target size, then scales it to exactly targetW by
     * targetH. A first pass with inJustDecodeBounds reads only the dimensions, and the sample size
     * is the smaller of the integer width and height ratios. targetW and targetH must be positive,
     * because they divide the source size. Returns null when the file cannot be decoded.
     */
    public static Bitmap getResizedBitmap(int targetW, int targetH, String imagePath) {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();

        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
        // pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Example: a 1024x768 file and a 256x256 target give min(4, 3) = 3. A source smaller than
        // the target gives 0, which the decoder treats like 1, and the decoder may also round a
        // value down to a power of two.
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;

        Bitmap reducedResolutionBitmap = BitmapFactory.decodeFile(imagePath, bmOptions);

        if (reducedResolutionBitmap != null) {
            // createScaledBitmap stretches to the exact target, so the aspect ratio changes
            // whenever it differs from the source's.
            return Bitmap.createScaledBitmap(reducedResolutionBitmap, targetW, targetH, true);
        } else {
            return null;
        }
    }

    /**
     * Writes one order line as receipt rows: quantity, name and optional size on the left, then
     * the line amount and tax number on the right. A name longer than TICKET_WIDTH - 17 is cut
     * into fixed-size pieces. The first piece carries the quantity, the others are indented by
     * four spaces, and the remainder shares its row with the price. Each row adds one to
     * nombreLignesInCammande.
     */
    private void appendProduct(TicketLineInfo line, Ticket2 ticket) {
        String itemName;
        int sizeDesignation = TICKET_WIDTH - 17;
        if (line.printName().length() > sizeDesignation) {

            // Worked example on 48 columns, with a piece size of 31: a 70-character name gives 70
            // / 31 = 2 full pieces, characters 0-30 and 31-61, then the price row holds characters
            // 62-69.
            int nbrLignofProduct = line.printName().length() / sizeDesignation;
            int i = 0;
            while (i < nbrLignofProduct) {

                String ligne = line.printName().substring(sizeDesignation * i, (sizeDesignation * (i + 1)));
                if (i == 0) {
                    if (line.getSizeProduct() != null) {
                        // On the first piece, a quantity under 10 gets one extra space before the
                        // two separating spaces, so one- and two-digit quantities start the name
                        // at the same column.
                        itemName = ticket.formatMax(line.printMultiply() + (line.getMultiply() < 10 ? " " : "") + "  "
                                + ligne + " - " + line.getSizeProduct());
                    } else {
                        itemName = ticket.formatMax(line.printMultiply() + (line.getMultiply() < 10 ? " " : "") + "  "
                                + ligne);
                    }
                } else {
                    // Continuation pieces are indented by four spaces, carry no price and are not
                    // passed through formatMax.
                    itemName = "    " + ligne;
                }
                i++;
                nombreLignesInCammande = nombreLignesInCammande + 1;
                ticket.addNewLine(ALIGN_LEFT, itemName);
            }

            // The remaining characters after the last full piece become the left side of the price
            // row.
            itemName = "    " + line.printName().substring(sizeDesignation * nbrLignofProduct);

        } else {

            if (line.getSizeProduct() != null) {
                itemName = ticket.formatMax(line.printMultiply() + (line.getMultiply() < 10 ? " " : "") + "  "
                        + line.printName() + " - " + line.getSizeProduct());
            } else {
                itemName = ticket.formatMax(line.printMultiply() + (line.getMultiply() < 10 ? " " : "") + "  "
                        + line.printName());
            }

        }
        // The price row is counted here, after any full pieces were counted inside the loop, so a
        // two-piece name adds 3 in all.
        nombreLignesInCammande = nombreLignesInCammande + 1;

        // The amount is unit price times quantity in Formats.CURRENCY, then five spaces and the
        // tax number (id + 1), which matches the rate numbers of the VAT table, e.g. id 1 prints
        // 2.
        ticket.addNewLine(3, itemName, Formats.CURRENCY.formatValue(line.getPriceProduct() * line.getMultiply())
                + "     " + (Integer.valueOf(line.getTaxInfo().getId()) + 1));

    }

    /**
     * Writes an option or supplement row the same way as appendProduct, with "---" before the name
     * and taxeid printed after the price exactly as given, not incremented. Each row it writes is
     * counted.
     */
    private void appendSupplement(OptionItemOrder line, Ticket2 ticket, int taxeid) {
        String itemName;
        int sizeDesignation = TICKET_WIDTH - 17;
        if (line.getNameSupplement().length() > sizeDesignation) {

            // The piece size is TICKET_WIDTH - 17, as for products: a 40-character name on 48
            // columns gives one full piece of 31 and a price row with the last 9 characters.
            int nbrLignofProduct = line.getNameSupplement().length() / sizeDesignation;
            int i = 0;
            while (i < nbrLignofProduct) {

                String ligne = line.getNameSupplement().substring(sizeDesignation * i, (sizeDesignation * (i + 1)));
                if (i == 0) {
                    itemName = ticket.formatMax(line.getNumberOption() + (line.getNumberOption() < 10 ? " " : "") + " "
                            + "---" + ligne);

                } else {
                    itemName = "   " + ligne;
                }
                i++;

                nombreLignesInCammande = nombreLignesInCammande + 1;

                ticket.addNewLine(ALIGN_LEFT, itemName);
            }

            // The remainder row is indented by four spaces, while continuation pieces above use
            // three.
            itemName = "    " + line.getNameSupplement().substring(sizeDesignation * nbrLignofProduct);

        } else {
            itemName = ticket.formatMax(line.getNumberOption() + (line.getNumberOption() < 10 ? " " : "") + "  "
                    + "---" + line.getNameSupplement());

        }

        nombreLignesInCammande = nombreLignesInCammande + 1;

        // The supplement's printPrice() is printed as is, without being multiplied by
        // getNumberOption().
        ticket.addNewLine(3, itemName, line.printPrice() + "     " + taxeid);

    }

    public int getNombreLignesInCammande() {
        return nombreLignesInCammande;
    }

    public void setNombreLignesInCammande(int nombreLignesInCammande) {
        this.nombreLignesInCammande = nombreLignesInCammande;
    }

    /**
     * Adds the MarqueNFC company header used by the quote and repair copies. A validity period of
     * 30 gives the trial banner; otherwise come the company name at double size, address, zip and
     * city, Siret with NAF, intra-community VAT and phone. Nothing is added without license text
     * or with a null marqueNF.
     */
    private void addMarqueHeader(Ticket2 ticket, MarqueNFC marqueNF) {
        if (AppLocal.licenseText != null) {

            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {

                ticket.setTextSize(ALIGN_CENTER, 2);
                ticket.addNewLine(ALIGN_CENTER, "version d'essai");
                ticket.setTextSize(ALIGN_CENTER, 1);

            } else {

                if (marqueNF != null) {
                    if (marqueNF.getCompany() != null) {

                        ticket.setTextSize(ALIGN_CENTER, 2);
                        ticket.addNewLine(ALIGN_CENTER, marqueNF.getCompany());

                        ticket.setTextSize(ALIGN_CENTER, 1);

                    }
                    if (marqueNF.getAdresse1() != null) {
                        ticket.addNewLine(ALIGN_CENTER, marqueNF.getAdresse1());
                    }
                    if (marqueNF.getZipCode() != null && marqueNF.getCity() != null) {
                        ticket.addNewLine(ALIGN_CENTER, marqueNF.getZipCode() + " " + marqueNF.getCity());
                    }
                    if (marqueNF.getSiret() != null) {
                        ticket.addNewLine(ALIGN_CENTER, "Siret : " + marqueNF.getSiret(), " NAF : " + marqueNF.getCodeNAF());
                    }
                    // Here the intra-community VAT line needs only its own value, while the
                    // printCaisse headers also require a NAF code.
                    if (marqueNF.getIntraTVA() != null) {
                        ticket.addNewLine(ALIGN_CENTER, "TVA INTRA : " + marqueNF.getIntraTVA());
                    }
                    if (AppLocal.phoneRestaurant != null) {
                        ticket.addNewLine(ALIGN_CENTER, "TEL : " + AppLocal.phoneRestaurant);
                    }
                }
            }
        }
    }

    /**
     * Adds the repair table shared by printDevis, printRepairCustomer and printRepairCompany:
     * dashed rules around the Modele, Reparation and Prix heading, then one row per repair line.
     * Lines use the 40, 40 and 20 percent column fitting and the word-split overflow rows of
     * printRepairTickets.
     */
    private void addDetailRepair(Ticket2 ticket, RepairTicketInfo repair) {
        String labelName, labelRepair, labelPrice;

        int sizelabelName, sizelabelRepair, sizelabelPrice;

        labelName = "Modele";
        labelRepair = "Reparation";
        labelPrice = "Prix";

        sizelabelName = (int) (TICKET_WIDTH * 0.4);
        sizelabelRepair = (int) (TICKET_WIDTH * 0.4);
        sizelabelPrice = (int) (TICKET_WIDTH * 0.2);

        if (labelName.length() < sizelabelName) {
            int numSpace = sizelabelName - labelName.length();
            for (int i = 0; i < numSpace; i++) {
                labelName += " ";
            }
        }
        if (labelRepair.length() < sizelabelRepair) {
            int numSpace = sizelabelRepair - labelRepair.length();
            for (int i = 0; i < numSpace; i++) {
                labelRepair += " ";
            }
        }
        if (labelPrice.length() < sizelabelPrice) {
            int numSpace = sizelabelPrice - labelPrice.length();
            for (int i = 0; i < numSpace; i++) {
                labelPrice += " ";
            }
        }
        labelRepair += labelPrice;

        ticket.addLineOfDashes();

        ticket.addNewLine(3, labelName, labelRepair);
        ticket.addLineOfDashes();

        ticket.setTextSize(1, 1);

        // The column widths are computed again for each line from TICKET_WIDTH, so the calling
        // print method must set it before calling this helper.
        for (RepairTicketLineInfo line : repair.getLines()) {
            String itemName;

            String itemName2 = null;
            String itemRepair2 = null;

            String itemRepair = line.printName();

            String itemPrice = line.printPrice();
            itemName = line.printModele();
            int sizeitemName, sizeitemRepair, sizeitemPrice;
            sizeitemName = (int) (TICKET_WIDTH * 0.4);
            sizeitemRepair = (int) (TICKET_WIDTH * 0.4);
            sizeitemPrice = (int) (TICKET_WIDTH * 0.2);

            if (itemRepair.length() < sizeitemRepair) {
                int numSpace = sizeitemRepair - itemRepair.length();
                for (int i = 0; i < numSpace; i++) {
                    itemRepair += " ";
                }
            } else if (itemRepair.length() > sizeitemRepair) {
                String[] tabString = itemRepair.split(" ");
                int longueur = tabString.length;
                int half = longueur / 2;
                String line1 = "";
                for (int i = 0; i < half; i++) {
                    line1 = line1 + tabString[i] + " ";
                }
                String line2 = "";
                for (int i = half; i < longueur; i++) {
                    line2 = line2 + tabString[i] + " ";

                }
                itemRepair = line1;
                itemRepair2 = line2;
                if (itemRepair.length() < sizeitemRepair) {
                    int numSpace = sizeitemRepair - itemRepair.length();
                    for (int i = 0; i < numSpace; i++) {
                        itemRepair += " ";
                    }
                }

            }

            if (itemName.length() < sizeitemName) {
                int numSpace = sizeitemName - itemName.length();
                for (int i = 0; i < numSpace; i++) {
                    itemName += " ";
                }
            } else if (itemName.length() > sizeitemName) {
                String[] tabString = itemName.split(" ");
                int longueur = tabString.length;
                int half = longueur / 2;
                String line1 = "";
                for (int i = 0; i < half; i++) {
                    line1 = line1 + tabString[i] + " ";
                }
                String line2 = "";
                for (int i = half; i < longueur; i++) {
                    line2 = line2 + tabString[i] + " ";

                }
                itemName = line1;
                itemName2 = line2;

            }
            if (itemPrice.length() < sizeitemPrice) {

                int numSpace = sizeitemPrice - itemPrice.length();
                for (int i = 0; i < numSpace; i++) {

                    itemPrice += " ";

                }

            }
            System.out.println("itemRepair : " + itemRepair + "**");

            System.out.println("itemName : " + itemName + "**");

            itemRepair += itemPrice;
            ticket.addNewLine(3, itemName, itemRepair);

            if (itemName2 != null && itemRepair2 == null) {

                ticket.addNewLine(itemName2);
                ticket.blankLine(1);
                continue;
            }
            if (itemName2 == null && itemRepair2 != null) {
                String space = "";
                for (int i = 0; i < sizeitemRepair; i++) {
                    space += " ";
                }
                ticket.addNewLine(space + itemRepair2);
                ticket.blankLine(1);
                continue;
            }
            if (itemName2 != null && itemRepair2 != null) {
                if (itemName2.length() < sizeitemName) {

                    int numSpace = sizeitemName - itemName2.length();
                    for (int i = 0; i < numSpace; i++) {

                        itemName2 += " ";

                    }

                }
                if (itemRepair2.length() < sizeitemRepair) {

                    int numSpace = sizeitemRepair - itemRepair2.length();
                    for (int i = 0; i < numSpace; i++) {

                        itemRepair2 += " ";

                    }

                }

                ticket.addNewLine(itemName2 + itemRepair2);
                ticket.blankLine(1);

            }

        }
    }

    /**
     * Adds the comment under a "Note : " title as a single addNewLine, framed by blank lines; the
     * text is not wrapped to the ticket width here.
     */
    private void addNote(Ticket2 ticket, String note) {

        ticket.blankLine(1);
        ticket.addNewLine("Note : ");
        System.out.println("++++++++++++++++++++++++++ comment : " + note);

        ticket.addNewLine(note);
        ticket.blankLine(1);

    }
}
