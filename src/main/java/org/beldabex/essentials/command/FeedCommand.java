package org.beldabex.essentials.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_1702;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_3222;

import org.beldabex.essentials.Chat;
import org.beldabex.essentials.EssentialsLog;
import org.beldabex.essentials.Permissions;

/**
 * /feed [player] — restores food level and saturation to maximum.
 *
 * Requires permission {@code rift_essentials.command.feed} at OP level 2 or higher.
 * Feeding another player additionally requires {@code rift_essentials.command.feed.other};
 * feeding yourself does not.
 */
public class FeedCommand {

    /**
     * Registers the /feed command with the given dispatcher.
     * The optional player argument targets another player.
     *
     * @param dispatcher the command dispatcher to register with
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // The base node needs feed at level 2. The player argument adds a feed.other check, so
        // targeting someone else needs both nodes.
        dispatcher.register(class_2170.method_9247("feed")
            .requires((class_2168 source) -> Permissions.check(source, Permissions.FEED, 2))
            .executes(ctx -> feed(ctx.getSource(), ctx.getSource().method_9207()))
            .then(class_2170.method_9244("player", class_2186.method_9305())
                .requires((class_2168 source) -> Permissions.check(source, Permissions.FEED_OTHER, 2))
                .executes(ctx -> feed(ctx.getSource(), class_2186.method_9315(ctx, "player")))));
    }

    /**
     * Sets food level and saturation to maximum for the target player.
     *
     * @param source the source of the command
     * @param target the player to feed
     * @return 1 always on success
     */
    private static int feed(class_2168 source, class_3222 target)
            throws CommandSyntaxException {
        class_1702 food = target.method_7344();
        // Food and saturation are set, not added. Repeating the command on a full player changes
        // nothing.
        food.method_7580(20);
        food.method_7581(20.0F);

        // A source whose entity is not a class_3222 gets null here. Such a source always takes the
        // else branch, even if it names a player.
        class_3222 self = source.method_9228() instanceof class_3222 p ? p : null;
        // Identity is compared by UUID, not by object reference.
        boolean isSelf = self != null && self.method_5667().equals(target.method_5667());
        if (isSelf) {
            EssentialsLog.LOGGER.info("[feed] {} fed self", source.method_9214());
            source.method_9226(() -> Chat.msg("You have been fed!"), false);
        } else {
            EssentialsLog.LOGGER.info("[feed] {} fed {}", source.method_9214(), target.method_5477().getString());
            source.method_9226(() -> Chat.msg("Fed " + target.method_5477().getString() + "."), true);
            // The target is told the source's name, not the target's own.
            target.method_64398(Chat.msg("You have been fed by " + source.method_9214() + "."));
        }
        return 1;
    }
}
