/*
 * Creates the mod's Forge network channel and registers the uncrafting table GUI button message on
 * it with encode, decode and handle callbacks, so the message can travel between client and
 * server.
 */
package net.mcreator.ardasuncraftingtable.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ArdasUncraftingTableModNetworking {
	private static final String PROTOCOL_VERSION = "1";
	/**
	 * Both sides accept the other only when its reported version string equals "1".
	 */
	public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("ardas_uncrafting_table", "main"),
			() -> PROTOCOL_VERSION, version -> PROTOCOL_VERSION.equals(version), version -> PROTOCOL_VERSION.equals(version));
	private static int packetId = 0;

	/**
	 * Returns 0 on the first call, then 1, and so on, so registration order fixes each message's
	 * id.
	 */
	private static int nextId() {
		return packetId++;
	}

	public static void registerMessages() {
		CHANNEL.registerMessage(nextId(), UncraftingTableGuiButtonMessage.class, UncraftingTableGuiButtonMessage::encode, UncraftingTableGuiButtonMessage::decode, UncraftingTableGuiButtonMessage::handle);
	}
}
