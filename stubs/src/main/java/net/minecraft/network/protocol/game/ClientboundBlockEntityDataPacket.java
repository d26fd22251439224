/* Stand-in for Minecraft's ClientboundBlockEntityDataPacket: a block entity's position and type. */
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public record ClientboundBlockEntityDataPacket(BlockPos pos, BlockEntityType<?> type) {
    /**
     * Carries no data tag here, unlike Minecraft's, which also sends the block entity's update
     * tag.
     */
    public static ClientboundBlockEntityDataPacket create(BlockEntity be) {
        return new ClientboundBlockEntityDataPacket(be.getBlockPos(), be.getType());
    }
}
