// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168): who runs a command, with
// which op level, and where its feedback goes.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    private final MinecraftServer server;
    private final class_1297 entity;
    private final int level;
    private final String name;

    public class_2168(MinecraftServer server, class_1297 entity, int level, String name) {
        this.server = server;
        this.entity = entity;
        this.level = level;
        this.name = name;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_1297 method_9228() {
        return entity;
    }

    public String method_9214() {
        return name;
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (entity instanceof class_3222 player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    private void send(class_2561 message) {
        if (entity instanceof class_3222 player) player.method_64398(message);
        else server.method_43496(message);
    }

    public void method_9213(class_2561 message) {
        send(message);
    }

    /** Feedback to the source; broadcastToOps also tells the other online ops (level 2). */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        class_2561 message = feedback.get();
        send(message);
        // No game rule or silent flag is checked, and the console never gets the broadcast;
        // Minecraft honours sendCommandFeedback and logs to the console under logAdminCommands.
        if (!broadcastToOps) return;
        for (class_3222 op : server.method_3760().method_14571()) {
            if (op != entity && op.permissionLevel >= 2) {
                op.method_64398(class_2561.method_43470("[" + name + ": " + message.getString() + "]"));
            }
        }
    }
}
