package com.telvozo.pos.printer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * A document built line by line as ESC/POS bytes. width is the paper width in characters at normal
 * size, availableWidth the length formatMax cuts to. Text is encoded in Windows-1252, the code page
 * the ticket selects first (ESC t 16), so the French accents and the euro sign print.
 * Alignment codes: 0 left, 1 centre, 2 right; 3 (two strings) puts the first on the left and the
 * second on the right of the same line.
 */
public class Ticket2 {

    /**
     * One byte per character, so a string's length equals the bytes it prints.
     */
    static final Charset CHARSET = Charset.forName("windows-1252");
    /** ESC @ (reset), ESC t 16 (code page WPC1252). */
    static final byte[] INIT = {0x1B, 0x40, 0x1B, 0x74, 16};

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final int width;
    private final int availableWidth;
    /**
     * Only setTextSize changes this. The column count for lines of dashes and two-column lines
     * depends on it.
     */
    private int charWidth = 1;

    public Ticket2(int width, int availableWidth) {
        this.width = width;
        this.availableWidth = availableWidth;
        out.writeBytes(INIT);
    }

    /**
     * Every document writes its own header and footer lines, so nothing is kept from these.
     */
    public static void init(String header, String footer) {
    }

    public void setBoldText(boolean bold) {
        command(0x1B, 0x45, bold ? 1 : 0);
    }

    /** White on black. */
    public void setReversedText(boolean reversed) {
        command(0x1D, 0x42, reversed ? 1 : 0);
    }

    /** Character width and height multipliers, 1 to 8 (GS !). */
    public void setTextSize(int w, int h) {
        w = Math.max(1, Math.min(8, w));
        h = Math.max(1, Math.min(8, h));
        // Only the width changes the column count; the height does not.
        charWidth = w;
        command(0x1D, 0x21, (w - 1) << 4 | (h - 1));
    }

    public void addNewLine(int align, String text) {
        align(align, text);
        out.write('\n');
    }

    /**
     * With align 3 the two strings share one line, left and right, with at least one space between
     * them. When they do not fit, the left one gets its own line and the right one goes right-aligned
     * on the next. Any other align prints them joined.
     */
    public void addNewLine(int align, String left, String right) {
        if (align != 3) {
            addNewLine(align, left + right);
            return;
        }
        // For example, 48 columns with a 30-character left and a 10-character right give 8 spaces.
        int gap = columns() - left.length() - right.length();
        if (gap >= 1) {
            addNewLine(0, left + " ".repeat(gap) + right);
        } else {
            addNewLine(0, left);
            addNewLine(2, right);
        }
    }

    public void addNewLine(String text) {
        addNewLine(0, text);
    }

    /** Left-aligned; the format gives its own line ends, as with printf. */
    public void addNewLine(String format, Object... args) {
        // No newline is added here, unlike the other addNewLine forms.
        align(0, String.format(format, args));
    }

    /** Feeds n lines; after text written by align or append, the first one ends that line. */
    public void blankLine(int n) {
        for (int i = 0; i < n; i++) {
            out.write('\n');
        }
    }

    /** Writes text with the given alignment, without ending the line. */
    public void align(int align, String text) {
        command(0x1B, 0x61, align);
        append(text);
    }

    public void append(String text) {
        out.writeBytes(text.getBytes(CHARSET));
    }

    public void addLineOfDashes() {
        // The dashes follow the current text width, e.g. 48 columns at width 2 give 24 dashes.
        addNewLine(0, "-".repeat(columns()));
    }

    /** Full cut (GS V 0). */
    public void cut() {
        command(0x1D, 0x56, 0);
    }

    public String formatMax(String text) {
        // availableWidth does not change with the text size.
        return text.length() > availableWidth ? text.substring(0, availableWidth) : text;
    }

    public byte[] getBytes() {
        return out.toByteArray();
    }

    /** Characters per line at the current character width. */
    private int columns() {
        return width / charWidth;
    }

    private void command(int b1, int b2, int n) {
        out.write(b1);
        out.write(b2);
        // Only the low 8 bits of n are written.
        out.write(n);
    }
}
