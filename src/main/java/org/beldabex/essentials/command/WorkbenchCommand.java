/*
 * Registers /workbench and its alias /craft, which open a crafting menu for the player with no
 * crafting table block involved. The menu is built through a screen factory with a context whose
 * lookup form always yields empty and whose run form receives the player's current level and
 * position.
 */
package org.beldabex.essentials.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

import net.minecraft.class_1714;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3914;
import net.minecraft.class_747;

import org.jetbrains.annotations.NotNull;
import org.beldabex.essentials.EssentialsConfig;
import org.beldabex.essentials.EssentialsLog;
import org.beldabex.essentials.Permissions;

public class WorkbenchCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        EssentialsConfig cfg = EssentialsConfig.get();
        // Both the enabled flag and the op-only flag captured by the requires lambdas come from
        // this one config read.
        if (!cfg.workbenchEnabled) return;

        dispatcher.register(class_2170.method_9247("workbench")
                .requires(source -> cfg.workbenchOpOnly ? source.method_9259(2) : Permissions.check(source, Permissions.WORKBENCH, 0))
                .executes(ctx -> openWorkbench(ctx.getSource()))
        );

        // /craft repeats /workbench's access rule and handler, so changing one without the other
        // makes the aliases diverge.
        dispatcher.register(class_2170.method_9247("craft")
                .requires(source -> cfg.workbenchOpOnly ? source.method_9259(2) : Permissions.check(source, Permissions.WORKBENCH, 0))
                .executes(ctx -> openWorkbench(ctx.getSource()))
        );
    }

    private static int openWorkbench(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();

        // The factory builds a fresh crafting menu for the sync id and inventory supplied when the
        // screen is opened.
        player.method_17355(new class_747(
                (syncId, inv, _p) -> new class_1714(syncId, inv, new class_3914() {
                    // With no block behind this context, every value lookup through it comes back
                    // empty.
                    @Override public <T> @NotNull Optional<T> method_17395(BiFunction<class_1937, class_2338, T> func) {
                        return Optional.empty();
                    }
                    @Override public void method_17393(BiConsumer<class_1937, class_2338> consumer) {
                        // Level and block position are read at each call, so they follow the
                        // player rather than where the command was run.
                        consumer.accept(player.method_37908(), player.method_24515());
                    }
                }),
                class_2561.method_43471("container.crafting")
        ));

        EssentialsLog.LOGGER.info("[workbench] {} opened workbench", player.method_5477().getString());
        return 1;
    }
}
