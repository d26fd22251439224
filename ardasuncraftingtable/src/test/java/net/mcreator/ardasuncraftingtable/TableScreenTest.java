/*
 * Drives the table screen through the host. open places a table and clicks its widgets by screen
 * coordinates, and the server's replies, the slot contents and the drawn widgets are read back
 * from the printed log. Each test uses its own x, two blocks apart, so the tables do not share a
 * position, and the config is reset after each test.
 */
package net.mcreator.ardasuncraftingtable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.mcreator.ardasuncraftingtable.client.gui.UncraftingTableGuiScreen;
import net.mcreator.ardasuncraftingtable.config.ArdasUncraftingTableModConfig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** The table screen's widgets, through the network to the server and back. */
class TableScreenTest {
	/**
	 * Screen positions of the table's buttons. With a spell item in the input, PIN acts as the XP
	 * tank widget and NEXT acts as Break Spell.
	 */
	static final String UNCRAFT = "click 243 169";
	static final String NEXT = "click 315 169";
	static final String PIN = "click 420 96";
	static final String TABLE = "ardas_uncrafting_table:uncrafting_table";

	/** Places a table at x 1 -58 beside a player without XP and opens its screen. */
	static String open(int x) {
		// The player stands at z -59.5, next to the table at z -58, and any XP the player had is
		// cleared.
		Game.at(x + 0.5, -59.5);
		Game.HOST.player.giveExperiencePoints(-1000000);
		return Game.run("setblock " + x + " 1 -58 " + TABLE, "use " + x + " 1 -58");
	}

	@AfterEach
	void close() {
		Game.run("close");
		Game.resetConfig();
	}

	@Test
	void uncraftGivesTheIngredientsOrSaysWhyNot() {
		open(-40);
		assertTrue(Game.run(UNCRAFT).contains("[action bar, red] Put an item in the input slot first."));
		// An oak log crafts into 4 planks, so 3 planks are less than one whole unit.
		assertTrue(Game.run("put 0 minecraft:oak_planks 3", UNCRAFT).contains("You need at least 4 of this item."));
		String done = Game.run("put 0 minecraft:diamond_chestplate", UNCRAFT, "show");
		assertTrue(done.contains("[sound] minecraft:block.grindstone.use") && done.contains("slot 1: 8 minecraft:diamond"), done);
		String dumped = Game.run("put 0 minecraft:dirt 5", UNCRAFT, "show");
		// Dirt has no recipe, and with autoDumpNoUncraft on it is moved to slot 2, because slot 1
		// still holds the diamonds.
		assertTrue(dumped.contains("moved it to the outputs") && dumped.contains("slot 2: 5 minecraft:dirt"), dumped);
	}

	@Test
	void shiftUncraftUncraftsEveryWholeUnitWithOneSoundAndOneMessage() {
		open(-42);
		// 10 planks make two whole units of 4. That gives 2 logs and leaves 2 planks in the input.
		String out = Game.run("put 0 minecraft:oak_planks 10", UNCRAFT + " shift", "show");
		assertEquals(1, out.split("\\[sound]").length - 1);
		assertTrue(out.contains("Uncrafted everything") && out.contains("slot 0: 2 minecraft:oak_planks") && out.contains("slot 1: 2 minecraft:oak_log"), out);
	}

	@Test
	void nextRecipeCyclesTheTablesRecipe() {
		open(-44);
		String out = Game.run("put 0 minecraft:iron_ingot 9", NEXT, "show");
		assertTrue(out.contains("[action bar, green] Recipe 2/2") && out.contains("drawn text \"2/2\""), out);
		assertTrue(Game.run(NEXT).contains("Recipe 1/2"));
		assertTrue(Game.run("put 0 minecraft:diamond_chestplate", NEXT).contains("This item has only one recipe."));
		assertTrue(Game.run("put 0 minecraft:dirt", NEXT).contains("No crafting recipe makes this item."));
	}

	@Test
	void pinPinsTheShownRecipeForAutomation() {
		open(-46);
		String pinned = Game.run("put 0 minecraft:iron_ingot 2", NEXT, PIN, "show");
		assertTrue(pinned.contains("Pinned recipe 2/2 for this item.") && pinned.contains("tooltip \"Pinned: automation uses this recipe"), pinned);
		assertTrue(Game.run(PIN).contains("Pin cleared."));
		// After the pin is cleared at 2/2, PIN pins 2/2 again and NEXT shows 1/2. The redstone
		// block then powers automation, which follows the pin.
		Game.run(PIN, NEXT, "close", "setblock -47 1 -58 minecraft:redstone_block", "tick 20");
		assertTrue(Game.table(-46, 1, -58).getItem(1).is(Items.IRON_NUGGET), "automation follows the pin, not the shown 1/2");
	}

	@Test
	void xpWidgetFillsTheTankFromThePlayer() {
		open(-48);
		Game.run("put 0 minecraft:enchanted_book 1 protection=1,mending=1");
		assertTrue(Game.run(PIN).contains("You have no XP to store."));
		// One click stores 100 of the player's 250 XP, and a shift-click stores the remaining 150.
		assertTrue(Game.run("xp 250", PIN).contains("Stored 100 XP (tank: 100)."));
		assertTrue(Game.run(PIN + " shift").contains("Stored 150 XP (tank: 250)."));
		Game.table(-48, 1, -58).addXp(206000);
		assertTrue(Game.run("xp 10", PIN).contains("The table's XP tank is full."));
	}

	@Test
	void uncraftSeparatesSpellsPayingFromTheTankThenThePlayer() {
		open(-50);
		Game.table(-50, 1, -58).addXp(100);
		String book = "put 0 minecraft:enchanted_book 1 protection=1,unbreaking=1,mending=1";
		// The split costs 244 XP, and table 100 plus player 100 is only 200.
		assertTrue(Game.run(book, "xp 100", UNCRAFT).contains("Not enough XP: needs 244 (table 100, you 100)."));
		// After 200 more XP the player has 300. The tank's 100 is paid first and the other 144
		// comes from the player, leaving 156.
		String split = Game.run("xp 200", UNCRAFT, "show", "inv");
		assertTrue(split.contains("stored_enchantments=mending=1") && split.contains("stored_enchantments=protection=1")
				&& split.contains("stored_enchantments=unbreaking=1"), split);
		assertEquals(0, Game.table(-50, 1, -58).getXpStored());
		assertEquals(156, net.mcreator.ardasuncraftingtable.procedures.SpellSeparation.getPlayerXp(Game.HOST.player));
		assertTrue(Game.run("put 0 minecraft:enchanted_book 1 sharpness=2", UNCRAFT).contains("holds a single enchantment"));
		Game.run("rejoin", "use -50 1 -58");
		for (int i = 1; i <= 9; i++)
			Game.table(-50, 1, -58).setItem(i, ItemStack.EMPTY);
		Game.table(-50, 1, -58).addXp(1000);
		// The enchanted sword comes back bare in slot 1, with its enchantment on a book in slot 2.
		String sword = Game.run("put 0 minecraft:diamond_sword 1 sharpness=1", UNCRAFT, "show");
		assertTrue(sword.contains("slot 1: 1 minecraft:diamond_sword\n") && sword.contains("slot 2: 1 minecraft:enchanted_book stored_enchantments=sharpness=1"), sword);
		// A book with ten enchantments is not separated and ends up moved to the outputs.
		String many = Game.run("put 0 minecraft:enchanted_book 1 protection=1,fire_protection=1,feather_falling=1,blast_protection=1,"
				+ "projectile_protection=1,respiration=1,aqua_affinity=1,thorns=1,depth_strider=1,sharpness=1", UNCRAFT);
		assertTrue(many.contains("moved it to the outputs"), many);
	}

	@Test
	void breakSpellDropsTheEnchantmentsAndUncraftsTheBareItem() {
		open(-52);
		String shown = Game.run("put 0 minecraft:diamond_pickaxe 1 efficiency=2", "show");
		assertTrue(shown.contains("tooltip \"Break Spell"), shown);
		String out = Game.run(NEXT, "show");
		// The enchantments are dropped rather than turned into books, and the bare pickaxe is
		// uncrafted.
		assertTrue(out.contains("slot 1: 3 minecraft:diamond") && out.contains("slot 2: 2 minecraft:stick") && !out.contains("enchanted_book"), out);
	}

	@Test
	void previewShowsGhostsCounterOrReasonAndFollowsTheSpellState() throws Exception {
		open(-54);
		String tool = Game.run("put 0 minecraft:diamond_pickaxe", "mouse 244 149", "show");
		// The ghost items sit 18 pixels apart, the same spacing as the output slots.
		assertTrue(tool.contains("drawn item 1 minecraft:diamond at 338,104") && tool.contains("drawn item 1 minecraft:stick at 356,104")
				&& tool.contains("drawn text \"1/1\"") && tool.contains("nextbuttonon.png")
				&& tool.contains("tooltip \"minecraft:diamond_pickaxe: 1561 / 1561 (100%)\""), tool);
		ArdasUncraftingTableModConfig.getInputBlacklist().add("minecraft:dirt");
		assertTrue(Game.run("put 0 minecraft:dirt", "show").contains("drawn text \"Blacklisted\""));
		String spell = Game.run("put 0 minecraft:enchanted_book 1 protection=1,unbreaking=1,mending=1", "show");
		assertTrue(spell.contains("drawn text \"Cost: 244 XP\"") && spell.contains("breakbutton.png") && spell.contains("pinbutton_xp_")
				&& spell.contains("tooltip \"Stored XP: 0 / 206000\""), spell);

		// PREVIEW_CACHE is private and static, so it is read through reflection.
		java.lang.reflect.Field f = UncraftingTableGuiScreen.class.getDeclaredField("PREVIEW_CACHE");
		f.setAccessible(true);
		Map<?, ?> cache = (Map<?, ?>) f.get(null);
		Game.run("close");
		assertTrue(cache.isEmpty(), "closing drops the preview");
		Game.run("use -54 1 -58");
		assertFalse(cache.isEmpty());
		Game.run("rejoin");
		assertTrue(cache.isEmpty(), "leaving drops every preview");

		// After a reload, the table's chosen recipe goes back to the first one.
		Game.run("use -54 1 -58", "put 0 minecraft:iron_ingot", NEXT, "reload", "close", "use -54 1 -58");
		assertTrue(Game.run("show").contains("drawn text \"1/2\""), "after a reload the first recipe shows again");
	}
}
