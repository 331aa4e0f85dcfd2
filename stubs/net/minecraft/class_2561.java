// Stand-in for Minecraft's Text (intermediary class_2561): chat text whose getString() is its
// plain content.
package net.minecraft;

public interface class_2561 {
    String getString();

    /** Literal text. */
    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    /** Translatable text; the stand-in has no language files, so it reads as its key. */
    static class_5250 method_43471(String key) {
        return new class_5250(key);
    }
}
