package org.beldabex.essentials.mixin;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.beldabex.essentials.PlayerDataStore;
import org.beldabex.essentials.command.AfkCommand;

/**
 * Injects into {@link class_1657#method_5476()} (getDisplayName) to apply the player's
 * stored nickname and/or the AFK prefix.
 *
 * Both features alter what method_5476() returns; they are combined here
 * so that AFK + nick status appear together when both are active:
 *   [AFK] NickName
 * or:
 *   [AFK] PlayerUsername   (no nick, just AFK)
 * or:
 *   NickName               (nick only, not AFK)
 */
@Mixin(class_1657.class)
public class PlayerDisplayNameMixin {

    @Inject(method = "method_5476", at = @At("RETURN"), cancellable = true)
    private void riftEssentials_applyDisplayName(CallbackInfoReturnable<class_2561> cir) {
        // Only server-side players carry a stored nickname and AFK state. Any other player keeps
        // the name the method already returned.
        if (!((Object) this instanceof class_3222 player)) return;
        // The store lookup needs the server, so the name is left unchanged when there is none.
        if (player.field_13995 == null) return;

        PlayerDataStore store = PlayerDataStore.get(player.field_13995);
        boolean isAfk = AfkCommand.isAfk(player.method_5667());
        String nick   = store.getNickname(player.method_5667()).orElse(null);

        // Returning here leaves the value from earlier injectors or vanilla code as it was.
        if (nick == null && !isAfk) return; // no override needed

        // A nickname replaces the whole returned name, including any styling on it. Without a
        // nickname, the original result is kept and only prefixed.
        class_2561 name = nick != null
                ? class_2561.method_43470(nick).method_27692(class_124.field_1054) // yellow
                : cir.getReturnValue();

        if (isAfk) {
            name = class_2561.method_43470("[AFK] ").method_27692(class_124.field_1080) // gray
                    .method_10852(name);
        }

        cir.setReturnValue(name);
    }
}
