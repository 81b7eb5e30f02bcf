/*
 * Sends one built printer document in the background through a per-printer queue. The public
 * constructors take the bytes of either ticket type, and execute hands send to the single-thread
 * executor kept for that ip and printer name. send picks the transport from the three flags, in
 * the order network, USB, serial. Any failure is logged under errTitle and shown as a centered
 * error notification holding errMsg.
 */
package com.telvozo.pos.printer;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.print.DocFlavor;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Sends one built document to a printer in the background: over TCP to ip on port
 * AppLocal.printerPort (network), as raw bytes to the print service named namePrinter (usb), or
 * into the device file named namePrinter (serial). The jobs of one printer go out one after
 * another, in the order they were given. A job that fails shows errMsg and is dropped; the
 * following jobs still go.
 */
public class ActionPrint {

    private static final Logger LOG = Logger.getLogger(ActionPrint.class.getName());
    /**
     * Milliseconds allowed for the TCP connect before it fails with an IOException.
     */
    private static final int CONNECT_TIMEOUT = 3000;
    /**
     * One executor per "ip|namePrinter" key, created on first use and kept for the life of the
     * JVM. Two jobs for the same printer therefore never overlap.
     */
    private static final Map<String, ExecutorService> QUEUES = new ConcurrentHashMap<>();

    private final String ip;
    private final String namePrinter;
    private final boolean usb;
    private final boolean serial;
    private final boolean network;
    /**
     * The document bytes, taken from the ticket when the job is built; send writes them unchanged.
     */
    private final byte[] data;
    private final String errTitle;
    private final String errMsg;

    public ActionPrint(String ip, String namePrinter, boolean usb, boolean serial, boolean network, Ticket2 ticket, String errTitle, String errMsg) {
        this(ip, namePrinter, usb, serial, network, ticket.getBytes(), errTitle, errMsg);
    }

    public ActionPrint(String ip, String namePrinter, boolean usb, boolean serial, boolean network, Ticket ticket, String errTitle, String errMsg) {
        this(ip, namePrinter, usb, serial, network, ticket.getBytes(), errTitle, errMsg);
    }

    private ActionPrint(String ip, String namePrinter, boolean usb, boolean serial, boolean network, byte[] data, String errTitle, String errMsg) {
        this.ip = ip;
        this.namePrinter = namePrinter;
        this.usb = usb;
        this.serial = serial;
        this.network = network;
        this.data = data;
        this.errTitle = errTitle;
        this.errMsg = errMsg;
    }

    /** Queues the job and returns at once. */
    public void execute() {
        // The key joins both fields, so a null field appears as "null" in it. Each executor runs
        // on one daemon thread named after its key, which does not keep the JVM running.
        QUEUES.computeIfAbsent(ip + "|" + namePrinter, k -> Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "ActionPrint " + k);
            t.setDaemon(true);
            return t;
        })).execute(this::send);
    }

    private void send() {
        try {
            // Only the first true flag is used; when all three are false, send writes nothing and
            // shows no error.
            if (network) {
                try (Socket socket = new Socket()) {
                    // The port is read from AppLocal.printerPort when the job runs, not when it
                    // was queued.
                    socket.connect(new InetSocketAddress(ip, AppLocal.printerPort), CONNECT_TIMEOUT);
                    socket.getOutputStream().write(data);
                }
            } else if (usb) {
                PrintService service = null;
                // Every installed print service is checked; if several share the name, the last
                // one found is used.
                for (PrintService s : PrintServiceLookup.lookupPrintServices(null, null)) {
                    if (s.getName().equals(namePrinter)) {
                        service = s;
                    }
                }
                if (service == null) {
                    throw new PrintException("No print service named " + namePrinter);
                }
                // The bytes go to the service as an auto-sensed byte array, with no conversion by
                // this code.
                service.createPrintJob().print(new SimpleDoc(data, DocFlavor.BYTE_ARRAY.AUTOSENSE, null), null);
            } else if (serial) {
                // namePrinter is opened as a file path, and the stream is closed after one write.
                try (OutputStream out = new FileOutputStream(namePrinter)) {
                    out.write(data);
                }
            }
        } catch (IOException | PrintException | RuntimeException e) {
            LOG.log(Level.WARNING, errTitle, e);
            // The window is built on the Swing thread with a new owner frame and closes after 3000
            // ms.
            SwingUtilities.invokeLater(() -> new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, errMsg, 3000, NPosition.CENTER));
        }
    }
}
