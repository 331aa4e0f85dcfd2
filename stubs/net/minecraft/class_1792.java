// Stand-in for Minecraft's Item (intermediary class_1792): an item id and its maximum damage.
package net.minecraft;

public record class_1792(class_2960 id, int maxDamage) {
    public String method_7876() {
        return "item." + id.namespace() + "." + id.path();
    }
}
