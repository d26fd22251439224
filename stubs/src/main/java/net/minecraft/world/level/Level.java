/* Stand-in for Minecraft's Level: blocks and block entities by position, item entities, game time.
 * A flat floor of smooth stone lies at y 0 across the loaded area. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    /** Chunks loaded within 128 blocks of the origin. */
    public static final int LOADED_CHUNK_RADIUS = 8;

    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final RandomSource random = RandomSource.create();
    protected long gameTime;

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILTIN;
    }

    public boolean hasChunkAt(BlockPos pos) {
        int cx = pos.getX() >> 4, cz = pos.getZ() >> 4;
        // The game loads chunks around players. Here a fixed square of 16 by 16 chunks always
        // counts as loaded; for example, cx of -8 through 7 gives x from -128 to 127.
        return cx >= -LOADED_CHUNK_RADIUS && cx < LOADED_CHUNK_RADIUS && cz >= -LOADED_CHUNK_RADIUS && cz < LOADED_CHUNK_RADIUS;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null)
            return state;
        return pos.getY() == 0 && hasChunkAt(pos) ? Blocks.SMOOTH_STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    /**
     * A new state of the same block keeps the block entity; another block removes it (its
     * contents drop) and runs the old block's removal hook.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, so no neighbour or shape updates follow the change as they would
        // in the game.
        if (!hasChunkAt(pos))
            return false;
        BlockState old = getBlockState(pos);
        if (old.equals(state))
            return false;
        blocks.put(pos, state);
        BlockEntity be = blockEntities.get(pos);
        if (old.getBlock() == state.getBlock()) {
            if (be != null)
                be.setBlockState(state);
            return true;
        }
        if (be != null) {
            be.preRemoveSideEffects(pos, old);
            blockEntities.remove(pos);
            be.setRemoved();
        }
        if (this instanceof ServerLevel serverLevel)
            old.getBlock().onRemoved(old, serverLevel, pos);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos, state);
            if (created != null)
                setBlockEntity(created);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        blockEntities.put(be.getBlockPos(), be);
    }

    public Collection<BlockEntity> blockEntities() {
        return blockEntities.values();
    }

    /** True when one of the six neighbours is a redstone block. */
    public boolean hasNeighborSignal(BlockPos pos) {
        // Only an adjacent redstone block counts here. The game also counts wires, torches, levers
        // and other sources, as well as power passed through solid blocks.
        for (Direction d : Direction.values())
            if (getBlockState(pos.relative(d)).is(Blocks.REDSTONE_BLOCK))
                return true;
        return false;
    }

    public long getGameTime() {
        return gameTime;
    }

    public RandomSource getRandom() {
        return random;
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    public List<Entity> entities() {
        return entities;
    }

    /**
     * This does nothing, whereas the game plays the sound for nearby players.
     */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
