/*
 * Server and common startup for the uncrafting table. It loads the config, then registers
 * components, blocks, block entities, items, tabs, menus and test commands. After that it
 * registers the two network payload types and the server handler for GUI button messages sent by
 * clients. Caches held by UncraftingLogicProcedure are cleared when a data pack reload ends and
 * when the server stops, so later calls rebuild them from the recipes in use at that time.
 */
package net.mcreator.ardasuncraftingtable;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.mcreator.ardasuncraftingtable.config.ArdasUncraftingTableModConfig;
import net.mcreator.ardasuncraftingtable.debug.UncraftingTestCommands;
import net.mcreator.ardasuncraftingtable.init.ArdasUncraftingTableModBlockEntities;
import net.mcreator.ardasuncraftingtable.init.ArdasUncraftingTableModBlocks;
import net.mcreator.ardasuncraftingtable.init.ArdasUncraftingTableModComponents;
import net.mcreator.ardasuncraftingtable.init.ArdasUncraftingTableModItems;
import net.mcreator.ardasuncraftingtable.init.ArdasUncraftingTableModMenus;
import net.mcreator.ardasuncraftingtable.init.ArdasUncraftingTableModTabs;
import net.mcreator.ardasuncraftingtable.network.UncraftingPreviewPayload;
import net.mcreator.ardasuncraftingtable.network.UncraftingTableGuiButtonMessage;
import net.mcreator.ardasuncraftingtable.procedures.UncraftingLogicProcedure;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ArdasUncraftingTableMod implements ModInitializer {
	public static final Logger LOGGER = LogManager.getLogger(ArdasUncraftingTableMod.class);
	public static final String MODID = "ardas_uncrafting_table";

	@Override
	public void onInitialize() {
		// Runs first, so the config is already loaded for every initializer that follows.
		ArdasUncraftingTableModConfig.load();
		// Components are registered before block entities because the table's block entity reads
		// and writes the STORED_XP component.
		ArdasUncraftingTableModComponents.initialize();
		ArdasUncraftingTableModBlocks.initialize();
		ArdasUncraftingTableModBlockEntities.initialize();
		ArdasUncraftingTableModItems.initialize();
		ArdasUncraftingTableModTabs.initialize();
		ArdasUncraftingTableModMenus.initialize();
		UncraftingTestCommands.register();

		// Each payload type is registered with its codec before a receiver is attached to it;
		// Fabric rejects a global receiver for a type it does not know.
		PayloadTypeRegistry.serverboundPlay().register(UncraftingTableGuiButtonMessage.TYPE, UncraftingTableGuiButtonMessage.STREAM_CODEC);
		// The clientbound preview type is registered in common startup so both sides share its
		// codec; only the client attaches a receiver for it.
		PayloadTypeRegistry.clientboundPlay().register(UncraftingPreviewPayload.TYPE, UncraftingPreviewPayload.STREAM_CODEC);
		ServerPlayNetworking.registerGlobalReceiver(UncraftingTableGuiButtonMessage.TYPE,
				(message, context) -> UncraftingTableGuiButtonMessage.handleData(message, context));
		// Clear the uncrafting caches on data pack reload and on server stop.
		ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resourceManager, success) -> UncraftingLogicProcedure.clearCaches());
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> UncraftingLogicProcedure.clearCaches());
	}
}
