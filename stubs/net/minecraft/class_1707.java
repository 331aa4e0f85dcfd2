// Stand-in for Minecraft's GenericContainerScreenHandler (intermediary class_1707): a chest menu
// showing a container.
package net.minecraft;

public class class_1707 extends class_1703 {
    private final class_1730 container;

    private class_1707(int syncId, class_1730 container) {
        super(syncId);
        this.container = container;
    }

    /** Three rows of nine. */
    public static class_1707 method_19245(int syncId, class_1661 playerInventory, class_1730 container) {
        return new class_1707(syncId, container);
    }

    @Override
    public String toString() {
        return "generic_9x3 menu showing " + container;
    }
}
