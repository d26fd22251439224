/*
 * Registers the uncrafting table block straight into the built-in block registry under the mod
 * namespace. The static field stays null until initialize runs, so it must run before any code
 * reads UNCRAFTING_TABLE.
 */
package net.mcreator.ardasuncraftingtable.init;

import net.mcreator.ardasuncraftingtable.block.UncraftingTableBlock;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class ArdasUncraftingTableModBlocks {
	public static Block UNCRAFTING_TABLE;

	public static void initialize() {
		// One identifier serves both as the registry name and, through setId, as the block
		// properties' resource key, keeping the two in step.
		Identifier id = Identifier.fromNamespaceAndPath("ardas_uncrafting_table", "uncrafting_table");
		UNCRAFTING_TABLE = Registry.register(BuiltInRegistries.BLOCK, id,
				new UncraftingTableBlock(BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, id))));
	}

	/**
	 * Client-side block setup for ClientInit; the table, a plain solid block, needs none.
	 */
	public static void clientLoad() {
	}
}
