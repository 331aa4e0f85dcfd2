// Stand-in for the dedicated server's main class (not served here): starts the server in the
// working folder (world/ beside config/) and runs console lines on the server thread. The
// loader (standin.Loader) has initialised the mods before it calls main.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

import standin.LuckPermsStandIn;

public final class Main {
    /** Maximum damage of the damageable items the console can hand out; any other item has none. */
    private static final Map<String, Integer> MAX_DAMAGE = Map.of(
            "minecraft:diamond_sword", 1561, "minecraft:iron_pickaxe", 250, "minecraft:bow", 384);

    private Main() {
    }

    public static void main(String[] args) {
        boolean luckPerms = Arrays.asList(args).contains("luckperms");
        MinecraftServer server = new MinecraftServer(Path.of("world"));
        if (luckPerms) LuckPermsStandIn.install(uuid -> server.method_3760().method_14602(uuid) != null);
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    String command = line.stripLeading();
                    server.execute(() -> handle(server, command, luckPerms));
                }
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
            // End of input stops and saves the server here; Minecraft's console thread just ends
            // and leaves the server running.
            server.execute(() -> handle(server, "stop", luckPerms));
        }, "Server console handler");
        console.setDaemon(true);
        console.start();
        System.out.println("[server] Done; type join NAME, NAME /command, /command, look NAME, stop");
        server.runServer();
    }

    static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private static void handle(MinecraftServer server, String line, boolean luckPerms) {
        if (line.isBlank()) return;
        String[] w = line.split("\\s+");
        try {
            // Only lines starting with a slash reach the dispatcher; Minecraft's console runs any
            // line as a command, with or without the slash.
            if (line.startsWith("/")) {
                server.method_3734().method_44252(server.method_3739(), line.substring(1));
                return;
            }
            switch (w[0]) {
                case "stop" -> {
                    server.method_3747();
                    System.out.println("[server] Saved and stopped");
                }
                case "join" -> {
                    class_3222 player = new class_3222(server, server.method_30002(), new GameProfile(offlineUuid(w[1]), w[1]));
                    class_3218 world = server.method_30002();
                    player.method_5641(world, world.method_43126().method_10263() + 0.5, world.method_43126().method_10264(),
                            world.method_43126().method_10260() + 0.5, world.method_43127(), 0);
                    server.method_3760().method_14570(player);
                    server.method_3760().method_43514(class_2561.method_43470(w[1] + " joined the game"), false);
                }
                case "perm" -> {
                    if (!luckPerms) System.out.println("[server] LuckPerms is not installed");
                    else LuckPermsStandIn.grant(offlineUuid(w[1]), w[2]);
                }
                default -> handlePlayer(server, w, line);
            }
        } catch (RuntimeException e) {
            System.out.println("[server] Could not run '" + line + "': " + e);
        } catch (java.io.IOException e) {
            System.out.println("[server] Could not save: " + e);
        }
    }

    /** Lines that name an online player: NAME /command, NAME tab /command, and the test actions. */
    private static void handlePlayer(MinecraftServer server, String[] w, String line) {
        boolean action = w.length > 1 && !w[0].startsWith("/") && !w[1].startsWith("/") && !w[1].equals("tab");
        class_3222 player = server.method_3760().method_14566(action ? w[1] : w[0]);
        if (player == null) {
            System.out.println("[server] No player online for '" + line + "'");
            return;
        }
        String name = player.method_7334().getName();
        if (!action) {
            String command = line.substring(line.indexOf('/') + 1);
            if (w[1].equals("tab")) {
                System.out.println("[tab " + name + "] " + String.join(", ", server.method_3734().method_9235().complete(command, player.method_64396())));
            } else {
                server.method_3734().method_44252(player.method_64396(), command);
            }
            return;
        }
        switch (w[0]) {
            case "quit" -> {
                server.method_3760().method_43514(class_2561.method_43470(player.method_5476().getString() + " left the game"), false);
                server.method_3760().method_14611(player);
            }
            case "op" -> player.permissionLevel = Integer.parseInt(w[2]);
            case "move" -> {
                class_3218 world = w.length > 5 ? server.method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(w[5])))
                        : player.method_51469();
                if (world == null) throw new IllegalArgumentException("no level " + w[5]);
                player.method_5641(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
                        player.method_36454(), player.method_36455());
            }
            case "hurt" -> {
                int amount = Integer.parseInt(w[2]);
                player.method_6033(player.method_6032() - amount);
                player.method_7344().method_7580(Math.max(0, player.method_7344().method_7586() - amount));
                player.method_7344().method_7581(0);
            }
            case "effect" -> player.effects.add(w[2]);
            case "hold" -> {
                class_2960 id = class_2960.method_60654(w[2]);
                player.mainHand = new class_1799(new class_1792(id, MAX_DAMAGE.getOrDefault(id.toString(), 0)), Integer.parseInt(w[3]));
            }
            case "look" -> System.out.printf(java.util.Locale.ROOT, "[look %s] %s %.2f %.2f %.2f yaw=%.1f pitch=%.1f health=%.1f food=%d saturation=%.1f"
                            + " effects=%s mayfly=%s flying=%s invulnerable=%s hand=%s damage=%d display=%s menu=%s%n",
                    name, player.method_51469().method_27983().method_29177(), player.method_23317(), player.method_23318(),
                    player.method_23321(), player.method_36454(), player.method_36455(), player.method_6032(),
                    player.method_7344().method_7586(), player.method_7344().method_7589(), player.effects,
                    player.method_31549().field_7478, player.method_31549().field_7479, player.method_31549().field_7480,
                    player.method_6047().method_7909().id(), player.method_6047().method_7919(),
                    player.method_5476().getString(), player.field_7512 == null ? "none" : player.field_7512);
            default -> System.out.println("[server] Unknown console line '" + line + "'");
        }
    }
}
