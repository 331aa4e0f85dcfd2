// Stand-in for Minecraft's RegistryKey (intermediary class_5321): a value's id within a registry;
// keys with the same registry and id are equal.
package net.minecraft;

public record class_5321<T>(class_2960 registry, class_2960 value) {
    public static <T> class_5321<T> method_29179(class_5321<?> registry, class_2960 value) {
        return new class_5321<>(registry.value(), value);
    }

    public class_2960 method_29177() {
        return value;
    }
}
