// Stand-in for Minecraft's CraftingScreenHandler (intermediary class_1714): a 3x3 crafting menu
// bound to a place through its context.
package net.minecraft;

public class class_1714 extends class_1703 {
    private final class_3914 context;

    public class_1714(int syncId, class_1661 playerInventory, class_3914 context) {
        super(syncId);
        this.context = context;
    }

    @Override
    public String toString() {
        StringBuilder place = new StringBuilder();
        context.method_17393((world, pos) -> place.append(world.method_27983().method_29177()).append(' ').append(pos));
        return "crafting menu at " + place;
    }
}
