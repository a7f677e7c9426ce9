// Part of the host stand-in: starts the server stand-in (stubs/server) in its own JVM on a free
// port of this machine, points the app's Utils.webUrl setting at it, and reads its console, where
// the SMS gateway stand-in prints the codes it "sends".
package com.brisadex.westburger.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalServer {
    private static final List<String> console = new ArrayList<>();
    private static File state;

    private LocalServer() {
    }

    /** Starts the stand-in once per JVM; the state file is -Dwestburger.state or a new one. */
    public static synchronized File start() throws Exception {
        if (state != null) {
            return state;
        }
        String target = System.getProperty("westburger.target", "target");
        String given = System.getProperty("westburger.state", "");
        File file = given.isEmpty()
                ? new File(Files.createTempDirectory("westburger-server").toFile(), "state.json")
                : new File(given).getAbsoluteFile();
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.library.path=" + target + "/native",
                "-cp", target + "/server-classes" + File.pathSeparator + target + "/server-lib/*",
                "com.brisadex.westburger.server.Server", String.valueOf(port), file.getPath(), "stubs/server/menu.json")
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        Thread thread = new Thread(() -> {
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    System.out.println("[server] " + line);
                    synchronized (console) {
                        console.add(line);
                        console.notifyAll();
                    }
                }
            } catch (Exception ignored) {
            }
        });
        thread.setDaemon(true);
        thread.start();
        synchronized (console) {
            long end = System.currentTimeMillis() + 30000;
            while (console.stream().noneMatch(l -> l.contains("listening"))) {
                if (!process.isAlive() || System.currentTimeMillis() > end) {
                    throw new IllegalStateException("server stand-in did not start: " + console);
                }
                console.wait(200);
            }
        }
        System.setProperty("westburger.webUrl", "http://127.0.0.1:" + port + "/app/api.php");
        state = file;
        return state;
    }

    /** The last SMS code the stand-in "sent" to this phone, or null. */
    public static String lastCode(String phone) {
        String code = null;
        synchronized (console) {
            for (String line : console) {
                Matcher m = Pattern.compile("SMS to " + Pattern.quote(phone) + ": (\\d+)").matcher(line);
                if (m.find()) {
                    code = m.group(1);
                }
            }
        }
        return code;
    }
}
