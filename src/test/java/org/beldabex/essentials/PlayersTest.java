/*
 * Drives the player commands end to end through ConsoleServer: teleport requests, /tphere and
 * /tppos, private messages and replies, broadcast, AFK, /near, /seen, /nick, and the heal, feed,
 * fly, god, repair and menu commands. Most tests start with the QUICK config, so warm-ups and
 * cooldowns are zero. Several tests also check that a command is unknown to a player until "op
 * Steve 2" is typed.
 */
package org.beldabex.essentials;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Teleport requests, messages and the player commands (jobs 18-36). */
class PlayersTest {

    /**
     * Each test gets a fresh run folder for the server.
     */
    @TempDir
    Path dir;

    /**
     * Alex moves again after the request is sent, and Steve lands at overworld 3 64 4, not in the
     * End. That shows the destination is read when the request is accepted. The second accept
     * finds nothing pending, so accepting uses up the request. The 30-second text comes from the
     * default tpaTimeoutSeconds, since QUICK leaves it unset.
     */
    @Test
    void acceptedRequestMovesTheRequesterToWhereTheTargetStood() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            String out = server.run("join Steve", "join Alex", "move Alex 40 70 -40 minecraft:the_end", "Steve /tpa Steve",
                    "Steve /tpa Alex", "move Alex 3 64 4 minecraft:overworld");
            assertTrue(out.contains("[to Steve] [Essentials] You cannot teleport to yourself."), out);
            assertTrue(out.contains("Teleport request sent to Alex. It will expire in 30 seconds."), out);
            assertTrue(out.contains("[to Alex] [Essentials] Steve wants to teleport to you.  [Yes]  [No]"), out);
            out = server.run("Alex /tpaaccept Steve", "Alex /tpaaccept Steve");
            assertTrue(out.contains("Teleport request accepted.") && out.contains("No pending teleport request from Steve."), out);
            // The teleport message can arrive after run() returns, so the test waits for it before
            // looking at Steve.
            server.await("[to Steve] [Essentials] Teleported to Alex.");
            assertTrue(server.run("look Steve").contains("minecraft:overworld 3.00 64.00 4.00"));
        }
    }

    /**
     * Notch is not the target, so he gets "No pending" for Steve's request, while Alex's deny both
     * answers Alex and tells Steve.
     */
    @Test
    void deniedRequestTellsTheRequesterAndOnlyTheTargetMayAnswer() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            String out = server.run("join Steve", "join Alex", "join Notch", "Steve /tpa Alex", "Notch /tpadeny Steve",
                    "Alex /tpadeny Steve");
            assertTrue(out.contains("[to Notch] [Essentials] No pending teleport request from Steve."), out);
            assertTrue(out.contains("[to Alex] [Essentials] Teleport request denied."), out);
            assertTrue(out.contains("[to Steve] [Essentials] Alex denied your teleport request."), out);
        }
    }

    /**
     * This config replaces QUICK, so only the timeout is set to 1 second. The 1.5-second sleep
     * passes it, and the accept reports the request as expired.
     */
    @Test
    void requestExpiresAfterTheTimeout() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir, "{\"tpaTimeoutSeconds\":1}", "")) {
            server.run("join Steve", "join Alex", "Steve /tpa Alex");
            Thread.sleep(1500);
            assertTrue(server.run("Alex /tpaaccept Steve").contains("That teleport request has expired."));
        }
    }

    /**
     * /tphere is unknown to Steve until he is op. Alex is pulled from overworld 1 2 3 to Steve in
     * the nether, and his /back returns him there, so /tphere saves the target's old spot. /tppos
     * keeps Steve's dimension and reports one decimal place, so -3.25 shows as -3.3. Two numbers
     * fail to parse with the three-coordinate message.
     */
    @Test
    void tpHereAndTpPosMoveAndSaveTheSpotForBack() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            String out = server.run("join Steve", "join Alex", "Steve /tphere Alex", "op Steve 2",
                    "move Steve 7 71 8 minecraft:the_nether", "move Alex 1 2 3", "Steve /tphere Alex", "Steve /tppos 1.5 90 -3.25",
                    "Steve /tppos 1 2");
            assertTrue(out.contains("[to Steve] Unknown or incomplete command"), out);
            assertTrue(out.contains("Teleported Alex to you.") && out.contains("[to Alex] [Essentials] You were teleported to Steve."), out);
            assertTrue(out.contains("[to Steve] [Essentials] Teleported to 1.5, 90.0, -3.3."), out);
            assertTrue(out.contains("Incomplete (expected 3 coordinates)"), out);
            out = server.run("look Alex", "look Steve", "Alex /back");
            assertTrue(out.contains("[look Alex] minecraft:the_nether 7.00 71.00 8.00"), out);
            assertTrue(out.contains("[look Steve] minecraft:the_nether 1.50 90.00 -3.25"), out);
            server.await("Teleported to your previous location.");
            assertTrue(server.run("look Alex").contains("minecraft:overworld 1.00 2.00 3.00"));
        }
    }

    /**
     * /r before any message has no target, and messaging yourself is refused. Each side sees "me"
     * in place of its own name. Alex's /r goes to Steve as the last sender, /tell works the same
     * as /msg, and /r to Steve after he quits reports him offline.
     */
    @Test
    void messagesReachBothSidesAndReplyGoesToTheLastSender() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            String out = server.run("join Steve", "join Alex", "Alex /r hi", "Steve /msg Steve me", "Steve /msg Alex hello there",
                    "Alex /r hi back", "Steve /tell Alex bye", "quit Steve", "Alex /r wait");
            assertTrue(out.contains("[to Alex] [Essentials] No one to reply to."), out);
            assertTrue(out.contains("[to Steve] [Essentials] You cannot message yourself."), out);
            assertTrue(out.contains("[to Steve] [me -> Alex] hello there") && out.contains("[to Alex] [Steve -> me] hello there"), out);
            assertTrue(out.contains("[to Alex] [me -> Steve] hi back") && out.contains("[to Steve] [Alex -> me] hi back"), out);
            assertTrue(out.contains("[to Alex] [Steve -> me] bye"), out);
            assertTrue(out.contains("[to Alex] [Essentials] That player is no longer online."), out);
        }
    }

    /**
     * /bc is unknown to a player who is not op. /broadcast and /bc from the console reach the
     * console itself ("Server") and each online player with the "[Broadcast]" prefix.
     */
    @Test
    void broadcastReachesEveryone() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            String out = server.run("join Steve", "join Alex", "Steve /bc hi", "/broadcast Server restart soon", "/bc short");
            assertTrue(out.contains("[to Steve] Unknown or incomplete command"), out);
            for (String name : new String[] {"Server", "Steve", "Alex"}) {
                assertTrue(out.contains("[to " + name + "] [Broadcast] Server restart soon"), out);
                assertTrue(out.contains("[to " + name + "] [Broadcast] short"), out);
            }
        }
    }

    /**
     * Going AFK sets the display name to "[AFK] Steve". Coming back restores it, and the return
     * notice carries neither "[AFK]" nor the "[Essentials]" prefix.
     */
    @Test
    void afkTogglesWithAnAnnouncement() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            String out = server.run("join Steve", "join Alex", "Steve /afk", "look Steve", "Steve /afk", "look Steve");
            assertTrue(out.contains("[to Alex] [AFK] Steve is now AFK."), out);
            assertTrue(out.contains("display=[AFK] Steve menu"), out);
            assertTrue(out.contains("[to Alex] Steve is no longer AFK."), out);
            assertTrue(out.contains("display=Steve menu"), out);
        }
    }

    /**
     * Steve stays at the join spot, which puts Alex 30 blocks away and Notch 200. Jeb is 5 blocks
     * away but in the nether and is never listed, so radius 10 finds no one. Distances print as
     * whole metres, the default radius is 100, and radii outside 1 to 1000 are rejected by the
     * argument bounds.
     */
    @Test
    void nearListsOtherPlayersByDistanceWithinTheRadius() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            String out = server.run("join Steve", "join Alex", "join Notch", "move Alex 30.5 64 0.5", "move Notch 0.5 64 200.5",
                    "join Jeb", "move Jeb 0.5 64 5.5 minecraft:the_nether", "Steve /near", "Steve /near 1000", "Steve /near 10", "Steve /near 1001", "Steve /near 0");
            assertTrue(out.contains("[Essentials] Nearby players (100m): Alex (30m)"), out);
            assertTrue(out.contains("[Essentials] Nearby players (1000m): Alex (30m), Notch (200m)"), out);
            assertTrue(out.contains("[Essentials] No players within 10 blocks."), out);
            assertTrue(out.contains("must not be more than 1000") && out.contains("must not be less than 1"), out);
        }
    }

    /**
     * "alex" matches the online Alex and the reply uses his proper case; the unknown name is
     * quoted back as typed.
     */
    @Test
    void seenTellsOnlineLastSeenOrNeverJoined() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            String out = server.run("join Steve", "join Alex", "Steve /seen alex", "Steve /seen Herobrine");
            assertTrue(out.contains("[to Steve] [Essentials] Alex is currently online."), out);
            assertTrue(out.contains("[to Steve] [Essentials] Player 'Herobrine' has never joined this server."), out);
        }
    }

    /**
     * The long nickname is 33 characters, one over the limit. "a§b" is refused too, since no
     * "Nickname set to a" appears. "off" clears the nickname back to the account name.
     */
    @Test
    void nickSetsAndClearsTheDisplayName() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            String out = server.run("join Steve", "Steve /nick Stevie", "op Steve 2", "Steve /nick Stevie", "look Steve",
                    "Steve /nick abcdefghijklmnopqrstuvwxyz0123456", "Steve /nick a§b", "Steve /nick off", "look Steve");
            assertTrue(out.contains("[to Steve] Unknown or incomplete command"), out);
            assertTrue(out.contains("[Essentials] Nickname set to Stevie.") && out.contains("display=Stevie menu"), out);
            assertTrue(out.contains("Nickname must be 32 characters or fewer."), out);
            assertFalse(out.contains("Nickname set to a"), out);
            assertTrue(out.contains("[Essentials] Nickname cleared.") && out.contains("display=Steve menu"), out);
        }
    }

    /**
     * Hurting Steve for 15 leaves 5 health, and /heal brings health back to 20 with food 20,
     * saturation 20 and no effects. The console healing Alex is named "Server" in the notice.
     */
    @Test
    void healRestoresHealthFoodAndClearsEffects() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            String out = server.run("join Steve", "join Alex", "op Steve 2", "hurt Steve 15", "effect Steve minecraft:poison",
                    "Steve /heal", "look Steve", "hurt Alex 4", "/heal Alex", "look Alex");
            assertTrue(out.contains("[to Steve] [Essentials] You have been healed!"), out);
            assertTrue(out.contains("[look Steve] minecraft:overworld 0.50 64.00 0.50 yaw=90.0 pitch=0.0 health=20.0 food=20 saturation=20.0 effects=[]"), out);
            assertTrue(out.contains("[to Alex] [Essentials] You have been healed by Server.") && out.contains("[look Alex] minecraft:overworld 0.50 64.00 0.50 yaw=90.0 pitch=0.0 health=20.0"), out);
        }
    }

    /**
     * Hurting Steve for 12 leaves 8 health, and after /feed the health is still 8.0 while food and
     * saturation are 20. Feeding does not heal.
     */
    @Test
    void feedFillsFoodAndSaturation() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            String out = server.run("join Steve", "op Steve 2", "hurt Steve 12", "Steve /feed", "look Steve", "/feed Steve");
            assertTrue(out.contains("[to Steve] [Essentials] You have been fed!"), out);
            assertTrue(out.contains("health=8.0 food=20 saturation=20.0"), out);
            assertTrue(out.contains("[to Steve] [Essentials] You have been fed by Server."), out);
        }
    }

    /**
     * /fly flips mayfly each time while flying stays false. The console's /fly comes after two
     * toggles, so it turns flight back on.
     */
    @Test
    void flyTogglesMayflyAndClearsFlyingWhenTurnedOff() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            String out = server.run("join Steve", "op Steve 2", "Steve /fly", "look Steve", "Steve /fly", "look Steve", "/fly Steve");
            assertTrue(out.contains("[Essentials] Flight enabled.") && out.contains("mayfly=true flying=false"), out);
            assertTrue(out.contains("[Essentials] Flight disabled.") && out.contains("mayfly=false flying=false"), out);
            assertTrue(out.contains("[to Steve] [Essentials] Your flight has been enabled by Server."), out);
        }
    }

    /**
     * Steve's own /god turns invulnerability on, and the console's /god Steve flips it back off.
     */
    @Test
    void godTogglesInvulnerability() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            String out = server.run("join Steve", "op Steve 2", "Steve /god", "look Steve", "/god Steve", "look Steve");
            assertTrue(out.contains("[Essentials] God mode enabled.") && out.contains("invulnerable=true hand"), out);
            assertTrue(out.contains("Your god mode has been disabled by Server.") && out.contains("invulnerable=false hand"), out);
        }
    }

    /**
     * An empty hand and an undamaged stick are both refused; a diamond sword at damage 900 goes
     * back to 0.
     */
    @Test
    void repairFixesTheHeldDamagedItemOnly() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            String out = server.run("join Steve", "op Steve 2", "Steve /repair", "hold Steve minecraft:stick 0", "Steve /repair",
                    "hold Steve minecraft:diamond_sword 900", "Steve /repair", "look Steve");
            assertTrue(out.contains("You are not holding an item.") && out.contains("That item cannot be repaired."), out);
            assertTrue(out.contains("[Essentials] Item repaired.") && out.contains("hand=minecraft:diamond_sword damage=0"), out);
        }
    }

    /**
     * The crafting menu opens at Steve's block position: standing at 0.5 64 0.5 gives block 0 64
     * 0. The console has no player, so /craft is refused.
     */
    @Test
    void workbenchAndCraftOpenACraftingMenu() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            String out = server.run("join Steve", "Steve /workbench", "look Steve", "/craft");
            assertTrue(out.contains("menu=crafting menu at minecraft:overworld class_2338[x=0, y=64, z=0]"), out);
            assertTrue(out.contains("[to Server] A player is required to run this command here"), out);
        }
    }

    /**
     * Both aliases open the sender's own 27-slot ender chest, never the other player's.
     */
    @Test
    void enderChestAndEcOpenTheOwnEnderChest() throws Exception {
        try (ConsoleServer server = ConsoleServer.start(dir)) {
            String out = server.run("join Steve", "join Alex", "Alex /ec", "look Alex", "Steve /enderchest", "look Steve");
            assertTrue(out.contains("menu=generic_9x3 menu showing ender chest of Alex (27 slots)"), out);
            assertTrue(out.contains("menu=generic_9x3 menu showing ender chest of Steve (27 slots)"), out);
        }
    }
}
