/*
 * Registers /near, which lists other players in the caller's level within a radius, nearest first,
 * with whole-meter distances. Access is fixed at registration from nearOpOnly: level 2 through
 * method_9259 when it is set, and the NEAR node at level 0 otherwise.
 */
package org.beldabex.essentials.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3222;

import org.beldabex.essentials.Chat;
import org.beldabex.essentials.EssentialsConfig;
import org.beldabex.essentials.EssentialsLog;
import org.beldabex.essentials.Permissions;

/**
 * Utility command:
 *   /near [radius] – list players within radius blocks (default 100)
 */
public class NearCommand {

    private static final int DEFAULT_RADIUS = 100;

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        EssentialsConfig cfg = EssentialsConfig.get();

        // The radius argument accepts 1 to 1000, and the bare form uses DEFAULT_RADIUS.
        dispatcher.register(
                class_2170.method_9247("near")
                        .requires(s -> cfg.nearOpOnly
                                ? s.method_9259(2)
                                : Permissions.check(s, Permissions.NEAR, 0))
                        .executes(ctx -> near(ctx.getSource(), DEFAULT_RADIUS))
                        .then(class_2170.method_9244("radius", IntegerArgumentType.integer(1, 1000))
                                .executes(ctx -> near(ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "radius")))));
    }

    private static int near(class_2168 source, int radius) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        // Distances are compared in squared form to avoid a square root in the filter; a radius of
        // 100 gives 10000.
        double radiusSq = (double) radius * radius;

        // Keeps other players (compared by UUID) in the same level object (compared by identity)
        // within range, and sorts them by ascending squared distance. The displayed distance
        // truncates, so a squared distance of 2600 shows as 50m.
        List<String> nearby = player.field_13995.method_3760().method_14571().stream()
                .filter(p -> !p.method_5667().equals(player.method_5667()))
                .filter(p -> p.method_51469() == player.method_51469())
                .filter(p -> p.method_5858(player) <= radiusSq)
                .sorted((a, b) -> Double.compare(a.method_5858(player), b.method_5858(player)))
                .map(p -> p.method_5476().getString() + " (" + (int) Math.sqrt(p.method_5858(player)) + "m)")
                .toList();

        // An empty result is sent as ordinary feedback, and the command still returns 1.
        if (nearby.isEmpty()) {
            EssentialsLog.LOGGER.info("[near] {}: no players within {}m", player.method_5477().getString(), radius);
            source.method_9226(() -> Chat.msg("No players within " + radius + " blocks."), false);
        } else {
            EssentialsLog.LOGGER.info("[near] {}: {} player(s) within {}m", player.method_5477().getString(), nearby.size(), radius);
            source.method_9226(() -> Chat.msg("Nearby players (" + radius + "m): " + String.join(", ", nearby)), false);
        }
        return 1;
    }
}
