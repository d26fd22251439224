/*
 * Connects the mod to JEI. It declares two recipe types, registers their categories with the
 * uncrafting table as the station for both, and fills them once the runtime is ready. Uncrafting
 * entries come from UncraftingLogicProcedure.buildPreviews, run over every crafting recipe JEI
 * knows, hidden ones included. Spell entries are built from SpellSeparation samples of enchanted
 * books and items. Both kinds need the client level's registries, so nothing is added when no
 * level is loaded.
 */
package net.mcreator.ardasuncraftingtable.jei;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.mcreator.ardasuncraftingtable.init.ArdasUncraftingTableModBlocks;
import net.mcreator.ardasuncraftingtable.procedures.SpellSeparation;
import net.mcreator.ardasuncraftingtable.procedures.UncraftingLogicProcedure;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;

public class UncraftingJeiPlugin implements IModPlugin {
    /**
     * The categories and the catalyst registration refer to these same instances, which is how JEI
     * ties entries, layout and station together.
     */
    public static final IRecipeType<UncraftingJeiRecipe> TYPE =
            IRecipeType.create("ardas_uncrafting_table", "uncrafting", UncraftingJeiRecipe.class);

    public static final IRecipeType<SpellJeiRecipe> SPELL_TYPE =
            IRecipeType.create("ardas_uncrafting_table", "spell_separation", SpellJeiRecipe.class);

    @Override
    public Identifier getPluginUid() {
        return Identifier.fromNamespaceAndPath("ardas_uncrafting_table", "jei_plugin");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(
                new UncraftingRecipeCategory(registration.getJeiHelpers().getGuiHelper()),
                new SpellRecipeCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Registering the table for both types lets JEI list both categories when the table is
        // looked up.
        registration.addCraftingStation(TYPE, ArdasUncraftingTableModBlocks.UNCRAFTING_TABLE);
        registration.addCraftingStation(SPELL_TYPE, ArdasUncraftingTableModBlocks.UNCRAFTING_TABLE);
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        ClientLevel level = Minecraft.getInstance().level;
        // With no world loaded there are no registries to read, so both types stay empty for this
        // runtime.
        if (level == null) {
            return;
        }

        IRecipeManager recipeManager = jeiRuntime.getRecipeManager();
        // includeHidden sends recipes JEI hides from its own view into the uncrafting previews as
        // well.
        List<RecipeHolder<CraftingRecipe>> craftingRecipes =
                recipeManager.createRecipeLookup(RecipeTypes.CRAFTING)
                        .includeHidden()
                        .get()
                        .toList();

        List<UncraftingJeiRecipe> recipes = new ArrayList<>();
        for (UncraftingLogicProcedure.UncraftPreview preview :
                UncraftingLogicProcedure.buildPreviews(level, craftingRecipes)) {
            // Copies each preview into JEI's record; buildPreviews alone decides which recipes
            // produce entries.
            recipes.add(new UncraftingJeiRecipe(preview.input(), preview.outputs(), preview.recipeId()));
        }
        recipeManager.addRecipes(TYPE, recipes);

        recipeManager.addRecipes(SPELL_TYPE, buildSpellRecipes(level));
    }

    private static List<SpellJeiRecipe> buildSpellRecipes(Level level) {
        List<SpellJeiRecipe> out = new ArrayList<>();
        HolderLookup.Provider registries = level.registryAccess();
        int examples = 12; // sample count requested per group
        // Each n serves both as the bookSamples argument and as the slot count given to toRecipe,
        // so every sample must carry at least n outputs.
        for (int n = 2; n <= SpellSeparation.MAX_SPLIT; n++) {
            List<SpellSeparation.Sample> samples =
                    SpellSeparation.bookSamples(registries, n, examples);
            // Empty groups are skipped so JEI receives no entry with empty slots.
            if (samples.isEmpty()) {
                continue;
            }
            // One recipe per slot-count group, labeled "spell_book_N".
            out.add(toRecipe("spell_book_" + n, false, n, samples));
        }
        // Enchanted item samples, shown with two output slots.
        List<SpellSeparation.Sample> items = SpellSeparation.itemSamples(registries, examples);
        // Each item sample must carry at least two outputs, because toRecipe reads slots 0 and 1.
        if (!items.isEmpty()) {
            out.add(toRecipe("spell_item", true, 2, items));
        }
        return out;
    }

    /**
     * Turns per-example samples into JEI's per-slot lists. For samples A and B with slots=2,
     * inputs becomes [A.in, B.in] and outputs becomes [[A.out0, B.out0], [A.out1, B.out1]].
     */
    private static SpellJeiRecipe toRecipe(String name, boolean fromItem, int slots,
                                           List<SpellSeparation.Sample> samples) {
        List<ItemStack> inputs = new ArrayList<>();
        List<List<ItemStack>> outputs = new ArrayList<>();
        // One list per slot is created up front so each example can append to the same index.
        for (int i = 0; i < slots; i++) {
            outputs.add(new ArrayList<>());
        }
        // Each outer index is one example; slot i across all examples is one JEI stack list.
        for (SpellSeparation.Sample s : samples) {
            inputs.add(s.input());
            for (int i = 0; i < slots; i++) {
                outputs.get(i).add(s.outputs().get(i));
            }
        }
        // The name becomes the path under the mod namespace, for example
        // ardas_uncrafting_table:spell_book_3.
        return new SpellJeiRecipe(
                Identifier.fromNamespaceAndPath("ardas_uncrafting_table", name),
                fromItem, inputs, outputs);
    }
}
