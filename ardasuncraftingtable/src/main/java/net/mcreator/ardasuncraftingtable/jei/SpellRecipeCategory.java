/*
 * Lays out spell-separation entries in JEI: one input slot cycling through the sample inputs, up
 * to nine outputs in a 3x3 grid, and an arrow between them. In each output slot's list, index i is
 * the output of input i. Tooltips are computed on demand from the stack being displayed, through
 * SpellSeparation. The input shows the plan's total XP cost, and book outputs show the cost of
 * their single enchantment.
 */
package net.mcreator.ardasuncraftingtable.jei;

import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.placement.HorizontalAlignment;
import mezz.jei.api.gui.placement.VerticalAlignment;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;

import net.mcreator.ardasuncraftingtable.procedures.SpellSeparation;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class SpellRecipeCategory extends AbstractRecipeCategory<SpellJeiRecipe> {
    /**
     * The width fits the input at x=5, the arrow column from x=26 to 58, and three 18 px output
     * columns from x=62 to 116.
     */
    private static final int WIDTH = 116;
    private static final int HEIGHT = 54;

    public SpellRecipeCategory(IGuiHelper guiHelper) {
        super(
                UncraftingJeiPlugin.SPELL_TYPE,
                Component.translatable("jei.ardas_uncrafting_table.category.spell"),
                guiHelper.createDrawableItemLike(Items.ENCHANTED_BOOK),
                WIDTH, HEIGHT
        );
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, SpellJeiRecipe recipe, IFocusGroup focuses) {
        boolean fromItem = recipe.fromItem();
        IRecipeSlotBuilder inputSlot = builder.addInputSlot(5, 19)
                .setStandardSlotBackground()
                .addItemStacks(recipe.inputs());
        // A line is added only when the cost is positive, so inputs with nothing to separate show
        // no XP text.
        inputSlot.addRichTooltipCallback((slotView, tooltip) ->
                slotView.getDisplayedItemStack().ifPresent(shown -> {
                    SpellSeparation.Plan plan = SpellSeparation.plan(shown);
                    if (plan.cost() > 0) {
                        tooltip.add(Component.translatable("jei.ardas_uncrafting_table.xp_total", plan.cost()));
                    }
                }));
        List<List<ItemStack>> outputs = recipe.outputs();
        // Outputs past the ninth are dropped because the grid has nine cells.
        for (int i = 0; i < outputs.size() && i < 9; i++) {
            // Row-major placement: i=4 gives column 1, row 1, so x=80 and y=19; i=8 gives x=98 and
            // y=37.
            int x = 62 + (i % 3) * 18;
            int y = 1 + (i / 3) * 18;
            IRecipeSlotBuilder slot = builder.addOutputSlot(x, y)
                    .setStandardSlotBackground()
                    .addItemStacks(outputs.get(i));
            // For book outputs holding a single enchantment, show that enchantment's cost.
            if (!fromItem) {
                slot.addRichTooltipCallback((slotView, tooltip) ->
                        slotView.getDisplayedItemStack().ifPresent(shown -> {
                            List<SpellSeparation.Ench> list = SpellSeparation.list(SpellSeparation.enchantsOf(shown));
                            // Stacks whose list has zero entries, or more than one, get no cost
                            // line.
                            if (list.size() == 1) {
                                tooltip.add(Component.translatable("jei.ardas_uncrafting_table.xp_single",
                                        SpellSeparation.singleCostRounded(list.getFirst())));
                            }
                        }));
            }
        }
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder builder, SpellJeiRecipe recipe, IFocusGroup focuses) {
        // Centers the arrow in a 32 px column starting at x=26 and spanning the full height,
        // between the input and the grid.
        builder.addRecipeArrowWidget()
                .setPosition(26, 0, 32, HEIGHT, HorizontalAlignment.CENTER, VerticalAlignment.CENTER);
    }

    @Override
    public Identifier getIdentifier(SpellJeiRecipe recipe) {
        // The id is the synthetic spell_book_N or spell_item name built by
        // UncraftingJeiPlugin.toRecipe.
        return recipe.recipeId();
    }
}
