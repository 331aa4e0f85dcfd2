/*
 * Registers the home commands, which teleport to, save, delete and list a player's saved locations
 * kept in PlayerDataStore. register reads EssentialsConfig once to decide which nodes exist. With
 * multipleHomes off, every command works on the single name PRIMARY and /homes is not registered.
 * The handlers fetch the store from the player's server and report failures with method_9213 plus
 * a log line. Teleporting goes through TeleportWarmup: a cooldown check first, then a delayed
 * callback that records the pre-teleport spot for /back, moves the player and starts the cooldown.
 */
package org.beldabex.essentials.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.beldabex.essentials.Chat;
import org.beldabex.essentials.EssentialsConfig;
import org.beldabex.essentials.EssentialsLog;
import org.beldabex.essentials.Permissions;
import org.beldabex.essentials.PlayerDataStore;
import org.beldabex.essentials.TeleportWarmup;

public class HomeCommand {

    /**
     * Serves as the command literal and as the default home name whenever no name argument is
     * given, so the unnamed home and a home explicitly named "home" are the same entry.
     */
    public static final String PRIMARY = "home";

    // Autocompletes the valid home names for the executing player.
    private static final SuggestionProvider<class_2168> HOME_SUGGESTIONS = (ctx, builder) -> {
        class_1297 sourceEntity = ctx.getSource().method_9228();
        // Only a player source has homes; any other source gets an empty suggestion list from
        // builder.buildFuture().
        if (sourceEntity instanceof class_3222 player) {
            PlayerDataStore store = PlayerDataStore.get(player.field_13995);
            // Suggests the keys of the player's home map. /sethome has no suggester, since it
            // usually takes a new name.
            return class_2172.method_9265(store.getHomes(player.method_5667()).keySet(), builder);
        }
        return builder.buildFuture();
    };

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // The requires lambdas below capture this cfg instance, while the handlers call
        // EssentialsConfig.get() again each time they run.
        EssentialsConfig cfg = EssentialsConfig.get();
        // With homes disabled, none of the four commands is registered.
        if (!cfg.homesEnabled) return;

        // /home [name]
        var homeNode = class_2170.method_9247(PRIMARY)
                .requires(s -> permission(s, cfg, Permissions.HOME))
                .executes(ctx -> home(ctx.getSource(), PRIMARY));
        // Without multipleHomes the name argument is never attached, so /home, /sethome and
        // /delhome can only reach PRIMARY.
        if (cfg.multipleHomes)
            homeNode.then(class_2170.method_9244("name", StringArgumentType.word())
                    .suggests(HOME_SUGGESTIONS)
                    .executes(ctx -> home(ctx.getSource(), StringArgumentType.getString(ctx, "name"))));
        dispatcher.register(homeNode);

        // /sethome [name]
        var setHomeNode = class_2170.method_9247("sethome")
                .requires(s -> permission(s, cfg, Permissions.HOME_SET))
                .executes(ctx -> setHome(ctx.getSource(), PRIMARY));
        if (cfg.multipleHomes)
            setHomeNode.then(class_2170.method_9244("name", StringArgumentType.word())
                    .executes(ctx -> setHome(ctx.getSource(), StringArgumentType.getString(ctx, "name"))));
        dispatcher.register(setHomeNode);

        // /delhome [name]
        var delHomeNode = class_2170.method_9247("delhome")
                .requires(s -> permission(s, cfg, Permissions.HOME_DELETE))
                .executes(ctx -> delHome(ctx.getSource(), PRIMARY));
        if (cfg.multipleHomes)
            delHomeNode.then(class_2170.method_9244("name", StringArgumentType.word())
                    .suggests(HOME_SUGGESTIONS)
                    .executes(ctx -> delHome(ctx.getSource(), StringArgumentType.getString(ctx, "name"))));
        dispatcher.register(delHomeNode);

        // /homes
        if (cfg.multipleHomes)
            dispatcher.register(
                    class_2170.method_9247("homes")
                            .requires(s -> permission(s, cfg, Permissions.HOME_LIST))
                            .executes(ctx -> listHomes(ctx.getSource()))
            );
    }

    /**
     * homesOpOnly replaces the node check entirely with method_9259(2). Otherwise the node is
     * checked with a fallback level of 0.
     */
    private static boolean permission(class_2168 s, EssentialsConfig cfg, String node) {
        if (cfg.homesOpOnly) return s.method_9259(2);
        return Permissions.check(s, node, 0);
    }

    // ── /home [name] ────────────────────────────────────────────────────────

    private static int home(class_2168 source, String name) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        EssentialsConfig cfg = EssentialsConfig.get();
        PlayerDataStore store = PlayerDataStore.get(player.field_13995);
        String label = label(name);
        Optional<PlayerDataStore.SavedLocation> loc = store.getHome(player.method_5667(), name);
        if (loc.isEmpty()) {
            EssentialsLog.LOGGER.info("[home] {} failed: no {} set", player.method_5477().getString(), label);
            source.method_9213(Chat.msg("You have no " + label + " set. Use /sethome to set one."));
            return 0;
        }
        // Resolves the saved dimension key to a level through the server. A null result fails with
        // its own message, and this happens before the cooldown is consulted.
        class_3218 level = player.field_13995.method_3847(loc.get().dimension());
        if (level == null) {
            EssentialsLog.LOGGER.warn("[home] {} failed: dimension unavailable for {}", player.method_5477().getString(), label);
            source.method_9213(Chat.msg("The dimension your " + label + " is in is unavailable."));
            return 0;
        }
        // A false result ends the command with 0, and this method sends no message of its own.
        if (!TeleportWarmup.checkCooldown(player, "home", cfg.homeCooldownSeconds)) return 0;

        PlayerDataStore.SavedLocation l = loc.get();
        // Warmup and cooldown are copied now, so the callback uses the values that were current
        // when the command was issued.
        int warmup = cfg.homeWarmupSeconds;
        int cooldown = cfg.homeCooldownSeconds;
        // Captured before the warmup starts, so /back returns to where the command was typed
        // rather than where the player stands when the warmup ends. It is only stored once the
        // callback runs.
        var preTP = PlayerDataStore.fromPlayer(player);
        EssentialsLog.LOGGER.info("[home] {} teleporting to {}", player.method_5477().getString(), label);
        // The callback stores the previous location, teleports, confirms and then starts the
        // cooldown, so the cooldown begins only after a teleport has actually happened.
        TeleportWarmup.start(player, warmup, () -> {
            store.setPreviousLocation(player.method_5667(), preTP);
            player.method_48105(level, l.x(), l.y(), l.z(), Set.of(), l.yRot(), l.xRot(), false);
            player.method_64398(Chat.msg("Teleported to your " + label + "."));
            TeleportWarmup.setCooldown(player.method_5667(), "home", cooldown);
        });
        // Returns 1 as soon as the warmup is scheduled, before the teleport itself takes place.
        return 1;
    }

    // ── /sethome [name] ──────────────────────────────────────────────────────

    private static int setHome(class_2168 source, String name) throws CommandSyntaxException {
        // The name is checked before the player is resolved, so a bad name is rejected and logged
        // by source name. The default PRIMARY always passes.
        if (!isValidName(name)) {
            EssentialsLog.LOGGER.info("[sethome] {} failed: invalid name '{}'", source.method_9214(), name);
            source.method_9213(Chat.msg("Home names must be 1–16 characters (a-z, A-Z, 0-9, _, -)."));
            return 0;
        }
        class_3222 player = source.method_9207();
        EssentialsConfig cfg = EssentialsConfig.get();
        PlayerDataStore store = PlayerDataStore.get(player.field_13995);

        // Overwriting an existing name is always allowed; only a new name counts against maxHomes.
        // With maxHomes 3 and homes a, b and c, /sethome a succeeds and /sethome d fails. With
        // multipleHomes off the only name is PRIMARY, so no limit applies.
        if (cfg.multipleHomes
                && store.getHome(player.method_5667(), name).isEmpty()
                && store.homeCount(player.method_5667()) >= cfg.maxHomes) {
            EssentialsLog.LOGGER.info("[sethome] {} failed: home limit reached ({})", player.method_5477().getString(), cfg.maxHomes);
            source.method_9213(Chat.msg("You already have the maximum of " + cfg.maxHomes + " homes."));
            return 0;
        }

        // Saves the player's current position taken from fromPlayer, replacing any home with the
        // same name.
        store.setHome(player.method_5667(), name, PlayerDataStore.fromPlayer(player));
        String label = label(name);
        EssentialsLog.LOGGER.info("[sethome] {} set {}", player.method_5477().getString(), label);
        source.method_9226(() -> Chat.msg(capitalize(label) + " set!"), false);
        return 1;
    }

    // ── /delhome [name] ──────────────────────────────────────────────────────

    private static int delHome(class_2168 source, String name) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        PlayerDataStore store = PlayerDataStore.get(player.field_13995);
        // deleteHome reports whether anything was removed, and a false result is reported as
        // nothing to delete.
        if (!store.deleteHome(player.method_5667(), name)) {
            EssentialsLog.LOGGER.info("[delhome] {} failed: no {} to delete", player.method_5477().getString(), label(name));
            source.method_9213(Chat.msg("You have no " + label(name) + " to delete."));
            return 0;
        }
        String label = label(name);
        EssentialsLog.LOGGER.info("[delhome] {} deleted {}", player.method_5477().getString(), label);
        source.method_9226(() -> Chat.msg(capitalize(label) + " deleted."), false);
        return 1;
    }

    // ── /homes ───────────────────────────────────────────────────────────────

    private static int listHomes(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        PlayerDataStore store = PlayerDataStore.get(player.field_13995);
        Map<String, PlayerDataStore.SavedLocation> playerHomes = store.getHomes(player.method_5667());
        // An empty map counts as a failure and returns 0, unlike /near, which returns 1 when it
        // finds nothing.
        if (playerHomes.isEmpty()) {
            source.method_9213(Chat.msg("You have no homes set."));
            return 0;
        }
        // Names are joined in the map's iteration order.
        String list = String.join(", ", playerHomes.keySet());
        source.method_9226(() -> Chat.msg("Your homes: " + list), false);
        return 1;
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private static String label(String name) {
        // For example, PRIMARY gives "home" and a home named base gives "home 'base'"; the same
        // text is used in chat and in logs.
        return PRIMARY.equals(name) ? "home" : "home '" + name + "'";
    }

    private static String capitalize(String s) {
        // Turns "home 'base'" into "Home 'base'" for the confirmation. The empty check keeps
        // charAt(0) from throwing.
        if (s.isEmpty()) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    private static boolean isValidName(String name) {
        // matches tests the whole string: 1 to 16 letters, digits, underscores or hyphens. "my
        // base" fails, and so does a 17-character name.
        return name.matches("[a-zA-Z0-9_\\-]{1,16}");
    }
}
