// Stand-in for Minecraft's CommandManager (intermediary class_2170): the server's dispatcher, whose
// commands mods add through CommandRegistrationCallback when it is created.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170(class_5364 environment) {
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, environment);
    }

    public CommandDispatcher<class_2168> method_9235() {
        return dispatcher;
    }

    /** Runs a command line (without its slash); errors go to the source. */
    public void method_44252(class_2168 source, String command) {
        try {
            dispatcher.execute(command, source);
        } catch (Exception e) {
            source.method_9213(class_2561.method_43470(e.getMessage() == null ? e.toString() : e.getMessage()));
        }
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public enum class_5364 {
        field_25419, // all
        field_25420, // dedicated
        field_25421  // integrated
    }
}
