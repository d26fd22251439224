/*
 * Tests the JSON config file kept in Game's temporary config directory: writing defaults,
 * repairing bad values, clamping in the setters, and leaving a malformed file alone. It also
 * drives the Mod Menu screens by clicking fixed screen coordinates, then reads the file back to
 * show that each change was saved at once.
 */
package net.mcreator.ardasuncraftingtable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.mcreator.ardasuncraftingtable.config.ArdasUncraftingTableModConfig;

/** The config file and the config screens from Mod Menu. */
class ConfigTest {
	static final Path FILE = Game.CONFIG.resolve("ardas_uncrafting_table.json");

	@AfterEach
	void reset() {
		// Up to three closes climb back out of nested config screens.
		Game.run("close", "close", "close");
		Game.resetConfig();
	}

	@Test
	void aMissingFileIsWrittenWithTheDefaultsAndNullsAndNumbersAreRepairedOnLoad() throws Exception {
		// Loading with no file present writes one holding the defaults.
		Files.delete(FILE);
		ArdasUncraftingTableModConfig.load();
		assertTrue(Files.readString(FILE).contains("\"fastTransferItemsPerTick\": 64"));
		// Null lists load as empty lists. An interval of 0 is raised to 1, and 5000 items per tick
		// is cut to 1024.
		Files.writeString(FILE, "{\"inputBlacklist\": null, \"outputBlacklist\": null, \"autoUncraft\": false,"
				+ " \"autoUncraftIntervalTicks\": 0, \"fastTransferItemsPerTick\": 5000}");
		ArdasUncraftingTableModConfig.load();
		assertTrue(ArdasUncraftingTableModConfig.getInputBlacklist().isEmpty() && ArdasUncraftingTableModConfig.getOutputBlacklist().isEmpty());
		assertEquals(false, ArdasUncraftingTableModConfig.isAutoUncraft());
		assertEquals(1, ArdasUncraftingTableModConfig.getAutoUncraftIntervalTicks());
		assertEquals(1024, ArdasUncraftingTableModConfig.getFastTransferItemsPerTick());
	}

	@Test
	void settersClampTheNumbers() {
		// The setters clamp the interval to 1..200 and items per tick to 1..1024. So 500 becomes
		// 200, -3 becomes 1, 0 becomes 1, and 1025 becomes 1024.
		ArdasUncraftingTableModConfig.setAutoUncraftIntervalTicks(500);
		ArdasUncraftingTableModConfig.setFastTransferItemsPerTick(-3);
		assertEquals(200, ArdasUncraftingTableModConfig.getAutoUncraftIntervalTicks());
		assertEquals(1, ArdasUncraftingTableModConfig.getFastTransferItemsPerTick());
		ArdasUncraftingTableModConfig.setAutoUncraftIntervalTicks(0);
		ArdasUncraftingTableModConfig.setFastTransferItemsPerTick(1025);
		assertEquals(1, ArdasUncraftingTableModConfig.getAutoUncraftIntervalTicks());
		assertEquals(1024, ArdasUncraftingTableModConfig.getFastTransferItemsPerTick());
	}

	@Test
	void aMalformedFileLeavesTheSettingsAndTheFileAsTheyWere() throws Exception {
		ArdasUncraftingTableModConfig.setAutoUncraftIntervalTicks(7);
		// The JSON is cut off partway. Loading it keeps the in-memory value of 7 and does not
		// rewrite the file.
		Files.writeString(FILE, "{ \"autoUncraftIntervalTicks\": ");
		ArdasUncraftingTableModConfig.load();
		assertEquals(7, ArdasUncraftingTableModConfig.getAutoUncraftIntervalTicks());
		assertEquals("{ \"autoUncraftIntervalTicks\": ", Files.readString(FILE));
	}

	@Test
	void modMenuOpensTheHubWhoseScreensEditAndSaveTheSettingsAtOnce() throws Exception {
		String hub = Game.run("close", "modmenu", "show");
		assertTrue(hub.contains("ConfigHubScreen") && hub.contains("drawn text \"These settings are saved on this computer."), hub);
		// The text is typed into the blacklist editor's field and shown both as an item and as a
		// label.
		String typed = Game.run("click 320 160", "click 300 60", "type minecraft:diamond_chestplate", "show");
		assertTrue(typed.contains("drawn item 1 minecraft:diamond_chestplate at 201,53") && typed.contains("drawn text \"minecraft:diamond_chestplate\" at 200,76"), typed);
		String blacklists = Game.run("click 400 60", "show");
		assertTrue(blacklists.contains("drawn text \"Added minecraft:diamond_chestplate\"") && blacklists.contains("drawn item 1 minecraft:diamond_chestplate"), blacklists);
		assertTrue(Files.readString(FILE).contains("\"minecraft:diamond_chestplate\""));
		// The diamond chestplate and the stick added here are what make the table checks at the
		// end of this test come out as they do.
		Game.run("click 320 30", "click 300 60", "type minecraft:stick", "click 400 60");
		assertTrue(Game.run("click 320 340", "show").contains("ConfigHubScreen"), "Done goes back to the hub");

		// With auto uncraft turned OFF, the interval and items-per-tick buttons are drawn
		// inactive. The file is read with the screen still open, so each setting must have been
		// saved as soon as it was clicked.
		String settings = Game.run("click 320 190", "click 320 30", "click 425 55", "click 235 55", "click 205 105", "click 205 105", "click 320 190", "show");
		assertTrue(settings.contains("\"Auto uncraft (redstone): OFF\"") && settings.contains("\"Interval: 13 ticks\" inactive")
				&& settings.contains("\"Items per tick: 1\" inactive") && settings.contains("\"Test commands (/uctest): ON\"")
				&& settings.contains("drawn text \"These settings are saved"), settings);
		String file = Files.readString(FILE);
		assertTrue(file.contains("\"autoUncraft\": false") && file.contains("\"autoUncraftIntervalTicks\": 13")
				&& file.contains("\"fastTransferItemsPerTick\": 1") && file.contains("\"testCommands\": true"), file);
		assertTrue(Game.run("click 320 340", "show").contains("ConfigHubScreen"));
		// The hub's Done returns to the screen that was open before it, and no screen was open
		// here.
		assertTrue(Game.run("click 320 340", "show").contains("[screen] none"), "the hub's Done goes back to where it came from");

		TableScreenTest.open(-80);
		// The blacklisted chestplate is refused as input, and the stick on the output blacklist
		// drops out of the pickaxe's ingredients, leaving 3 diamonds.
		assertTrue(Game.run("put 0 minecraft:diamond_chestplate", TableScreenTest.NEXT).contains("This item cannot be uncrafted."));
		String uncrafted = Game.run("put 0 minecraft:diamond_pickaxe", TableScreenTest.UNCRAFT, "show");
		assertTrue(uncrafted.contains("slot 1: 3 minecraft:diamond") && !uncrafted.contains("stick"), uncrafted);
	}

	@Test
	void theBlacklistEditorAddsCanonicalIdsOnceRefusesUnknownOnesAndPages() {
		// Ten entries fill exactly one page: with ten the label reads 1 / 1, and with the eleventh
		// it reads 2 / 2.
		for (String id : new String[] {"stick", "diamond", "book", "paper", "sugar", "egg", "wheat", "cake", "bow", "iron_ingot"})
			ArdasUncraftingTableModConfig.getInputBlacklist().add("minecraft:" + id);
		Game.run("modmenu", "click 320 160");
		assertTrue(Game.run("click 300 60", "type    ", "click 400 60", "show").contains("drawn text \"Page 1 / 1\""), "blank input is ignored");
		// Surrounding spaces are trimmed and the id is lowercased before it is stored, and the new
		// entry is appended at index 10.
		String added = Game.run("click 300 60", "type  Minecraft:String ", "click 400 60", "show");
		assertEquals("minecraft:string", ArdasUncraftingTableModConfig.getInputBlacklist().get(10));
		assertTrue(added.contains("drawn text \"Page 2 / 2\"") && added.contains("\"<\" at") && added.contains("\">\" inactive")
				&& added.contains("drawn text \"minecraft:string\""), added);
		assertTrue(Game.run("click 300 60", "type minecraft:string", "click 400 60", "show").contains("drawn text \"Already in the list\""));
		assertTrue(Game.run("click 300 60", "type x", "click 400 60", "show").contains("drawn text \"Unknown item id\""));
		// The "<" button goes back to page 1, where it is drawn inactive.
		String page1 = Game.run("click 210 315", "show");
		assertTrue(page1.contains("drawn text \"Page 1 / 2\"") && page1.contains("\"<\" inactive"), page1);
		Game.run("click 420 100");
		// The count drops from 11 to 10 after X removes a row.
		assertEquals(10, ArdasUncraftingTableModConfig.getInputBlacklist().size(), "X removes its row");
	}
}
