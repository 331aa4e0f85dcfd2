package org.beldabex.essentials;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.class_3222;

/**
 * Shared teleport warm-up and cooldown system.
 * Teleports are delayed until the warm-up has elapsed and are cancelled
 * if the player moves out of their block column.
 */
public final class TeleportWarmup {

    /**
     * Daemon thread, so a pending warm-up never keeps the JVM from exiting. It only waits, then
     * hands the work to field_13995.execute.
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "rift-essentials-warmup");
        t.setDaemon(true);
        return t;
    });

    private static final Map<UUID, ScheduledFuture<?>> activeWarmups = new ConcurrentHashMap<>();
    // player UUID -> (command key -> cooldown expiry in ms)
    private static final Map<UUID, Map<String, Long>> cooldowns = new ConcurrentHashMap<>();

    private TeleportWarmup() {
    }

    /**
     * Run {@code onSuccess} after {@code warmupSeconds}, unless the player
     * moves off their starting block column. Any existing warm-up for the same
     * player is cancelled first.
     */
    public static void start(class_3222 player, int warmupSeconds, Runnable onSuccess) {
        final UUID uuid = player.method_5667();
        // The earlier warm-up's future is cancelled and removed before this one is stored.
        cancel(uuid);

        // A zero or negative warm-up skips the message and the movement check. No entry is added
        // to activeWarmups, so cancel() cannot stop it.
        if (warmupSeconds <= 0) {
            player.field_13995.execute(() -> {
                if (!player.method_31481()) {
                    onSuccess.run();
                }
            });
            return;
        }

        // Math.floor, not an int cast: x = -0.5 floors to -1 while (int) gives 0, so a cast would
        // merge blocks -1 and 0 into one column. Y is not recorded, so jumping or falling does not
        // cancel.
        final int startBX = (int) Math.floor(player.method_23317());
        final int startBZ = (int) Math.floor(player.method_23321());

        player.method_64398(Chat.msg("Teleporting in " + warmupSeconds + "s — don't move!"));

        final AtomicReference<ScheduledFuture<?>> self = new AtomicReference<>();
        ScheduledFuture<?> future = SCHEDULER.schedule(() -> {
            player.field_13995.execute(() -> {
                // cancel(false) does not stop an inner task already queued on field_13995; this
                // check is what makes cancellation stick, also when a newer warm-up took the entry.
                if (activeWarmups.get(uuid) != self.get()) {
                    return; // cancelled or replaced in the meantime
                }
                // Removed before the remaining checks, so a warm-up that ends by moving off or by
                // method_31481() leaves no entry behind.
                activeWarmups.remove(uuid);
                if (player.method_31481()) {
                    return;
                }
                int bx = (int) Math.floor(player.method_23317());
                int bz = (int) Math.floor(player.method_23321());
                if (bx != startBX || bz != startBZ) {
                    player.method_64398(Chat.msg("Teleport cancelled — you moved!"));
                    return;
                }
                onSuccess.run();
            });
        }, warmupSeconds, TimeUnit.SECONDS);

        // Stored only after scheduling; cancel() can find the future only once this line has run.
        self.set(future);
        activeWarmups.put(uuid, future);
    }

    public static void cancel(UUID uuid) {
        ScheduledFuture<?> existing = activeWarmups.remove(uuid);
        if (existing != null) {
            existing.cancel(false);
        }
    }

    /**
     * Checks the cooldown for a player/command pair. If still active, sends
     * a "you must wait" message to the player and returns false.
     */
    public static boolean checkCooldown(class_3222 player, String key, int cooldownSeconds) {
        // A non-positive cooldown always passes; entries set earlier are neither read nor cleared.
        if (cooldownSeconds <= 0) return true;
        Map<String, Long> playerCooldowns = cooldowns.get(player.method_5667());
        if (playerCooldowns == null) return true;

        Long expiry = playerCooldowns.get(key);
        if (expiry == null) return true;

        if (System.currentTimeMillis() < expiry) {
            // Rounds up to whole seconds: 1500 ms left shows 2s, and 1 ms left shows 1s.
            long remaining = (expiry - System.currentTimeMillis() + 999) / 1000;
            player.method_64398(Chat.msg("You must wait " + remaining + "s before using this again."));
            return false;
        }
        // Expired entries are dropped lazily, only when checked again.
        playerCooldowns.remove(key);
        return true;
    }

    public static void setCooldown(UUID uuid, String key, int cooldownSeconds) {
        if (cooldownSeconds <= 0) return;
        // 1000L makes the product a long: 3,000,000 s is 3,000,000,000 ms, past int's maximum of
        // 2,147,483,647.
        cooldowns.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>())
                .put(key, System.currentTimeMillis() + cooldownSeconds * 1000L);
    }
}
