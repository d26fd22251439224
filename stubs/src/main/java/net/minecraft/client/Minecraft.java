/* Stand-in for Minecraft's client: the open screen at a window of 640 by 360 GUI pixels, the
 * client's world and player, and what the integrated server sends to this player, written out
 * as the player would see it. */
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public class Minecraft implements ServerPlayer.Connection {
    public static final int WIDTH = 640;
    public static final int HEIGHT = 360;
    private static Minecraft instance;
    public final Font font = new Font();
    private final ResourceManager resourceManager = new ResourceManager();
    private final Consumer<String> out;
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    private MinecraftServer server;

    public Minecraft(Consumer<String> out) {
        this.out = out;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void connect(MinecraftServer server, UUID playerId) {
        this.server = server;
        this.level = new ClientLevel();
        this.player = new LocalPlayer(this, level, playerId);
    }

    /** Leaves the world: the DISCONNECT listeners run and the screen closes. */
    public void disconnect() {
        if (level == null)
            return;
        // A null handler is passed where Fabric gives listeners the connection's packet listener.
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, this);
        setScreenAndShow(null);
        level = null;
        player = null;
    }

    public MinecraftServer getSingleplayerServer() {
        return server;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /** The client thread is the caller's. */
    public void execute(Runnable task) {
        task.run();
    }

    public void setScreenAndShow(Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null)
            old.removed();
        if (next != null)
            next.init(this, WIDTH, HEIGHT);
    }

    /** The open screen drawn with the pointer at mouseX, mouseY. */
    public GuiGraphicsExtractor draw(int mouseX, int mouseY) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB));
        g.fill(0, 0, WIDTH, HEIGHT, 0xFF6B8E5A);
        if (screen != null)
            screen.extractRenderState(g, mouseX, mouseY, 0.0F);
        return g;
    }

    @Override
    public void message(Component message, boolean overlay) {
        String colour = message.formatting() == null ? "" : ", " + message.formatting().name().toLowerCase();
        out.accept("[" + (overlay ? "action bar" : "chat") + colour + "] " + message.getString());
    }

    @Override
    public void sound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        out.accept("[sound] " + sound.location());
    }

    @Override
    public void openScreen(MenuType<?> type, int containerId, Component title, RegistryFriendlyByteBuf data) {
        AbstractContainerMenu menu = type instanceof ExtendedMenuType<?, ?> ext
                ? ext.create(containerId, player.getInventory(), data) : type.create(containerId, player.getInventory());
        player.containerMenu = menu;
        setScreenAndShow(MenuScreens.create(type, menu, player.getInventory(), title));
    }

    @Override
    public void setSlot(int containerId, int slot, ItemStack stack) {
        if (player != null && player.containerMenu.containerId == containerId)
            player.containerMenu.setItem(slot, stack);
    }
}
