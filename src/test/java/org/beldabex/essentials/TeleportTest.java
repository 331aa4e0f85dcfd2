/*
 * Drives a console server with scripted lines and checks the chat and tab-completion text it
 * prints for homes, /back, spawn, warps, warm-ups and cooldowns. Each test starts a ConsoleServer
 * in the temporary directory, some with a JSON config string. It runs lines such as 'join',
 * 'move', 'op', player commands and 'tab', then searches the returned output. Teleport
 * confirmations are waited for with await rather than read from run's output. 'look' reports a
 * player's dimension and position to confirm where a teleport left them.
 */
package org.beldabex.essentials;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Homes, back, spawn, warps, completion, warm-ups and cooldowns (jobs 4, 7-17). */
class TeleportTest {

    /**
     * JUnit gives each test a new temporary directory, so homes and warps saved by one test's
     * server never reach another test.
     */
    @TempDir
    Path dir;

    @Test
    void setHomeChecksNamesAndLimitsOnlyNewNames() throws Exception {
        // With maxHomes 2, the unnamed /sethome and 'base' fill both slots, so 'mine' is refused,
        // but setting 'base' again still succeeds because it reuses an existing name.
        try (ConsoleServer server = ConsoleServer.start(dir, "{\"maxHomes\":2}", "")) {
            String out = server.run("join Steve", "Steve /sethome", "Steve /sethome base", "Steve /sethome mine",
                    "Steve /sethome base", "Steve /sethome a.b", "Steve /sethome seventeen_chars_x");
            assertTrue(out.contains("[to Steve] [Essentials] Home set!"), out);
            assertTrue(out.contains("[to Steve] [Essentials] Home 'base' set!"), out);
            assertTrue(out.contains("You already have the maximum of 2 homes."), out);
            // split with limit -1 yields one more piece than there are matches, so length 3 means
            // exactly two matches: both settings of 'base'.
            assertTrue(out.split("Home 'base' set!", -1).length == 3, out);
            // 'a.b' passes the word argument, which allows dots, and 'seventeen_chars_x' has 17
            // characters, so both reach the name check and fail there.
            assertTrue(out.split("Home names must be 1–16 characters", -1).length == 3, out);
        }
    }

    @Test
    void homeTeleportsAcrossDimensionsAndRefusesUnknownHomes() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            String out = server.run("join Steve", "move Steve 10 70 -5 minecraft:the_nether", "Steve /sethome nether",
                    "move Steve 0 64 0 minecraft:overworld", "Steve /home nether", "Steve /home nowhere");
            server.await("Teleported to your home 'nether'.");
            assertTrue(out.contains("You have no home 'nowhere' set. Use /sethome to set one."), out);
            // Checks that the player really changed dimension, not just that the message was sent.
            assertTrue(server.run("look Steve").contains("minecraft:the_nether 10.00 70.00 -5.00"));
        }
    }

    @Test
    void delHomeAndHomesList() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            String out = server.run("join Steve", "Steve /homes", "Steve /sethome a", "Steve /homes", "Steve /delhome a",
                    "Steve /delhome a", "Steve /homes");
            assertTrue(out.contains("[Essentials] Your homes: a"), out);
            assertTrue(out.contains("[Essentials] Home 'a' deleted."), out);
            assertTrue(out.contains("You have no home 'a' to delete."), out);
            // Printed once before any home exists and once after 'a' is deleted.
            assertTrue(out.split("You have no homes set.", -1).length == 3, out);
        }
    }

    @Test
    void singleHomeModeHasOnlyHome() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir, "{\"multipleHomes\":false,\"homeWarmupSeconds\":0}", "")) {
            String out = server.run("join Steve", "Steve /sethome base", "Steve /homes", "Steve /sethome", "Steve /home");
            // In single-home mode both '/sethome base' and '/homes' fail to parse, giving exactly
            // two unknown-command errors.
            assertTrue(out.split("Unknown or incomplete command", -1).length == 3, out);
            assertTrue(out.contains("Home set!"), out);
            server.await("Teleported to your home.");
        }
    }

    @Test
    void backSwapsBetweenTheLastTwoSpots() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            // Spawn is at 0.50 64.00 0.50, and each /back trades the current spot for the saved
            // one, so two calls go to 100 70 100 and then to spawn again.
            String out = server.run("join Steve", "Steve /back", "move Steve 100 70 100", "Steve /spawn");
            assertTrue(out.contains("No previous location to return to."), out);
            server.await("Teleported to spawn.");
            server.run("Steve /back");
            server.await("Teleported to your previous location.");
            assertTrue(server.run("look Steve").contains("minecraft:overworld 100.00 70.00 100.00"));
            server.run("Steve /back");
            server.await("Teleported to your previous location.");
            assertTrue(server.run("look Steve").contains("minecraft:overworld 0.50 64.00 0.50"));
        }
    }

    @Test
    void spawnWarmsUpThenCoolsDown() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir, "{\"spawnWarmupSeconds\":1,\"spawnCooldownSeconds\":60}", "")) {
            String out = server.run("join Steve", "move Steve -20 80 33.7", "Steve /spawn");
            assertTrue(out.contains("[Essentials] Teleporting in 1s — don't move!"), out);
            server.await("[to Steve] [Essentials] Teleported to spawn.");
            // The spawn teleport also sets a facing of yaw 90 and pitch 0.
            assertTrue(server.run("look Steve").contains("minecraft:overworld 0.50 64.00 0.50 yaw=90.0 pitch=0.0"));
            // Within the 60-second cooldown, a second /spawn is refused with the wait.
            assertTrue(server.run("Steve /spawn").contains("You must wait 60s before using this again."));
        }
    }

    @Test
    void warmUpIsCancelledByLeavingTheBlockColumnOnly() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir, "{\"homeWarmupSeconds\":1,\"homeCooldownSeconds\":0}", "")) {
            // Nothing moves during this first warm-up, so it completes.
            server.run("join Steve", "move Steve 5.2 64 5.2", "Steve /sethome", "move Steve 5.9 90 5.9", "Steve /home");
            server.await("Teleported to your home.");
            // Going from x -0.5 to 0.5 is one block of travel, but the block column changes from
            // floor(-0.5) = -1 to 0, so the warm-up is cancelled.
            server.run("move Steve -0.5 64 0", "Steve /home", "move Steve 0.5 64 0");
            server.await("[to Steve] [Essentials] Teleport cancelled — you moved!");
        }
    }

    @Test
    void warpsAreSetListedUsedAndDeleted() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            // The first '/setwarp shop' runs before 'op Steve 2', so the command is unknown to
            // Steve and nothing is set; the warp used later is the one at 30 65 40.
            String out = server.run("join Steve", "Steve /setwarp shop", "op Steve 2", "Steve /setwarp bad.name",
                    "move Steve 30 65 40", "Steve /setwarp shop", "Steve /warps", "join Alex", "Alex /warp nope",
                    "Alex /warp shop");
            server.await("[to Alex] [Essentials] Teleported to warp 'shop'.");
            assertTrue(out.contains("[to Steve] Unknown or incomplete command"), out);
            assertTrue(out.contains("Warp names must be 1–32 characters"), out);
            assertTrue(out.contains("[Essentials] Warps: shop"), out);
            assertTrue(out.contains("Warp 'nope' does not exist."), out);
            assertTrue(server.run("look Alex").contains("30.00 65.00 40.00"));
            out = server.run("Steve /delwarp shop", "Steve /delwarp shop", "Steve /warps");
            assertTrue(out.contains("Warp 'shop' deleted.") && out.contains("Warp 'shop' does not exist."), out);
            assertTrue(out.contains("No warps have been set."), out);
        }
    }

    @Test
    void homeAndWarpNamesComplete() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            String out = server.run("join Steve", "op Steve 2", "Steve /sethome base", "Steve /sethome barn", "Steve /sethome cave",
                    "Steve /setwarp Spawnpoint", "Steve /setwarp shop", "Steve tab /home ba", "Steve tab /delhome c",
                    "Steve tab /warp S", "Steve tab /delwarp sp");
            // Completion order is not fixed, so either order is accepted.
            assertTrue(out.contains("[tab Steve] base, barn") || out.contains("[tab Steve] barn, base"), out);
            assertTrue(out.contains("[tab Steve] cave"), out);
            // 'S' brings both 'Spawnpoint' and 'shop', so warp completion ignores case.
            assertTrue(out.contains("[tab Steve] Spawnpoint, shop") || out.contains("[tab Steve] shop, Spawnpoint"), out);
            // Alex is offered no 'base' before or after joining, since homes belong to the player
            // who set them.
            assertFalse(server.run("Alex tab /home b", "join Alex", "Alex tab /home b").contains("base"));
        }
    }
}
