/*
 * Client startup for the table. It registers the screens and hands each preview payload from the
 * server to the uncrafting screen through the client's executor. It also clears that screen's
 * preview cache on disconnect, so previews from one server do not remain on the next.
 */
package net.mcreator.ardasuncraftingtable;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.mcreator.ardasuncraftingtable.client.gui.UncraftingTableGuiScreen;
import net.mcreator.ardasuncraftingtable.init.ArdasUncraftingTableModScreens;
import net.mcreator.ardasuncraftingtable.network.UncraftingPreviewPayload;

public class ArdasUncraftingTableModClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		ArdasUncraftingTableModScreens.clientLoad();
		// Clear cached GUI previews when disconnecting.
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> UncraftingTableGuiScreen.clearPreviewCache());
		// updatePreview is wrapped in context.client().execute, which queues it on the client's
		// main thread, where the screen state is touched.
		ClientPlayNetworking.registerGlobalReceiver(UncraftingPreviewPayload.TYPE, (payload, context) ->
				context.client().execute(() -> UncraftingTableGuiScreen.updatePreview(payload)));
	}
}
