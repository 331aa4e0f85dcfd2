/*
 * Answers /seen <player>. An online player is reported at once; otherwise the typed name is
 * resolved to a UUID in PlayerDataStore and that UUID's last-seen time is read. A miss at either
 * step ends the command with 0 and an error. The elapsed time is the current millis minus the
 * stored millis, turned into a short text by formatDuration.
 */
package org.beldabex.essentials.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.time.Duration;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3222;

import org.beldabex.essentials.Chat;
import org.beldabex.essentials.EssentialsConfig;
import org.beldabex.essentials.EssentialsLog;
import org.beldabex.essentials.Permissions;
import org.beldabex.essentials.PlayerDataStore;

public class SeenCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // The config is fetched once here and captured by the requires lambda, so later checks
        // read seenOpOnly from this instance and do not call EssentialsConfig.get() again.
        EssentialsConfig cfg = EssentialsConfig.get();
        dispatcher.register(class_2170.method_9247("seen")
            .requires(s -> cfg.seenOpOnly ? s.method_9259(2) : Permissions.check(s, Permissions.SEEN, 0))
            .then(class_2170.method_9244("player", StringArgumentType.word())
                .executes(ctx -> seen(ctx.getSource(), StringArgumentType.getString(ctx, "player")))));
    }

    private static int seen(class_2168 source, String name) {
        // Players who are online right now are reported directly
        class_3222 online = source.method_9211().method_3760().method_14566(name);
        if (online != null) {
            // Online players are shown by their display name from method_5476, while the offline
            // replies echo the name as typed.
            String displayName = online.method_5476().getString();
            source.method_9226(() -> Chat.msg(displayName + " is currently online."), false);
            return 1;
        }

        PlayerDataStore store = PlayerDataStore.get(source.method_9211());
        // orElse(null) turns the Optional into a plain null so that both misses share the same
        // check style.
        UUID uuid = store.findByUsername(name).orElse(null);

        if (uuid == null) {
            EssentialsLog.LOGGER.info("[seen] {} queried '{}': never joined", source.method_9214(), name);
            source.method_9213(Chat.msg("Player '" + name + "' has never joined this server."));
            return 0;
        }

        Long lastSeenMs = store.getLastSeen(uuid).orElse(null);
        if (lastSeenMs == null) {
            EssentialsLog.LOGGER.info("[seen] {} queried '{}': no last-seen data", source.method_9214(), name);
            source.method_9213(Chat.msg("No last-seen data for '" + name + "'."));
            return 0;
        }

        // A last-seen time in the future gives a negative difference. Every Duration part is then
        // zero or negative, so the text becomes "just now".
        String ago = formatDuration(System.currentTimeMillis() - lastSeenMs);
        EssentialsLog.LOGGER.info("[seen] {} queried '{}': last seen {} ago", source.method_9214(), name, ago);
        source.method_9226(() -> Chat.msg(name + " was last seen " + ago + " ago."), false);
        return 1;
    }

    /**
     * Only the two largest units are shown. For example, 90,061,000 ms (1d 1h 1m 1s) gives "1d
     * 1h", 3,725,000 ms gives "1h 2m", and 59,999 ms gives "just now" because its minutes part is
     * 0.
     */
    private static String formatDuration(long ms) {
        // Whole days, then the remaining hours and minutes
        Duration d = Duration.ofMillis(ms);
        long days    = d.toDays();
        long hours   = d.toHoursPart();
        long minutes = d.toMinutesPart();
        if (days > 0)    return days + "d " + hours + "h";
        if (hours > 0)   return hours + "h " + minutes + "m";
        if (minutes > 0) return minutes + "m";
        return "just now";
    }
}
