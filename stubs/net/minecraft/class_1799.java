// Stand-in for Minecraft's ItemStack (intermediary class_1799): an item with its damage; air is
// the empty stack.
package net.minecraft;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(new class_1792(class_2960.method_60654("air"), 0), 0);
    private final class_1792 item;
    private int damage;

    public class_1799(class_1792 item, int damage) {
        this.item = item;
        this.damage = damage;
    }

    /**
     * Any namespace's "air" is empty in this stub, which has no count; Minecraft also treats a
     * stack with a count of zero as empty.
     */
    public boolean method_7960() {
        return item.id().path().equals("air");
    }

    public boolean method_7963() {
        return !method_7960() && item.maxDamage() > 0;
    }

    public int method_7919() {
        return damage;
    }

    public void method_7974(int damage) {
        this.damage = Math.max(0, Math.min(damage, item.maxDamage()));
    }

    public class_1792 method_7909() {
        return item;
    }
}
