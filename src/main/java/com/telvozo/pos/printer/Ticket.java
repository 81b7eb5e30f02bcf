package com.telvozo.pos.printer;

import java.io.ByteArrayOutputStream;

/**
 * A document made of PrinterCommands, sent as one job. It starts like a Ticket2: printer reset and
 * code page WPC1252.
 */
public class Ticket {

    private final byte[] bytes;

    private Ticket(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public static class Builder {

        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        /**
         * The reset and code page come first, so every command added afterwards runs on a freshly
         * set printer.
         */
        public Builder() {
            out.writeBytes(Ticket2.INIT);
        }

        public Builder add(PrinterCommand command) {
            // Commands are printed in the order they are added.
            out.writeBytes(command.getBytes());
            return this;
        }

        public Ticket build() {
            // Each build returns a copy of the bytes so far, and the builder can go on being used.
            return new Ticket(out.toByteArray());
        }
    }
}
