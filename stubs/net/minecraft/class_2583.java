// Stand-in for Minecraft's Style (intermediary class_2583): colour, bold, click and hover events.
package net.minecraft;

public record class_2583(class_124 color, Boolean bold, class_2558 clickEvent, class_2568 hoverEvent) {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null);

    public class_2583 method_10977(class_124 color) {
        return new class_2583(color, bold, clickEvent, hoverEvent);
    }

    public class_2583 method_10982(Boolean bold) {
        return new class_2583(color, bold, clickEvent, hoverEvent);
    }

    public class_2583 method_10958(class_2558 clickEvent) {
        return new class_2583(color, bold, clickEvent, hoverEvent);
    }

    public class_2583 method_10949(class_2568 hoverEvent) {
        return new class_2583(color, bold, clickEvent, hoverEvent);
    }

    public class_2583 method_27707(class_124 formatting) {
        // Any format but bold, even italic, is stored as the colour here, unlike Minecraft.
        return formatting == class_124.field_1067 ? method_10982(true) : method_10977(formatting);
    }
}
