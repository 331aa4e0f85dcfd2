/*
 * Holds the module's two start-up steps. init loads the config through EssentialsConfig.
 * registerCommands passes one Brigadier dispatcher to each command class in turn, and each class
 * adds its own commands to that dispatcher. The class keeps no state of its own apart from the
 * MOD_ID constant.
 */
package org.beldabex.essentials;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_2168;

import org.beldabex.essentials.command.AfkCommand;
import org.beldabex.essentials.command.BackCommand;
import org.beldabex.essentials.command.BroadcastCommand;
import org.beldabex.essentials.command.EnderChestCommand;
import org.beldabex.essentials.command.EssentialsAdminCommand;
import org.beldabex.essentials.command.FeedCommand;
import org.beldabex.essentials.command.FlyCommand;
import org.beldabex.essentials.command.GodCommand;
import org.beldabex.essentials.command.HealCommand;
import org.beldabex.essentials.command.HelpCommand;
import org.beldabex.essentials.command.HomeCommand;
import org.beldabex.essentials.command.MessageCommand;
import org.beldabex.essentials.command.NearCommand;
import org.beldabex.essentials.command.NickCommand;
import org.beldabex.essentials.command.RepairCommand;
import org.beldabex.essentials.command.SeenCommand;
import org.beldabex.essentials.command.SpawnCommand;
import org.beldabex.essentials.command.TeleportAskCommand;
import org.beldabex.essentials.command.TpHereCommand;
import org.beldabex.essentials.command.TpPosCommand;
import org.beldabex.essentials.command.WarpCommand;
import org.beldabex.essentials.command.WorkbenchCommand;

/**
 * Core of the Essentials module: loads the config and registers all commands.
 */
public final class Essentials {

    /**
     * The same text is the prefix of every permission node in Permissions, such as
     * rift_essentials.command.heal.
     */
    public static final String MOD_ID = "rift_essentials";

    /**
     * Chat.prefix reads serverName from EssentialsConfig.get(). The loaded config therefore
     * decides the label shown at the start of every Chat.msg message.
     */
    public static void init() {
        EssentialsConfig.load();
    }

    /**
     * Every command class receives the same dispatcher. Adding a new command means writing the
     * class's register method and adding one more call to it here.
     */
    public static void registerCommands(CommandDispatcher<class_2168> dispatcher) {
        HomeCommand.register(dispatcher);
        BackCommand.register(dispatcher);
        SpawnCommand.register(dispatcher);
        WarpCommand.register(dispatcher);
        TeleportAskCommand.register(dispatcher);
        TpHereCommand.register(dispatcher);
        TpPosCommand.register(dispatcher);
        MessageCommand.register(dispatcher);
        BroadcastCommand.register(dispatcher);
        AfkCommand.register(dispatcher);
        NearCommand.register(dispatcher);
        SeenCommand.register(dispatcher);
        NickCommand.register(dispatcher);
        HealCommand.register(dispatcher);
        FeedCommand.register(dispatcher);
        FlyCommand.register(dispatcher);
        GodCommand.register(dispatcher);
        RepairCommand.register(dispatcher);
        WorkbenchCommand.register(dispatcher);
        EnderChestCommand.register(dispatcher);
        EssentialsAdminCommand.register(dispatcher);
        HelpCommand.register(dispatcher);
    }
}
