// Stand-in for Minecraft's CommandRegistryAccess (intermediary class_7157): registry access handed
// to command registration; no command here reads it.
package net.minecraft;

public interface class_7157 {
}
