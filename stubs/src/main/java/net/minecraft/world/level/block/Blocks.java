/* Stand-in for Minecraft's Blocks: the game's blocks that the project names. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of()));
    public static final Block SMOOTH_STONE = register("smooth_stone", new Block(BlockBehaviour.Properties.of()));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(BlockBehaviour.Properties.of()));
    public static final Block GOLD_BLOCK = register("gold_block", new Block(BlockBehaviour.Properties.of()));
    public static final Block EMERALD_BLOCK = register("emerald_block", new Block(BlockBehaviour.Properties.of()));
    public static final Block NETHER_WART_BLOCK = register("nether_wart_block", new Block(BlockBehaviour.Properties.of()));
    /**
     * The barrel lacks the facing and open states the game gives it, so it has a single state.
     */
    public static final Block BARREL = register("barrel", new BaseEntityBlock(BlockBehaviour.Properties.of()) {
        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new BarrelBlockEntity(pos, state);
        }
    });
    /**
     * Minecraft's hopper has facing and enabled states. This one declares none, so it has a single
     * state, and nothing here disables it on a redstone signal.
     */
    public static final Block HOPPER = register("hopper", new BaseEntityBlock(BlockBehaviour.Properties.of()) {
        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new HopperBlockEntity(pos, state);
        }

        @Override
        public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
            return level.isClientSide() ? null : createTickerHelper(type, BlockEntityType.HOPPER, HopperBlockEntity::pushItemsTick);
        }
    });

    private Blocks() {
    }

    private static Block register(String path, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(path), block);
    }
}
