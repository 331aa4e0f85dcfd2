package org.beldabex.essentials.mixin;

import net.minecraft.class_3222;
import net.minecraft.class_3324;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.beldabex.essentials.PlayerDataStore;
import org.beldabex.essentials.command.AfkCommand;

/**
 * Intercepts player removal from the player list to:
 *   - record the last-seen timestamp and username
 *   - clear AFK state
 */
@Mixin(class_3324.class)
public class PlayerListMixin {

    /**
     * At HEAD the player is still attached to the server. That makes the store, UUID and profile
     * name available before the list drops them.
     */
    @Inject(method = "method_14611", at = @At("HEAD"))
    private void riftEssentials_onPlayerQuit(class_3222 player, CallbackInfo ci) {
        PlayerDataStore store = PlayerDataStore.get(player.field_13995);
        // Last-seen is wall-clock milliseconds since the epoch.
        store.setLastSeen(player.method_5667(), System.currentTimeMillis());
        store.setPlayerUsername(player.method_5667(), player.method_7334().getName());
        // Clear AFK so they don't re-join still marked as away
        AfkCommand.setAfk(player.method_5667(), false, player.field_13995);
    }
}
