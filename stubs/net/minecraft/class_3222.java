// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): a connected player who
// receives messages (printed as "[to NAME] text"), teleports, opens menus and has an op level.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;
import java.util.Set;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    public class_1703 field_7512; // the open menu, or null
    public int permissionLevel;
    private int nextSyncId;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.field_13995 = server;
    }

    public class_3218 method_51469() {
        return world;
    }

    public void method_64398(class_2561 message) {
        System.out.println("[to " + method_7334().getName() + "] " + message.getString());
    }

    /** Sends the abilities to the client; the stand-in has no client, so this only reports them. */
    public void method_7355() {
        class_1656 abilities = method_31549();
        System.out.println("[abilities " + method_7334().getName() + "] mayfly=" + abilities.field_7478
                + " flying=" + abilities.field_7479 + " invulnerable=" + abilities.field_7480);
    }

    public boolean method_48105(class_3218 world, double x, double y, double z, Set<?> flags, float yaw, float pitch,
                                boolean resetCamera) {
        method_5641(world, x, y, z, yaw, pitch);
        return true;
    }

    public OptionalInt method_17355(class_747 factory) {
        nextSyncId = nextSyncId % 100 + 1;
        field_7512 = factory.baseFactory().createMenu(nextSyncId, new class_1661(this), this);
        return OptionalInt.of(nextSyncId);
    }

    /** The source for commands this player runs. */
    public class_2168 method_64396() {
        return new class_2168(field_13995, this, permissionLevel, method_7334().getName());
    }
}
