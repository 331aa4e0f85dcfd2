// Stand-in for Minecraft's ScreenHandler (intermediary class_1703): an open menu.
package net.minecraft;

public abstract class class_1703 {
    public final int field_7763; // sync id

    protected class_1703(int syncId) {
        this.field_7763 = syncId;
    }
}
