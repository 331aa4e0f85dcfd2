// Stand-in for Minecraft's SimpleNamedScreenHandlerFactory (intermediary class_747): a menu
// factory with a title.
package net.minecraft;

public record class_747(class_1270 baseFactory, class_2561 name) {
}
