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
 * /fly [player] — toggles creative-style flight for the target player.
 *
 * Requires permission {@code rift_essentials.command.fly} at OP level 2 or higher.
 * Toggling for another player additionally requires {@code rift_essentials.command.fly.other};
 * toggling for yourself does not.
 *
 * <p>When disabling flight, the flying state is also reset to false.</p>
 */
public class FlyCommand {

    /**
     * Registers the /fly command with the given dispatcher.
     * The optional player argument targets another player.
     *
     * @param dispatcher the command dispatcher to register with
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Targeting another player requires both fly and fly.other, each at level 2.
        dispatcher.register(class_2170.method_9247("fly")
            .requires((class_2168 source) -> Permissions.check(source, Permissions.FLY, 2))
            .executes(ctx -> fly(ctx.getSource(), ctx.getSource().method_9207()))
            .then(class_2170.method_9244("player", class_2186.method_9305())
                .requires((class_2168 source) -> Permissions.check(source, Permissions.FLY_OTHER, 2))
                .executes(ctx -> fly(ctx.getSource(), class_2186.method_9315(ctx, "player")))));
    }

    /**
     * Toggles the may-fly ability for the target player.
     * Resets the flying state to false when flight is being disabled.
     *
     * @param source the source of the command
     * @param target the player whose flight to toggle
     * @return 1 always on success
     */
    private static int fly(class_2168 source, class_3222 target)
            throws CommandSyntaxException {
        var abilities = target.method_31549();
        // This flips the current value, so running the command twice restores the original state.
        abilities.field_7478 = !abilities.field_7478;
        if (!abilities.field_7478) {
            // Only the disabling path clears field_7479. Enabling leaves it as it was.
            abilities.field_7479 = false;
        }
        // Called once, after both fields are written, so it runs with their final values.
        target.method_7355();

        // A source that is not a class_3222 is never treated as self. It always gets the feedback
        // and the target gets a message.
        boolean isSelf = source.method_9228() instanceof class_3222 s
            && s.method_5667().equals(target.method_5667());
        // Computed after the toggle, so it reports the new value.
        String state = abilities.field_7478 ? "enabled" : "disabled";
        if (isSelf) {
            EssentialsLog.LOGGER.info("[fly] {} flight {}", source.method_9214(), state);
            source.method_9226(() -> Chat.msg("Flight " + state + "."), false);
        } else {
            EssentialsLog.LOGGER.info("[fly] {} flight {} for {}", source.method_9214(), state, target.method_5477().getString());
            source.method_9226(() -> Chat.msg("Flight " + state + " for " + target.method_5477().getString() + "."), true);
            target.method_64398(Chat.msg("Your flight has been " + state + " by " + source.method_9214() + "."));
        }
        return 1;
    }
}
