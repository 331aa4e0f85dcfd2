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
 * /god [player] — toggles invulnerability for the target player.
 *
 * Requires permission {@code rift_essentials.command.god} at OP level 2 or higher.
 * Toggling for another player additionally requires {@code rift_essentials.command.god.other};
 * toggling for yourself does not.
 */
public class GodCommand {

    /**
     * Registers the /god command with the given dispatcher.
     * The optional player argument targets another player.
     *
     * @param dispatcher the command dispatcher to register with
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Targeting another player requires both god and god.other, each at level 2.
        dispatcher.register(class_2170.method_9247("god")
            .requires((class_2168 source) -> Permissions.check(source, Permissions.GOD, 2))
            .executes(ctx -> god(ctx.getSource(), ctx.getSource().method_9207()))
            .then(class_2170.method_9244("player", class_2186.method_9305())
                .requires((class_2168 source) -> Permissions.check(source, Permissions.GOD_OTHER, 2))
                .executes(ctx -> god(ctx.getSource(), class_2186.method_9315(ctx, "player")))));
    }

    /**
     * Toggles the invulnerable ability flag for the target player.
     *
     * @param source the source of the command
     * @param target the player whose god mode to toggle
     * @return 1 always on success
     */
    private static int god(class_2168 source, class_3222 target)
            throws CommandSyntaxException {
        var abilities = target.method_31549();
        // This flips the current value, so a second run undoes the first.
        abilities.field_7480 = !abilities.field_7480;
        // Called after the write so it runs with the new value.
        target.method_7355();

        // Self is matched by UUID. A source that is not a class_3222 always takes the else branch.
        boolean isSelf = source.method_9228() instanceof class_3222 s
            && s.method_5667().equals(target.method_5667());
        // Read after the toggle, so the messages report the new state.
        String state = abilities.field_7480 ? "enabled" : "disabled";
        if (isSelf) {
            EssentialsLog.LOGGER.info("[god] {} god mode {}", source.method_9214(), state);
            source.method_9226(() -> Chat.msg("God mode " + state + "."), false);
        } else {
            EssentialsLog.LOGGER.info("[god] {} god mode {} for {}", source.method_9214(), state, target.method_5477().getString());
            source.method_9226(() -> Chat.msg("God mode " + state + " for " + target.method_5477().getString() + "."), true);
            target.method_64398(Chat.msg("Your god mode has been " + state + " by " + source.method_9214() + "."));
        }
        return 1;
    }
}
