package org.beldabex.essentials.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.beldabex.essentials.EssentialsLog;
import org.beldabex.essentials.Permissions;

/**
 * /afk — toggles AFK state and broadcasts a server-wide announcement.
 *
 * AFK state is stored in an in-memory set.
 * Messages are formatted by {@link #setAfk(UUID, boolean, MinecraftServer)}.
 */
public class AfkCommand {

    /**
     * A concurrent key set lets isAfk and setAfk read and write without extra locking. State lives
     * only in memory, so after a restart every player starts as not AFK.
     */
    private static final Set<UUID> afkPlayers = ConcurrentHashMap.newKeySet();

    /**
     * Returns true if the given player is currently AFK.
     *
     * @param playerUuid the player's UUID
     * @return true if the player is AFK
     */
    public static boolean isAfk(UUID playerUuid) {
        return afkPlayers.contains(playerUuid);
    }

    /**
     * Sets the AFK state for a player and broadcasts an announcement to all online players.
     * Nothing is broadcast if the state was already the requested value, if {@code server}
     * is null, or if the player is not online.
     *
     * @param playerUuid the player to update
     * @param afk        true to set AFK, false to clear
     * @param server     the server instance used for message broadcasting; may be null
     */
    public static void setAfk(UUID playerUuid, boolean afk, MinecraftServer server) {
        // add and remove return whether the set actually changed. A request for the state the
        // player already has yields false, so nothing is announced or logged.
        boolean changed = afk ? afkPlayers.add(playerUuid) : afkPlayers.remove(playerUuid);
        if (changed && server != null) {
            class_3222 player = server.method_3760().method_14602(playerUuid);
            // The set has already been updated by this point. An offline player's state still
            // changes; only the announcement and log line are skipped.
            if (player == null) return;

            String name = player.method_5476().getString();
            class_2561 msg = afk
                ? class_2561.method_43470(name + " is now AFK.").method_27692(class_124.field_1080)
                : class_2561.method_43470(name + " is no longer AFK.").method_27692(class_124.field_1080);
            server.method_3760().method_43514(msg, false);
            EssentialsLog.LOGGER.info("[afk] {} is {} AFK", name, afk ? "now" : "no longer");
        }
    }

    /**
     * Registers the /afk command with the given dispatcher.
     * Takes no arguments; toggles AFK state for the executing player.
     *
     * @param dispatcher the command dispatcher to register with
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("afk")
            .requires((class_2168 source) -> Permissions.check(source, Permissions.AFK, 0))
            .executes(ctx -> toggleAfk(ctx.getSource())));
    }

    /**
     * Toggles the executing player's AFK state and broadcasts the appropriate announcement.
     *
     * @param source the source of the command; must be a player
     * @return 1 on success
     * @throws CommandSyntaxException if the source is not a player
     */
    private static int toggleAfk(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        // The read and the write are separate steps. setAfk still broadcasts only when its own add
        // or remove changed the set.
        boolean nowAfk = !isAfk(player.method_5667());
        setAfk(player.method_5667(), nowAfk, player.field_13995);
        return 1;
    }
}
