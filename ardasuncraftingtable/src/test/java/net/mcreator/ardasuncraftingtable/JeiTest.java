/*
 * Checks the JEI plugin from two sides. The host's jei action prints each category, its catalysts,
 * its recipe count, and the slot layout and tooltips of a single recipe. The JEI runtime's spell
 * separation recipes are compared against SpellSeparation.plan for every example input.
 */
package net.mcreator.ardasuncraftingtable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import mezz.jei.library.JeiRuntime;

import net.mcreator.ardasuncraftingtable.jei.SpellJeiRecipe;
import net.mcreator.ardasuncraftingtable.jei.UncraftingJeiPlugin;
import net.mcreator.ardasuncraftingtable.procedures.SpellSeparation;
import net.minecraft.world.item.ItemStack;

/** The JEI plugin as the JEI runtime loads it. */
class JeiTest {
	@Test
	void bothCategoriesListTheirRecipesWithTheTableAsStationAndXpTooltips() {
		String categories = Game.run("jei");
		assertTrue(categories.contains("[jei] ardas_uncrafting_table:uncrafting \"Uncrafting\" 116x54 icon ardas_uncrafting_table:uncrafting_table"
				+ " catalysts [ardas_uncrafting_table:uncrafting_table] recipes 19"), categories);
		assertTrue(categories.contains("[jei] ardas_uncrafting_table:spell_separation \"Spell Separation\" 116x54 icon minecraft:enchanted_book"
				+ " catalysts [ardas_uncrafting_table:uncrafting_table] recipes 9"), categories);
		String pickaxe = Game.run("jei ardas_uncrafting_table:uncrafting minecraft:diamond_pickaxe");
		assertTrue(pickaxe.contains("output at 62,1 slot stacks [3 minecraft:diamond]") && pickaxe.contains("output at 80,1 slot stacks [2 minecraft:stick]")
				&& pickaxe.contains("arrow at 30,18 24x17"), pickaxe);
		String books = Game.run("jei ardas_uncrafting_table:spell_separation 0 5");
		// (?s) lets . cross line breaks, and \d+ accepts any XP cost.
		assertTrue(books.contains("spell_book_2 (cycle 5)") && books.matches("(?s).*input at 5,19 .* tooltip \\[minecraft:enchanted_book, XP cost: \\d+].*")
				&& books.matches("(?s).*output at 80,1 .* tooltip \\[minecraft:enchanted_book, XP cost of this enchantment: \\d+].*"), books);
	}

	@Test
	void spellSamplesAreRegroupedSoEachSlotHoldsThatPartOfEveryExample() {
		@SuppressWarnings("unchecked")
		List<SpellJeiRecipe> spells = (List<SpellJeiRecipe>) (List<?>) JeiRuntime.start().recipes(UncraftingJeiPlugin.SPELL_TYPE);
		for (SpellJeiRecipe r : spells) {
			assertEquals(12, r.inputs().size(), r.recipeId().toString());
			for (int k = 0; k < 12; k++) {
				// The outputs are stored by slot and then by example: for example k, planned
				// output i must equal r.outputs().get(i).get(k).
				List<ItemStack> planned = SpellSeparation.plan(r.inputs().get(k)).outputs();
				assertEquals(planned.size(), r.outputs().size());
				for (int i = 0; i < planned.size(); i++)
					assertTrue(ItemStack.matches(planned.get(i), r.outputs().get(i).get(k)), r.recipeId() + " slot " + i + " example " + k);
			}
		}
		// The spell_item recipe comes last, and it is the one built from an item rather than a
		// book.
		assertEquals("ardas_uncrafting_table:spell_item", spells.getLast().recipeId().toString());
		assertTrue(spells.getLast().fromItem() && !spells.getFirst().fromItem());
	}
}
