/*
 * Checks that leaving the program from the start screen and from the till-closed screen each ends
 * the JVM with status 0 and writes the stop event to the journal. Each exit runs in a child JVM
 * with a temporary user.home, so ending that process does not stop the test runner and the journal
 * is written to a fresh folder.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.controllers.RootAppController;
import com.telvozo.controllers.caisseFermeController;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Exit (start screen and till-closed screen) writes the stop event to the journal and ends the program. */
class ExitJournalTest {

    /** Runs in a child JVM: the exit of the screen named in args[0]. */
    public static void main(String[] args) {
        if (args[0].equals("root")) {
            new RootAppController().exit();
        } else {
            new caisseFermeController().exit();
        }
        // Reached only if exit() returns; status 3 would then fail the test's check for 0, so
        // exit() must end the JVM itself.
        System.exit(3);
    }

    private static int runExit(String screen, Path home) throws Exception {
        // Uses the same Java binary and class path as the test run; inheritIO shows the child's
        // output in the test log.
        Process p = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
                ExitJournalTest.class.getName(), screen).inheritIO().start();
        return p.waitFor();
    }

    @Test
    void exitWritesTheStopEventAndEnds(@TempDir Path home) throws Exception {
        assertEquals(0, runExit("root", home));
        assertEquals(0, runExit("caisseFerme", home));

        // The temporary home starts empty, so the two runs must leave exactly two lines.
        List<String> lines = Files.readAllLines(home.resolve("pro_digifix_jet.log"), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        for (String line : lines) {
            assertTrue(line.contains(";40;Arret de l'application;"), line);
            assertTrue(line.endsWith(";normal"), line);
        }
    }
}
