/*
 * Client-side binding of the uncrafting menu type to its screen; it must run after
 * ArdasUncraftingTableModMenus.initialize(), whose field it reads.
 */
package net.mcreator.ardasuncraftingtable.init;

import net.mcreator.ardasuncraftingtable.client.gui.UncraftingTableGuiScreen;
import net.minecraft.client.gui.screens.MenuScreens;

public class ArdasUncraftingTableModScreens {
    public static void clientLoad() {
        MenuScreens.register(ArdasUncraftingTableModMenus.UNCRAFTING_TABLE_GUI, UncraftingTableGuiScreen::new);
    }
}
