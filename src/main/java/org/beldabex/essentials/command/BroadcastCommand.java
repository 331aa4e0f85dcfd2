package org.beldabex.essentials.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

import org.beldabex.essentials.EssentialsLog;
import org.beldabex.essentials.Permissions;

/**
 * /broadcast and /bc — sends a server-wide message to all online players.
 *
 * The message is prefixed with "[Broadcast] " in gold bold, with the body in yellow bold.
 * Requires permission {@code rift_essentials.command.broadcast} at OP level 2 or higher.
 */
public class BroadcastCommand {

    /**
     * Registers the /broadcast and /bc commands with the given dispatcher.
     *
     * @param dispatcher the command dispatcher to register with
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // /broadcast and /bc are two separate trees with the same node and level, so any change
        // here must be copied to the other. greedyString takes everything after the command name,
        // spaces included. The literal itself has no executes, so the command with no message is
        // incomplete.
        dispatcher.register(class_2170.method_9247("broadcast")
            .requires((class_2168 source) -> Permissions.check(source, Permissions.BROADCAST, 2))
            .then(class_2170.method_9244("message", StringArgumentType.greedyString())
                .executes(ctx -> broadcast(ctx.getSource(), StringArgumentType.getString(ctx, "message")))));

        dispatcher.register(class_2170.method_9247("bc")
            .requires((class_2168 source) -> Permissions.check(source, Permissions.BROADCAST, 2))
            .then(class_2170.method_9244("message", StringArgumentType.greedyString())
                .executes(ctx -> broadcast(ctx.getSource(), StringArgumentType.getString(ctx, "message")))));
    }

    /**
     * Formats and sends the broadcast message to all players on the server.
     *
     * @param source  the source of the command; must have broadcast permission
     * @param message the raw message text
     * @return 1 always
     */
    private static int broadcast(class_2168 source, String message) {
        // The body is appended as its own component, so its colour and bold are set independently
        // of the prefix.
        class_2561 formatted = class_2561.method_43470("[Broadcast] ")
            .method_27695(class_124.field_1065, class_124.field_1067)
            .method_10852(class_2561.method_43470(message).method_27695(class_124.field_1054, class_124.field_1067));
        source.method_9211().method_3760().method_43514(formatted, false);
        // The sender's name and the raw message text are both logged.
        EssentialsLog.LOGGER.info("[broadcast] {}: {}", source.method_9214(), message);
        return 1;
    }
}
