/*
 * Registers the warp commands and runs each against the server's PlayerDataStore. /warp and /warps
 * share one access rule, /setwarp and /delwarp another, and /warp and /delwarp tab-complete stored
 * names. /warp resolves the saved location and its level, checks the cooldown, then hands the move
 * to TeleportWarmup, so the previous location and cooldown change only when that deferred callback
 * runs.
 */
package org.beldabex.essentials.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.beldabex.essentials.Chat;
import org.beldabex.essentials.EssentialsConfig;
import org.beldabex.essentials.EssentialsLog;
import org.beldabex.essentials.Permissions;
import org.beldabex.essentials.PlayerDataStore;
import org.beldabex.essentials.TeleportWarmup;

public class WarpCommand {

    /**
     * Reads the warp keys on every request, so warps added or deleted later are suggested without
     * re-registering.
     */
    private static final SuggestionProvider<class_2168> WARP_SUGGESTIONS = (ctx, builder) -> {
        MinecraftServer server = ctx.getSource().method_9211();
        // With no server there is no store to read, so an empty suggestion list is returned
        // instead of failing.
        if (server == null) return builder.buildFuture();
        return class_2172.method_9265(PlayerDataStore.get(server).getWarps().keySet(), builder);
    };

    /**
     * The requires lambdas capture cfg, so the op-only choice is read from the config object
     * fetched at registration, while each permission check runs per source.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        EssentialsConfig cfg = EssentialsConfig.get();
        // When warps are disabled none of the four commands is registered at all, so they are
        // unknown rather than denied.
        if (!cfg.warpsEnabled) return;

        // /warp <name>
        dispatcher.register(class_2170.method_9247("warp")
                .requires(source -> cfg.warpsOpOnly ? source.method_9259(2) : Permissions.check(source, Permissions.WARP, 0))
                .then(class_2170.method_9244("name", StringArgumentType.word())
                        .suggests(WARP_SUGGESTIONS)
                        .executes(ctx -> warp(ctx.getSource(), StringArgumentType.getString(ctx, "name")))
                )
        );

        // /warps
        dispatcher.register(class_2170.method_9247("warps")
                .requires(source -> cfg.warpsOpOnly ? source.method_9259(2) : Permissions.check(source, Permissions.WARP, 0))
                .executes(ctx -> listWarps(ctx.getSource()))
        );

        // /setwarp <name>
        dispatcher.register(class_2170.method_9247("setwarp")
                .requires(source -> Permissions.check(source, Permissions.WARP_MANAGE, 2))
                .then(class_2170.method_9244("name", StringArgumentType.word())
                        .executes(ctx -> setWarp(ctx.getSource(), StringArgumentType.getString(ctx, "name")))
                )
        );

        // /delwarp <name>
        dispatcher.register(class_2170.method_9247("delwarp")
                .requires(source -> Permissions.check(source, Permissions.WARP_MANAGE, 2))
                .then(class_2170.method_9244("name", StringArgumentType.word())
                        .suggests(WARP_SUGGESTIONS)
                        .executes(ctx -> delWarp(ctx.getSource(), StringArgumentType.getString(ctx, "name")))
                )
        );
    }

    /**
     * Returns 0 for a missing warp, a missing level or an active cooldown, and 1 as soon as the
     * warmup starts, before any teleport has happened.
     */
    private static int warp(class_2168 source, String name) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        EssentialsConfig cfg = EssentialsConfig.get();
        PlayerDataStore store = PlayerDataStore.get(player.field_13995);
        Optional<PlayerDataStore.SavedLocation> warp = store.getWarp(name);

        if (warp.isEmpty()) {
            EssentialsLog.LOGGER.info("[warp] {} failed: warp '{}' not found", player.method_5477().getString(), name);
            source.method_9213(Chat.msg("Warp '" + name + "' does not exist."));
            return 0;
        }

        PlayerDataStore.SavedLocation loc = warp.get();
        // The saved dimension key is resolved against the server's levels; null means the server
        // has no level for that key.
        class_3218 level = player.field_13995.method_3847(loc.dimension());
        if (level == null) {
            EssentialsLog.LOGGER.warn("[warp] {} failed: dimension unavailable for warp '{}'", player.method_5477().getString(), name);
            source.method_9213(Chat.msg("The dimension for warp '" + name + "' is unavailable."));
            return 0;
        }

        // Checked before the warmup so a player still on cooldown never starts a countdown.
        if (!TeleportWarmup.checkCooldown(player, "warp", cfg.warpCooldownSeconds)) return 0;

        int warmup = cfg.warpWarmupSeconds;
        int cooldown = cfg.warpCooldownSeconds;
        // Captured now rather than in the callback, so the stored previous location is where the
        // player stood when issuing /warp, not where the warmup ended.
        PlayerDataStore.SavedLocation preTP = PlayerDataStore.fromPlayer(player);
        EssentialsLog.LOGGER.info("[warp] {} teleporting to '{}'", player.method_5477().getString(), name);

        // level, loc and name were fixed above, so the callback teleports to the target as it was
        // when the command ran.
        TeleportWarmup.start(player, warmup, () -> {
            store.setPreviousLocation(player.method_5667(), preTP);
            player.method_48105(level, loc.x(), loc.y(), loc.z(), Set.of(), loc.yRot(), loc.xRot(), false);
            player.method_64398(Chat.msg("Teleported to warp '" + name + "'."));
            // Cooldown begins only after a completed teleport, so a warmup whose callback never
            // runs leaves none.
            TeleportWarmup.setCooldown(player.method_5667(), "warp", cooldown);
        });
        return 1;
    }

    private static int setWarp(class_2168 source, String name) throws CommandSyntaxException {
        // Brigadier's word() also lets '.' and '+' through, so this is the real filter: 'spawn_2'
        // passes, while 'a.b' or a 33-character name is refused before the store is touched.
        if (!name.matches("[a-zA-Z0-9_\\-]{1,32}")) {
            EssentialsLog.LOGGER.info("[setwarp] {} failed: invalid name '{}'", source.method_9214(), name);
            source.method_9213(Chat.msg("Warp names must be 1–32 characters (a-z, A-Z, 0-9, _, -)."));
            return 0;
        }
        class_3222 player = source.method_9207();
        PlayerDataStore store = PlayerDataStore.get(player.field_13995);
        store.setWarp(name, PlayerDataStore.fromPlayer(player));
        EssentialsLog.LOGGER.info("[setwarp] {} set warp '{}'", player.method_5477().getString(), name);
        source.method_9226(() -> Chat.msg("Warp '" + name + "' set."), true);
        return 1;
    }

    private static int delWarp(class_2168 source, String name) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        PlayerDataStore store = PlayerDataStore.get(player.field_13995);
        // deleteWarp's false result is the only not-found signal; no separate lookup is made.
        if (!store.deleteWarp(name)) {
            EssentialsLog.LOGGER.info("[delwarp] {} failed: warp '{}' not found", source.method_9214(), name);
            source.method_9213(Chat.msg("Warp '" + name + "' does not exist."));
            return 0;
        }
        EssentialsLog.LOGGER.info("[delwarp] {} deleted warp '{}'", source.method_9214(), name);
        source.method_9226(() -> Chat.msg("Warp '" + name + "' deleted."), true);
        return 1;
    }

    private static int listWarps(class_2168 source) throws CommandSyntaxException {
        MinecraftServer server = source.method_9211();
        Map<String, PlayerDataStore.SavedLocation> warps = PlayerDataStore.get(server).getWarps();
        if (warps.isEmpty()) {
            source.method_9213(Chat.msg("No warps have been set."));
            return 0;
        }
        // Names appear in the map's key iteration order, e.g. "Warps: spawn, mine".
        source.method_9226(() -> Chat.msg("Warps: " + String.join(", ", warps.keySet())), false);
        return 1;
    }
}
