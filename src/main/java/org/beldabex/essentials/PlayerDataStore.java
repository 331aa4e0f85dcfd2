/*
 * Keeps the module's world-scoped data in six in-memory maps: homes, previous locations, warps,
 * nicknames, last-seen times and usernames. get fetches the instance from the data storage of the
 * level returned by method_30002, under DATA_KEY. That storage builds the instance from FACTORY,
 * using either the empty constructor or load. Each mutator that actually changes a map calls
 * method_80 afterwards. method_75 writes each map as a compound under a fixed key, and load reads
 * the same keys back, so the key names in the two methods must stay in step. Positions are held as
 * the SavedLocation record.
 */
package org.beldabex.essentials;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * World-scoped data storage for Essentials: player homes, named warps, previous
 * locations, nicknames, last-seen times and known usernames.
 * Persists to {@code <world>/data/rift_essentials.dat}.
 */
public final class PlayerDataStore extends class_18 {

    /**
     * get uses this key to find the stored instance. Changing it points get at a different entry
     * from the one that holds existing data.
     */
    private static final String DATA_KEY = "rift_essentials";

    /**
     * Pairs the private constructor, which gives a fresh empty store, with load, which rebuilds a
     * store from a tag. The third argument is null.
     */
    private static final class_18.class_8645<PlayerDataStore> FACTORY =
            new class_18.class_8645<>(PlayerDataStore::new, PlayerDataStore::load, null);

    /**
     * Player UUID to home name to location. An inner map is created only when setHome first stores
     * a home for that player.
     */
    private final Map<UUID, Map<String, SavedLocation>> homes = new HashMap<>();
    /**
     * Holds one slot per player for /back; each set replaces the earlier location.
     */
    private final Map<UUID, SavedLocation> previousLocations = new HashMap<>();
    /**
     * Warps are shared by all players and keyed by name alone. Names are compared exactly, so
     * "Spawn" and "spawn" are different warps.
     */
    private final Map<String, SavedLocation> warps = new HashMap<>();
    private final Map<UUID, String> nicknames = new HashMap<>();
    /**
     * Values are epoch milliseconds, as passed to setLastSeen.
     */
    private final Map<UUID, Long> lastSeen = new HashMap<>();

    /** UUID -> last known username, used for lookups by name. */
    private final Map<UUID, String> playerUsernames = new HashMap<>();

    private PlayerDataStore() {
    }

    /** Loaded / created on first access. */
    public static PlayerDataStore get(MinecraftServer server) {
        // Always reads through the level from method_30002, so every caller with the same server
        // reaches the storage of that same level.
        return server.method_30002().method_17983().method_17924(FACTORY, DATA_KEY);
    }

    /**
     * Captures the player's dimension key, exact double coordinates and both rotations, so a later
     * teleport restores facing as well as position.
     */
    public static SavedLocation fromPlayer(class_3222 player) {
        return new SavedLocation(player.method_51469().method_27983(),
                player.method_23317(), player.method_23318(), player.method_23321(),
                player.method_36454(), player.method_36455());
    }

    // ── NBT (de)serialization ──────────────────────────────────────────────
    // Reads back what method_75 writes; entries with malformed UUIDs are skipped.
    private static PlayerDataStore load(class_2487 tag, class_7225.class_7874 lookup) {
        PlayerDataStore store = new PlayerDataStore();
        class_2487 homesTag = tag.method_10562("homes");
        for (String uuidStr : homesTag.method_10541()) {
            try {
                // UUID.fromString throws IllegalArgumentException on a bad key. The catch wraps
                // this player's whole block, so the player's homes are dropped together and the
                // loop goes on with the next key.
                UUID uuid = UUID.fromString(uuidStr);
                class_2487 playerHomesTag = homesTag.method_10562(uuidStr);
                Map<String, SavedLocation> playerHomes = new HashMap<>();
                for (String homeName : playerHomesTag.method_10541()) {
                    playerHomes.put(homeName, loadLocation(playerHomesTag.method_10562(homeName)));
                }
                store.homes.put(uuid, playerHomes);
            } catch (IllegalArgumentException e) {
                EssentialsLog.LOGGER.warn("Skipping malformed UUID in homes data: {}", uuidStr);
            }
        }
        class_2487 prevTag = tag.method_10562("previous");
        for (String uuidStr : prevTag.method_10541()) {
            try {
                store.previousLocations.put(UUID.fromString(uuidStr), loadLocation(prevTag.method_10562(uuidStr)));
            } catch (IllegalArgumentException e) {
                EssentialsLog.LOGGER.warn("Skipping malformed UUID in previous locations data: {}", uuidStr);
            }
        }
        class_2487 warpsTag = tag.method_10562("warps");
        for (String name : warpsTag.method_10541()) {
            // Warp keys are plain names, not UUIDs, so there is no parse step and no catch here.
            store.warps.put(name, loadLocation(warpsTag.method_10562(name)));
        }
        // Nicknames, last-seen timestamps, and the username reverse index.
        class_2487 nicksTag = tag.method_10562("nicknames");
        for (String uuidStr : nicksTag.method_10541()) {
            try {
                store.nicknames.put(UUID.fromString(uuidStr), nicksTag.method_10558(uuidStr));
            } catch (IllegalArgumentException e) {
                EssentialsLog.LOGGER.warn("Skipping malformed UUID in nicknames data: {}", uuidStr);
            }
        }
        class_2487 seenTag = tag.method_10562("lastSeen");
        for (String uuidStr : seenTag.method_10541()) {
            try {
                // Read as a long, matching the method_10544 write in method_75.
                store.lastSeen.put(UUID.fromString(uuidStr), seenTag.method_10537(uuidStr));
            } catch (IllegalArgumentException e) {
                EssentialsLog.LOGGER.warn("Skipping malformed UUID in lastSeen data: {}", uuidStr);
            }
        }
        class_2487 usernamesTag = tag.method_10562("usernames");
        for (String uuidStr : usernamesTag.method_10541()) {
            try {
                store.playerUsernames.put(UUID.fromString(uuidStr), usernamesTag.method_10558(uuidStr));
            } catch (IllegalArgumentException e) {
                EssentialsLog.LOGGER.warn("Skipping malformed UUID in usernames data: {}", uuidStr);
            }
        }
        return store;
    }

    /** Persist a single location as a compound tag. */
    private static class_2487 saveLocation(SavedLocation loc) {
        // The dimension is stored as its identifier string, coordinates as doubles and rotations
        // as floats. loadLocation reads back the same six keys with the same types.
        class_2487 tag = new class_2487();
        tag.method_10582("dim", loc.dimension().method_29177().toString());
        tag.method_10549("x", loc.x());
        tag.method_10549("y", loc.y());
        tag.method_10549("z", loc.z());
        tag.method_10548("yRot", loc.yRot());
        tag.method_10548("xRot", loc.xRot());
        return tag;
    }

    /** Load a single location from a compound tag. */
    private static SavedLocation loadLocation(class_2487 tag) {
        // Rebuilds the dimension key from the saved identifier string against the registry key
        // class_7924.field_41223.
        class_5321<class_1937> dim = class_5321.method_29179(class_7924.field_41223,
                class_2960.method_60654(tag.method_10558("dim")));
        return new SavedLocation(dim,
                tag.method_10574("x"), tag.method_10574("y"), tag.method_10574("z"),
                tag.method_10583("yRot"), tag.method_10583("xRot"));
    }

    // ── Homes ──────────────────────────────────────────────────────────────
    public Optional<SavedLocation> getHome(UUID player, String name) {
        Map<String, SavedLocation> playerHomes = homes.get(player);
        // Returns empty both when the player has no homes at all and when the name is absent.
        // Lookup is case-sensitive.
        return playerHomes == null ? Optional.empty()
                : Optional.ofNullable(playerHomes.get(name));
    }

    public Map<String, SavedLocation> getHomes(UUID player) {
        // When the player has homes, this returns the store's own inner map rather than a copy.
        // Otherwise it returns an immutable empty map.
        return homes.getOrDefault(player, Collections.emptyMap());
    }

    public int homeCount(UUID player) {
        Map<String, SavedLocation> playerHomes = homes.get(player);
        // An unknown player counts as 0 homes.
        return playerHomes == null ? 0 : playerHomes.size();
    }

    public void setHome(UUID player, String name, SavedLocation location) {
        // Reusing an existing name replaces that home's location. The count does not grow in that
        // case.
        homes.computeIfAbsent(player, k -> new HashMap<>()).put(name, location);
        method_80();
    }

    public boolean deleteHome(UUID player, String name) {
        Map<String, SavedLocation> playerHomes = homes.get(player);
        if (playerHomes == null) return false;
        // Deleting the last home leaves an empty inner map behind, which method_75 then writes as
        // an empty compound.
        boolean removed = playerHomes.remove(name) != null;
        if (removed) method_80();
        return removed;
    }

    // ── Warps ──────────────────────────────────────────────────────────────
    public Optional<SavedLocation> getWarp(String name) {
        return Optional.ofNullable(warps.get(name));
    }

    public Map<String, SavedLocation> getWarps() {
        // This is a read-only view, so it reflects later setWarp and deleteWarp calls.
        return Collections.unmodifiableMap(warps);
    }

    public void setWarp(String name, SavedLocation location) {
        warps.put(name, location);
        method_80();
    }

    public boolean deleteWarp(String name) {
        boolean removed = warps.remove(name) != null;
        if (removed) method_80();
        return removed;
    }

    // ── Nicknames ──────────────────────────────────────────────────────────
    public Optional<String> getNickname(UUID player) {
        return Optional.ofNullable(nicknames.get(player));
    }

    public void setNickname(UUID player, String nick) {
        nicknames.put(player, nick);
        method_80();
    }

    public void clearNickname(UUID player) {
        // method_80 runs only if a nickname was actually present.
        if (nicknames.remove(player) != null) method_80();
    }

    // ── Last-seen ──────────────────────────────────────────────────────────
    public Optional<Long> getLastSeen(UUID player) {
        return Optional.ofNullable(lastSeen.get(player));
    }

    public void setLastSeen(UUID player, long epochMs) {
        lastSeen.put(player, epochMs);
        method_80();
    }

    // ── Username index ─────────────────────────────────────────────────────
    public void setPlayerUsername(UUID player, String username) {
        // Keeps one name per UUID, so a renamed player's old name stops matching findByUsername.
        playerUsernames.put(player, username);
        method_80();
    }

    /**
     * Reverse-lookup a player UUID by username, ignoring case.
     */
    public Optional<UUID> findByUsername(String username) {
        // Scans every entry. For example, "alex" matches a stored "Alex". If two UUIDs hold names
        // that are equal ignoring case, the one returned depends on HashMap iteration order.
        return playerUsernames.entrySet().stream()
                .filter(e -> e.getValue().equalsIgnoreCase(username))
                .map(Map.Entry::getKey)
                .findFirst();
    }

    public Optional<String> getUsername(UUID player) {
        return Optional.ofNullable(playerUsernames.get(player));
    }

    // ── Previous locations (/back) ─────────────────────────────────────────
    public Optional<SavedLocation> getPreviousLocation(UUID player) {
        return Optional.ofNullable(previousLocations.get(player));
    }

    public void setPreviousLocation(UUID player, SavedLocation location) {
        previousLocations.put(player, location);
        method_80();
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 lookup) {
        // Each home set is nested under the player's UUID string, which is the two-level shape
        // that load's homes loop expects.
        class_2487 homesTag = new class_2487();
        homes.forEach((uuid, playerHomes) -> {
            class_2487 playerHomesTag = new class_2487();
            playerHomes.forEach((name, loc) -> playerHomesTag.method_10566(name, saveLocation(loc)));
            homesTag.method_10566(uuid.toString(), playerHomesTag);
        });
        tag.method_10566("homes", homesTag);

        class_2487 prevTag = new class_2487();
        previousLocations.forEach((uuid, loc) -> prevTag.method_10566(uuid.toString(), saveLocation(loc)));
        tag.method_10566("previous", prevTag);

        class_2487 warpsTag = new class_2487();
        warps.forEach((name, loc) -> warpsTag.method_10566(name, saveLocation(loc)));
        tag.method_10566("warps", warpsTag);

        class_2487 nicksTag = new class_2487();
        // Written as strings and read back in load with method_10558.
        nicknames.forEach((uuid, nick) -> nicksTag.method_10582(uuid.toString(), nick));
        tag.method_10566("nicknames", nicksTag);

        class_2487 seenTag = new class_2487();
        lastSeen.forEach((uuid, ms) -> seenTag.method_10544(uuid.toString(), ms));
        tag.method_10566("lastSeen", seenTag);

        class_2487 usernamesTag = new class_2487();
        playerUsernames.forEach((uuid, name) -> usernamesTag.method_10582(uuid.toString(), name));
        tag.method_10566("usernames", usernamesTag);

        return tag;
    }

    /**
     * Immutable value class. Equality covers the dimension, all three coordinates and both
     * rotations.
     */
    public record SavedLocation(class_5321<class_1937> dimension, double x, double y, double z,
                                float yRot, float xRot) {
    }
}
