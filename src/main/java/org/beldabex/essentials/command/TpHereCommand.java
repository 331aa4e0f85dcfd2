/*
 * Implements /tphere <player>, which moves the chosen player at once to the caller's level,
 * position and rotation, with no warmup or cooldown. The target's current spot is saved as its
 * previous location in PlayerDataStore before the move. Picking yourself is not rejected; it saves
 * your location and teleports you in place.
 */
package org.beldabex.essentials.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Set;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_3222;

import org.beldabex.essentials.Chat;
import org.beldabex.essentials.EssentialsLog;
import org.beldabex.essentials.Permissions;
import org.beldabex.essentials.PlayerDataStore;

public class TpHereCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("tphere")
            .requires(s -> Permissions.check(s, Permissions.TPHERE, 2))
            .then(class_2170.method_9244("player", class_2186.method_9305())
                .executes(ctx -> tpHere(ctx.getSource(), class_2186.method_9315(ctx, "player")))));
    }

    private static int tpHere(class_2168 source, class_3222 target) throws CommandSyntaxException {
        class_3222 caller = source.method_9207();
        PlayerDataStore store = PlayerDataStore.get(caller.field_13995);
        // The previous location is keyed by the target's UUID, not the caller's, and is taken
        // before the move so it records where the target came from.
        store.setPreviousLocation(target.method_5667(), PlayerDataStore.fromPlayer(target));

        // The target is given the caller's two rotation values, so it ends up facing the same way
        // as the caller.
        target.method_48105(
            caller.method_51469(),
            caller.method_23317(), caller.method_23318(), caller.method_23321(),
            Set.of(), caller.method_36454(), caller.method_36455(), false);

        EssentialsLog.LOGGER.info("[tphere] {} pulled {}", caller.method_5477().getString(), target.method_5477().getString());
        // This feedback passes true as the second argument, where the other commands here pass
        // false.
        source.method_9226(() -> Chat.msg("Teleported " + target.method_5477().getString() + " to you."), true);
        // The target sees the caller's display name from method_5476, while the log uses
        // method_5477.
        target.method_64398(Chat.msg("You were teleported to " + caller.method_5476().getString() + "."));
        return 1;
    }
}
