/*
 * Registers /msg, /tell and /r, all gated by the MSG node at level 0. sendMessage echoes the text
 * to the sender, delivers it to the target and records the sender in lastMessageFrom under the
 * target's UUID. reply looks that UUID up, resolves it to an online player and hands off to
 * sendMessage. That call updates the other side's entry in turn, so a conversation can go back and
 * forth with /r alone.
 */
package org.beldabex.essentials.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_3222;

import org.beldabex.essentials.Chat;
import org.beldabex.essentials.EssentialsLog;
import org.beldabex.essentials.Permissions;

/**
 * Private messages: /msg, /tell, /r.
 * Message delivery uses level 0 so anyone can DM.
 */
public class MessageCommand {

    /** receiverUUID → senderUUID for the last received message (used by /r). */
    private static final Map<UUID, UUID> lastMessageFrom = new ConcurrentHashMap<>();

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        var msgNode = class_2170.method_9247("msg")
                .requires(s -> Permissions.check(s, Permissions.MSG, 0))
                .then(class_2170.method_9244("player", class_2186.method_9305())
                        .then(class_2170.method_9244("message", StringArgumentType.greedyString())
                                .executes(ctx -> sendMessage(
                                        ctx.getSource(),
                                        class_2186.method_9315(ctx, "player"),
                                        StringArgumentType.getString(ctx, "message")))));
        dispatcher.register(msgNode);

        // Built the same way as /msg under a second literal, and calls sendMessage with the same
        // arguments.
        var tellNode = class_2170.method_9247("tell")
                .requires(s -> Permissions.check(s, Permissions.MSG, 0))
                .then(class_2170.method_9244("player", class_2186.method_9305())
                        .then(class_2170.method_9244("message", StringArgumentType.greedyString())
                                .executes(ctx -> sendMessage(
                                        ctx.getSource(),
                                        class_2186.method_9315(ctx, "player"),
                                        StringArgumentType.getString(ctx, "message")))));
        dispatcher.register(tellNode);

        dispatcher.register(
                class_2170.method_9247("r")
                        .requires(s -> Permissions.check(s, Permissions.MSG, 0))
                        .then(class_2170.method_9244("message", StringArgumentType.greedyString())
                                .executes(ctx -> reply(
                                        ctx.getSource(),
                                        StringArgumentType.getString(ctx, "message")))));
    }

    private static int sendMessage(class_2168 source, class_3222 target, String message)
            throws CommandSyntaxException {
        class_3222 sender = source.method_9207();

        // Players are compared by UUID, so messaging yourself fails before anything is sent or
        // recorded. As a result, lastMessageFrom never maps a player to themselves.
        if (sender.method_5667().equals(target.method_5667())) {
            EssentialsLog.LOGGER.info("[msg] {} failed: cannot message self", sender.method_5477().getString());
            source.method_9213(Chat.msg("You cannot message yourself."));
            return 0;
        }

        String senderName = sender.method_5476().getString();
        String targetName = target.method_5476().getString();

        source.method_9226(() -> Chat.dm("[me -> " + targetName + "] ", message), false);
        target.method_64398(Chat.dm("[" + senderName + " -> me] ", message));

        EssentialsLog.LOGGER.info("[msg] {} -> {}", senderName, targetName);
        // Recorded only after delivery, with one entry per receiver that each new message
        // overwrites: if A and then C message B, B's /r goes to C.
        lastMessageFrom.put(target.method_5667(), sender.method_5667());
        return 1;
    }

    private static int reply(class_2168 source, String message)
            throws CommandSyntaxException {
        class_3222 sender = source.method_9207();
        // Only received messages create an entry, so a player who has only sent messages gets "No
        // one to reply to."
        UUID replyTo = lastMessageFrom.get(sender.method_5667());

        if (replyTo == null) {
            EssentialsLog.LOGGER.info("[r] {} failed: no reply target", sender.method_5477().getString());
            source.method_9213(Chat.msg("No one to reply to."));
            return 0;
        }

        // The stored UUID is looked up in the online player list on each reply. A null result is
        // reported as offline, and the map entry is left as it is.
        class_3222 target = sender.field_13995.method_3760().method_14602(replyTo);
        if (target == null) {
            EssentialsLog.LOGGER.info("[r] {} failed: reply target no longer online", sender.method_5477().getString());
            source.method_9213(Chat.msg("That player is no longer online."));
            return 0;
        }

        // Reusing sendMessage applies the same self check, and it records this player as the
        // target's reply partner.
        return sendMessage(source, target, message);
    }
}
