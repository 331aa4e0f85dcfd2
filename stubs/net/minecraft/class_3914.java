// Stand-in for Minecraft's ScreenHandlerContext (intermediary class_3914): the level and block a
// menu belongs to.
package net.minecraft;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

public interface class_3914 {
    <T> Optional<T> method_17395(BiFunction<class_1937, class_2338, T> getter);

    void method_17393(BiConsumer<class_1937, class_2338> function);
}
