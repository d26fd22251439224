/*
 * Checks the rules behind the table's jobs without running ticks. buildPreviews turns crafting
 * recipe holders into previews, whose outputs are compared as list strings. uncraftAuto runs one
 * automated job on a table's slots 0 to 9, and handleButtonAction runs a manual uncraft as the GUI
 * button would. The preview and button payloads are round-tripped through their stream codecs.
 * Recipes come either from the host level or from recipe(). After each test, any open screen is
 * closed and the config, including the blacklists that tests add to, is reset.
 */
package net.mcreator.ardasuncraftingtable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.Unpooled;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.mcreator.ardasuncraftingtable.block.entity.UncraftingTableBlockEntity;
import net.mcreator.ardasuncraftingtable.config.ArdasUncraftingTableModConfig;
import net.mcreator.ardasuncraftingtable.network.UncraftingPreviewPayload;
import net.mcreator.ardasuncraftingtable.network.UncraftingTableGuiButtonMessage;
import net.mcreator.ardasuncraftingtable.procedures.UncraftingLogicProcedure;
import net.mcreator.ardasuncraftingtable.procedures.UncraftingLogicProcedure.UncraftPreview;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

/** The rules the table's jobs rest on: variants, remainders, blacklists, damage, counts, packets. */
class UncraftRulesTest {
	@AfterEach
	void reset() {
		Game.run("close");
		Game.resetConfig();
	}

	@SuppressWarnings("unchecked")
	static List<RecipeHolder<CraftingRecipe>> gameRecipes() {
		// The cast is unchecked and erased, so holders of other recipe types would pass through
		// unfiltered.
		return Game.HOST.level().recipeAccess().getRecipes().stream().map(h -> (RecipeHolder<CraftingRecipe>) h).toList();
	}

	static RecipeHolder<CraftingRecipe> recipe(Item result, int count, Ingredient... ingredients) {
		// The id is test:r followed by the ingredient count, so two synthetic recipes with the
		// same number of ingredients share an id.
		return new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, Identifier.fromNamespaceAndPath("test", "r" + ingredients.length)),
				new RecipeManager.Crafting(new PlacementInfo(List.of(ingredients)), new ItemStack(result, count)));
	}

	/**
	 * Rebuilds every preview from the level's recipes on each call, so it sees blacklists changed
	 * earlier in the test; null means no preview was made for that id.
	 */
	static UncraftPreview preview(String recipeId) {
		return UncraftingLogicProcedure.buildPreviews(Game.HOST.level(), gameRecipes()).stream()
				.filter(p -> p.recipeId().toString().equals(recipeId)).findFirst().orElse(null);
	}

	static String outputs(UncraftPreview p) {
		return p.outputs().toString();
	}

	@Test
	void variantsFollowTheMaterialPreferWhiteForRecoloursAndNeverTheInput() {
		Ingredient wools = Ingredient.of(Items.RED_WOOL, Items.WHITE_WOOL);
		List<UncraftPreview> made = UncraftingLogicProcedure.buildPreviews(Game.HOST.level(),
				List.of(recipe(Items.WHITE_DYE, 1, wools), recipe(Items.RED_WOOL, 1, wools, Ingredient.of(Items.STRING))));
		// When red or white wool is allowed, white is chosen, and the red wool recipe never gives
		// back red wool, its own result.
		assertEquals("[1 minecraft:white_wool]", outputs(made.get(0)));
		assertEquals("[1 minecraft:white_wool, 1 minecraft:string]", outputs(made.get(1)));
		assertEquals("[1 minecraft:red_dye, 1 minecraft:white_wool]", outputs(preview("minecraft:dye_red_wool")));
		// dye_red_wool returns the dye and a white wool, while dye_white_wool, which only
		// recolours into white, gets no preview.
		assertEquals(null, preview("minecraft:dye_white_wool"), "recolours into a white item are left out");
		assertEquals("[4 minecraft:string]", outputs(preview("minecraft:white_wool_from_string")));
	}

	@Test
	void previewsMergeCountsReturnRemaindersAndSkipBlacklistedOrOversizedRecipes() {
		assertEquals("[3 minecraft:diamond, 2 minecraft:stick]", outputs(preview("minecraft:diamond_pickaxe")));
		// Each milk bucket returns its empty bucket, so three buckets appear among the outputs.
		assertEquals("[3 minecraft:bucket, 2 minecraft:sugar, 1 minecraft:egg, 3 minecraft:wheat]", outputs(preview("minecraft:cake")));
		Ingredient iron = Ingredient.of(Items.IRON_INGOT);
		assertTrue(UncraftingLogicProcedure.buildPreviews(Game.HOST.level(), List.of(recipe(Items.IRON_BLOCK, 1,
				iron, iron, iron, iron, iron, iron, iron, iron, iron, iron))).isEmpty(), "more than nine ingredients");
		ArdasUncraftingTableModConfig.getOutputBlacklist().addAll(List.of("minecraft:stick", "minecraft:oak_planks"));
		ArdasUncraftingTableModConfig.getInputBlacklist().add("minecraft:chest");
		assertEquals("[3 minecraft:diamond]", outputs(preview("minecraft:diamond_pickaxe")));
		// Here the stick recipe's ingredient resolves to oak planks, which are now blacklisted, so
		// nothing would come out.
		assertEquals(null, preview("minecraft:stick"), "every ingredient blacklisted");
		assertEquals(null, preview("minecraft:chest"));
	}

	@Test
	void automationTakesTheRecipeCountLosesIngredientsOfDamagedToolsAndWaitsForRoom() {
		Game.run("setblock -70 1 -70 ardas_uncrafting_table:uncrafting_table");
		UncraftingTableBlockEntity te = Game.table(-70, 1, -70);
		// Seven slabs, with a recipe that makes 6 slabs from 3 planks: one job takes 6 slabs,
		// leaves 1 and gives 3 planks. The single slab left is too few for a second job.
		te.setItem(0, new ItemStack(Items.OAK_SLAB, 7));
		assertTrue(UncraftingLogicProcedure.uncraftAuto(Game.HOST.level(), te));
		assertEquals(1, te.getItem(0).getCount());
		assertEquals(3, te.getItem(1).getCount());
		assertTrue(!UncraftingLogicProcedure.uncraftAuto(Game.HOST.level(), te) && te.getItem(0).getCount() == 1, "too few to uncraft");
		int[] expected = {5, 4, 3};
		int[] damage = {300, 700, 1200};
		for (int i = 0; i < 3; i++) {
			// The slots are cleared before each run, so the sum counts only this job's outputs.
			for (int s = 0; s <= 9; s++)
				te.setItem(s, ItemStack.EMPTY);
			ItemStack pick = new ItemStack(Items.DIAMOND_PICKAXE);
			pick.setDamageValue(damage[i]);
			te.setItem(0, pick);
			UncraftingLogicProcedure.uncraftAuto(Game.HOST.level(), te);
			int n = 0;
			for (int s = 1; s <= 9; s++)
				n += te.getItem(s).getCount();
			// The full pickaxe recipe gives 5 items; at damage 300, 700 and 1200 the job must lose
			// 0, 1 and 2 of them.
			assertEquals(expected[i], n, "damage " + damage[i]);
		}
		// Unstackable bows fill every output, so no result fits, and the job must refuse and leave
		// the chestplate.
		for (int s = 1; s <= 9; s++)
			te.setItem(s, new ItemStack(Items.BOW));
		te.setItem(0, new ItemStack(Items.DIAMOND_CHESTPLATE));
		assertTrue(!UncraftingLogicProcedure.uncraftAuto(Game.HOST.level(), te) && te.getItem(0).is(Items.DIAMOND_CHESTPLATE));
	}

	@Test
	void aManualUncraftOverflowsIntoTheInventoryAndIgnoresPositionsOutsideLoadedChunks() {
		TableScreenTest.open(-72);
		UncraftingTableBlockEntity te = Game.table(-72, 1, -58);
		for (int s = 1; s <= 9; s++)
			te.setItem(s, new ItemStack(Items.BOW));
		Game.run("put 0 minecraft:diamond_chestplate");
		// Coordinates far outside the loaded area must leave the chestplate untouched.
		UncraftingTableGuiButtonMessage.handleButtonAction(Game.HOST.player, 0, 100000, 1, 100000);
		assertTrue(te.getItem(0).is(Items.DIAMOND_CHESTPLATE));
		Game.HOST.player.getInventory().clearContent();
		// The outputs are still full of bows, so at the real position all 8 diamonds overflow into
		// the emptied inventory, starting at slot 0.
		UncraftingTableGuiButtonMessage.handleButtonAction(Game.HOST.player, 0, -72, 1, -58);
		assertTrue(te.getItem(0).isEmpty());
		assertTrue(Game.run("inv").contains("slot 0: 8 minecraft:diamond"));
	}

	@Test
	void payloadsComeBackFromTheirBytesUnchanged() {
		ItemStack tool = new ItemStack(Items.DIAMOND_SWORD);
		tool.setDamageValue(42);
		tool.enchant(RegistryAccess.BUILTIN.lookupOrThrow(Registries.ENCHANTMENT).listElements().findFirst().orElseThrow(), 3);
		// Damage, a level 3 enchantment, an empty stack and a 12-stick stack show whether
		// components, emptiness and counts survive the codec.
		UncraftingPreviewPayload sent = new UncraftingPreviewPayload(new BlockPos(-5, 70, 123456), List.of(tool, ItemStack.EMPTY,
				new ItemStack(Items.STICK, 12)), "2/3", true, 1, 244, 206000);
		RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILTIN);
		UncraftingPreviewPayload.STREAM_CODEC.encode(buf, sent);
		UncraftingPreviewPayload got = UncraftingPreviewPayload.STREAM_CODEC.decode(buf);
		assertEquals(List.of(sent.pos(), sent.counter(), true, 1, 244, 206000), List.of(got.pos(), got.counter(), got.pinned(), got.spellState(), got.requiredXp(), got.storedXp()));
		// Stacks are compared with ItemStack.matches because ItemStack does not define value
		// equality.
		for (int i = 0; i < 3; i++)
			assertTrue(ItemStack.matches(sent.ghostItems().get(i), got.ghostItems().get(i)), "stack " + i);
		assertEquals(42, got.ghostItems().get(0).get(DataComponents.DAMAGE));
		UncraftingTableGuiButtonMessage button = new UncraftingTableGuiButtonMessage(6, -1, 2, -3);
		// The same buffer is reused: the preview was read to its end, so the button message is
		// written and read right after it.
		UncraftingTableGuiButtonMessage.STREAM_CODEC.encode(buf, button);
		assertEquals(button, UncraftingTableGuiButtonMessage.STREAM_CODEC.decode(buf));
	}
}
