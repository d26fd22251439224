/*
 * Checks what the host's start-up left behind. The block, item, block entity, menu and stored_xp
 * component must each be registered under the mod's namespace and be the same objects as the
 * static fields. The creative listing must show the table, and the config file must hold the
 * default interval of 4 with testCommands off.
 */
package net.mcreator.ardasuncraftingtable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import net.mcreator.ardasuncraftingtable.init.ArdasUncraftingTableModBlockEntities;
import net.mcreator.ardasuncraftingtable.init.ArdasUncraftingTableModBlocks;
import net.mcreator.ardasuncraftingtable.init.ArdasUncraftingTableModComponents;
import net.mcreator.ardasuncraftingtable.init.ArdasUncraftingTableModItems;
import net.mcreator.ardasuncraftingtable.init.ArdasUncraftingTableModMenus;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

class StartTest {
	@Test
	void startingTheGameRegistersTheTableAndWritesTheConfig() throws Exception {
		// creative is run first so that its output can be searched afterwards.
		String creative = Game.run("creative");
		Identifier table = Identifier.fromNamespaceAndPath("ardas_uncrafting_table", "uncrafting_table");
		assertEquals(ArdasUncraftingTableModBlocks.UNCRAFTING_TABLE, BuiltInRegistries.BLOCK.getValue(table));
		assertEquals(ArdasUncraftingTableModItems.UNCRAFTING_TABLE, BuiltInRegistries.ITEM.getValue(table));
		assertEquals(ArdasUncraftingTableModBlockEntities.UNCRAFTING_TABLE, BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(table));
		assertEquals(ArdasUncraftingTableModMenus.UNCRAFTING_TABLE_GUI, BuiltInRegistries.MENU.getValue(
				Identifier.fromNamespaceAndPath("ardas_uncrafting_table", "uncrafting_table_gui")));
		assertEquals(ArdasUncraftingTableModComponents.STORED_XP, BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(
				Identifier.fromNamespaceAndPath("ardas_uncrafting_table", "stored_xp")));
		assertTrue(creative.contains("Arda's Uncrafting Table") && creative.contains("1 ardas_uncrafting_table:uncrafting_table \"Uncrafting Table\""), creative);
		String config = Files.readString(Game.CONFIG.resolve("ardas_uncrafting_table.json"));
		assertTrue(config.contains("\"autoUncraftIntervalTicks\": 4") && config.contains("\"testCommands\": false"), config);
	}
}
