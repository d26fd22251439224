/*
 * Tests the /uctest developer commands through the shared Game host. Each test moves the player to
 * its own spot so that tables from other tests are out of range, and the config is reset
 * afterwards, which turns testCommands off again.
 */
package net.mcreator.ardasuncraftingtable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.mcreator.ardasuncraftingtable.config.ArdasUncraftingTableModConfig;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/** The /uctest developer commands. */
class CommandsTest {
	@AfterEach
	void reset() {
		Game.resetConfig();
	}

	@Test
	void selftestPassesEveryCheck() {
		ArdasUncraftingTableModConfig.setTestCommands(true);
		Game.at(0.5, 0.5);
		String out = Game.run("/uctest selftest");
		assertTrue(out.contains("[chat, green] === selftest: 30 passed, 0 failed ==="), out);
	}

	@Test
	void visualTestBuildsItsArenaAndPassesAllTwentyOneChecks() {
		ArdasUncraftingTableModConfig.setTestCommands(true);
		Game.at(0.5, 0.5);
		String out = Game.run("/uctest visual", "tick 1000", "/uctest clean");
		// Splitting on the marker gives one more piece than there are markers. For example, "a
		// PASS b PASS c" gives 3 pieces, so 2 passes. The PASS lines have text after the marker,
		// so no trailing piece is dropped.
		assertEquals(21, out.split("\\[chat, green] PASS").length - 1, out);
		assertTrue(out.contains("=== VISUAL TEST done: 21 passed, 0 failed.") && out.contains("Arena removed."), out);
		// After clean, a block inside the arena is air again.
		assertTrue(Game.HOST.level().getBlockState(new BlockPos(5, 2, 2)).isAir());
	}

	@Test
	void theCommandsExistOnlyWithTestCommandsOnAndTheTableOnesNeedAPlayerAndATable() {
		Game.at(60.5, 60.5);
		// With testCommands still off, the command is not available.
		assertTrue(Game.run("/uctest selftest").contains("[chat, red] Unknown or incomplete command"));
		ArdasUncraftingTableModConfig.setTestCommands(true);
		List<Component> console = new ArrayList<>();
		// This source has no entity and collects its replies in the list, so give finds no player.
		Game.HOST.server.getCommands().performPrefixedCommand(new CommandSourceStack(Game.HOST.server, Game.HOST.level(),
				new Vec3(0, 1, 0), null, console::add), "/uctest give");
		assertTrue(console.getFirst().getString().contains("A player is required"), console.toString());
		assertTrue(Game.run("/uctest info").contains("No uncrafting table within 6 blocks."));
		assertTrue(Game.run("/uctest xp set 999999").contains("Integer must not be more than 206000, found 999999"));

		// The player stands at 60.5, 60.5. The table at 66, 1, 60 is about 5.5 blocks away and the
		// one at 60, 1, 64 is about 3.5 blocks away. info reports the second, so the commands pick
		// the nearer table.
		Game.run("setblock 66 1 60 ardas_uncrafting_table:uncrafting_table", "setblock 60 1 64 ardas_uncrafting_table:uncrafting_table");
		String info = Game.run("/uctest xp set 500", "/uctest info");
		assertTrue(info.contains("Table XP is now 500 / 206000") && info.contains("--- table at 60, 1, 64 ---"), info);
		assertEquals(500, Game.table(60, 1, 64).getXpStored());
		// Adding to a full tank keeps the total at the 206000 cap.
		assertTrue(Game.run("/uctest xp full", "/uctest xp add 5").contains("Table XP is now 206000 / 206000"));
		Game.HOST.player.giveExperiencePoints(-1000000);
		// 1395 points is the vanilla total for level 30.
		assertTrue(Game.run("/uctest playerxp 1395").contains("You now have 1395 XP points."));
		assertEquals(30, Game.HOST.player.experienceLevel);
		for (String name : List.of("clear", "book3_exact", "book3_short", "book3_rich", "book1", "book10", "book_cursed", "sword",
				"sword_cursed", "pickaxe_damaged", "normal", "full_outputs", "auto_on", "auto_off"))
			assertTrue(Game.run("/uctest setup " + name).contains("[chat, green] [" + name + "] "), name);
		Game.run("/uctest setup book3_exact");
		assertTrue(Game.table(60, 1, 64).getItem(0).is(Items.ENCHANTED_BOOK));
		Game.HOST.player.getInventory().clearContent();
		assertTrue(Game.run("/uctest give", "inv").contains("Gave 11 test items") && Game.run("inv").contains("1 ardas_uncrafting_table:uncrafting_table stored_xp=100000"));
	}
}
