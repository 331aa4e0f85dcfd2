// Stand-in for Minecraft's Vec3ArgumentType (intermediary class_2277): three absolute coordinates.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class class_2277 implements ArgumentType<class_243> {
    private class_2277() {
    }

    public static class_2277 method_9737() {
        return new class_2277();
    }

    public static class_243 method_9736(CommandContext<class_2168> context, String name) {
        return context.getArgument(name, class_243.class);
    }

    @Override
    public class_243 parse(StringReader reader) throws CommandSyntaxException {
        double[] xyz = new double[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') throw new CommandSyntaxException("Incomplete (expected 3 coordinates)");
                reader.setCursor(reader.getCursor() + 1);
            }
            String number = reader.readWhile(c -> c != ' ');
            try {
                // Relative ~ and local ^ coordinates fail here, and an x or z written without a
                // decimal point is not moved to the block centre as Minecraft's default does.
                xyz[i] = Double.parseDouble(number);
            } catch (NumberFormatException e) {
                throw new CommandSyntaxException("Expected a coordinate, found '" + number + "'");
            }
        }
        return new class_243(xyz[0], xyz[1], xyz[2]);
    }
}
