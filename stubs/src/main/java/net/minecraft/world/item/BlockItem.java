/* Stand-in for Minecraft's BlockItem: places its block and hands the stack's components to the
 * new block entity. */
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    /** Places the block at pos from one item of the stack; false where the position is taken. */
    public boolean place(Level level, BlockPos pos, ItemStack stack) {
        if (!level.getBlockState(pos).isAir())
            return false;
        level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        BlockEntity be = level.getBlockEntity(pos);
        if (be != null) {
            be.applyComponentsFromItemStack(stack);
            be.setChanged();
        }
        stack.shrink(1);
        return true;
    }
}
