package net.mcreator.ardasuncraftingtable.init;

import net.mcreator.ardasuncraftingtable.block.UncraftingTableBlock;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ArdasUncraftingTableModBlocks {
	/**
	 * Blocks registered here get ids under the "ardas_uncrafting_table" namespace.
	 */
	public static final DeferredRegister.Blocks REGISTRY = DeferredRegister.createBlocks("ardas_uncrafting_table");
	public static final DeferredBlock<Block> UNCRAFTING_TABLE = REGISTRY.register("uncrafting_table", UncraftingTableBlock::new);
}
