/*
 * Implements /repair. The command takes the stack the calling player holds and refuses when it is
 * empty or not damageable. Otherwise it writes a damage value of 0 directly into that stack.
 */
package org.beldabex.essentials.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3222;

import org.beldabex.essentials.Chat;
import org.beldabex.essentials.EssentialsLog;
import org.beldabex.essentials.Permissions;

public class RepairCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("repair")
            .requires(s -> Permissions.check(s, Permissions.REPAIR, 2))
            .executes(ctx -> repair(ctx.getSource())));
    }

    /**
     * The guards run in order: an empty stack fails first, then a non-damageable one. Each returns
     * 0 with a log line and an error message. Only after both pass is the stack changed, in place,
     * through method_7974(0), so no replacement stack is handed back to the player.
     */
    private static int repair(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        class_1799 held = player.method_6047();

        if (held.method_7960()) {
            EssentialsLog.LOGGER.info("[repair] {} failed: not holding an item", player.method_5477().getString());
            source.method_9213(Chat.msg("You are not holding an item."));
            return 0;
        }
        if (!held.method_7963()) {
            EssentialsLog.LOGGER.info("[repair] {} failed: item not damageable", player.method_5477().getString());
            source.method_9213(Chat.msg("That item cannot be repaired."));
            return 0;
        }

        held.method_7974(0);
        // The item is named through method_7909().method_7876(), read after the change.
        EssentialsLog.LOGGER.info("[repair] {} repaired {}", player.method_5477().getString(), held.method_7909().method_7876());
        source.method_9226(() -> Chat.msg("Item repaired."), false);
        return 1;
    }
}
