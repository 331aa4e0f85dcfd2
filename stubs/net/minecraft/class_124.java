// Stand-in for Minecraft's Formatting (intermediary class_124): the colours and styles the mod uses.
package net.minecraft;

public enum class_124 {
    field_1060, // green
    field_1080, // gray
    field_1065, // gold
    field_1054, // yellow
    field_1061, // red
    field_1067; // bold, the only one that is not a colour
}
