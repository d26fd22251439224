/* Stand-in for Minecraft's LocalPlayer: the client side of the player. */
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    private final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, UUID uuid) {
        super(level, uuid);
        this.minecraft = minecraft;
    }

    @Override
    public void sendSystemMessage(Component message) {
        minecraft.message(message, false);
    }

    /** Closes the menu here and tells the server to close its copy. */
    @Override
    public void closeContainer() {
        MinecraftServer server = minecraft.getSingleplayerServer();
        server.execute(() -> server.getPlayerList().getPlayer(getUUID()).closeContainer());
        super.closeContainer();
    }
}
