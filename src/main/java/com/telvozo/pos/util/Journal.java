/*
 * Appends technical events as text lines to a fixed file in the user's home directory, opening and
 * closing the file on every write.
 */
package com.telvozo.pos.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The technical event journal (JET): one line per event appended to a file in the user's home.
 */
public class Journal {

    private static File getFile() {
        return new File(System.getProperty("user.home"), "pro_digifix_jet.log");
    }

    public static void writeToJET(Event e) throws IOException {
        // Fields go in the order time, code, label, detail, cause, kind, joined by ';'; a null
        // field is written as the text null.
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(e.getTime()))
                + ";" + e.getCode() + ";" + e.getLabel() + ";" + e.getDetail() + ";" + e.getCause() + ";" + e.getKind()
                + System.lineSeparator();
        // The true flag appends, so earlier lines stay, and the first write creates the file.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(getFile(), true), StandardCharsets.UTF_8)) {
            w.write(line);
        }
    }
}
