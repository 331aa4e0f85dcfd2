// Stand-in for Minecraft's Entity (intermediary class_1297): id, level, position and facing.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final UUID uuid;
    protected class_3218 world;
    protected double x, y, z;
    protected float yaw, pitch;
    private boolean removed;

    protected class_1297(UUID uuid, class_3218 world) {
        this.uuid = uuid;
        this.world = world;
    }

    public UUID method_5667() {
        return uuid;
    }

    /**
     * Gives the id as text here, whereas Minecraft gives the custom name or the entity type's
     * name.
     */
    public class_2561 method_5477() {
        return class_2561.method_43470(uuid.toString());
    }

    /**
     * Minecraft's display name adds team formatting and a hover event; this stub returns the bare
     * name.
     */
    public class_2561 method_5476() {
        return method_5477();
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public class_1937 method_37908() {
        return world;
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public double method_5858(class_1297 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean method_31481() {
        return removed;
    }

    public void method_31745() {
        removed = true;
    }

    /** Moves the entity to a spot in a level. */
    public void method_5641(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }
}
