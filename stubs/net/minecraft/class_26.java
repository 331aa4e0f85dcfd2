// Stand-in for Minecraft's PersistentStateManager (intermediary class_26): loads saved data from
// <dir>/<name>.dat (gzipped NBT) or creates it, and saves the dirty ones.
package net.minecraft;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class class_26 {
    private static final class_7225.class_7874 LOOKUP = new class_7225.class_7874() {
    };
    private final Path dir;
    private final Map<String, class_18> loaded = new HashMap<>();

    public class_26(Path dir) {
        this.dir = dir;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String name) {
        return (T) loaded.computeIfAbsent(name, n -> {
            Path file = dir.resolve(n + ".dat");
            if (!Files.exists(file)) return type.constructor().get();
            try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(file)))) {
                return type.deserializer().apply(class_2487.read(in).method_10562("data"), LOOKUP);
            } catch (IOException e) {
                // An unreadable file throws here, and the type's data fixer is never applied;
                // Minecraft logs the error and creates the data fresh.
                throw new UncheckedIOException(e);
            }
        });
    }

    public void method_125() throws IOException {
        for (Map.Entry<String, class_18> entry : loaded.entrySet()) {
            if (!entry.getValue().method_79()) continue;
            class_2487 root = new class_2487();
            root.method_10566("data", entry.getValue().method_75(new class_2487(), LOOKUP));
            Files.createDirectories(dir);
            try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(dir.resolve(entry.getKey() + ".dat"))))) {
                root.write(out);
            }
            entry.getValue().method_78(false);
        }
    }
}
