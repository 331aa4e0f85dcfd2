// Stand-in for Minecraft's ServerWorld (intermediary class_3218): a level with a spawn point and
// its saved-data storage.
package net.minecraft;

import java.nio.file.Path;

public class class_3218 extends class_1937 {
    private final class_2338 spawnPos;
    private final float spawnAngle;
    private final class_26 persistentStateManager;

    public class_3218(class_5321<class_1937> key, class_2338 spawnPos, float spawnAngle, Path dataDir) {
        super(key);
        this.spawnPos = spawnPos;
        this.spawnAngle = spawnAngle;
        this.persistentStateManager = new class_26(dataDir);
    }

    public class_26 method_17983() {
        return persistentStateManager;
    }

    public class_2338 method_43126() {
        return spawnPos;
    }

    public float method_43127() {
        return spawnAngle;
    }
}
