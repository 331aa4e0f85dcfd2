package org.beldabex.essentials.fabric.client;

import net.fabricmc.api.ClientModInitializer;

/**
 * Fabric client entrypoint.
 */
public final class EssentialsFabricClient implements ClientModInitializer {
	/**
	 * Does nothing, so the mod can load on clients without client behaviour.
	 */
	@Override
	public void onInitializeClient() {
		// No client-side features in this mod.
	}
}
