package com.telvozo.pos.printer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.swing.JLabel;

/**
 * Test helpers: reading printed bytes back as text, a printer listening on 127.0.0.1, and finding
 * the error window on screen.
 */
public class EscPos {

    /**
     * Every byte as text: printed characters decoded from Windows-1252, line feeds as line ends,
     * and each printer command as a tag, e.g. {C} centre, {B}/{b} bold on/off, {2x2} size, {cut}.
     * Two byte arrays with the same rendering are the same bytes.
     */
    static String render(byte[] data) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < data.length) {
            int b = data[i] & 0xFF;
            // The third byte is the parameter of the three-byte commands; it is -1 when fewer than
            // three bytes remain.
            int n = i + 2 < data.length ? data[i + 2] & 0xFF : -1;
            // ESC @ has no parameter, so it spans two bytes.
            if (b == 0x1B && data[i + 1] == 0x40) {
                sb.append("{init}");
                i += 2;
                continue;
            }
            if (b == 0x1B && data[i + 1] == 0x74) {
                sb.append("{cp").append(n).append('}');
            } else if (b == 0x1B && data[i + 1] == 0x61) {
                sb.append(n == 0 ? "{L}" : n == 1 ? "{C}" : n == 2 ? "{R}" : "{align" + n + "}");
            } else if (b == 0x1B && data[i + 1] == 0x45) {
                sb.append(n == 1 ? "{B}" : "{b}");
            } else if (b == 0x1D && data[i + 1] == 0x42) {
                sb.append(n == 1 ? "{REV}" : "{rev}");
            } else if (b == 0x1D && data[i + 1] == 0x21) {
                // The high nibble is the width minus 1 and the low nibble the height minus 1, e.g.
                // 0x11 gives {2x2} and 0x01 gives {1x2}.
                sb.append('{').append((n >> 4) + 1).append('x').append((n & 15) + 1).append('}');
            } else if (b == 0x1D && data[i + 1] == 0x56) {
                sb.append(n == 0 ? "{cut}" : "{cut" + n + "}");
            } else if (b == 0x1B && data[i + 1] == 0x70) {
                // ESC p carries a pin byte and two pulse-time bytes, so it spans five bytes.
                sb.append("{drawer ").append(n).append(' ').append(data[i + 3] & 0xFF).append(' ')
                        .append(data[i + 4] & 0xFF).append('}');
                i += 5;
                continue;
            } else {
                // Windows-1252 is single-byte, so each remaining byte is one character; a line
                // feed stays a line end.
                sb.append(new String(new byte[]{(byte) b}, Ticket2.CHARSET));
                i++;
                continue;
            }
            // The other recognised commands are three bytes long.
            i += 3;
        }
        return sb.toString();
    }

    /** The printed lines without the command tags. */
    static List<String> lines(byte[] data) {
        // Splitting with -1 keeps trailing empty strings, so a final line feed gives a last empty
        // element: "a\n" gives ["a", ""].
        String text = render(data).replaceAll("\\{[^}]*\\}", "");
        return new ArrayList<>(Arrays.asList(text.split("\n", -1)));
    }

    /** A printer on 127.0.0.1 at an ephemeral port, keeping the bytes of each connection. */
    public static class Listener implements AutoCloseable {

        private final ServerSocket server;
        private final BlockingQueue<byte[]> jobs = new LinkedBlockingQueue<>();

        public Listener() throws IOException {
            // Port 0 picks a free port, and binding to loopback keeps the printer off the network.
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread t = new Thread(() -> {
                while (!server.isClosed()) {
                    // readAllBytes returns only when the sender closes, so a job is queued once
                    // its connection ends.
                    try (Socket s = server.accept(); InputStream in = s.getInputStream()) {
                        jobs.add(in.readAllBytes());
                    } catch (IOException e) {
                        // closed
                    }
                }
            });
            // Daemon, so a Listener that is never closed does not keep the JVM running.
            t.setDaemon(true);
            t.start();
        }

        public int port() {
            return server.getLocalPort();
        }

        /** The next connection's bytes, or null after 10 s. */
        public byte[] next() throws InterruptedException {
            return jobs.poll(10, TimeUnit.SECONDS);
        }

        /** The next connection's bytes, or null after the given time. */
        public byte[] next(long millis) throws InterruptedException {
            return jobs.poll(millis, TimeUnit.MILLISECONDS);
        }

        /** The next connection's bytes decoded as the printer reads them (Windows-1252), or null after 10 s. */
        public String nextText() throws InterruptedException {
            return nextText(10000);
        }

        /** The next connection's bytes decoded as the printer reads them (Windows-1252), or null after the given time. */
        public String nextText(long millis) throws InterruptedException {
            byte[] job = next(millis);
            return job == null ? null : new String(job, Ticket2.CHARSET);
        }

        @Override
        public void close() throws IOException {
            server.close();
        }
    }

    /** A port on 127.0.0.1 where nothing listens. */
    static int closedPort() throws IOException {
        // The port is released on return, so connections to it are refused unless another socket
        // takes it in between.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    /** Waits up to 10 s for a window on screen showing the message. */
    static boolean messageShown(String message) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                // Window.getWindows also lists hidden windows, so only showing ones count.
                if (w.isShowing() && contains(w, message)) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }

    private static boolean contains(Component c, String message) {
        // Searches depth-first and matches only JLabel text, as a substring.
        if (c instanceof JLabel && ((JLabel) c).getText() != null && ((JLabel) c).getText().contains(message)) {
            return true;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                if (contains(child, message)) {
                    return true;
                }
            }
        }
        return false;
    }
}
