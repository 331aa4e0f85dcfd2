/*
 * Runs end-to-end checks against a server launched in its own process per test: each test types
 * console lines through ConsoleServer and asserts on the text printed back. The tests cover how
 * nicknames and AFK show up wherever a display name is printed, what quitting records, how
 * permission checks differ with and without LuckPerms, and whether saved world data survives a
 * restart and skips bad entries.
 */
package org.beldabex.essentials;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import net.minecraft.class_2487;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Display name and quit mixins, permissions and world data (jobs 37-40). */
class BehindTest {

    /**
     * Each test gets a fresh folder as the server's run directory, so config and world data never
     * carry over between tests.
     */
    @TempDir
    Path dir;

    /**
     * Steve needs op level 2 for /nick and /tphere. The asserts show "[AFK] " placed in front of
     * the nickname, not the account name, in the AFK notice, the private message header, /near,
     * /seen and the /tphere notice.
     */
    @Test
    void nickAndAfkShowWhereverTheDisplayNameIsUsed() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            String out = server.run("join Steve", "join Alex", "op Steve 2", "Steve /nick Stevie", "Steve /afk",
                    "Steve /msg Alex hi", "Alex /near", "Alex /seen Steve", "Steve /tphere Alex");
            assertTrue(out.contains("[to Alex] [AFK] Stevie is now AFK."), out);
            assertTrue(out.contains("[to Alex] [[AFK] Stevie -> me] hi"), out);
            assertTrue(out.contains("[to Alex] [Essentials] Nearby players (100m): [AFK] Stevie (0m)"), out);
            assertTrue(out.contains("[to Alex] [Essentials] [AFK] Stevie is currently online."), out);
            assertTrue(out.contains("[to Alex] [Essentials] You were teleported to [AFK] Stevie."), out);
        }
    }

    /**
     * /seen echoes the name as typed ("steve"), while the AFK-cleared notice uses the account
     * name. After rejoining, Steve's display name has no AFK prefix, so quitting drops the AFK
     * state.
     */
    @Test
    void quitRecordsLastSeenAndClearsAfk() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            String out = server.run("join Steve", "join Alex", "Steve /afk", "quit Steve", "Alex /seen steve", "join Steve", "look Steve");
            assertTrue(out.contains("[to Alex] Steve is no longer AFK."), out);
            assertTrue(out.contains("[to Alex] [Essentials] steve was last seen just now ago."), out);
            assertTrue(out.contains("display=Steve menu"), out);
        }
    }

    /**
     * The "luckperms" option turns LuckPerms on. Alex is op 4 but holds no node, and his /heal is
     * unknown, so op levels do not count for players here. Healing someone else needs the ".other"
     * node. The console has no UUID to look up, and its /heal Alex still goes through.
     */
    @Test
    void luckPermsNodesDecideForPlayersAndOpLevelsForTheConsole() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir, null, "luckperms")) {
            String out = server.run("join Steve", "join Alex", "op Alex 4", "perm Steve rift_essentials.command.heal",
                    "Steve /heal", "Alex /heal", "Steve /heal Alex", "perm Steve rift_essentials.command.heal.other",
                    "Steve /heal Alex", "/heal Alex");
            assertTrue(out.contains("[to Steve] [Essentials] You have been healed!"), out);
            assertTrue(out.contains("[to Alex] Unknown or incomplete command"), out);
            assertTrue(out.contains("[to Steve] Unknown or incomplete command"), out);
            assertTrue(out.contains("[to Alex] [Essentials] You have been healed by Steve."), out);
            assertTrue(out.contains("[to Alex] [Essentials] You have been healed by Server."), out);
        }
    }

    /**
     * Without LuckPerms the perm line only prints a not-installed notice. /heal stays unknown
     * until op level 2, while /afk works at level 0.
     */
    @Test
    void withoutLuckPermsOpLevelsDecide() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            String out = server.run("join Steve", "perm Steve rift_essentials.command.heal", "Steve /heal", "Steve /afk",
                    "op Steve 2", "Steve /heal");
            assertTrue(out.contains("[server] LuckPerms is not installed"), out);
            assertTrue(out.contains("[to Steve] Unknown or incomplete command"), out);
            assertTrue(out.contains("Steve is now AFK.") && out.contains("You have been healed!"), out);
        }
    }

    /**
     * The first server is stopped with stop() rather than killed, so that it saves. The second
     * start then shows that last-seen, home, warp, nickname and the /back spot (the nether point
     * Steve left by /tppos) all come back.
     */
    @Test
    void worldDataSurvivesARestart() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            server.run("join Steve", "op Steve 2", "move Steve 9 70 9 minecraft:the_nether", "Steve /sethome base",
                    "Steve /setwarp shop", "Steve /nick Stevie", "Steve /tppos 1 100 1", "quit Steve");
            server.stop();
        }
        assertTrue(Files.exists(dir.resolve("world/data/rift_essentials.dat")));
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            String out = server.run("join Alex", "Alex /seen Steve", "join Steve", "Steve /homes", "Steve /warps", "look Steve",
                    "Steve /back");
            assertTrue(out.contains("[to Alex] [Essentials] Steve was last seen just now ago."), out);
            assertTrue(out.contains("Your homes: base") && out.contains("Warps: shop") && out.contains("display=Stevie"), out);
            // The teleport confirmation can arrive after run() returns, so the test waits for it
            // before reading Steve's position.
            server.await("Teleported to your previous location.");
            assertTrue(server.run("look Steve").contains("minecraft:the_nether 9.00 70.00 9.00"));
        }
    }

    /**
     * Writes the world data file by hand before the server starts. Both "homes" and "nicknames"
     * hold one key that is not a UUID and one for Steve. Steve's home and nickname must load, and
     * "Ghost" must never appear.
     */
    @Test
    void entriesWithAMalformedUuidAreSkippedOnLoad() throws Exception {
        // Built from "OfflinePlayer:" plus the name, the same id the joining Steve gets, as the
        // assertion on his home bears out.
        UUID steve = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8));
        class_2487 spot = new class_2487();
        // The spot sets only "dim" and "x"; the test checks the home's name, not where it leads.
        spot.method_10582("dim", "minecraft:overworld");
        spot.method_10549("x", 5);
        class_2487 homes = new class_2487();
        class_2487 steveHomes = new class_2487();
        steveHomes.method_10566("base", spot);
        homes.method_10566("not-a-uuid", steveHomes);
        homes.method_10566(steve.toString(), steveHomes);
        class_2487 nicks = new class_2487();
        nicks.method_10582("not-a-uuid", "Ghost");
        nicks.method_10582(steve.toString(), "Stevie");
        class_2487 data = new class_2487();
        data.method_10566("homes", homes);
        data.method_10566("nicknames", nicks);
        class_2487 root = new class_2487();
        root.method_10566("data", data);
        Files.createDirectories(dir.resolve("world/data"));
        // The file is gzipped and sits at the path the previous test showed the server writing.
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(dir.resolve("world/data/rift_essentials.dat"))))) {
            root.write(out);
        }
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            String out = server.run("join Steve", "Steve /homes", "look Steve");
            assertTrue(out.contains("Your homes: base") && out.contains("display=Stevie"), out);
            assertFalse(out.contains("Ghost"), out);
        }
    }
}
