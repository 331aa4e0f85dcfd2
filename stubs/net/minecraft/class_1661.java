// Stand-in for Minecraft's PlayerInventory (intermediary class_1661), handed to an opening menu.
package net.minecraft;

public class class_1661 {
    public final class_1657 field_7546; // owner

    public class_1661(class_1657 owner) {
        this.field_7546 = owner;
    }
}
