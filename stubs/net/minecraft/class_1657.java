// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): profile, health and effects,
// food, abilities, main hand and ender chest.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

public class class_1657 extends class_1297 {
    private final GameProfile profile;
    private final class_1656 abilities = new class_1656();
    private final class_1702 hungerManager = new class_1702();
    private final class_1730 enderChest = new class_1730(this);
    public final List<String> effects = new ArrayList<>();
    public class_1799 mainHand = class_1799.field_8037;
    private float health = 20.0F;

    protected class_1657(class_3218 world, GameProfile profile) {
        super(profile.getId(), world);
        this.profile = profile;
    }

    public GameProfile method_7334() {
        return profile;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(profile.getName());
    }

    /** The name shown in chat and lists; mods change it here. */
    @Override
    public class_2561 method_5476() {
        return method_5477();
    }

    public float method_6032() {
        return health;
    }

    /**
     * Fixed at 20 in this stub; Minecraft reads the max-health attribute, which modifiers can
     * change.
     */
    public float method_6063() {
        return 20.0F;
    }

    public void method_6033(float health) {
        this.health = Math.max(0, Math.min(health, method_6063()));
    }

    /** Clears every status effect. */
    public boolean method_6012() {
        boolean had = !effects.isEmpty();
        effects.clear();
        return had;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    public class_1702 method_7344() {
        return hungerManager;
    }

    public class_1730 method_7274() {
        return enderChest;
    }

    public class_1799 method_6047() {
        return mainHand;
    }
}
