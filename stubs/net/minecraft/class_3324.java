// Stand-in for Minecraft's PlayerManager (intermediary class_3324): the online players.
package net.minecraft;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new CopyOnWriteArrayList<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    public void method_14570(class_3222 player) {
        players.add(player);
    }

    /** A player disconnects. */
    public void method_14611(class_3222 player) {
        players.remove(player);
        player.method_31745();
    }

    public List<class_3222> method_14571() {
        return players;
    }

    public class_3222 method_14602(UUID uuid) {
        return players.stream().filter(p -> p.method_5667().equals(uuid)).findFirst().orElse(null);
    }

    public class_3222 method_14566(String name) {
        return players.stream().filter(p -> p.method_7334().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** Sends a message to the console and every player. */
    public void method_43514(class_2561 message, boolean overlay) {
        // The overlay flag is ignored; in Minecraft, true shows the message above the hotbar
        // instead of in chat.
        server.method_43496(message);
        players.forEach(player -> player.method_64398(message));
    }
}
