package org.beldabex.essentials;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The one logger every part of the mod writes to, named after the mod id.
 */
public final class EssentialsLog {

    public static final Logger LOGGER = LoggerFactory.getLogger(Essentials.MOD_ID);

    private EssentialsLog() {
    }
}
