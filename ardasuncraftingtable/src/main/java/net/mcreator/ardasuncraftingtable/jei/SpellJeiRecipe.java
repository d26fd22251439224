/*
 * JEI spell-separation entry: input examples plus, per output slot, one output for each example;
 * fromItem marks item samples.
 */
package net.mcreator.ardasuncraftingtable.jei;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public record SpellJeiRecipe(
        Identifier recipeId,
        boolean fromItem,
        List<ItemStack> inputs,
        List<List<ItemStack>> outputs) {

}
