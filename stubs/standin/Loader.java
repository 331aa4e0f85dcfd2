// Stand-in for Fabric Loader (not served here): reads fabric.mod.json, bootstraps the real Mixin
// library with the mod's mixin configs, loads game and mod classes through a class loader that
// hands each one to the Mixin transformer, calls the entrypoints, then starts the server.
// Start options: "client" also runs the client entrypoints; "luckperms" installs the LuckPerms
// stand-in, and without it the mod sees no net.luckperms class.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Reads the one fabric.mod.json on the class path, starts Mixin with its configs, runs each main
 * entrypoint (and each client entrypoint when the client option is given), then calls the server's
 * main through a class loader that passes game-package classes through the Mixin transformer.
 * Unlike Fabric Loader, this stub reads entrypoint entries only as class-name strings and never
 * runs the server entrypoints.
 */
public final class Loader {
    /** Packages the game class loader defines itself; everything else comes from the parent. */
    private static final String[] GAME_PACKAGES = {"net.minecraft.", "com.mojang.", "net.fabricmc.", "org.beldabex.", "architectury_inject"};

    private Loader() {
    }

    public static void main(String[] args) throws Exception {
        List<String> options = new ArrayList<>();
        for (String arg : args) options.addAll(Arrays.asList(arg.split("[ ,]+")));
        JsonObject mod;
        try (InputStream in = Loader.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("No fabric.mod.json on the class path");
            mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        MixinBootstrap.init();
        mod.getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        GameClassLoader game = new GameClassLoader(MixinService.transformer(), options.contains("luckperms"));

        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        invoke(game, entrypoints, "main", "onInitialize");
        if (options.contains("client")) invoke(game, entrypoints, "client", "onInitializeClient");
        Thread.currentThread().setContextClassLoader(game);
        game.loadClass("net.minecraft.server.Main").getMethod("main", String[].class).invoke(null, (Object) options.toArray(new String[0]));
    }

    private static void invoke(ClassLoader game, JsonObject entrypoints, String kind, String method) throws Exception {
        if (!entrypoints.has(kind)) return;
        for (var entry : entrypoints.getAsJsonArray(kind)) {
            Class<?> type = game.loadClass(entry.getAsString());
            type.getMethod(method).invoke(type.getDeclaredConstructor().newInstance());
        }
    }

    static final class GameClassLoader extends ClassLoader {
        static {
            registerAsParallelCapable();
        }

        private final IMixinTransformer transformer;
        private final boolean luckPerms;

        GameClassLoader(IMixinTransformer transformer, boolean luckPerms) {
            super(Loader.class.getClassLoader());
            this.transformer = transformer;
            this.luckPerms = luckPerms;
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (!luckPerms && name.startsWith("net.luckperms.")) throw new ClassNotFoundException(name);
            if (Arrays.stream(GAME_PACKAGES).noneMatch(name::startsWith)) return super.loadClass(name, resolve);
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded != null) return loaded;
                byte[] bytes;
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    if (in == null) throw new ClassNotFoundException(name);
                    bytes = in.readAllBytes();
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                bytes = transformer.transformClassBytes(name, name, bytes);
                return defineClass(name, bytes, 0, bytes.length);
            }
        }
    }
}
