/*
 * Decides whether a command source may use a feature. The decision depends on whether the
 * LuckPerms API class can be loaded, which is tested once when this class initialises and kept in
 * a static final. When LuckPerms is present and the source's entity is a class_3222, the node
 * string alone decides through LuckPermsHook. Every other case falls back to the operator-level
 * test with the opLevel the caller passes in. The constants give each command's node name, so
 * callers pass one of them together with a fallback level.
 */
package org.beldabex.essentials;

import net.minecraft.class_2168;
import net.minecraft.class_3222;

/**
 * Permission checks that work with or without LuckPerms.
 * With LuckPerms on the server, player permissions are node-based; otherwise the
 * vanilla operator-level check is used.
 */
public final class Permissions {

    // ── Permission node constants ──────────────────────────────────────────
    public static final String HEAL = "rift_essentials.command.heal";
    /**
     * Nodes follow rift_essentials.command.<command>, with an extra segment for a sub-action or
     * for acting on another player (home.set, heal.other). Without LuckPerms these strings play no
     * part, because check then uses only opLevel.
     */
    public static final String TELEPORT_ASK = "rift_essentials.command.tpa";
    public static final String TELEPORT_ASK_RESPOND = "rift_essentials.command.tpa.respond";
    public static final String BACK = "rift_essentials.command.back";
    public static final String HOME = "rift_essentials.command.home";
    public static final String HOME_SET = "rift_essentials.command.home.set";
    public static final String HOME_DELETE = "rift_essentials.command.home.delete";
    public static final String HOME_LIST = "rift_essentials.command.home.list";
    public static final String WARP = "rift_essentials.command.warp";
    public static final String WARP_MANAGE = "rift_essentials.command.warp.manage";
    public static final String SPAWN = "rift_essentials.command.spawn";
    public static final String HEAL_OTHER = "rift_essentials.command.heal.other";
    public static final String REPAIR = "rift_essentials.command.repair";
    public static final String FEED = "rift_essentials.command.feed";
    public static final String FEED_OTHER = "rift_essentials.command.feed.other";
    public static final String FLY = "rift_essentials.command.fly";
    public static final String FLY_OTHER = "rift_essentials.command.fly.other";
    public static final String GOD = "rift_essentials.command.god";
    public static final String GOD_OTHER = "rift_essentials.command.god.other";
    public static final String MSG = "rift_essentials.command.msg";
    public static final String BROADCAST = "rift_essentials.command.broadcast";
    public static final String TPHERE = "rift_essentials.command.tphere";
    public static final String TPPOS = "rift_essentials.command.tppos";
    public static final String WORKBENCH = "rift_essentials.command.workbench";
    public static final String ENDERCHEST = "rift_essentials.command.enderchest";
    public static final String NICK = "rift_essentials.command.nick";
    public static final String SEEN = "rift_essentials.command.seen";
    public static final String NEAR = "rift_essentials.command.near";
    public static final String AFK = "rift_essentials.command.afk";

    /**
     * The result is fixed for the rest of the run, so check does no class lookup on each call.
     */
    private static final boolean LUCKPERMS_PRESENT = detectLuckPerms();

    private Permissions() {
    }

    private static boolean detectLuckPerms() {
        try {
            // This only tests that the API class can be loaded. LuckPermsHook is reached only when
            // this lookup succeeded.
            Class.forName("net.luckperms.api.LuckPermsProvider");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Asks LuckPerms for player sources when it is present; otherwise checks the given op level. */
    public static boolean check(class_2168 source, String node, int opLevel) {
        // A source whose entity is not a class_3222, including one with no entity (instanceof is
        // false for null), skips LuckPerms. For example, check(src, HEAL, 2) from such a source
        // returns method_9259(2).
        if (LUCKPERMS_PRESENT && source.method_9228() instanceof class_3222 player) {
            // The node result alone decides here and opLevel is ignored. An operator who lacks the
            // node is refused.
            return LuckPermsHook.check(player.method_5667(), node);
        }
        // Without LuckPerms, players and non-players alike are judged only by the op level.
        return source.method_9259(opLevel);
    }
}
