package cn.com.velveren;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts stubs/server/ReplacementServer.java in its own process for this JVM, once, unless one
 * already answers on 127.0.0.1:443; it ends with the JVM.
 */
public final class TestServer {

    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started || answers()) return;
        // Runs the single-file server source with this JVM's own java launcher, passing the
        // keystore path; inheritIO puts its output in the test log.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/ReplacementServer.java", new File("target/tls/server.p12").getPath())
                .inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Worked number: 300 tries 100 ms apart give the server about 30 s to start answering.
        for (int i = 0; i < 300 && !answers(); i++) Thread.sleep(100);
        started = answers();
        if (!started) throw new IllegalStateException("replacement server did not start");
    }

    private static boolean answers() {
        try (Socket socket = new Socket()) {
            // A connection within 200 ms counts as answering; any exception counts as not.
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
