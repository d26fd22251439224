/* Stand-in for Minecraft's CraftingRecipe (shaped and shapeless alike): ingredients and result. */
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.crafting.display.RecipeDisplay;

public interface CraftingRecipe extends Recipe<Object> {
    PlacementInfo placementInfo();

    List<RecipeDisplay> display();
}
