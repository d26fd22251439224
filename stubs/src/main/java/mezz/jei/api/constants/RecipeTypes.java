/* Stand-in for JEI's RecipeTypes: the game's own recipe types. */
package mezz.jei.api.constants;

import mezz.jei.api.recipe.types.IRecipeType;

import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class RecipeTypes {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final IRecipeType<RecipeHolder<CraftingRecipe>> CRAFTING =
            (IRecipeType) IRecipeType.create("minecraft", "crafting", RecipeHolder.class);

    private RecipeTypes() {
    }
}
