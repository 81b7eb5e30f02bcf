package com.telvozo.pos.printer;

import com.telvozo.pos.forms.AppLocal;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.imageio.ImageIO;

/**
 * One block of a Ticket as ESC/POS bytes: alignment, the shop logo, text at a size, then a cut or a
 * cash-drawer kick. Text is encoded like Ticket2 (Windows-1252).
 */
public class PrinterCommand {

    private final byte[] bytes;

    private PrinterCommand(byte[] bytes) {
        this.bytes = bytes;
    }

    byte[] getBytes() {
        return bytes;
    }

    public static class Builder {

        private final String text;
        private int align = 0;
        private int width = 1;
        private int height = 1;
        private boolean logo;
        private boolean cut;
        private boolean drawer;

        public Builder() {
            this(null);
        }

        public Builder(String text) {
            this.text = text;
        }

        /** 0 left, 1 centre, 2 right. */
        public Builder align(int align) {
            this.align = align;
            return this;
        }

        /** Character width and height multipliers, 1 to 8. */
        public Builder size(int width, int height) {
            // Clamping keeps each multiplier minus one in 0..7, so it fits one four-bit half of
            // the GS ! byte.
            this.width = Math.max(1, Math.min(8, width));
            this.height = Math.max(1, Math.min(8, height));
            return this;
        }

        /** -1 prints the stored shop logo above the text, 0 none. */
        public Builder image(int image) {
            // Any value other than -1 means no logo.
            this.logo = image == -1;
            return this;
        }

        public Builder cut() {
            this.cut = true;
            return this;
        }

        public Builder openDrawer(boolean open) {
            this.drawer = open;
            return this;
        }

        public PrinterCommand build() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Alignment is sent only before a logo or text; a cut or a drawer kick alone needs
            // none.
            if (text != null || logo) {
                out.writeBytes(new byte[]{0x1B, 0x61, (byte) align});
            }
            if (logo) {
                out.writeBytes(logo());
            }
            if (text != null) {
                // Width goes in the high four bits and height in the low four, e.g. size(2, 3)
                // gives 0x12.
                out.writeBytes(new byte[]{0x1D, 0x21, (byte) ((width - 1) << 4 | (height - 1))});
                // Characters the code page cannot encode become the charset's replacement byte.
                out.writeBytes(text.getBytes(Ticket2.CHARSET));
            }
            if (cut) {
                out.writeBytes(new byte[]{0x1D, 0x56, 0});
            }
            if (drawer) {
                // ESC p: pulse on drawer pin 2, 50 ms on, 500 ms off
                out.writeBytes(new byte[]{0x1B, 0x70, 0, 25, (byte) 250});
            }
            return new PrinterCommand(out.toByteArray());
        }
    }

    /**
     * The shop logo (~/images/logos/AppLocal.logo_main, as on the start screen) scaled to fit
     * PrinterHelper.LOGO_WIDTH x LOGO_HEIGHT, as a GS v 0 raster: one bit per dot, dark pixels
     * printed. No logo file, no bytes.
     */
    static byte[] logo() {
        // With no logo name set, the block prints the text alone.
        if (AppLocal.logo_main == null || AppLocal.logo_main.isEmpty()) {
            return new byte[0];
        }
        BufferedImage src;
        try {
            src = ImageIO.read(new File(new File(System.getProperty("user.home")), "images/logos/" + AppLocal.logo_main));
        } catch (IOException e) {
            Logger.getLogger(PrinterCommand.class.getName()).log(Level.WARNING, "Logo", e);
            return new byte[0];
        }
        // ImageIO.read returns null when no reader knows the file's format.
        if (src == null) {
            return new byte[0];
        }
        // Capped at 1.0, so a small logo is never enlarged. Both sides share one factor, so the
        // aspect ratio is kept.
        double scale = Math.min(1.0, Math.min((double) PrinterHelper.LOGO_WIDTH / src.getWidth(),
                (double) PrinterHelper.LOGO_HEIGHT / src.getHeight()));
        int w = Math.max(1, (int) (src.getWidth() * scale));
        int h = Math.max(1, (int) (src.getHeight() * scale));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = img.createGraphics();
        // A white background first, so transparent pixels come out blank and are not printed.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        // Rounded up to whole bytes, e.g. 200 dots wide gives 25 bytes a row and 201 gives 26.
        int rowBytes = (w + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // GS v 0 in normal mode, then width in bytes and height in dots, each as low byte then
        // high byte.
        out.writeBytes(new byte[]{0x1D, 0x76, 0x30, 0, (byte) rowBytes, (byte) (rowBytes >> 8), (byte) h, (byte) (h >> 8)});
        for (int y = 0; y < h; y++) {
            for (int xb = 0; xb < rowBytes; xb++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xb * 8 + bit;
                    // Grey below 128 counts as dark. Padding bits past the image width stay 0 and
                    // print nothing.
                    if (x < w && (img.getRaster().getSample(x, y, 0) < 128)) {
                        // The leftmost dot is the top bit of each byte.
                        b |= 0x80 >> bit;
                    }
                }
                out.write(b);
            }
        }
        out.write('\n');
        return out.toByteArray();
    }
}
