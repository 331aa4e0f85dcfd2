/*
 * Returns the fixed string "fabric" to any caller asking which platform this build targets.
 */
package architectury_inject_rift_essentials_common_2ea69c1fac134e3fae95183f04a04f81_ebd09a800c67d7f9cbb42f42a7f9b352af38a4e52ff49d2722aa09fb064a2f6bessentialscommon1001214devjar;

/**
 * Reports the platform this build targets.
 */
public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "fabric";
    }
}
