/*
 * Performs client-only startup for the mod, delegating setup first to the block registry and then
 * to the screen registry.
 */
package net.mcreator.ardasuncraftingtable;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.mcreator.ardasuncraftingtable.init.ArdasUncraftingTableModBlocks;
import net.mcreator.ardasuncraftingtable.init.ArdasUncraftingTableModScreens;

/**
 * Marks the class as client-only, so it is not loaded on a dedicated server.
 */
@Environment(EnvType.CLIENT)
public class ClientInit implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ArdasUncraftingTableModBlocks.clientLoad();
        ArdasUncraftingTableModScreens.clientLoad();
    }
}
