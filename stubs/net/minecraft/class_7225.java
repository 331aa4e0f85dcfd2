// Stand-in for Minecraft's RegistryWrapper (intermediary class_7225); its WrapperLookup is handed
// to saved data as it is read and written.
package net.minecraft;

public interface class_7225 {
    interface class_7874 {
    }
}
