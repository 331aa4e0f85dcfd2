/*
 * Checks startup and configuration end to end: that a first start writes the default config and
 * registers commands, and that the client entry point still loads. Further checks cover serverName
 * in the chat prefix, defaults surviving a broken file, and disabled or op-only features hiding
 * their commands. The last two check that reload changes the next message and how /essentials help
 * is paged per sender. Several tests pass a null config so the server writes its own file.
 */
package org.beldabex.essentials;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import architectury_inject_rift_essentials_common_2ea69c1fac134e3fae95183f04a04f81_ebd09a800c67d7f9cbb42f42a7f9b352af38a4e52ff49d2722aa09fb064a2f6bessentialscommon1001214devjar.PlatformMethods;

/** Start, config and help (jobs 1-6). */
class StartTest {

    @TempDir
    Path dir;

    /**
     * A null config leaves the file for the server to write. The pretty-printed ": " spacing in
     * the asserted text is what Gson's pretty printing produces. Page 4 of the console's help
     * holds the reload entry.
     */
    @Test
    void serverStartWritesDefaultConfigAndRegistersCommands() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir, null, "")) {
            String out = server.run("/warps", "/essentials 4");
            assertTrue(out.contains("[to Server] [Essentials] No warps have been set."), out);
            assertTrue(out.contains("/essentials reload — Reload the configuration file"), out);
            String config = Files.readString(dir.resolve("config/rift_essentials.json"));
            assertTrue(config.contains("\"maxHomes\": 3") && config.contains("\"tpaTimeoutSeconds\": 30"), config);
        }
    }

    /**
     * The "client" option sends startup through the client entry point, and commands must still be
     * registered.
     */
    @Test
    void clientStartRunsTheClientEntrypointAndStillLoads() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir, null, "client")) {
            assertTrue(server.run("/warps").contains("No warps have been set."));
        }
    }

    @Test
    void platformIsFabric() {
        assertEquals("fabric", PlatformMethods.getCurrentTarget());
    }

    /**
     * A serverName of "Rift" turns the prefix "[Essentials]" into "[Rift Essentials]".
     */
    @Test
    void serverNameShowsInThePrefix() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir, "{\"serverName\":\"Rift\"}", "")) {
            assertTrue(server.run("/warps").contains("[to Server] [Rift Essentials] No warps"));
        }
    }

    /**
     * The broken JSON is ignored, so maxHomes stays 3 and the fourth /sethome is refused.
     */
    @Test
    void unreadableConfigKeepsTheDefaults() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir, "{ not json", "")) {
            String out = server.run("join Steve", "Steve /sethome a", "Steve /sethome b", "Steve /sethome c", "Steve /sethome d");
            assertTrue(out.contains("[Essentials] You already have the maximum of 3 homes."), out);
        }
    }

    /**
     * Seven features are switched off, so seven commands are unknown. Splitting with limit -1
     * counts occurrences as pieces minus one. /afk has no switch and still works.
     */
    @Test
    void disabledFeaturesLeaveTheirCommandsUnregistered() throws Exception {
        String config = "{\"homesEnabled\":false,\"backEnabled\":false,\"spawnEnabled\":false,\"warpsEnabled\":false,"
                + "\"tpaEnabled\":false,\"workbenchEnabled\":false,\"enderChestEnabled\":false}";
        try (ConsoleServer server = ConsoleServer.start(dir, config, "")) {
            String out = server.run("join Steve", "Steve /home", "Steve /back", "Steve /spawn", "Steve /warps",
                    "Steve /tpa Steve", "Steve /craft", "Steve /ec", "Steve /afk");
            assertEquals(7, out.split("Unknown or incomplete command", -1).length - 1, out);
            assertTrue(out.contains("Steve is now AFK."), out);
        }
    }

    /**
     * Each of the eight op-only flags hides its command from a level-0 player, and all eight work
     * once Steve is op 2.
     */
    @Test
    void opOnlyFeaturesNeedLevelTwo() throws Exception {
        String config = "{\"homesOpOnly\":true,\"backOpOnly\":true,\"spawnOpOnly\":true,\"warpsOpOnly\":true,"
                + "\"workbenchOpOnly\":true,\"enderChestOpOnly\":true,\"nearOpOnly\":true,\"seenOpOnly\":true}";
        try (ConsoleServer server = ConsoleServer.start(dir, config, "")) {
            String[] lines = {"Steve /homes", "Steve /back", "Steve /spawn", "Steve /warps", "Steve /workbench",
                    "Steve /enderchest", "Steve /near", "Steve /seen Alex"};
            server.run("join Steve");
            String out = server.run(lines);
            assertEquals(8, out.split("Unknown or incomplete command", -1).length - 1, out);
            server.run("op Steve 2");
            out = server.run(lines);
            assertFalse(out.contains("Unknown or incomplete command"), out);
        }
    }

    /**
     * The first start wrote the file, which is then overwritten. Steve's reload fails until he is
     * op, so "Configuration reloaded." appears once. The very next message already carries the new
     * prefix.
     */
    @Test
    void reloadChangesThePrefixFromTheNextMessage() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir, null, "")) {
            server.run("join Steve");
            Files.writeString(dir.resolve("config/rift_essentials.json"), "{\"serverName\":\"Rift\"}");
            String out = server.run("Steve /essentials reload", "op Steve 2", "Steve /essentials reload", "Steve /warps");
            assertEquals(1, out.split("Configuration reloaded.", -1).length - 1, out);
            assertTrue(out.contains("[to Steve] [Rift Essentials] No warps have been set."), out);
        }
    }

    /**
     * A player who is not op sees 3 pages of 8 entries, counted by the " — " separator. Page 9 is
     * clamped to page 3, which has no "for more" line and lists no /heal. The console can use more
     * entries, so it sees 4 pages.
     */
    @Test
    void helpListsOnlyUsableEntriesEightAPageAndClampsTheLastPage() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            String out = server.run("join Steve", "Steve /essentials");
            assertTrue(out.contains("--- Essentials Help (page 1/3) ---"), out);
            assertEquals(8, out.split(" — ", -1).length - 1, out);
            assertTrue(out.contains("Type /essentials 2 for more."), out);
            out = server.run("Steve /essentials 9");
            assertTrue(out.contains("(page 3/3)") && out.contains("/enderchest —") && !out.contains("/heal"), out);
            assertFalse(out.contains("for more."), out);
            assertTrue(server.run("/essentials").contains("(page 1/4)"));
        }
    }
}
