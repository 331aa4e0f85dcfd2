package org.beldabex.essentials.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_1707;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

import org.beldabex.essentials.EssentialsConfig;
import org.beldabex.essentials.EssentialsLog;
import org.beldabex.essentials.Permissions;

/**
 * /enderchest and /ec — opens the player's ender chest inventory.
 *
 * Registration is gated by {@code EssentialsConfig.enderChestEnabled}.
 * When enderChestOpOnly is true, requires OP level 2; otherwise uses standard
 * permission {@code rift_essentials.command.enderchest}.
 */
public class EnderChestCommand {

    /**
     * Registers the /enderchest and /ec commands with the given dispatcher.
     * Does nothing if {@code EssentialsConfig.enderChestEnabled} is false.
     *
     * @param dispatcher the command dispatcher to register with
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        EssentialsConfig cfg = EssentialsConfig.get();
        // The gate is read once, at registration. Flipping enderChestEnabled later does not add or
        // remove the command.
        if (!cfg.enderChestEnabled) return;

        // The requirement reads enderChestOpOnly from the cfg object captured here, not from a
        // fresh get() call. In OP-only mode the permission node is ignored.
        dispatcher.register(class_2170.method_9247("enderchest")
            .requires(source -> cfg.enderChestOpOnly
                ? source.method_9259(2)
                : Permissions.check(source, Permissions.ENDERCHEST, 0))
            .executes(ctx -> openEnderChest(ctx.getSource())));

        // The alias is a separate tree; keep its requirement identical to /enderchest's.
        dispatcher.register(class_2170.method_9247("ec")
            .requires(source -> cfg.enderChestOpOnly
                ? source.method_9259(2)
                : Permissions.check(source, Permissions.ENDERCHEST, 0))
            .executes(ctx -> openEnderChest(ctx.getSource())));
    }

    /**
     * Opens the ender chest menu for the player source.
     *
     * @param source the source of the command; must be a player
     * @return 1 always on success
     * @throws CommandSyntaxException if the source is not a player
     */
    private static int openEnderChest(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        // The menu factory ignores its p argument and uses the player captured from the source.
        player.method_17355(new class_747(
            (id, inv, p) -> class_1707.method_19245(id, inv, player.method_7274()),
            class_2561.method_43471("container.enderchest")));
        EssentialsLog.LOGGER.info("[enderchest] {} opened ender chest", player.method_5477().getString());
        return 1;
    }
}
