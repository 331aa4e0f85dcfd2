/*
 * Implements /tppos <pos>, which moves the caller immediately to the parsed coordinates in the
 * caller's current level. The caller's rotation is kept, and the previous location is saved before
 * the move. No cooldown or warmup applies, unlike /spawn and /tpa.
 */
package org.beldabex.essentials.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Set;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2277;
import net.minecraft.class_243;
import net.minecraft.class_3222;

import org.beldabex.essentials.Chat;
import org.beldabex.essentials.EssentialsLog;
import org.beldabex.essentials.Permissions;
import org.beldabex.essentials.PlayerDataStore;

public class TpPosCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("tppos")
            .requires(s -> Permissions.check(s, Permissions.TPPOS, 2))
            .then(class_2170.method_9244("pos", class_2277.method_9737())
                .executes(ctx -> tpPos(ctx.getSource(), class_2277.method_9736(ctx, "pos")))));
    }

    private static int tpPos(class_2168 source, class_243 pos) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        // The location is saved before teleporting, so the previous location is the spot the
        // command was run from.
        PlayerDataStore.get(player.field_13995).setPreviousLocation(player.method_5667(), PlayerDataStore.fromPlayer(player));

        player.method_48105(
            player.method_51469(),
            pos.field_1352, pos.field_1351, pos.field_1350,
            Set.of(), player.method_36454(), player.method_36455(), false);

        // The log and the feedback both round to one decimal place, so 12.34 shows as "12.3",
        // while the teleport itself used the full-precision values.
        EssentialsLog.LOGGER.info("[tppos] {} teleported to {}", player.method_5477().getString(),
            String.format("%.1f, %.1f, %.1f", pos.field_1352, pos.field_1351, pos.field_1350));
        source.method_9226(() -> Chat.msg(String.format("Teleported to %.1f, %.1f, %.1f.", pos.field_1352, pos.field_1351, pos.field_1350)), false);
        return 1;
    }
}
