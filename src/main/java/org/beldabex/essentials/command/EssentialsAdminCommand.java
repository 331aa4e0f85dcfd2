package org.beldabex.essentials.command;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_2168;
import net.minecraft.class_2170;

import org.beldabex.essentials.Chat;
import org.beldabex.essentials.EssentialsConfig;

/**
 * /essentials reload — reloads the configuration.
 *
 * Requires OP level 2.
 */
public class EssentialsAdminCommand {

    /**
     * Registers the /essentials admin command tree with the given dispatcher.
     *
     * @param dispatcher the command dispatcher to register with
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("essentials")
            .then(class_2170.method_9247("reload")
                .requires(source -> source.method_9259(2))
                .executes(ctx -> {
                    // Only load() runs; nothing is registered again. Gates checked at registration
                    // time, such as backEnabled, keep their earlier result.
                    EssentialsConfig.load();
                    ctx.getSource().method_9226(() -> Chat.msg("Configuration reloaded."), true);
                    return 1;
                })));
    }
}
