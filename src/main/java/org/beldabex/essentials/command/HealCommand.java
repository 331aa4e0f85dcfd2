package org.beldabex.essentials.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_3222;

import org.beldabex.essentials.Chat;
import org.beldabex.essentials.EssentialsLog;
import org.beldabex.essentials.Permissions;

/**
 * /heal [player] — fully restores health, feeds the player, and clears all status effects.
 *
 * Requires permission {@code rift_essentials.command.heal} at OP level 2 or higher.
 * Healing another player additionally requires {@code rift_essentials.command.heal.other};
 * healing yourself does not.
 *
 * Adds 20 food with a saturation modifier of 1.0 in addition to full health.
 * All active potion effects are removed.
 */
public class HealCommand {

    /**
     * Registers the /heal command with the given dispatcher.
     * The optional player argument targets another player.
     *
     * @param dispatcher the command dispatcher to register with
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Targeting another player requires both heal and heal.other, each at level 2.
        dispatcher.register(class_2170.method_9247("heal")
            .requires((class_2168 source) -> Permissions.check(source, Permissions.HEAL, 2))
            .executes(ctx -> healPlayer(ctx.getSource(), ctx.getSource().method_9207()))
            .then(class_2170.method_9244("player", class_2186.method_9305())
                .requires((class_2168 source) -> Permissions.check(source, Permissions.HEAL_OTHER, 2))
                .executes(ctx -> healPlayer(ctx.getSource(), class_2186.method_9315(ctx, "player")))));
    }

    /**
     * Fully restores health, feeds the player, and removes all potion effects.
     *
     * @param source the source of the command
     * @param target the player to heal
     * @return 1 always on success
     */
    private static int healPlayer(class_2168 source, class_3222 target)
            throws CommandSyntaxException {
        target.method_6033(target.method_6063());
        // Food goes through a different call than FeedCommand, with 20 and 1.0F instead of 20 and
        // 20.0F. Change both commands together if /heal and /feed should leave the same values.
        target.method_7344().method_7585(20, 1.0F);
        // Runs last, after health and food have been set.
        target.method_6012();

        // A source that is not a class_3222 gets null. It always takes the else branch, even if it
        // names a player.
        class_3222 self = source.method_9228() instanceof class_3222 p ? p : null;
        // Identity is compared by UUID, not by object reference.
        boolean isSelf = self != null && self.method_5667().equals(target.method_5667());
        if (isSelf) {
            EssentialsLog.LOGGER.info("[heal] {} healed self", source.method_9214());
            source.method_9226(() -> Chat.msg("You have been healed!"), false);
        } else {
            EssentialsLog.LOGGER.info("[heal] {} healed {}", source.method_9214(), target.method_5477().getString());
            source.method_9226(() -> Chat.msg("Healed " + target.method_5477().getString() + "."), true);
            target.method_64398(Chat.msg("You have been healed by " + source.method_9214() + "."));
        }
        return 1;
    }
}
