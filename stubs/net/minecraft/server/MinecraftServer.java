// Stand-in for the Minecraft server (not served here): three levels, the player list, saved data,
// the command manager, and one server thread that runs every task handed to execute().
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public class MinecraftServer implements Executor {
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324(this);
    private class_2170 commandManager;
    private boolean running = true;

    public MinecraftServer(Path worldDir) {
        for (String id : new String[] {"overworld", "the_nether", "the_end"}) {
            class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(id));
            Path dataDir = id.equals("overworld") ? worldDir.resolve("data") : worldDir.resolve("dimensions/minecraft/" + id + "/data");
            worlds.put(key, new class_3218(key, new class_2338(0, 64, 0), 90.0F, dataDir));
        }
    }

    /** Sets up the commands, which fires CommandRegistrationCallback, then runs tasks until stopped. */
    public void runServer() {
        commandManager = new class_2170(class_2170.class_5364.field_25420);
        while (running) {
            try {
                tasks.take().run();
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Saves every level's dirty data and ends the server loop; runs on the server thread. */
    public void method_3747() throws IOException {
        for (class_3218 world : worlds.values()) world.method_17983().method_125();
        running = false;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_3218 method_30002() {
        return method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654("overworld")));
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    /** The console's command source: op level 4, named Server. */
    public class_2168 method_3739() {
        return new class_2168(this, null, 4, "Server");
    }

    /** A message to the console. */
    public void method_43496(class_2561 message) {
        System.out.println("[to Server] " + message.getString());
    }
}
