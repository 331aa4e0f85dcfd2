// Stand-in for Minecraft's EnderChestInventory (intermediary class_1730): a player's 27 ender
// chest slots.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1730 {
    public final List<class_1799> stacks = new ArrayList<>(Collections.nCopies(27, class_1799.field_8037));
    public final class_1657 owner;

    /**
     * Minecraft's constructor takes no owner; this stub records one.
     */
    public class_1730(class_1657 owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        return "ender chest of " + owner.method_5477().getString() + " (" + stacks.size() + " slots)";
    }
}
