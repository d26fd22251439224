/* Stand-in for Minecraft's ServerLevel: the server's world, ticking its block entities. */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers();
    }

    public RecipeManager recipeAccess() {
        return server.getRecipeManager();
    }

    /** Counts the tick and ticks every block entity whose block gives a ticker. */
    public void tick() {
        gameTime++;
        for (BlockEntity be : new ArrayList<>(blockEntities()))
            if (!be.isRemoved() && be.getBlockState().getBlock() instanceof EntityBlock block)
                tick(block, be);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tick(EntityBlock block, T be) {
        BlockEntityTicker<T> ticker = block.getTicker(this, be.getBlockState(), (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.getType());
        if (ticker != null)
            ticker.tick(this, be.getBlockPos(), be.getBlockState(), be);
    }

    /** Reports the sound to every player within 16 blocks, but the one it excludes. */
    @Override
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The range stays 16 blocks here whatever the volume; Minecraft's widens it for volumes
        // above 1.
        for (ServerPlayer p : players())
            if (p != except && p.distanceToSqr(x, y, z) <= 256.0)
                p.connection.sound(sound, source, volume, pitch);
    }
}
