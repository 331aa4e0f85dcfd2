package org.beldabex.essentials.fabric;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

import org.beldabex.essentials.Essentials;

/**
 * Fabric common entrypoint. Essentials.init() loads the config; the commands are registered when
 * the server sets up its dispatcher.
 */
public final class EssentialsFabric implements ModInitializer {
	@Override
	public void onInitialize() {
		Essentials.init();
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> Essentials.registerCommands(dispatcher));
	}
}
