/*
 * Registers the /essentials command, which prints a paged list of command summaries. The static
 * ENTRIES list fixes the text and the order. Each call to help filters that list down to the
 * entries the caller passes, then splits the result into pages of PAGE_SIZE. It sends a header,
 * one line per entry and, except on the last page, a hint naming the next page. The bare literal
 * and the page argument both lead to the same help method, the bare form with page 1.
 */
package org.beldabex.essentials.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.beldabex.essentials.Permissions;

public class HelpCommand {

    // All /essentials help output; an entry with no permission node falls back to its op level.
    private static final List<HelpEntry> ENTRIES = List.of(
            new HelpEntry("/home [name]",           "Teleport to your home",                          Permissions.HOME,                       0),
            new HelpEntry("/sethome [name]",        "Set your home",                                  Permissions.HOME_SET,                   0),
            new HelpEntry("/delhome [name]",        "Delete a home",                                  Permissions.HOME_DELETE,                0),
            new HelpEntry("/homes",                 "List all your homes",                            Permissions.HOME_LIST,                  0),
            new HelpEntry("/back",                  "Return to your previous location",               Permissions.BACK,                       0),
            new HelpEntry("/spawn",                 "Teleport to world spawn",                        Permissions.SPAWN,                      0),
            new HelpEntry("/warp <name>",           "Teleport to a server warp",                      Permissions.WARP,                       0),
            new HelpEntry("/warps",                 "List all server warps",                          Permissions.WARP,                       0),
            new HelpEntry("/tpa <player>",          "Request to teleport to a player",                Permissions.TELEPORT_ASK,               0),
            new HelpEntry("/tpaaccept <player>",    "Accept a teleport request",                      Permissions.TELEPORT_ASK_RESPOND,       0),
            new HelpEntry("/tpadeny <player>",      "Deny a teleport request",                        Permissions.TELEPORT_ASK_RESPOND,       0),
            new HelpEntry("/tppos <x> <y> <z>",     "Teleport to coordinates",                        Permissions.TPPOS,                      2),
            new HelpEntry("/tphere <player>",       "Teleport a player to you",                       Permissions.TPHERE,                     2),
            new HelpEntry("/msg <player> <msg>",    "Send a private message",                         Permissions.MSG,                        0),
            new HelpEntry("/r <message>",           "Reply to the last private message",              Permissions.MSG,                        0),
            new HelpEntry("/afk",                   "Toggle AFK status",                              Permissions.AFK,                        0),
            new HelpEntry("/near [radius]",         "List nearby players",                            Permissions.NEAR,                       0),
            new HelpEntry("/seen <player>",         "Check when a player was last online",            Permissions.SEEN,                       0),
            new HelpEntry("/nick <name|off>",        "Set or clear your display nickname",             Permissions.NICK,                       2),
            new HelpEntry("/broadcast <msg>",       "Broadcast a message to all players",             Permissions.BROADCAST,                  2),
            new HelpEntry("/heal [player]",         "Restore health and clear effects",               Permissions.HEAL,                       2),
            new HelpEntry("/feed [player]",         "Restore hunger and saturation",                  Permissions.FEED,                       2),
            new HelpEntry("/fly [player]",          "Toggle flight",                                  Permissions.FLY,                        2),
            new HelpEntry("/god [player]",          "Toggle invincibility",                           Permissions.GOD,                        2),
            new HelpEntry("/repair",                 "Repair the item in your main hand",              Permissions.REPAIR,                     2),
            new HelpEntry("/workbench",              "Open a crafting table anywhere",                 Permissions.WORKBENCH,                  0),
            new HelpEntry("/enderchest",             "Open your ender chest anywhere",                 Permissions.ENDERCHEST,                 0),
            new HelpEntry("/setwarp <name>",        "Create a server warp at your location",          Permissions.WARP_MANAGE,                2),
            new HelpEntry("/delwarp <name>",        "Delete a server warp",                           Permissions.WARP_MANAGE,                2),
            new HelpEntry("/essentials reload",     "Reload the configuration file",                   null,                                   2)
    );

    /**
     * Entries per page. With all 30 entries visible this gives ceil(30 / 8) = 4 pages, and the
     * last page holds entries 25 to 30.
     */
    private static final int PAGE_SIZE = 8;

    /**
     * One help line: the usage text, its description, the permission node passed to
     * Permissions.check, and the level. The node is null for entries gated only by level. The
     * level is used either as the fallback for check or on its own with method_9259.
     */
    private record HelpEntry(String command, String description, String permission, int opLevel) {}

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
                class_2170.method_9247("essentials")
                        // Bare /essentials: no requirement, the entry filter shows only what the caller can use
                        .executes(ctx -> help(ctx.getSource(), 1))
                        // /essentials <page>: no requirement
                        .then(class_2170.method_9244("page", IntegerArgumentType.integer(1))
                                .executes(ctx -> help(ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "page"))))
        );
    }

    private static int help(class_2168 source, int page) throws CommandSyntaxException {
        // Filtering runs on every call, so a caller with fewer rights sees fewer entries and fewer
        // pages, and the order of ENTRIES is kept. A null permission skips Permissions.check and
        // tests the level with method_9259 instead.
        List<HelpEntry> visible = ENTRIES.stream()
                .filter(e -> e.permission() == null
                        ? source.method_9259(e.opLevel())
                        : Permissions.check(source, e.permission(), e.opLevel()))
                .toList();

        // There is always at least one page, so when nothing is visible the header reads "page
        // 1/1" with no entries instead of "1/0".
        int totalPages = Math.max(1, (int) Math.ceil((double) visible.size() / PAGE_SIZE));
        // The argument already enforces a minimum of 1, so this mainly pulls oversized requests
        // down: asking for page 9 when there are 4 pages shows page 4 instead of failing.
        int clampedPage = Math.min(Math.max(page, 1), totalPages);
        // For page 4 of 30 entries, from = 24 and to = min(32, 30) = 30, so the page lists six
        // entries. On an empty list both bounds are 0 and subList yields nothing.
        int from = (clampedPage - 1) * PAGE_SIZE;
        int to = Math.min(from + PAGE_SIZE, visible.size());
        List<HelpEntry> pageEntries = visible.subList(from, to);

        // Header line
        class_5250 header = class_2561.method_43470("--- Essentials Help (page " + clampedPage + "/" + totalPages + ") ---")
                .method_27692(class_124.field_1065);
        source.method_9226(() -> header, false);

        // Entry lines
        for (HelpEntry entry : pageEntries) {
            // Usage text and description are two differently formatted components joined with
            // method_10852, so the command stands apart from its explanation.
            class_5250 line = class_2561.method_43470(entry.command()).method_27692(class_124.field_1054)
                    .method_10852(class_2561.method_43470(" — " + entry.description()).method_27692(class_124.field_1080));
            source.method_9226(() -> line, false);
        }

        // Next-page hint
        if (clampedPage < totalPages) {
            // Shown only when a later page exists. It points at clampedPage + 1, not at the page
            // that was requested.
            source.method_9226(
                    () -> class_2561.method_43470("Type /essentials " + (clampedPage + 1) + " for more.").method_27692(class_124.field_1080),
                    false);
        }

        // Returns 1 on every path, including an empty list, so no call to this command fails.
        return 1;
    }
}
