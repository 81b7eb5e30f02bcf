/*
 * Builds Ticket2 and Ticket objects directly and checks their bytes with EscPos.render and
 * EscPos.lines, with no printer or network involved. The tests cover the fixed opening bytes,
 * two-column padding, overflow onto a second row, column width under double-size text, one byte
 * per accented character, style toggles, formatMax, and the order of commands in a built Ticket.
 */
package com.telvozo.pos.printer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * Layout rules of the built bytes: every document starts with a reset and the Windows-1252 code
 * page, two columns fill the paper width, and what does not fit is not cut.
 */
class TicketLayoutTest {

    @Test
    void startsWithResetAndCodePage() {
        byte[] b = new Ticket2(48, 48).getBytes();
        // Even an empty ticket starts with these five bytes.
        assertArrayEquals(new byte[]{0x1B, 0x40, 0x1B, 0x74, 16}, Arrays.copyOf(b, 5));
    }

    @Test
    void twoColumnsFillTheWidth() {
        Ticket2 t = new Ticket2(48, 48);
        // Worked: 48 − 13 − 7 = 28 spaces between the columns. The euro sign counts as one
        // character.
        t.addNewLine(3, "Total T.T.C. ", "12,50 €");
        List<String> lines = EscPos.lines(t.getBytes());
        assertEquals("Total T.T.C. " + " ".repeat(48 - 13 - 7) + "12,50 €", lines.get(0));
        assertEquals(48, lines.get(0).length());
        assertEquals("{init}{cp16}{L}Total T.T.C.                             12,50 €\n", EscPos.render(t.getBytes()));
    }

    @Test
    void columnsThatDoNotFitTakeTwoLines() {
        Ticket2 t = new Ticket2(48, 48);
        String left = "1   " + "x".repeat(40);
        // 44 + 14 = 58 characters do not fit in 48. The left column keeps its own row and the
        // right one goes, whole, onto the next row, aligned right.
        t.addNewLine(3, left, "120,50 €     3");
        assertEquals("{init}{cp16}{L}" + left + "\n{R}120,50 €     3\n", EscPos.render(t.getBytes()));
    }

    @Test
    void columnsAndDashesFollowTheCharacterWidth() {
        Ticket2 t = new Ticket2(48, 48);
        // Double width halves the columns: 48 / 2 = 24 for dashes and for the two-column row.
        t.setTextSize(2, 2);
        t.addLineOfDashes();
        t.addNewLine(3, "AVOIR", "5,00 €");
        t.setTextSize(1, 1);
        t.addLineOfDashes();
        List<String> lines = EscPos.lines(t.getBytes());
        assertEquals("-".repeat(24), lines.get(0));
        assertEquals(24, lines.get(1).length());
        assertEquals("-".repeat(48), lines.get(2));
        // The size command is sent once, right after the opening bytes.
        assertTrue(EscPos.render(t.getBytes()).startsWith("{init}{cp16}{2x2}"));
    }

    @Test
    void accentsAndEuroInTheCodePage() {
        Ticket2 t = new Ticket2(48, 48);
        t.addNewLine(1, "Réimpression n°2 à 12,50 €");
        byte[] b = t.getBytes();
        // Skips the five opening bytes and the three alignment bytes, and drops the final line
        // feed, leaving only the text.
        byte[] text = Arrays.copyOfRange(b, 8, b.length - 1);
        // 26 characters give 26 bytes: each accented letter and the euro sign take one byte.
        assertArrayEquals(new byte[]{'R', (byte) 0xE9, 'i', 'm', 'p', 'r', 'e', 's', 's', 'i', 'o', 'n', ' ', 'n',
            (byte) 0xB0, '2', ' ', (byte) 0xE0, ' ', '1', '2', ',', '5', '0', ' ', (byte) 0x80}, text);
        assertEquals("{init}{cp16}{C}Réimpression n°2 à 12,50 €\n", EscPos.render(b));
    }

    @Test
    void styleCommands() {
        Ticket2 t = new Ticket2(40, 40);
        t.setBoldText(true);
        t.setReversedText(true);
        t.align(2, "Commande 12");
        // Appended text stays on the current row; the first of blankLine's two line feeds ends
        // that row.
        t.append("  ");
        t.blankLine(2);
        t.setReversedText(false);
        t.setBoldText(false);
        // The %s is filled in, and the format's own line feed ends the row.
        t.addNewLine("Total HT: %s\n", "10,00 €");
        t.cut();
        // Each toggle comes out as its own command, in call order.
        assertEquals("{init}{cp16}{B}{REV}{R}Commande 12  \n\n{rev}{b}{L}Total HT: 10,00 €\n{cut}", EscPos.render(t.getBytes()));
    }

    @Test
    void formatMaxCutsToTheAvailableWidth() {
        // The second constructor argument, 10, is the length formatMax cuts to.
        Ticket2 t = new Ticket2(48, 10);
        assertEquals("0123456789", t.formatMax("0123456789abc"));
        assertEquals("short", t.formatMax("short"));
    }

    @Test
    void commandsOfATicket() {
        Ticket ticket = new Ticket.Builder()
                .add(new PrinterCommand.Builder("Le 01/02\n").align(1).image(0).size(1, 2).build())
                .add(new PrinterCommand.Builder("AVOIR: 5,00 €\n").align(0).size(2, 2).build())
                .add(new PrinterCommand.Builder("Merci et à bientôt\n").align(1).cut().build())
                .add(new PrinterCommand.Builder().openDrawer(true).build())
                .build();
        // Each command gives its alignment, then its size (1x1 when none is set), then its text,
        // then the cut. image(0) adds no bytes, and the drawer kick comes last.
        assertEquals("{init}{cp16}{C}{1x2}Le 01/02\n{L}{2x2}AVOIR: 5,00 €\n{C}{1x1}Merci et à bientôt\n{cut}{drawer 0 25 250}",
                EscPos.render(ticket.getBytes()));
    }
}
