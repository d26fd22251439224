/*
 * Server-side uncrafting for the table's menu: executeWithButton sends button presses to a single
 * uncraft, a batch uncraft or a recipe cycle, while the GUI asks for a ghost preview and a recipe
 * counter. Each path finds the crafting recipes whose result matches the input item, sorted by id,
 * and picks one by an index stored per block position and dimension in a static map. An uncraft
 * takes one recipe yield from slot 0, picks one stack per ingredient, drops blacklisted and
 * wear-lost stacks, and fills slots 1-9, spilling into the inventory or onto the ground.
 */
package net.mcreator.ardasuncraftingtable.procedures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.mcreator.ardasuncraftingtable.config.ArdasUncraftingTableModConfig;
import net.mcreator.ardasuncraftingtable.world.inventory.UncraftingTableGuiMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/*
 * Uncraft logic.
 *
 * Config options live in ArdasUncraftingTableModConfig:
 *   - INPUT_BLACKLIST  : items that cannot be uncrafted
 *   - OUTPUT_BLACKLIST : items that are never returned as an uncraft ingredient
 */
public class UncraftingLogicProductureProcedure {

    // Selected recipe index per block position and dimension
    private static final Map<String, Integer> recipeIndexBlockMap = new HashMap<>();

    // ==========================================================
    // HELPERS
    // ==========================================================
    private static String idOf(ItemStack stack) {
        // Registry key as namespace:path text, the same format the config blacklists are compared
        // against by plain string equality.
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }

    /**
     * Empty stacks are never blacklisted, so the emptiness checks in callers decide those cases.
     */
    private static boolean isBlacklistedInput(ItemStack stack) {
        if (stack.isEmpty()) return false;
        return ArdasUncraftingTableModConfig.INPUT_BLACKLIST.get().contains(idOf(stack));
    }

    private static boolean isBlacklistedOutput(ItemStack stack) {
        if (stack.isEmpty()) return false;
        return ArdasUncraftingTableModConfig.OUTPUT_BLACKLIST.get().contains(idOf(stack));
    }

    /**
     * Classifies dyes by the registry path suffix alone, in any namespace: red_dye matches, as
     * would any item whose path ends in _dye.
     */
    private static boolean isDyeItem(ItemStack stack) {
        if (stack.isEmpty()) return false;
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        return path.endsWith("_dye");
    }

    /**
     * Matches by path prefix, e.g. white_wool, to find the undyed base of a colour family.
     */
    private static boolean isWhiteVariant(ItemStack stack) {
        if (stack.isEmpty()) return false;
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        return path.startsWith("white_");
    }

    /**
     * Treats a recipe as a recolor when it has at least one single-choice dye ingredient and at
     * least one ingredient accepting several items. Example: a dye plus any wool gives true, while
     * a planks-only recipe gives false because no dye is present. Empty ingredients and
     * ingredients that resolve to no items are ignored.
     */
    private static boolean isDyeRecolorRecipe(CraftingRecipe recipe) {
        boolean hasDye = false;
        boolean hasMultiOptionFamily = false;

        for (Ingredient ing : recipe.getIngredients()) {
            if (ing.isEmpty()) continue;
            ItemStack[] possible = ing.getItems();
            if (possible.length == 0) continue;

            if (possible.length == 1 && isDyeItem(possible[0])) {
                hasDye = true;
            } else if (possible.length > 1) {
                hasMultiOptionFamily = true;
            }
        }

        return hasDye && hasMultiOptionFamily;
    }

    /** Filters out any stacks whose item is in the OUTPUT_BLACKLIST. */
    private static List<ItemStack> filterBlacklistedOutputs(List<ItemStack> items) {
        // With an empty blacklist the same list instance is returned, not a copy.
        if (ArdasUncraftingTableModConfig.OUTPUT_BLACKLIST.get().isEmpty()) return items;
        List<ItemStack> filtered = new ArrayList<>();
        for (ItemStack stack : items) {
            if (!isBlacklistedOutput(stack)) {
                filtered.add(stack);
            }
        }
        return filtered;
    }

    /**
     * Given a stack being returned to the player as an uncraft ingredient,
     * returns a single item of its crafting remainder if it has one
     * (e.g. water bucket -> bucket), otherwise the stack itself.
     */
    private static ItemStack resolveReturnedIngredient(ItemStack chosen) {
        if (chosen.getItem().hasCraftingRemainingItem()) {
            ItemStack remainder = chosen.getItem().getCraftingRemainingItem(chosen);
            if (!remainder.isEmpty()) {
                // The remainder is copied and set to count 1, so one ingredient returns exactly
                // one carrier item.
                ItemStack copy = remainder.copy();
                copy.setCount(1);
                return copy;
            }
        }
        return chosen;
    }

    // ==========================================================
    // ENTRY
    // ==========================================================
    public static void execute(Level world, Entity entity) {
        executeWithButton(world, entity, 0);
    }

    public static void executeWithButton(Level world, Entity entity, int buttonId) {
        if (entity == null || world == null) return;
        // Only the server changes slots and the index map; calls on the client do nothing.
        if (world.isClientSide()) return;
        if (!(entity instanceof Player player)) return;

        // The player's open menu must be this table's menu; its stored x, y, z choose which
        // block's recipe index applies.
        if (!(player.containerMenu instanceof UncraftingTableGuiMenu menu)) return;
        BlockPos pos = new BlockPos(menu.x, menu.y, menu.z);

        // Button ids other than 0, 1 and 3 do nothing.
        switch (buttonId) {
            case 0 -> performUncraft(world, player, menu, pos, false, false);
            case 1 -> cycleRecipe(world, player, menu, pos);
            case 3 -> performUncraftBatch(world, player, menu, pos);
            default -> {}
        }
    }

    // ==========================================================
    // VARIANT PICKING
    // ==========================================================
    private static ItemStack getPreferredVariant(ItemStack input, Ingredient ingredient, boolean forceWhiteForFamily) {
        // Picks one stack for an ingredient in priority order: the only option; a white_ option
        // when forced; an option whose path contains the first underscore-separated word of the
        // input path; any option that is not the input item; otherwise the first. Example: for
        // oak_stairs with a planks ingredient the material is oak, so the first option whose path
        // contains oak, such as oak_planks, is returned.
        ItemStack[] possible = ingredient.getItems();
        if (possible.length == 0) return ItemStack.EMPTY;
        if (possible.length == 1) return possible[0].copy();

        if (forceWhiteForFamily) {
            for (ItemStack stack : possible) {
                if (isWhiteVariant(stack)) return stack.copy();
            }
        }

        String inputPath = BuiltInRegistries.ITEM.getKey(input.getItem()).getPath();
        // A path with no underscore gives no material, which skips the material search.
        String material = inputPath.contains("_") ? inputPath.split("_")[0] : null;

        if (material != null) {
            for (ItemStack stack : possible) {
                // Skipping the input item keeps the uncraft from handing back the very item being
                // taken apart.
                if (stack.getItem() == input.getItem()) continue;
                String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
                if (path.contains(material)) return stack.copy();
            }
        }

        for (ItemStack stack : possible) {
            if (stack.getItem() != input.getItem()) return stack.copy();
        }

        return possible[0].copy();
    }

    /**
     * Maps remaining durability to the number of ingredients lost: health of 80% or more loses
     * none, 30% or more loses one, anything lower loses two. Example: max 250 with 100 damage
     * gives health 0.6, so one is lost. Items that can't be damaged lose none.
     */
    private static int getLossCount(ItemStack stack) {
        if (!stack.isDamageableItem()) return 0;
        double max = stack.getMaxDamage();
        if (max <= 0) return 0;

        double health = (max - stack.getDamageValue()) / max;
        if (health >= 0.8) return 0;
        if (health >= 0.3) return 1;
        return 2;
    }

    // ==========================================================
    // UNCRAFT CORE
    // ==========================================================
    private static void performUncraft(Level world, Player player, UncraftingTableGuiMenu menu, BlockPos pos, boolean silent, boolean isBatch) {
        // Slot 0 is the input and slots 1-9 are the output grid, keyed by index in the menu's slot
        // map.
        Map<Integer, Slot> slots = menu.get();
        ItemStack inputStack = slots.get(0).getItem();

        if (inputStack.isEmpty()) {
            if (!silent) msg(player, "\u00a7cInput slot is empty!");
            return;
        }

        if (isBlacklistedInput(inputStack)) {
            if (!silent) msg(player, "\u00a7cThis item cannot be uncrafted.");
            return;
        }

        List<RecipeHolder<CraftingRecipe>> recipes = getRecipes(world, inputStack);
        if (recipes.isEmpty()) {
            if (!silent) msg(player, "\u00a7cNo crafting recipe found for this item.");
            return;
        }

        // The stored index is clamped to the current list, so a stale index left by another item
        // falls back to recipe 0.
        int recipeIdx = getBlockRecipeIndex(pos, world, recipes.size());
        CraftingRecipe recipe = recipes.get(recipeIdx).value();
        ItemStack result = recipe.getResultItem(world.registryAccess());
        if (result.isEmpty()) return;

        int outputCount = result.getCount();

        // One uncraft reverses one craft, so the input must hold the recipe's full yield; a recipe
        // yielding 4 needs at least 4 items.
        if (inputStack.getCount() < outputCount) {
            if (!silent) msg(player, "\u00a7cInsufficient quantity! This recipe yields " + outputCount + ".");
            return;
        }

        NonNullList<Ingredient> ingredients = recipe.getIngredients();
        // Recipes with more than nine ingredients can't fit the 3x3 output grid and are rejected
        // with no message.
        if (ingredients.isEmpty() || ingredients.size() > 9) return;

        boolean recolorRecipe = isDyeRecolorRecipe(recipe);
        List<ItemStack> itemsToPlace = new ArrayList<>();

        for (int i = 0; i < Math.min(ingredients.size(), 9); i++) {
            Ingredient ing = ingredients.get(i);
            if (ing.isEmpty()) continue;

            ItemStack[] possible = ing.getItems();
            if (possible.length == 0) continue;

            // In recolor recipes each multi-choice ingredient comes back as its white_ item,
            // alongside the dye.
            boolean forceWhite = recolorRecipe && possible.length > 1;
            ItemStack chosen = getPreferredVariant(inputStack, ing, forceWhite);
            if (chosen.isEmpty()) continue;
            // Each ingredient gives back exactly one item, whatever count the resolved stack had.
            chosen.setCount(1);

            // Resolve carrier item: give back e.g. bucket instead of water bucket
            chosen = resolveReturnedIngredient(chosen);

            itemsToPlace.add(chosen);
        }

        // Filter blacklisted outputs
        itemsToPlace = filterBlacklistedOutputs(itemsToPlace);

        // Wear & tear
        int lossCount = getLossCount(inputStack);
        // The loss is capped at the number of returned items: with two items and a loss of 2, the
        // input is still consumed and nothing comes back.
        lossCount = Math.min(lossCount, itemsToPlace.size());
        if (lossCount > 0) {
            // Shuffling first makes the lost ingredients random instead of always the first ones
            // in recipe order.
            Collections.shuffle(itemsToPlace);
            for (int j = 0; j < lossCount; j++) itemsToPlace.remove(0);
        }

        // Grindstone sound
        if (!silent && !isBatch) {
            // The pitch varies between 0.9 and 1.1; a null player argument plays the sound to
            // every nearby player, the acting player included.
            world.playSound(
                    null,
                    player.getX(), player.getY(), player.getZ(),
                    BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("block.grindstone.use")),
                    SoundSource.BLOCKS,
                    1.0F,
                    0.9F + (float)(world.random.nextDouble() * 0.2)
            );
        }


        // Consume input
        slots.get(0).remove(outputCount);

        // Place returned items into output slots 1-9; overflow goes to the inventory or is dropped
        for (ItemStack item : itemsToPlace) {
            boolean placed = false;
            // Each item goes to the first empty output slot, or tops up the first stack with the
            // same item and components that still has room.
            for (int slotIdx = 1; slotIdx <= 9; slotIdx++) {
                Slot slot = slots.get(slotIdx);
                ItemStack existing = slot.getItem();
                
                if (existing.isEmpty()) {
                    slot.set(item.copy());
                    placed = true;
                    break;
                } else if (ItemStack.isSameItemSameComponents(existing, item)) {
                    if (existing.getCount() < existing.getMaxStackSize()) {
                        // Grows the slot's stack in place; the broadcast at the end sends the
                        // change to the client.
                        existing.grow(1);
                        placed = true;
                        break;
                    }
                }
            }
            
            // When the grid has no room, the inventory is tried next, and if that also fails the
            // item is dropped at the player.
            if (!placed && !player.getInventory().add(item.copy())) {
                player.drop(item.copy(), false);
            }
        }
        // Slot changes are pushed to the client; sendAllDataToRemote also forces a full resync for
        // server players.
        menu.broadcastChanges();
        if (player instanceof ServerPlayer sp) sp.containerMenu.sendAllDataToRemote();
    }

    /**
     * Repeats silent single uncrafts while the input holds at least one recipe yield, then plays
     * one sound and shows one message. The checks before the loop mirror performUncraft so that
     * each failure is reported once, not once per iteration.
     */
    private static void performUncraftBatch(Level world, Player player, UncraftingTableGuiMenu menu, BlockPos pos) {
        Map<Integer, Slot> slots = menu.get();
        ItemStack inputStack = slots.get(0).getItem();
        if (inputStack.isEmpty()) {
            msg(player, "\u00a7cInput slot is empty!");
            return;
        }

        if (isBlacklistedInput(inputStack)) {
            msg(player, "\u00a7cThis item cannot be uncrafted.");
            return;
        }

        List<RecipeHolder<CraftingRecipe>> recipes = getRecipes(world, inputStack);
        if (recipes.isEmpty()) {
            msg(player, "\u00a7cNo crafting recipe found for this item.");
            return;
        }
        int recipeIdx = getBlockRecipeIndex(pos, world, recipes.size());
        CraftingRecipe recipe = recipes.get(recipeIdx).value();
        ItemStack result = recipe.getResultItem(world.registryAccess());
        if (result.isEmpty()) return;
        int outputCount = result.getCount();

        // Integer division caps the repeats: 10 items with a yield of 4 allow two uncrafts and
        // leave 2 in the slot.
        int maxUncrafts = inputStack.getCount() / outputCount;
        // Bounding by maxUncrafts stops the loop even when a silent call returns without consuming
        // input.
        for (int i = 0; i < maxUncrafts && slots.get(0).getItem().getCount() >= outputCount; i++) {
            performUncraft(world, player, menu, pos, true, true);
        }
        
        world.playSound(
                null,
                player.getX(), player.getY(), player.getZ(),
                BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("block.grindstone.use")),
                SoundSource.BLOCKS,
                1.0F,
                0.9F + (float)(world.random.nextDouble() * 0.2)
        );
        msg(player, "\u00a7aBatch uncraft completed.");
    }

    // ==========================================================
    // RECIPE SELECTION
    // ==========================================================
    private static void cycleRecipe(Level world, Player player, UncraftingTableGuiMenu menu, BlockPos pos) {
        ItemStack inputStack = menu.get().get(0).getItem();
        if (inputStack.isEmpty()) {
            msg(player, "\u00a7cInput empty!");
            return;
        }

        if (isBlacklistedInput(inputStack)) {
            msg(player, "\u00a7cThis item cannot be uncrafted.");
            return;
        }

        List<RecipeHolder<CraftingRecipe>> recipes = getRecipes(world, inputStack);
        int recipeCount = recipes.size();
        if (recipeCount == 0) {
            msg(player, "\u00a7cNo recipes found.");
            return;
        }
        if (recipeCount == 1) {
            msg(player, "\u00a7eThis item has only one recipe.");
            return;
        }

        String key = posKey(pos, world);
        // Reads the raw stored value rather than the clamped one; a stale index larger than the
        // list still wraps through the modulo, e.g. 5 with 3 recipes becomes 0.
        int current = recipeIndexBlockMap.getOrDefault(key, 0);
        int next = (current + 1) % recipeCount;

        recipeIndexBlockMap.put(key, next);
        // Shown 1-based, so index 0 of 3 appears as 1 / 3.
        msg(player, "\u00a7aRecipe changed: \u00a7f" + (next + 1) + " \u00a77/ \u00a7f" + recipeCount);

        menu.broadcastChanges();
        if (player instanceof ServerPlayer sp) sp.containerMenu.sendAllDataToRemote();
    }

    // ==========================================================
    // GUI PREVIEW & COUNTER
    // ==========================================================
    public static ItemStack[] getGhostPreview(Level world, Player player, BlockPos pos, ItemStack inputStack) {
        // Builds a nine-cell preview of what one uncraft would return, using the same recipe
        // choice, variant picking, carrier resolution and output blacklist as performUncraft, but
        // with no wear loss and no slot changes.
        ItemStack[] grid = new ItemStack[9];
        Arrays.fill(grid, ItemStack.EMPTY);
        
        // Unused cells stay ItemStack.EMPTY, so the array never holds null.
        if (inputStack == null || inputStack.isEmpty()) return grid;
        if (isBlacklistedInput(inputStack)) return grid;

        List<RecipeHolder<CraftingRecipe>> recipes = getRecipes(world, inputStack);
        if (recipes.isEmpty()) return grid;
        
        int recipeIdx = getBlockRecipeIndex(pos, world, recipes.size());
        CraftingRecipe previewRecipe = recipes.get(recipeIdx).value();
        NonNullList<Ingredient> ingredients = previewRecipe.getIngredients();

        boolean recolorRecipe = isDyeRecolorRecipe(previewRecipe);
        List<ItemStack> itemsToPlace = new ArrayList<>();
        
        for (int i = 0; i < Math.min(ingredients.size(), 9); i++) {
            Ingredient ing = ingredients.get(i);
            if (ing.isEmpty()) continue;

            ItemStack[] possible = ing.getItems();
            if (possible.length == 0) continue;

            boolean forceWhite = recolorRecipe && possible.length > 1;
            ItemStack chosen = getPreferredVariant(inputStack, ing, forceWhite);
            if (chosen.isEmpty()) continue;
            chosen.setCount(1);

            // Resolve carrier item: preview what the player will actually receive
            chosen = resolveReturnedIngredient(chosen);

            itemsToPlace.add(chosen);
        }

        // Filter blacklisted outputs from preview
        itemsToPlace = filterBlacklistedOutputs(itemsToPlace);

        // Only deduplicate exact duplicates, don't force items into specific slots
        List<ItemStack> uniqueItems = new ArrayList<>();
        // Duplicate ingredients appear once: a recipe needing three planks previews one planks
        // cell, not three.
        for (ItemStack stack : itemsToPlace) {
            boolean found = false;
            for (ItemStack existing : uniqueItems) {
                if (ItemStack.isSameItemSameComponents(existing, stack)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                uniqueItems.add(stack);
            }
        }

        // Place items in sequential slots without forcing specific positions
        for (int i = 0; i < uniqueItems.size() && i < 9; i++) {
            grid[i] = uniqueItems.get(i).copy();
        }

        return grid;
    }

    /**
     * Returns the 1-based position over the total, e.g. 2/3; an empty or null input gives an empty
     * string.
     */
    public static String getRecipeCounter(Level world, Player player, BlockPos pos, ItemStack inputStack) {
        if (inputStack == null || inputStack.isEmpty()) return "";
        List<RecipeHolder<CraftingRecipe>> recipes = getRecipes(world, inputStack);
        if (recipes.isEmpty()) return "No recipe";
        int recipeIdx = getBlockRecipeIndex(pos, world, recipes.size());
        return (recipeIdx + 1) + "/" + recipes.size();
    }

    public static boolean isAutocraftEnabled(Level world, BlockPos pos) {
        return false;
    }

    // ==========================================================
    // HELPERS
    // ==========================================================
    private static List<RecipeHolder<CraftingRecipe>> getRecipes(Level world, ItemStack item) {
        // Keeps crafting recipes whose result has the same item as the input, ignoring counts and
        // components. For a white_ input, recolor recipes are left out, since their white-forced
        // ingredients would return the same white item plus a dye.
        return world.getRecipeManager().getAllRecipesFor(RecipeType.CRAFTING).stream()
                .filter(h -> {
                    ItemStack r = h.value().getResultItem(world.registryAccess());
                    if (r.isEmpty() || r.getItem() != item.getItem()) return false;
                    if (isWhiteVariant(item) && isDyeRecolorRecipe(h.value())) return false;
                    return true;
                })
                .sorted(Comparator.comparing(h -> h.id().toString()))
                .collect(Collectors.toList());
    }

    /**
     * An out-of-range index is reset to 0 and written back, so the stored value stays within the
     * current item's recipe count.
     */
    private static int getBlockRecipeIndex(BlockPos pos, Level world, int listSize) {
        String key = posKey(pos, world);
        int idx = recipeIndexBlockMap.getOrDefault(key, 0);
        if (idx >= listSize || idx < 0) {
            idx = 0;
            recipeIndexBlockMap.put(key, 0);
        }
        return idx;
    }

    private static String posKey(BlockPos pos, Level world) {
        // Combines the coordinates with the dimension id, so tables at the same coordinates in
        // different dimensions keep separate indices in the shared static map.
        return pos.getX() + "," + pos.getY() + "," + pos.getZ() + "," + world.dimension().location();
    }

    private static void msg(Player player, String text) {
        // Passing true shows the text on the action bar rather than in chat.
        player.displayClientMessage(Component.literal(text), true);
    }
}
