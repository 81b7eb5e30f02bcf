package standin.printer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the network receipt printer (the till printer of type "Réseau"): listens on
 * 127.0.0.1 at the given port and appends the raw bytes (ESC/POS) of each connection to a file,
 * one connection after the other.
 * Usage: NetworkPrinter <port> <output file>
 */
public class NetworkPrinter {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        // Binds to loopback only, unlike a real network printer, which other hosts can reach.
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("Stand-in printer on 127.0.0.1:" + port + ", writing to " + args[1]);
            while (true) {
                try (Socket client = server.accept(); InputStream in = client.getInputStream();
                        OutputStream out = new FileOutputStream(args[1], true)) {
                    in.transferTo(out);
                } catch (IOException e) {
                    System.err.println("Stand-in printer: " + e);
                }
            }
        }
    }
}
