/* Stand-in for Minecraft's ServerPlayer: the server side of the player, sending what it sees to
 * its client through a connection. */
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;

import java.util.OptionalInt;
import java.util.UUID;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public final Connection connection;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, Connection connection) {
        super(level, uuid);
        this.server = server;
        this.connection = connection;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public void sendSystemMessage(Component message) {
        connection.message(message, false);
    }

    @Override
    public void sendOverlayMessage(Component message) {
        connection.message(message, true);
    }

    /** Opens the provider's menu here and its screen on the client, with the opening data. */
    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu)
            closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        // A null menu returns empty with nothing sent; Minecraft also tells a spectator that the
        // container can't be opened.
        if (menu == null)
            return OptionalInt.empty();
        RegistryFriendlyByteBuf data = new RegistryFriendlyByteBuf(Unpooled.buffer(), level().registryAccess());
        if (provider instanceof ExtendedMenuProvider<?> ext && menu.getType() instanceof ExtendedMenuType<?, ?> type)
            type.encodeData(data, ext.getScreenOpeningData(this));
        connection.openScreen(menu.getType(), menu.containerId, provider.getDisplayName(), data);
        containerMenu = menu;
        // Only single-slot changes reach the client here; Minecraft's synchronizer also sends the
        // whole contents, the carried item and data values.
        menu.setSynchronizer((m, slot, stack) -> connection.setSlot(m.containerId, slot, stack));
        return OptionalInt.of(menu.containerId);
    }

    /** What the server sends to this player's client. */
    public interface Connection {
        void message(Component message, boolean overlay);

        void sound(SoundEvent sound, SoundSource source, float volume, float pitch);

        void openScreen(MenuType<?> type, int containerId, Component title, RegistryFriendlyByteBuf data);

        void setSlot(int containerId, int slot, ItemStack stack);
    }
}
