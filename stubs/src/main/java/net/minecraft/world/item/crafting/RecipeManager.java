/* Stand-in for Minecraft's RecipeManager: the game's crafting recipes that the project and its
 * tests rely on, as facts of the game (ingredients in grid order, result and count). */
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;

/**
 * Minecraft's RecipeManager loads its recipes from data packs when they are reloaded. Here a fixed
 * set is built in the constructor, and every placement info lists a repeated ingredient once per
 * slot it fills, all copies grouped together.
 */
public class RecipeManager {
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    public RecipeManager() {
        Ingredient diamond = Ingredient.of(Items.DIAMOND), stick = Ingredient.of(Items.STICK), iron = Ingredient.of(Items.IRON_INGOT);
        Ingredient planks = Ingredient.of(Items.OAK_PLANKS, Items.SPRUCE_PLANKS, Items.BIRCH_PLANKS);
        Ingredient string = Ingredient.of(Items.STRING);
        add("diamond_chestplate", Items.DIAMOND_CHESTPLATE, 1, diamond, 8);
        add("diamond_pickaxe", Items.DIAMOND_PICKAXE, 1, diamond, 3, stick, 2);
        add("diamond_sword", Items.DIAMOND_SWORD, 1, diamond, 2, stick, 1);
        add("diamond_boots", Items.DIAMOND_BOOTS, 1, diamond, 4);
        add("iron_axe", Items.IRON_AXE, 1, iron, 3, stick, 2);
        add("bow", Items.BOW, 1, stick, 3, string, 3);
        add("iron_block", Items.IRON_BLOCK, 1, iron, 9);
        add("iron_ingot_from_iron_block", Items.IRON_INGOT, 9, Ingredient.of(Items.IRON_BLOCK), 1);
        add("iron_ingot_from_nuggets", Items.IRON_INGOT, 1, Ingredient.of(Items.IRON_NUGGET), 9);
        add("oak_planks", Items.OAK_PLANKS, 4, Ingredient.of(Items.OAK_LOG), 1);
        add("oak_slab", Items.OAK_SLAB, 6, Ingredient.of(Items.OAK_PLANKS), 3);
        add("stick", Items.STICK, 4, planks, 2);
        add("crafting_table", Items.CRAFTING_TABLE, 1, planks, 4);
        add("chest", Items.CHEST, 1, planks, 8);
        add("shulker_box", Items.SHULKER_BOX, 1, Ingredient.of(Items.SHULKER_SHELL), 2, Ingredient.of(Items.CHEST), 1);
        add("book", Items.BOOK, 1, Ingredient.of(Items.PAPER), 3, Ingredient.of(Items.LEATHER), 1);
        add("cake", Items.CAKE, 1, Ingredient.of(Items.MILK_BUCKET), 3, Ingredient.of(Items.SUGAR), 2,
                Ingredient.of(Items.EGG), 1, Ingredient.of(Items.WHEAT), 3);
        add("white_wool_from_string", Items.WHITE_WOOL, 1, string, 4);
        add("dye_red_wool", Items.RED_WOOL, 1, Ingredient.of(Items.RED_DYE), 1,
                Ingredient.of(Items.WHITE_WOOL, Items.BLUE_WOOL, Items.BLACK_WOOL), 1);
        add("dye_white_wool", Items.WHITE_WOOL, 1, Ingredient.of(Items.WHITE_DYE), 1,
                Ingredient.of(Items.RED_WOOL, Items.BLUE_WOOL, Items.BLACK_WOOL), 1);
    }

    /** Pairs of ingredient and how many grid slots it fills. */
    private void add(String id, Item result, int count, Object... ingredientCounts) {
        List<Ingredient> ingredients = new ArrayList<>();
        for (int i = 0; i < ingredientCounts.length; i += 2)
            for (int n = 0; n < (Integer) ingredientCounts[i + 1]; n++)
                ingredients.add((Ingredient) ingredientCounts[i]);
        recipes.add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, Identifier.withDefaultNamespace(id)),
                new Crafting(new PlacementInfo(List.copyOf(ingredients)), new ItemStack(result, count))));
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return recipes;
    }

    /** A crafting recipe of the stand-in game. */
    public record Crafting(PlacementInfo placementInfo, ItemStack result) implements CraftingRecipe {
        /**
         * Minecraft's crafting displays also carry the ingredient layout and the crafting station.
         * Here a display holds only the result slot.
         */
        @Override
        public List<RecipeDisplay> display() {
            return List.of(new RecipeDisplay(new SlotDisplay(result)));
        }
    }
}
