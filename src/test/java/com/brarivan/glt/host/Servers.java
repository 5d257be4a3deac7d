package com.brarivan.glt.host;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/** The servers the jobs need: the backend stand-in in this JVM, prosody started by stubs/xmpp/start.sh when it is not up. */
public final class Servers {
    private Servers() {
    }

    /** Starts both servers if they are not running and gives the backend its seed state again. */
    public static void up() throws Exception {
        if (!listening(5222)) {
            Process p = new ProcessBuilder("bash", "stubs/xmpp/start.sh").directory(new File(".")).inheritIO().start();
            if (p.waitFor() != 0) throw new IllegalStateException("stubs/xmpp/start.sh failed");
        }
        glt.server.Main.start();
        glt.server.Main.reset();
    }

    private static boolean listening(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
