package org.beldabex.essentials.fabric;

import net.fabricmc.api.ModInitializer;

import org.beldabex.essentials.Essentials;

/**
 * Fabric common entrypoint. All setup happens in Essentials.init().
 */
public final class EssentialsFabric implements ModInitializer {
	@Override
	public void onInitialize() {
		Essentials.init();
	}
}
