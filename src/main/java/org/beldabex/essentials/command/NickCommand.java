/*
 * Implements /nick <name> and /nick off, which store or remove a per-player nickname in
 * PlayerDataStore under the caller's UUID. register sends both branches to setNick and clearNick.
 * setNick rejects names that are too long or contain the section sign before it writes anything.
 * Every outcome is logged through EssentialsLog and reported back to the source through Chat.msg.
 */
package org.beldabex.essentials.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3222;

import org.beldabex.essentials.Chat;
import org.beldabex.essentials.EssentialsLog;
import org.beldabex.essentials.Permissions;
import org.beldabex.essentials.PlayerDataStore;

public class NickCommand {

    /**
     * The whole /nick tree is hidden from sources that fail Permissions.check with NICK and 2.
     * "off" is a literal beside a single-word argument, so Brigadier takes /nick off as the clear
     * branch and "off" can never be set as a nickname.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("nick")
            .requires(s -> Permissions.check(s, Permissions.NICK, 2))
            .then(class_2170.method_9247("off")
                .executes(ctx -> clearNick(ctx.getSource())))
            .then(class_2170.method_9244("name", StringArgumentType.word())
                .executes(ctx -> setNick(ctx.getSource(), StringArgumentType.getString(ctx, "name")))));
    }

    private static int setNick(class_2168 source, String nick) throws CommandSyntaxException {
        // Length is counted in UTF-16 chars. A 33-character name returns 0 and nothing is stored,
        // while a 32-character name passes.
        if (nick.length() > 32) {
            EssentialsLog.LOGGER.info("[nick] {} failed: nickname too long", source.method_9214());
            source.method_9213(Chat.msg("Nickname must be 32 characters or fewer."));
            return 0;
        }
        if (nick.contains("§")) {
            EssentialsLog.LOGGER.info("[nick] {} failed: colour codes in nickname", source.method_9214());
            source.method_9213(Chat.msg("Colour codes are not allowed in nicknames."));
            return 0;
        }
        // Validation runs before the player is fetched, so a rejected name never touches the
        // store.
        class_3222 player = source.method_9207();
        // The store is looked up from the player's server, and the nickname is keyed by UUID
        // rather than by the typed name.
        PlayerDataStore.get(player.field_13995).setNickname(player.method_5667(), nick);
        EssentialsLog.LOGGER.info("[nick] {} set nickname to '{}'", player.method_5477().getString(), nick);
        source.method_9226(() -> Chat.msg("Nickname set to " + nick + "."), false);
        return 1;
    }

    /**
     * Nothing is validated here, and it returns 1 whether or not a nickname was set.
     */
    private static int clearNick(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        PlayerDataStore.get(player.field_13995).clearNickname(player.method_5667());
        EssentialsLog.LOGGER.info("[nick] {} cleared nickname", player.method_5477().getString());
        source.method_9226(() -> Chat.msg("Nickname cleared."), false);
        return 1;
    }
}
