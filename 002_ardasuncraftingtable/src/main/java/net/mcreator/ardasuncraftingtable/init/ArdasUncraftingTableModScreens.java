/*
 * Client-only mod-bus listener that binds the registered uncrafting menu type to
 * UncraftingTableGuiScreen, so opening that menu on the client shows this screen.
 */
package net.mcreator.ardasuncraftingtable.init;

import net.mcreator.ardasuncraftingtable.client.gui.UncraftingTableGuiScreen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ArdasUncraftingTableModScreens {
    @SubscribeEvent
    public static void clientLoad(RegisterMenuScreensEvent event) {
        event.register(ArdasUncraftingTableModMenus.UNCRAFTING_TABLE_GUI.get(), UncraftingTableGuiScreen::new);
    }
}
