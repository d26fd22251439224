/* Stand-in for JEI's IRecipeManager. */
package mezz.jei.api.recipe;

import java.util.List;
import java.util.stream.Stream;

import mezz.jei.api.recipe.types.IRecipeType;

public interface IRecipeManager {
    <R> IRecipeLookup<R> createRecipeLookup(IRecipeType<R> recipeType);

    <T> void addRecipes(IRecipeType<T> recipeType, List<T> recipes);

    interface IRecipeLookup<R> {
        IRecipeLookup<R> includeHidden();

        Stream<R> get();
    }
}
