/*
 * Lays out uncrafting previews in JEI with the same geometry as the spell category. There is one
 * input at (5, 19), an arrow in the 32 px column at x=26, and a 3x3 output grid starting at x=62.
 * Each slot holds exactly one stack rather than a cycling list. The entry's id is that of the
 * crafting recipe the preview was built from.
 */
package net.mcreator.ardasuncraftingtable.jei;

import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.placement.HorizontalAlignment;
import mezz.jei.api.gui.placement.VerticalAlignment;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;

import net.mcreator.ardasuncraftingtable.init.ArdasUncraftingTableModBlocks;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class UncraftingRecipeCategory extends AbstractRecipeCategory<UncraftingJeiRecipe> {
    private static final int WIDTH = 116;
    private static final int HEIGHT = 54;

    public UncraftingRecipeCategory(IGuiHelper guiHelper) {
        super(
                UncraftingJeiPlugin.TYPE,
                Component.translatable("jei.ardas_uncrafting_table.category.uncrafting"),
                guiHelper.createDrawableItemLike(ArdasUncraftingTableModBlocks.UNCRAFTING_TABLE),
                WIDTH,
                HEIGHT
        );
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, UncraftingJeiRecipe recipe, IFocusGroup focuses) {
        builder.addInputSlot(5, 19)
                .setStandardSlotBackground()
                .add(recipe.input());

        List<ItemStack> outputs = recipe.outputs();
        // Outputs beyond nine are not shown; placement is row-major, so i=5 lands at x=98, y=19.
        for (int i = 0; i < outputs.size() && i < 9; i++) {
            int x = 62 + (i % 3) * 18;
            int y = 1 + (i / 3) * 18;
            builder.addOutputSlot(x, y)
                    .setStandardSlotBackground()
                    .add(outputs.get(i));
        }
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder builder, UncraftingJeiRecipe recipe, IFocusGroup focuses) {
        builder.addRecipeArrowWidget()
                .setPosition(26, 0, 32, HEIGHT, HorizontalAlignment.CENTER, VerticalAlignment.CENTER);
    }

    @Override
    public Identifier getIdentifier(UncraftingJeiRecipe recipe) {
        return recipe.recipeId();
    }
}
