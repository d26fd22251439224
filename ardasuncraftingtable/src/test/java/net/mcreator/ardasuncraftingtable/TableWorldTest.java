/*
 * Exercises the uncrafting table in a running test world. The world is driven by text commands
 * passed to Game.run, and results are checked in the returned text or on the block entity fetched
 * with Game.table. Tests cover placing and breaking, powered automation between containers, the
 * slot rules per face, the XP tank, pins and items across a rejoin, fast transfer and the dumping
 * of incomplete stacks. Each test builds at its own coordinates, and the hook after each test
 * restores the config that two of the tests change.
 */
package net.mcreator.ardasuncraftingtable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.mcreator.ardasuncraftingtable.block.entity.UncraftingTableBlockEntity;
import net.mcreator.ardasuncraftingtable.config.ArdasUncraftingTableModConfig;
import net.mcreator.ardasuncraftingtable.init.ArdasUncraftingTableModComponents;
import net.mcreator.ardasuncraftingtable.init.ArdasUncraftingTableModItems;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** The table in the world and its automation. */
class TableWorldTest {
	@AfterEach
	void reset() {
		Game.resetConfig();
	}

	@Test
	void placedTableTakesTheItemsXpAndBreaksIntoAnItemKeepingXpAndContents() {
		Game.at(-100.5, 0.5);
		ItemStack item = new ItemStack(ArdasUncraftingTableModItems.UNCRAFTING_TABLE);
		// 103000 is half of the 206000 cap that theTankIsCappedAndPaysAllOrNothing establishes.
		item.set(ArdasUncraftingTableModComponents.STORED_XP, 103000);
		Game.HOST.player.getInventory().add(item);
		assertTrue(Game.run("inv").contains("stored_xp=103000 bar width 7 colour #"));
		Game.run("place -102 1 0 ardas_uncrafting_table:uncrafting_table", "fill -102 1 0 0 minecraft:diamond 5");
		assertTrue(Game.run("show -102 1 0").contains("StoredXp = 103000"));
		String drops = Game.run("break -102 1 0");
		// Breaking must give one table item with the same stored_xp plus the five diamonds, so
		// neither XP nor contents are lost.
		assertTrue(drops.contains("1 ardas_uncrafting_table:uncrafting_table stored_xp=103000") && drops.contains("5 minecraft:diamond"), drops);
	}

	@Test
	void poweredTableBetweenBarrelsAndHoppersUncraftsLightsUpAndSurvivesRejoin() {
		// A barrel above and one below the table, with a chestplate in the top barrel and no
		// redstone yet; during these 40 ticks the unpowered table must not uncraft.
		Game.run("setblock -110 3 0 minecraft:barrel", "setblock -110 2 0 ardas_uncrafting_table:uncrafting_table",
				"setblock -110 1 0 minecraft:barrel", "fill -110 3 0 0 minecraft:diamond_chestplate", "tick 40");
		assertTrue(Game.table(-110, 2, 0).getItem(0).is(Items.DIAMOND_CHESTPLATE), "unpowered, the input waits");
		assertFalse(Game.run("show -110 1 0").contains("diamond"));
		// A redstone block beside the table powers it; six ticks later the block state must show
		// lit=true and light level 13.
		Game.run("setblock -111 2 0 minecraft:redstone_block", "tick 6");
		assertTrue(Game.run("show -110 2 0").contains("lit=true], light 13"));
		Game.run("tick 60");
		// The chestplate uncrafts to 8 diamonds, and these must have moved on into the barrel
		// below.
		assertTrue(Game.run("show -110 1 0").contains("slot 0: 8 minecraft:diamond"));

		Game.run("setblock -114 5 0 minecraft:barrel", "setblock -114 4 0 minecraft:hopper", "setblock -114 3 0 ardas_uncrafting_table:uncrafting_table",
				"setblock -114 2 0 minecraft:hopper", "setblock -114 1 0 minecraft:barrel", "setblock -115 3 0 minecraft:redstone_block",
				"fill -114 5 0 0 minecraft:diamond_pickaxe", "fill -114 5 0 1 minecraft:dirt 2", "tick 300");
		String below = Game.run("show -114 1 0");
		// The pickaxe yields 3 diamonds and 2 sticks, and the 2 dirt must also reach the bottom
		// barrel.
		assertTrue(below.contains("3 minecraft:diamond") && below.contains("2 minecraft:stick") && below.contains("2 minecraft:dirt"), below);

		UncraftingTableBlockEntity te = Game.table(-110, 2, 0);
		te.addXp(1234);
		te.setPinnedRecipe("minecraft:iron_ingot", "minecraft:iron_ingot_from_nuggets");
		te.setItem(5, new ItemStack(Items.BOOK, 3));
		Game.run("setblock -111 2 0 minecraft:air", "rejoin");
		UncraftingTableBlockEntity loaded = Game.table(-110, 2, 0);
		// A different object shows the entity was reloaded from the save, and the XP and the 3
		// books in slot 5 must come back with it.
		assertTrue(loaded != te && loaded.getXpStored() == 1234 && loaded.getItem(5).getCount() == 3);
		assertEquals("minecraft:iron_ingot_from_nuggets", loaded.getPinnedRecipe("minecraft:iron_ingot"));
	}

	@Test
	void onlyTheInputTakesItemsThroughFacesAndOnlyOutputsGiveThem() {
		Game.run("setblock -120 1 0 ardas_uncrafting_table:uncrafting_table");
		UncraftingTableBlockEntity te = Game.table(-120, 1, 0);
		ItemStack s = new ItemStack(Items.DIRT);
		assertEquals(10, te.getSlotsForFace(Direction.UP).length);
		// Slot 0 accepts items from above but can't be emptied downward, while output 1 refuses
		// insertion and output 9 gives items downward.
		assertTrue(te.canPlaceItemThroughFace(0, s, Direction.UP));
		assertFalse(te.canPlaceItemThroughFace(1, s, Direction.DOWN));
		assertFalse(te.canTakeItemThroughFace(0, s, Direction.DOWN));
		assertTrue(te.canTakeItemThroughFace(9, s, Direction.DOWN));
	}

	@Test
	void theTankIsCappedAndPaysAllOrNothing() {
		Game.run("setblock -122 1 0 ardas_uncrafting_table:uncrafting_table");
		UncraftingTableBlockEntity te = Game.table(-122, 1, 0);
		// The tank holds 206000. 205990 fits whole, only 10 of the next 50 fit, and the return
		// value is the amount taken in. A negative amount adds 0.
		assertEquals(205990, te.addXp(205990));
		assertEquals(10, te.addXp(50));
		assertEquals(0, te.addXp(-5));
		// Taking fails and removes nothing when the amount exceeds the store or is negative, so
		// the store stays at 205990 + 10 = 206000.
		assertFalse(te.takeXp(206001));
		assertFalse(te.takeXp(-1));
		assertEquals(206000, te.getXpStored());
		assertTrue(te.takeXp(206000));
		assertEquals(0, te.getXpStored());
	}

	@Test
	void pinsSurviveSavingAndMalformedEntriesAreSkipped() {
		Game.run("setblock -124 1 0 ardas_uncrafting_table:uncrafting_table");
		UncraftingTableBlockEntity te = Game.table(-124, 1, 0);
		// Four pins: a plain one, a value containing '=', a key starting with '=' and an empty
		// value. After the rejoin the first two must come back whole, nothing may appear under the
		// empty key, and the fourth must be gone.
		te.setPinnedRecipe("minecraft:stick", "minecraft:stick");
		te.setPinnedRecipe("a:b", "c:d=e");
		te.setPinnedRecipe("=x", "y");
		te.setPinnedRecipe("z", "");
		Game.run("rejoin");
		UncraftingTableBlockEntity loaded = Game.table(-124, 1, 0);
		assertEquals("minecraft:stick", loaded.getPinnedRecipe("minecraft:stick"));
		assertEquals("c:d=e", loaded.getPinnedRecipe("a:b"));
		assertEquals(null, loaded.getPinnedRecipe(""));
		assertEquals(null, loaded.getPinnedRecipe("z"));
	}

	@Test
	void fastTransferMovesUpToTheBudgetEachWayPerTick() {
		// With auto uncrafting off, only transfer moves items, at a budget of 8 per tick in each
		// direction.
		ArdasUncraftingTableModConfig.setAutoUncraft(false);
		ArdasUncraftingTableModConfig.setFastTransferItemsPerTick(8);
		Game.run("setblock -126 3 0 minecraft:barrel", "setblock -126 2 0 ardas_uncrafting_table:uncrafting_table",
				"setblock -126 1 0 minecraft:barrel", "fill -126 3 0 0 minecraft:dirt 5", "fill -126 3 0 1 minecraft:dirt 64");
		UncraftingTableBlockEntity te = Game.table(-126, 2, 0);
		te.setItem(1, new ItemStack(Items.STICK, 6));
		te.setItem(2, new ItemStack(Items.STICK, 6));
		Game.run("tick 1");
		// One tick pulls 8 dirt into the input and pushes 8 sticks out. Output 2 keeping 4 means
		// output 1 was emptied first: 6 + 2 = 8.
		assertEquals(8, te.getItem(0).getCount());
		assertEquals(4, te.getItem(2).getCount());
		Game.run("tick 10");
		// Another 10 ticks at 8 per tick would reach 8 + 80 = 88, so the input must stop at 64.
		// The last 4 sticks leave on the next tick, making 12 below.
		assertEquals(64, te.getItem(0).getCount(), "the input stops at a full stack");
		assertTrue(Game.run("show -126 1 0").contains("12 minecraft:stick"));
	}

	@Test
	void anIncompleteStackIsDumpedAfterTwoHundredTicksAndMoreInputRestartsTheWait() {
		ArdasUncraftingTableModConfig.setAutoDumpIncomplete(true);
		Game.run("setblock -98 1 0 ardas_uncrafting_table:uncrafting_table", "setblock -99 1 0 minecraft:redstone_block");
		UncraftingTableBlockEntity te = Game.table(-98, 1, 0);
		te.setItem(0, new ItemStack(Items.OAK_PLANKS, 2));
		Game.run("tick 150");
		te.getItem(0).grow(1);
		// By now 350 ticks have passed since the planks were placed, more than the 200-tick wait.
		// Only 200 ticks have passed since the stack grew, so nothing may have been dumped if the
		// growth restarted the wait.
		Game.run("tick 200");
		assertEquals(3, te.getItem(0).getCount(), "a larger count starts the wait again");
		assertTrue(te.getItem(1).isEmpty());
		Game.run("tick 40");
		// 240 ticks after the growth, the stack must have been dumped: planks in output 1 and
		// fewer than 3 left in the input.
		assertTrue(te.getItem(1).is(Items.OAK_PLANKS) && te.getItem(0).getCount() < 3, "then the wait ends and items are dumped");
	}
}
