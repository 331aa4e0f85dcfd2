package org.beldabex.essentials;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in server with the mod in its own JVM, as the README command does, in a run
 * folder of the test's; lines are typed on its console and what it prints is collected.
 */
final class ConsoleServer implements AutoCloseable {

    /** No warm-ups or cooldowns unless a test asks for them. */
    static final String QUICK = "{\"homeWarmupSeconds\":0,\"homeCooldownSeconds\":0,\"backWarmupSeconds\":0,"
            + "\"backCooldownSeconds\":0,\"spawnWarmupSeconds\":0,\"spawnCooldownSeconds\":0,\"warpWarmupSeconds\":0,"
            + "\"warpCooldownSeconds\":0,\"tpaWarmupSeconds\":0,\"tpaCooldownSeconds\":0}";

    private final Process process;
    private final Writer console;
    private final StringBuffer output = new StringBuffer();
    private int readUpTo;
    private int awaitedUpTo;

    private ConsoleServer(Path dir, String options) throws IOException {
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "standin.Loader", options)
                .directory(dir.toFile()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        console = new java.io.OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) output.append(line).append('\n');
            } catch (IOException e) {
                output.append(e).append('\n');
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** Writes the config (when not null) and starts the server in dir. */
    static ConsoleServer start(Path dir, String config, String options) throws IOException {
        if (config != null) {
            Files.createDirectories(dir.resolve("config"));
            Files.writeString(dir.resolve("config/rift_essentials.json"), config);
        }
        return new ConsoleServer(dir, options);
    }

    static ConsoleServer start(Path dir) throws IOException {
        return start(dir, QUICK, "");
    }

    ConsoleServer type(String... lines) throws IOException {
        for (String line : lines) console.write(line + "\n");
        console.flush();
        return this;
    }

    /** Waits until the output, past what earlier awaits found, holds text. */
    void await(String text) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            int at = output.indexOf(text, awaitedUpTo);
            if (at >= 0) {
                awaitedUpTo = at + text.length();
                return;
            }
            Thread.sleep(50);
        }
        fail("No '" + text + "' in:\n" + output.substring(awaitedUpTo));
    }

    /** Types the lines and returns what the console printed since the last run, once it has handled them. */
    String run(String... lines) throws IOException, InterruptedException {
        type(lines);
        type("look Marker");
        String marker = "[server] No player online for 'look Marker'";
        for (int i = 0; i < 300 && output.indexOf(marker, readUpTo) < 0; i++) Thread.sleep(50);
        int at = output.indexOf(marker, readUpTo);
        if (at < 0) fail("The console did not answer:\n" + output.substring(readUpTo));
        String printed = output.substring(readUpTo, at);
        readUpTo = at + marker.length();
        return printed;
    }

    /** Saves and stops the server. */
    void stop() throws IOException, InterruptedException {
        type("stop");
        console.close();
        assertTrue(process.waitFor(30, TimeUnit.SECONDS), "server did not stop");
    }

    @Override
    public void close() {
        process.destroyForcibly();
    }
}
