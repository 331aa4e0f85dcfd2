package org.beldabex.essentials;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

/**
 * Consistent chat formatting used by every command.
 */
public final class Chat {

    private Chat() {}

    public static class_5250 prefix() {
        // The config is read on every call, so a changed serverName shows up in the next message.
        String name = EssentialsConfig.get().serverName;
        // A null or blank name gives "[Essentials] "; "Rift" gives "[Rift Essentials] ".
        String label = (name != null && !name.isBlank()) ? name + " Essentials" : "Essentials";
        return class_2561.method_43470("[" + label + "] ").method_27692(class_124.field_1060);
    }

    /** Normal message, appended after the coloured prefix. */
    public static class_5250 msg(String text) {
        return prefix().method_10852(class_2561.method_43470(text).method_27692(class_124.field_1080));
    }

    /** DM style: header, then the message body, both in the same colour. */
    public static class_5250 dm(String header, String text) {
        // Unlike msg, no prefix is added.
        return class_2561.method_43470(header).method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(text).method_27692(class_124.field_1080));
    }
}
