package com.telvozo.pos.printer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.pos.forms.AppLocal;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Sending: the built bytes reach the printer unchanged and in order; a printer that cannot be
 * reached shows the error message and the next jobs still go. The error window needs a display
 * (the README's test command runs under xvfb).
 */
class ActionPrintTest {

    /**
     * Covers several command kinds: bold, a centred line, a two-column line with accents and the
     * euro sign, blank lines and a cut. A dropped or reordered byte therefore changes the
     * comparison.
     */
    private static Ticket2 receipt(String text) {
        Ticket2 t = new Ticket2(48, 48);
        t.setBoldText(true);
        t.addNewLine(1, text);
        t.addNewLine(3, "Coque protection écran", "19,90 €");
        t.blankLine(5);
        t.cut();
        return t;
    }

    @Test
    void networkJobsArriveUnchangedAndInOrder() throws Exception {
        try (EscPos.Listener printer = new EscPos.Listener()) {
            // The port is static shared state, so it must be set before each execute that should
            // reach this listener.
            AppLocal.printerPort = printer.port();
            Ticket2 first = receipt("Ticket N°1");
            // A Ticket built from a PrinterCommand rather than a Ticket2, so the same ActionPrint
            // argument is tried with both kinds of ticket.
            Ticket drawer = new Ticket.Builder().add(new PrinterCommand.Builder().openDrawer(true).build()).build();
            Ticket2 second = receipt("Ticket N°2");
            // The listener keeps one byte array per accepted connection. Three next() calls
            // matching in this order prove that the jobs were neither merged nor reordered.
            new ActionPrint("127.0.0.1", "caisse", false, false, true, first, "t", "m").execute();
            new ActionPrint("127.0.0.1", "caisse", false, false, true, drawer, "t", "m").execute();
            new ActionPrint("127.0.0.1", "caisse", false, false, true, second, "t", "m").execute();
            // next() waits up to 10 s and gives null on timeout, which fails the array comparison.
            assertArrayEquals(first.getBytes(), printer.next());
            assertArrayEquals(drawer.getBytes(), printer.next());
            assertArrayEquals(second.getBytes(), printer.next());
        }
    }

    @Test
    void serialWritesTheDeviceFile(@TempDir Path dir) throws Exception {
        Path device = dir.resolve("ttyS0");
        Files.createFile(device);
        Ticket2 t = receipt("Réparation");
        // No host and the file path as the printer name, with the flags false, true, false instead
        // of false, false, true.
        new ActionPrint(null, device.toString(), false, true, false, t, "t", "m").execute();
        // Polls at most 100 times 50 ms, 5 s in all, until the file is as long as the ticket, so
        // the check does not depend on when the write lands after execute returns.
        for (int i = 0; i < 100 && Files.size(device) < t.getBytes().length; i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(t.getBytes(), Files.readAllBytes(device));
    }

    @Test
    void unreachablePrinterShowsTheErrorAndLosesNothingElse() throws Exception {
        try (EscPos.Listener printer = new EscPos.Listener()) {
            // closedPort binds a free port and releases it at once, so the connection is refused.
            AppLocal.printerPort = EscPos.closedPort();
            // The last argument is the text that must appear in the error window.
            new ActionPrint("127.0.0.1", "caisse", false, false, true, receipt("perdu"), "AVOIR",
                    "L'impression d'un avoir de 5,00 € a échoué.").execute();
            assertTrue(EscPos.messageShown("L'impression d'un avoir de 5,00 € a échoué."));

            // The failed job never reached this listener, so the next job is the first connection
            // it receives.
            AppLocal.printerPort = printer.port();
            Ticket2 next = receipt("Ticket N°3");
            new ActionPrint("127.0.0.1", "caisse", false, false, true, next, "t", "m").execute();
            assertArrayEquals(next.getBytes(), printer.next());
        }
    }
}
