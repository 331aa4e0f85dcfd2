/*
 * Holds the mod's settings as public fields that Gson maps to and from a pretty-printed JSON file
 * under config/. get() hands out the current instance, and load() builds a replacement and assigns
 * it only as its last step. A missing file is created holding the defaults, and an empty or
 * unreadable one leaves the defaults in force with a warning.
 */
package org.beldabex.essentials;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Settings read from config/rift_essentials.json. Each load() makes a new instance, so commands
 * that captured the old one at registration keep its values.
 */
public final class EssentialsConfig {

    /**
     * The path is relative, so it resolves against the process's working directory; the tests
     * start the server in a temp folder and write their config there.
     */
    private static final Path FILE = Path.of("config", Essentials.MOD_ID + ".json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Holds the defaults until the first load(), so get() never returns null.
     */
    private static EssentialsConfig instance = new EssentialsConfig();

    // A blank name gives the plain "[Essentials] " chat prefix.
    public String serverName = "";

    /**
     * Gson sets only the keys the file names, so with a file holding {"tpaTimeoutSeconds":1} every
     * other field keeps the value given here.
     */
    public boolean homesEnabled = true;
    public boolean homesOpOnly = false;
    public boolean multipleHomes = true;
    public int maxHomes = 3;
    public int homeWarmupSeconds = 3;
    public int homeCooldownSeconds = 5;

    public boolean backEnabled = true;
    public boolean backOpOnly = false;
    public int backWarmupSeconds = 3;
    public int backCooldownSeconds = 5;

    public boolean spawnEnabled = true;
    public boolean spawnOpOnly = false;
    public int spawnWarmupSeconds = 3;
    public int spawnCooldownSeconds = 5;

    public boolean warpsEnabled = true;
    public boolean warpsOpOnly = false;
    public int warpWarmupSeconds = 3;
    public int warpCooldownSeconds = 5;

    public boolean tpaEnabled = true;
    public int tpaWarmupSeconds = 3;
    public int tpaCooldownSeconds = 5;
    public int tpaTimeoutSeconds = 30;

    public boolean workbenchEnabled = true;
    public boolean workbenchOpOnly = false;
    public boolean enderChestEnabled = true;
    public boolean enderChestOpOnly = false;
    public boolean nearOpOnly = false;
    public boolean seenOpOnly = false;

    public static EssentialsConfig get() {
        return instance;
    }

    /** Reads the file, writing the defaults there first when it is missing. */
    public static void load() {
        EssentialsConfig loaded = new EssentialsConfig();
        try {
            if (Files.exists(FILE)) {
                try (Reader reader = Files.newBufferedReader(FILE)) {
                    EssentialsConfig read = GSON.fromJson(reader, EssentialsConfig.class);
                    // Gson returns null for an empty file, and the defaults are kept in that case.
                    if (read != null) loaded = read;
                }
            } else {
                Files.createDirectories(FILE.getParent());
                try (Writer writer = Files.newBufferedWriter(FILE)) {
                    GSON.toJson(loaded, writer);
                }
                EssentialsLog.LOGGER.info("Wrote default config to {}", FILE);
            }
        } catch (IOException | RuntimeException e) {
            EssentialsLog.LOGGER.warn("Could not read {}, using defaults: {}", FILE, e.toString());
        }
        instance = loaded;
    }
}
