/*
 * Starts the backend server from stubs/server as a child JVM. The settings file is loaded, each
 * key=value override is applied, and the merged settings are written to a temp file passed to the
 * server along with the TLS keystore. The constructor blocks until the first output line reports
 * "listening"; close stops the process and waits for it to exit.
 */
package com.utilities.allinonecalc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

/** The backend stand-in of stubs/server, run as its own process with some settings overridden. */
public final class Backend implements AutoCloseable {
    private final Process process;

    public Backend(String... overrides) throws Exception {
        Properties settings = new Properties();
        try (Reader in = new FileReader("stubs/server/backend.properties")) {
            settings.load(in);
        }
        for (String override : overrides) {
            // The split is at the first '=', so a value may itself contain '='. A string without
            // '=' makes substring throw.
            int eq = override.indexOf('=');
            settings.setProperty(override.substring(0, eq), override.substring(eq + 1));
        }
        File file = File.createTempFile("backend", ".properties");
        try (Writer out = new FileWriter(file)) {
            settings.store(out, null);
        }
        // The server's .java source is launched with the same JVM that runs the tests.
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/BackendServer.java",
                file.getPath(), "target/tls/server.p12").redirectErrorStream(true).start();
        // This blocks until the server prints its first line; if the process ends first, the
        // result is null.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.contains("listening"))
            throw new IllegalStateException("backend did not start: " + line);
    }

    @Override
    public void close() throws InterruptedException {
        // Waiting for exit means the server has stopped before the next test starts its own.
        process.destroy();
        process.waitFor();
    }
}
