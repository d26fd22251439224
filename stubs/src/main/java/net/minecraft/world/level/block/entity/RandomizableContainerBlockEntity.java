/* Stand-in for Minecraft's RandomizableContainerBlockEntity: a container that may name a loot
 * table to fill it; the stand-in world fills none. */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity {
    protected String lootTable;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    protected boolean tryLoadLootTable(ValueInput input) {
        String table = input.getStringOr("LootTable", "");
        lootTable = table.isEmpty() ? null : table;
        return lootTable != null;
    }

    protected boolean trySaveLootTable(ValueOutput output) {
        if (lootTable == null)
            return false;
        output.putString("LootTable", lootTable);
        return true;
    }
}
