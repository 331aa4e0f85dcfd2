/*
 * Implements /tpa, /tpaaccept and /tpadeny, which let one player ask to teleport to another and
 * let the other accept or deny. Requests live in a static concurrent map keyed by the requester's
 * UUID, each holding the target's UUID and the creation time. A requester therefore has at most
 * one pending request, and a new one replaces the old. sendRequest prunes expired entries and
 * stores the new request. respond looks the request up by requester, checks its target and age,
 * and removes it; on accept it hands a teleport to the target's current position to
 * TeleportWarmup.
 */
package org.beldabex.essentials.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.beldabex.essentials.Chat;
import org.beldabex.essentials.EssentialsConfig;
import org.beldabex.essentials.EssentialsLog;
import org.beldabex.essentials.Permissions;
import org.beldabex.essentials.PlayerDataStore;
import org.beldabex.essentials.TeleportWarmup;

public class TeleportAskCommand {

    // Pending requests keyed by the requesting player's UUID
    private static final Map<UUID, TpaRequest> pendingRequests = new ConcurrentHashMap<>();

    /**
     * All three commands are skipped when tpaEnabled is false at registration. Accept and deny
     * share TELEPORT_ASK_RESPOND, and each player argument resolves to a class_3222 through
     * method_9315.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        EssentialsConfig cfg = EssentialsConfig.get();
        if (!cfg.tpaEnabled) return;

        dispatcher.register(class_2170.method_9247("tpa")
            .requires(s -> Permissions.check(s, Permissions.TELEPORT_ASK, 0))
            .then(class_2170.method_9244("player", class_2186.method_9305())
                .executes(ctx -> sendRequest(ctx.getSource(), class_2186.method_9315(ctx, "player")))));

        dispatcher.register(class_2170.method_9247("tpaaccept")
            .requires(s -> Permissions.check(s, Permissions.TELEPORT_ASK_RESPOND, 0))
            .then(class_2170.method_9244("player", class_2186.method_9305())
                .executes(ctx -> respond(ctx.getSource(), class_2186.method_9315(ctx, "player"), true))));

        dispatcher.register(class_2170.method_9247("tpadeny")
            .requires(s -> Permissions.check(s, Permissions.TELEPORT_ASK_RESPOND, 0))
            .then(class_2170.method_9244("player", class_2186.method_9305())
                .executes(ctx -> respond(ctx.getSource(), class_2186.method_9315(ctx, "player"), false))));
    }

    private static int sendRequest(class_2168 source, class_3222 target) throws CommandSyntaxException {
        class_3222 requester = source.method_9207();
        // Comparing by UUID stops a player from requesting a teleport to themselves, whatever name
        // was typed.
        if (requester.method_5667().equals(target.method_5667())) {
            EssentialsLog.LOGGER.info("[tpa] {} failed: cannot tpa to self", requester.method_5477().getString());
            source.method_9213(Chat.msg("You cannot teleport to yourself."));
            return 0;
        }

        EssentialsConfig cfg = EssentialsConfig.get();
        // The "tpa" cooldown is checked here but is set only after an accepted teleport runs, so
        // denied or expired requests don't start it.
        if (!TeleportWarmup.checkCooldown(requester, "tpa", cfg.tpaCooldownSeconds)) return 0;

        final int timeoutSec = cfg.tpaTimeoutSeconds;
        // Multiplying by 1000L does the math in long. For example, 30 seconds becomes 30,000 ms.
        long timeoutMs = timeoutSec * 1000L;
        // Pruning covers every requester, but it happens only when a new request is sent. The test
        // is strictly greater-than, so a request exactly timeoutMs old is kept.
        pendingRequests.entrySet().removeIf(e -> System.currentTimeMillis() - e.getValue().timestamp() > timeoutMs);
        // put overwrites any earlier request from the same requester, even one to a different
        // target. That target's old buttons then fail the target check in respond.
        pendingRequests.put(requester.method_5667(), new TpaRequest(target.method_5667(), System.currentTimeMillis()));

        EssentialsLog.LOGGER.info("[tpa] {} -> {}: request sent", requester.method_5477().getString(), target.method_5477().getString());

        source.method_9226(() -> Chat.msg("Teleport request sent to " + target.method_5477().getString() + ". It will expire in " + timeoutSec + " seconds."), false);

        // Each button's click value is the respond command followed by the requester's name.
        // Clicking only works while that name still resolves to a player for the argument.
        class_2561 accept = class_2561.method_43470("[Yes]")
            .method_27694(s -> s.method_10977(class_124.field_1060).method_10982(true)
                .method_10958(new class_2558(class_2558.class_2559.field_11750, "/tpaaccept " + requester.method_5477().getString()))
                .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470("Accept the teleport request"))));
        class_2561 deny = class_2561.method_43470("[No]")
            .method_27694(s -> s.method_10977(class_124.field_1061).method_10982(true)
                .method_10958(new class_2558(class_2558.class_2559.field_11750, "/tpadeny " + requester.method_5477().getString()))
                .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470("Deny the teleport request"))));

        // The message to the target is built as: the prefix, the requester's name, the prompt,
        // [Yes], two spaces, then [No].
        target.method_64398(Chat.prefix()
            .method_10852(class_2561.method_43470(requester.method_5477().getString()).method_27692(class_124.field_1080))
            .method_10852(class_2561.method_43470(" wants to teleport to you.  ").method_27692(class_124.field_1080))
            .method_10852(accept)
            .method_10852(class_2561.method_43470("  "))
            .method_10852(deny));

        return 1;
    }

    /**
     * In respond, the player argument is the requester and the caller is the target. The request
     * is found by the requester's UUID and must name the caller's UUID.
     */
    private static int respond(class_2168 source, class_3222 requester, boolean accepted) throws CommandSyntaxException {
        class_3222 target = source.method_9207();
        TpaRequest request = pendingRequests.get(requester.method_5667());

        // A missing request and a request to someone else get the same reply.
        if (request == null || !request.targetId().equals(target.method_5667())) {
            EssentialsLog.LOGGER.info("[tpa{}] {} failed: no pending request from {}", accepted ? "accept" : "deny", target.method_5477().getString(), requester.method_5477().getString());
            source.method_9213(Chat.msg("No pending teleport request from " + requester.method_5477().getString() + "."));
            return 0;
        }

        // The timeout is read again from the config at response time, so it can differ from the
        // value quoted when the request was sent. An expired entry is removed before the method
        // returns 0.
        long timeoutMs = EssentialsConfig.get().tpaTimeoutSeconds * 1000L;
        if (System.currentTimeMillis() - request.timestamp() > timeoutMs) {
            pendingRequests.remove(requester.method_5667());
            EssentialsLog.LOGGER.info("[tpa{}] {} -> {}: request expired", accepted ? "accept" : "deny", requester.method_5477().getString(), target.method_5477().getString());
            source.method_9213(Chat.msg("That teleport request has expired."));
            return 0;
        }

        // The request is removed before acting, so a second click on either button finds nothing.
        pendingRequests.remove(requester.method_5667());
        if (accepted) {
            EssentialsLog.LOGGER.info("[tpaaccept] {} accepted tpa from {}", target.method_5477().getString(), requester.method_5477().getString());
            PlayerDataStore store = PlayerDataStore.get(target.field_13995);
            // Unlike /spawn, the previous location is saved at accept time, outside the warmup
            // action.
            store.setPreviousLocation(requester.method_5667(), PlayerDataStore.fromPlayer(requester));

            EssentialsConfig tpaCfg = EssentialsConfig.get();
            int warmup      = tpaCfg.tpaWarmupSeconds;
            int cooldown    = tpaCfg.tpaCooldownSeconds;
            String targetName = target.method_5477().getString();

            source.method_9226(() -> Chat.msg("Teleport request accepted."), false);
            // With a warmup of 3 the requester reads "<name> accepted your request. Teleporting in
            // 3s — don't move!"; with 0 the text ends "Teleporting...".
            requester.method_64398(Chat.msg(targetName + " accepted your request. Teleporting" + (warmup > 0 ? " in " + warmup + "s — don't move!" : "...")));

            // The target's position, rotations and level are captured at acceptance, so the
            // requester lands where the target stood then, even if the target moves during the
            // warmup.
            final double tx = target.method_23317();
            final double ty = target.method_23318();
            final double tz = target.method_23321();
            final float tyRot = target.method_36454();
            final float txRot = target.method_36455();
            final class_3218 tLevel = target.method_51469();

            TeleportWarmup.start(requester, warmup, () -> {
                requester.method_48105(tLevel, tx, ty, tz, Set.of(), tyRot, txRot, false);
                requester.method_64398(Chat.msg("Teleported to " + targetName + "."));
                TeleportWarmup.setCooldown(requester.method_5667(), "tpa", cooldown);
            });
        } else {
            EssentialsLog.LOGGER.info("[tpadeny] {} denied tpa from {}", target.method_5477().getString(), requester.method_5477().getString());
            source.method_9226(() -> Chat.msg("Teleport request denied."), false);
            requester.method_64398(Chat.msg(target.method_5477().getString() + " denied your teleport request."));
        }
        return 1;
    }

    /**
     * Holds the target's UUID and the creation time in epoch millis, which respond and the prune
     * in sendRequest compare against the timeout.
     */
    private record TpaRequest(UUID targetId, long timestamp) {}
}
