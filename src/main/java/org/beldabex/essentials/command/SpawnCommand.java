/*
 * Provides /spawn, which moves the caller to the spawn position of the level returned by
 * method_30002, held here as overworld. The command is registered only when spawnEnabled is set at
 * registration time. Each use first passes a cooldown check. The target, the config values and the
 * caller's current location are then captured, and TeleportWarmup runs a deferred action that
 * records the previous location, teleports the player, sends a message and starts the "spawn"
 * cooldown.
 */
package org.beldabex.essentials.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Set;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.beldabex.essentials.Chat;
import org.beldabex.essentials.EssentialsConfig;
import org.beldabex.essentials.EssentialsLog;
import org.beldabex.essentials.Permissions;
import org.beldabex.essentials.PlayerDataStore;
import org.beldabex.essentials.TeleportWarmup;

public class SpawnCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        EssentialsConfig cfg = EssentialsConfig.get();
        // spawnEnabled is read only here, so changing it later adds or removes nothing until
        // register runs again.
        if (!cfg.spawnEnabled) return;

        dispatcher.register(class_2170.method_9247("spawn")
            .requires(s -> cfg.spawnOpOnly ? s.method_9259(2) : Permissions.check(s, Permissions.SPAWN, 0))
            .executes(ctx -> spawn(ctx.getSource())));
    }

    private static int spawn(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        EssentialsConfig cfg = EssentialsConfig.get();

        // The cooldown uses the key "spawn", shared with the setCooldown call in the deferred
        // action below.
        if (!TeleportWarmup.checkCooldown(player, "spawn", cfg.spawnCooldownSeconds)) return 0;

        class_3218 overworld = player.field_13995.method_30002();
        // The spawn position, angle and pre-teleport location are all read when the command runs,
        // not when the warmup ends.
        class_2338 spawnPos = overworld.method_43126();
        float spawnAngle = overworld.method_43127();
        // Copying the config values into finals pins the deferred action to the settings in force
        // for this invocation.
        final int warmup = cfg.spawnWarmupSeconds;
        final int cooldown = cfg.spawnCooldownSeconds;
        final PlayerDataStore store = PlayerDataStore.get(player.field_13995);
        final PlayerDataStore.SavedLocation preTP = PlayerDataStore.fromPlayer(player);

        EssentialsLog.LOGGER.info("[spawn] {} teleporting to spawn", player.method_5477().getString());

        // Every side effect lives inside this action, so if TeleportWarmup never runs it, no
        // previous location, teleport or cooldown is recorded.
        TeleportWarmup.start(player, warmup, () -> {
            store.setPreviousLocation(player.method_5667(), preTP);
            // Adding 0.5 to X and Z centres the player on the block, while Y is used as is. For
            // example, a spawn block at (10, 64, -3) lands the player at (10.5, 64, -2.5) with
            // pitch 0.
            player.method_48105(overworld,
                spawnPos.method_10263() + 0.5,
                spawnPos.method_10264(),
                spawnPos.method_10260() + 0.5,
                Set.of(), spawnAngle, 0f, false);
            player.method_64398(Chat.msg("Teleported to spawn."));
            TeleportWarmup.setCooldown(player.method_5667(), "spawn", cooldown);
        });

        // The command returns 1 as soon as the warmup is scheduled, before the teleport has
        // happened.
        return 1;
    }
}
