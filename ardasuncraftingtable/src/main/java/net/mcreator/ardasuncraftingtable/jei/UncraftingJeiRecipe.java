/*
 * JEI entry for one uncrafting preview: input stack, resulting stacks, and source recipe id.
 */
package net.mcreator.ardasuncraftingtable.jei;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public record UncraftingJeiRecipe(ItemStack input, List<ItemStack> outputs, Identifier recipeId) {

}
