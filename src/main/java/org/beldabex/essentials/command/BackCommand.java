package org.beldabex.essentials.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Optional;
import java.util.Set;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.beldabex.essentials.Chat;
import org.beldabex.essentials.EssentialsConfig;
import org.beldabex.essentials.EssentialsLog;
import org.beldabex.essentials.Permissions;
import org.beldabex.essentials.PlayerDataStore;
import org.beldabex.essentials.TeleportWarmup;

/**
 * /back — returns the player to their saved previous location.
 *
 * Registration is gated by {@code EssentialsConfig.backEnabled}.
 * When backOpOnly is true, requires OP level 2; otherwise uses standard
 * permission {@code rift_essentials.command.back}.
 *
 * <p>The current location is saved as the previous location when the teleport
 * happens so the player can swap back and forth.</p>
 */
public class BackCommand {

    /**
     * Registers the /back command with the given dispatcher.
     * Does nothing if {@code EssentialsConfig.backEnabled} is false.
     *
     * @param dispatcher the command dispatcher to register with
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        EssentialsConfig cfg = EssentialsConfig.get();
        // The gate is checked once, at registration. Later changes to backEnabled have no effect
        // until the command is registered again.
        if (!cfg.backEnabled) return;

        dispatcher.register(class_2170.method_9247("back")
            .requires(source -> {
                // In OP-only mode the permission node is never consulted; only level 2 counts.
                if (cfg.backOpOnly) {
                    return source.method_9259(2);
                }
                return Permissions.check(source, Permissions.BACK, 0);
            })
            .executes(ctx -> back(ctx.getSource())));
    }

    /**
     * Executes the command for the player source.
     * Validates previous-location availability and cooldown, then starts the warmup task.
     * On completion the location from before the warmup is saved as previous, then the player is teleported.
     *
     * @param source the source of the command; must be a player
     * @return 1 on success, 0 if no previous location is saved, its dimension is unavailable, or on cooldown
     * @throws CommandSyntaxException if the source is not a player
     */
    private static int back(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        EssentialsConfig cfg = EssentialsConfig.get();
        PlayerDataStore store = PlayerDataStore.get(player.field_13995);

        Optional<PlayerDataStore.SavedLocation> prev = store.getPreviousLocation(player.method_5667());
        if (prev.isEmpty()) {
            EssentialsLog.LOGGER.info("[back] {} failed: no previous location", player.method_5477().getString());
            source.method_9213(Chat.msg("No previous location to return to."));
            return 0;
        }

        PlayerDataStore.SavedLocation loc = prev.get();
        // A saved location can name a dimension the server cannot return. That yields null, and
        // the command fails before any cooldown check or warmup.
        class_3218 level = player.field_13995.method_3847(loc.dimension());
        if (level == null) {
            EssentialsLog.LOGGER.warn("[back] {} failed: previous location dimension unavailable", player.method_5477().getString());
            source.method_9213(Chat.msg("Your previous location's dimension is unavailable."));
            return 0;
        }

        // The cooldown is checked here but set only inside the warmup callback. If that callback
        // never runs, no cooldown is recorded.
        if (!TeleportWarmup.checkCooldown(player, "back", cfg.backCooldownSeconds)) return 0;

        // Both values are read now. The callback therefore uses the config as it was when the
        // command ran.
        int warmup = cfg.backWarmupSeconds;
        int cooldown = cfg.backCooldownSeconds;

        // Save current location before teleporting so /back can swap back to it
        PlayerDataStore.SavedLocation current = PlayerDataStore.fromPlayer(player);

        EssentialsLog.LOGGER.info("[back] {} teleporting to previous location", player.method_5477().getString());
        // current was taken before the warmup. The stored previous location is where the command
        // was issued, not where the player stands when the warmup ends.
        TeleportWarmup.start(player, warmup, () -> {
            // This overwrites the entry just used, so a second /back returns to the spot the first
            // one left.
            store.setPreviousLocation(player.method_5667(), current);
            player.method_48105(level, loc.x(), loc.y(), loc.z(), Set.of(), loc.yRot(), loc.xRot(), false);
            player.method_64398(Chat.msg("Teleported to your previous location."));
            TeleportWarmup.setCooldown(player.method_5667(), "back", cooldown);
        });
        return 1;
    }
}
