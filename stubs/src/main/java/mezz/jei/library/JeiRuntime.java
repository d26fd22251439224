/* Stand-in for JEI's runtime: loads the `jei_mod_plugin` entrypoints, keeps the categories with
 * their catalysts and the recipes each type receives, answers recipe lookups from the game's
 * recipes, and lays a recipe out by calling its category with recording builders. */
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotRichTooltipCallback;
import mezz.jei.api.gui.placement.HorizontalAlignment;
import mezz.jei.api.gui.placement.IPlaceable;
import mezz.jei.api.gui.placement.VerticalAlignment;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.level.ItemLike;

public class JeiRuntime implements IJeiRuntime, IRecipeManager, IRecipeCategoryRegistration, IRecipeCatalystRegistration, IJeiHelpers, IGuiHelper {
    private final Map<IRecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<IRecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    private final Map<IRecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();

    /** Runs every plugin's registrations, then onRuntimeAvailable. */
    public static JeiRuntime start() {
        JeiRuntime runtime = new JeiRuntime();
        List<IModPlugin> plugins = FabricLoader.getInstance().getEntrypoints("jei_mod_plugin", IModPlugin.class);
        // Only these three hooks run, in this order across all plugins; JEI also calls other
        // registration hooks such as registerRecipes and registerItemSubtypes before the runtime
        // is available, and this stub never calls them.
        plugins.forEach(p -> p.registerCategories(runtime));
        plugins.forEach(p -> p.registerRecipeCatalysts(runtime));
        plugins.forEach(p -> p.onRuntimeAvailable(runtime));
        return runtime;
    }

    public Map<IRecipeType<?>, IRecipeCategory<?>> categories() {
        return categories;
    }

    public List<ItemStack> catalysts(IRecipeType<?> type) {
        return catalysts.getOrDefault(type, List.of());
    }

    public List<Object> recipes(IRecipeType<?> type) {
        return recipes.getOrDefault(type, List.of());
    }

    @Override
    public IRecipeManager getRecipeManager() {
        return this;
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... added) {
        for (IRecipeCategory<?> c : added)
            categories.put(c.getRecipeType(), c);
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    @Override
    public void addCraftingStation(IRecipeType<?> recipeType, ItemLike... items) {
        catalysts.computeIfAbsent(recipeType, t -> new ArrayList<>()).addAll(Arrays.stream(items).map(ItemStack::new).toList());
    }

    /** Crafting lookups give the server's crafting recipes; other types what was added. */
    @Override
    @SuppressWarnings("unchecked")
    public <R> IRecipeLookup<R> createRecipeLookup(IRecipeType<R> recipeType) {
        return new IRecipeLookup<>() {
            @Override
            public IRecipeLookup<R> includeHidden() {
                // Returns the same lookup unchanged, because this stub hides no recipes; in JEI,
                // hidden recipes are left out of a lookup unless this is called.
                return this;
            }

            @Override
            public Stream<R> get() {
                // Crafting recipes are read from the integrated server on every call, so recipes
                // added with addRecipes under the crafting type never appear here, whereas JEI
                // lists added crafting recipes too.
                if (recipeType == RecipeTypes.CRAFTING)
                    return (Stream<R>) Minecraft.getInstance().getSingleplayerServer().getRecipeManager().getRecipes().stream()
                            .filter(h -> h.value() instanceof CraftingRecipe);
                return (Stream<R>) recipes(recipeType).stream();
            }
        };
    }

    @Override
    public <T> void addRecipes(IRecipeType<T> recipeType, List<T> added) {
        recipes.computeIfAbsent(recipeType, t -> new ArrayList<>()).addAll(added);
    }

    /** Lays the recipe out with the stack of the given cycle shown in each slot. */
    @SuppressWarnings("unchecked")
    public <T> Layout layout(IRecipeType<T> type, T recipe, int cycle) {
        IRecipeCategory<T> category = (IRecipeCategory<T>) categories.get(type);
        Layout layout = new Layout(cycle);
        // An empty focus group is always passed, so categories lay out as if nothing was looked
        // up; JEI passes the focuses the player is viewing.
        category.setRecipe(layout, recipe, IFocusGroup.EMPTY);
        category.createRecipeExtras(layout, recipe, IFocusGroup.EMPTY);
        return layout;
    }

    /** What a category laid out: its slots and its arrow. */
    public static class Layout implements IRecipeLayoutBuilder, IRecipeExtrasBuilder {
        public final List<SlotRecord> slots = new ArrayList<>();
        public Arrow arrow;
        private final int cycle;

        Layout(int cycle) {
            this.cycle = cycle;
        }

        @Override
        public IRecipeSlotBuilder addInputSlot(int x, int y) {
            return add("input", x, y);
        }

        @Override
        public IRecipeSlotBuilder addOutputSlot(int x, int y) {
            return add("output", x, y);
        }

        private SlotRecord add(String role, int x, int y) {
            SlotRecord slot = new SlotRecord(role, x, y, cycle);
            slots.add(slot);
            return slot;
        }

        @Override
        public Arrow addRecipeArrowWidget() {
            arrow = new Arrow();
            return arrow;
        }
    }

    /** A 24 by 17 arrow placed inside an area. */
    public static class Arrow implements IPlaceable<Arrow> {
        public int x, y;
        public final int width = 24, height = 17;

        @Override
        public Arrow setPosition(int ax, int ay, int availableWidth, int availableHeight, HorizontalAlignment h, VerticalAlignment v) {
            x = ax + switch (h) {
                case LEFT -> 0;
                case CENTER -> (availableWidth - width) / 2;
                case RIGHT -> availableWidth - width;
            };
            y = ay + switch (v) {
                case TOP -> 0;
                case CENTER -> (availableHeight - height) / 2;
                case BOTTOM -> availableHeight - height;
            };
            return this;
        }
    }

    /** One slot: its role, place, stacks, background and tooltip callbacks. */
    public static class SlotRecord implements IRecipeSlotBuilder {
        public final String role;
        public final int x, y;
        public final List<ItemStack> stacks = new ArrayList<>();
        public boolean standardBackground;
        private final List<IRecipeSlotRichTooltipCallback> tooltips = new ArrayList<>();
        private final int cycle;

        SlotRecord(String role, int x, int y, int cycle) {
            this.role = role;
            this.x = x;
            this.y = y;
            this.cycle = cycle;
        }

        @Override
        public IRecipeSlotBuilder setStandardSlotBackground() {
            standardBackground = true;
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> added) {
            stacks.addAll(added);
            return this;
        }

        @Override
        public IRecipeSlotBuilder add(ItemStack stack) {
            stacks.add(stack);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addRichTooltipCallback(IRecipeSlotRichTooltipCallback callback) {
            tooltips.add(callback);
            return this;
        }

        public Optional<ItemStack> shown() {
            // The shown stack is chosen by cycle modulo the stack count in place of JEI's timed
            // rotation: cycle 5 over 2 stacks shows index 1, and an empty slot shows nothing.
            return stacks.isEmpty() ? Optional.empty() : Optional.of(stacks.get(cycle % stacks.size()));
        }

        /** The shown stack's name, then the lines the tooltip callbacks add. */
        public List<String> tooltipLines() {
            List<String> lines = new ArrayList<>();
            shown().ifPresent(s -> lines.add(s.getHoverName().getString()));
            for (IRecipeSlotRichTooltipCallback cb : tooltips)
                cb.onRichTooltip(this::shown, (Component line) -> lines.add(line.getString()));
            return lines;
        }
    }
}
