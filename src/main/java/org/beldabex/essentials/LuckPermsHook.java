package org.beldabex.essentials;

import java.util.UUID;

import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.user.User;

/**
 * The only class that touches the LuckPerms API; Permissions calls it only when LuckPerms is
 * present, so the mod runs without it.
 */
final class LuckPermsHook {

    private LuckPermsHook() {
    }

    static boolean check(UUID player, String node) {
        User user = LuckPermsProvider.get().getUserManager().getUser(player);
        // A user LuckPerms has not loaded has no permissions.
        if (user == null) return false;
        return user.getCachedData().getPermissionData().checkPermission(node).asBoolean();
    }
}
