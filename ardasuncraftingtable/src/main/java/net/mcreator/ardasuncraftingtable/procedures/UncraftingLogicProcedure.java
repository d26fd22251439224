/*
 * Server-side logic for an uncrafting table: it turns the stack in input slot 0 into the
 * ingredients of one of its crafting recipes and places them in output slots 1 to 9. GUI button
 * presses enter through executeWithButton, which routes to single uncraft, batch uncraft, recipe
 * cycling, pinning, XP transfer or the spell split and break paths. Block-entity ticks enter
 * through uncraftAuto, which plans against the block entity's own slots and commits
 * all-or-nothing. Matching recipes are cached per item in RECIPE_CACHE, and each table's selected
 * recipe lives in recipeIndexBlockMap, keyed by position and dimension; both are static and shared
 * by every table until clearCaches runs. After each change, preview payloads go to every player
 * with that table's GUI open, unless a batch has set syncSuppressed.
 */
package net.mcreator.ardasuncraftingtable.procedures;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.mcreator.ardasuncraftingtable.block.entity.UncraftingTableBlockEntity;
import net.mcreator.ardasuncraftingtable.config.ArdasUncraftingTableModConfig;
import net.mcreator.ardasuncraftingtable.network.UncraftingPreviewPayload;
import net.mcreator.ardasuncraftingtable.world.inventory.UncraftingTableGuiMenu;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;
import net.minecraft.world.level.Level;

/**
 * Holds only static state and methods, so every table in every dimension shares the maps below.
 * Tables are told apart by posKey strings, not by instance.
 */
public class UncraftingLogicProcedure {
	/**
	 * Selected recipe index per table, keyed by posKey. A missing key means index 0, and
	 * getBlockRecipeIndex resets a stored value that no longer fits the current recipe list.
	 */
	private static final Map<String, Integer> recipeIndexBlockMap = new HashMap<>();
	/**
	 * Matching crafting recipes per result item, filled lazily by getRecipes. It is keyed by Item
	 * alone, so stacks of one item with different components share one list, and entries stay
	 * until clearCaches.
	 */
	private static final Map<Item, List<RecipeHolder<CraftingRecipe>>> RECIPE_CACHE = new HashMap<>();

	/** Suppresses the per-item preview re-sync inside batch loops. */
	private static boolean syncSuppressed = false;

	/** Ticks an incomplete input stack waits before automation dumps one item. */
	private static final int SHORTAGE_WAIT_TICKS = 200;

	/**
	 * One uncraft option for a given input item: the returned ingredients (output
	 * of the recipe) and the raw recipe id.
	 */
	public record UncraftPreview(ItemStack input, List<ItemStack> outputs, Identifier recipeId) {
	}

	/**
	 * Builds the ingredient previews for an item's recipe holders — the same
	 * filtering the block GUI uses, but outside any container/table context.
	 * Each recipe yields one merged list of returned ingredients, deduplicated
	 * across components.
	 */
	public static List<UncraftPreview> buildPreviews(Level level, Collection<RecipeHolder<CraftingRecipe>> holders) {
		List<UncraftPreview> previews = new ArrayList<>();
		for (RecipeHolder<CraftingRecipe> holder : holders) {
			CraftingRecipe recipe = holder.value();
			ItemStack result = getRecipeResult(level, recipe);
			// Skips recipes with no displayable result, with a blacklisted result, or that recolor
			// into a white item, in line with the filter computeRecipes applies.
			if (result.isEmpty()
					|| isBlacklistedInput(result)
					|| (isWhiteVariant(result) && isDyeRecolorRecipe(recipe))) {
				continue;
			}
			List<Ingredient> ingredients = recipe.placementInfo().ingredients();
			// A recipe with more than nine ingredients could not fit the nine output slots, so it
			// yields no preview.
			if (ingredients.isEmpty() || ingredients.size() > 9)
				continue;
			// Equal stacks are merged by summing counts: a recipe that uses two sticks gives one
			// stick stack of count 2. buildPreviewPayload instead keeps one of each.
			List<ItemStack> merged = new ArrayList<>();
			for (ItemStack stack : extractIngredients(result, recipe)) {
				boolean found = false;
				for (ItemStack existing : merged) {
					if (ItemStack.isSameItemSameComponents(existing, stack)) {
						existing.grow(stack.getCount());
						found = true;
						break;
					}
				}
				if (!found)
					merged.add(stack.copy());
			}
			// The output blacklist may have removed every ingredient, which leaves nothing to
			// show.
			if (merged.isEmpty())
				continue;
			// The preview input is a copy of the recipe result, so its count is how many items one
			// uncraft consumes.
			previews.add(new UncraftPreview(result.copy(), merged, holder.id().identifier()));
		}
		return previews;
	}

	/** Resets the recipe cache and selection index block map. */
	public static void clearCaches() {
		// Both maps are static, so this affects every table at once. Afterwards each table shows
		// its first recipe again and recipes are recomputed on demand.
		RECIPE_CACHE.clear();
		recipeIndexBlockMap.clear();
	}

	/** Forgets a removed table's selected recipe index to avoid leaking entries. */
	public static void forgetBlock(ServerLevel world, BlockPos pos) {
		// The key includes the dimension, so a table at the same coordinates in another dimension
		// keeps its entry.
		recipeIndexBlockMap.remove(posKey(pos, world));
	}

	/** True if the item currently holds something (shulker, chest, bundle...). */
	public static boolean hasContents(ItemStack stack) {
		if (stack.isEmpty())
			return false;
		ItemContainerContents container = stack.get(DataComponents.CONTAINER);
		// A container component equal to EMPTY counts as holding nothing, so an emptied container
		// item can be uncrafted again.
		if (container != null && !container.equals(ItemContainerContents.EMPTY))
			return true;
		BundleContents bundle = stack.get(DataComponents.BUNDLE_CONTENTS);
		return bundle != null && !bundle.isEmpty();
	}

	/**
	 * Returns the full registry id with namespace. The config blacklists and the pin keys are
	 * compared against this form.
	 */
	private static String idOf(ItemStack stack) {
		return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
	}

	private static boolean isBlacklistedInput(ItemStack stack) {
		// An empty stack is never blacklisted, whatever the config lists.
		if (stack.isEmpty())
			return false;
		return ArdasUncraftingTableModConfig.getInputBlacklist().contains(idOf(stack));
	}

	private static boolean isBlacklistedOutput(ItemStack stack) {
		if (stack.isEmpty())
			return false;
		return ArdasUncraftingTableModConfig.getOutputBlacklist().contains(idOf(stack));
	}

	private static boolean isDyeItem(ItemStack stack) {
		if (stack.isEmpty())
			return false;
		// Matches only on the registry path suffix, so an item from any namespace whose path ends
		// in _dye counts as a dye.
		String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
		return path.endsWith("_dye");
	}

	private static boolean isWhiteVariant(ItemStack stack) {
		if (stack.isEmpty())
			return false;
		// Matches only on the path prefix: any path starting with white_, such as white_wool,
		// returns true.
		String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
		return path.startsWith("white_");
	}

	private static List<ItemStack> getIngredientStacks(Ingredient ing) {
		// Each possible item becomes a count-1 stack, in the ingredient's own order.
		// getPreferredVariant falls back to the first of these.
		return ing.items().map(ItemStack::new).toList();
	}

	/**
	 * True for dye-recolor recipes (color-family items recolored by an individual dye).
	 */
	private static boolean isDyeRecolorRecipe(CraftingRecipe recipe) {
		// A recipe counts as a recolor when one slot accepts exactly one dye item and another slot
		// accepts several items, for example one red dye plus slots that take any wool. A recipe
		// whose slots each accept a single item never matches, however many dyes it uses.
		boolean hasDye = false;
		boolean hasMultiOptionFamily = false;
		for (Ingredient ing : recipe.placementInfo().ingredients()) {
			List<ItemStack> possible = getIngredientStacks(ing);
			if (possible.isEmpty())
				continue;
			if (possible.size() == 1 && isDyeItem(possible.getFirst())) {
				hasDye = true;
			} else if (possible.size() > 1) {
				hasMultiOptionFamily = true;
			}
		}
		return hasDye && hasMultiOptionFamily;
	}

	private static List<ItemStack> filterBlacklistedOutputs(List<ItemStack> items) {
		// With an empty blacklist, the same list object comes back. It is still the mutable list
		// built by extractIngredients, which planItems and performUncraft shuffle and shrink.
		if (ArdasUncraftingTableModConfig.getOutputBlacklist().isEmpty())
			return items;
		List<ItemStack> filtered = new ArrayList<>();
		for (ItemStack stack : items) {
			if (!isBlacklistedOutput(stack))
				filtered.add(stack);
		}
		return filtered;
	}

	/**
	 * The item actually returned after crafting (its declared crafting remainder,
	 * else the ingredient itself).
	 */
	private static ItemStack resolveReturnedIngredient(ItemStack chosen) {
		ItemStackTemplate remainderTemplate = chosen.getItem().getCraftingRemainder();
		// Remainders are forced to count 1 because each extracted ingredient stands for one grid
		// slot; a milk bucket ingredient, for instance, comes back as a bucket. With no remainder,
		// or an empty one, the chosen stack itself is returned.
		if (remainderTemplate != null) {
			ItemStack remainder = remainderTemplate.create();
			if (!remainder.isEmpty()) {
				remainder.setCount(1);
				return remainder;
			}
		}
		return chosen;
	}

	public static void execute(Level world, Entity entity) {
		// Default entry point; acts like button 0, a single uncraft.
		executeWithButton(world, entity, 0);
	}

	// 0=uncraft 1=cycle 3=uncraft-all 4=pin 5=xp (up to 100) 6=xp-all 7=break
	public static void executeWithButton(Level world, Entity entity, int buttonId) {
		// Acts only on the server, and only for a player whose open menu is an uncrafting table.
		// Every branch uses that menu's position, so button 2 and unknown ids do nothing.
		if (entity == null || !(world instanceof ServerLevel serverLevel) || !(entity instanceof ServerPlayer player))
			return;
		if (!(player.containerMenu instanceof UncraftingTableGuiMenu menu))
			return;
		BlockPos pos = menu.pos;
		// A spell stack in slot 0 decides the branch: spell stacks split or break instead of
		// uncrafting, and cycling and pinning ignore them. Both XP buttons work either way.
		boolean spell = SpellSeparation.isSpellStack(menu.get().get(0).getItem());

		switch (buttonId) {
			case 0 -> {
				if (spell)
					performSpellSplit(serverLevel, player, menu, pos);
				else
					performUncraft(serverLevel, player, menu, pos, false, false);
			}
			case 1 -> {
				if (!spell)
					cycleRecipe(serverLevel, player, menu, pos);
			}
			case 3 -> {
				if (spell)
					performSpellSplit(serverLevel, player, menu, pos);
				else
					performUncraftBatch(serverLevel, player, menu, pos);
			}
			case 4 -> {
				if (!spell)
					togglePin(serverLevel, player, menu, pos);
			}
			case 5 -> transferXp(serverLevel, player, pos, false);
			case 6 -> transferXp(serverLevel, player, pos, true);
			case 7 -> {
				if (spell)
					performSpellBreak(serverLevel, player, menu, pos);
			}
			default -> {
			}
		}
	}

	/** Picks the variant to return for an ingredient with several possible items. */
	private static ItemStack getPreferredVariant(ItemStack input, List<ItemStack> possible, boolean forceWhiteForFamily) {
		if (possible.isEmpty())
			return ItemStack.EMPTY;
		if (possible.size() == 1)
			return possible.getFirst().copy();

		// For recolor recipes the white member of a family is returned, so a slot that accepts any
		// wool gives back white wool.
		if (forceWhiteForFamily) {
			for (ItemStack s : possible)
				if (isWhiteVariant(s))
					return s.copy();
		}

		String inputPath = BuiltInRegistries.ITEM.getKey(input.getItem()).getPath();
		// The input's path up to its first underscore is used as a material, so oak_stairs gives
		// oak. The first option, other than the input item, whose path contains that text is
		// returned. A path with no underscore skips this step.
		String material = inputPath.contains("_") ? inputPath.split("_")[0] : null;

		if (material != null) {
			for (ItemStack s : possible) {
				if (s.getItem() == input.getItem())
					continue;
				if (BuiltInRegistries.ITEM.getKey(s.getItem()).getPath().contains(material))
					return s.copy();
			}
		}
		// Otherwise the first option that is not the input item is returned, so an input is not
		// handed back as its own ingredient. The first option is used only when every option is
		// the input.
		for (ItemStack s : possible)
			if (s.getItem() != input.getItem())
				return s.copy();
		return possible.getFirst().copy();
	}

	/** Lost materials for damaged inputs (tool compensation). */
	private static int getLossCount(ItemStack stack) {
		if (!stack.isDamageableItem())
			return 0;
		double max = stack.getMaxDamage();
		if (max <= 0)
			return 0;
		// The fraction of durability left decides the loss: 0.8 or more loses nothing, 0.3 up to
		// 0.8 loses one ingredient, and below 0.3 loses two. For example, a max of 250 with damage
		// 100 gives 150/250 = 0.6, so one item is lost.
		double health = (max - stack.getDamageValue()) / max;
		if (health >= 0.8)
			return 0;
		if (health >= 0.3)
			return 1;
		return 2;
	}

	/**
	 * Extracts un-crafted ingredients, handling multi-Ingredient and poly-ingredient
	 * recipes via preferred-variant selection and blacklist filtering.
	 */
	private static List<ItemStack> extractIngredients(ItemStack inputStack, CraftingRecipe recipe) {
		List<Ingredient> ingredients = recipe.placementInfo().ingredients();
		boolean recolorRecipe = isDyeRecolorRecipe(recipe);
		List<ItemStack> items = new ArrayList<>();
		// At most nine ingredients are read, and an ingredient with no possible items is skipped,
		// so the list can be shorter than the recipe. Remainders replace items before the
		// blacklist filter runs, so the blacklist is checked against the remainder.
		for (int i = 0; i < Math.min(ingredients.size(), 9); i++) {
			List<ItemStack> possible = getIngredientStacks(ingredients.get(i));
			if (possible.isEmpty())
				continue;
			// White is forced only for multi-option slots of a recolor recipe. The single dye slot
			// still resolves to the dye itself.
			boolean forceWhite = recolorRecipe && possible.size() > 1;
			ItemStack chosen = getPreferredVariant(inputStack, possible, forceWhite);
			if (!chosen.isEmpty()) {
				chosen.setCount(1);
				chosen = resolveReturnedIngredient(chosen);
				items.add(chosen);
			}
		}
		return filterBlacklistedOutputs(items);
	}

	/**
	 * Performs uncraft. If {@code silent} is true, no sound/chat (used by
	 * uncraft-all); the preview is re-synced exactly once for batches ({@code isBatch}).
	 */
	private static void performUncraft(ServerLevel world, ServerPlayer player, UncraftingTableGuiMenu menu,
			BlockPos pos, boolean silent, boolean isBatch) {
		Map<Integer, Slot> slots = menu.get();
		ItemStack inputStack = slots.get(0).getItem();
		if (inputStack.isEmpty()) {
			if (!silent)
				msg(player, ChatFormatting.RED, "input_empty");
			return;
		}

		// A single press on an input that can never be uncrafted moves it into the output slots
		// instead. Batches skip this check because performUncraftBatch made it before looping.
		if (!isBatch && hasNoUncraft(world, inputStack)) {
			dumpManual(world, player, menu, pos);
			return;
		}

		if (isBlacklistedInput(inputStack)) {
			if (!silent)
				msg(player, ChatFormatting.RED, "cannot_uncraft");
			return;
		}
		// Items that store contents (shulker, chest, bundle...) refuse to uncraft
		// until emptied, so their contents are never lost.
		if (hasContents(inputStack)) {
			if (!silent)
				msg(player, ChatFormatting.RED, "has_contents");
			return;
		}
		List<RecipeHolder<CraftingRecipe>> recipes = getRecipes(world, inputStack);

		if (recipes.isEmpty()) {
			if (!silent)
				msg(player, ChatFormatting.RED, "no_recipe");
			return;
		}

		// Uses the table's selected index only. Pins change autoRecipeIndex and do not affect this
		// path.
		int recipeIdx = getBlockRecipeIndex(pos, world, recipes.size());
		CraftingRecipe recipe = recipes.get(recipeIdx).value();
		ItemStack result = getRecipeResult(world, recipe);
		if (result.isEmpty())
			return;

		int outputCount = result.getCount();
		// The recipe's output count is how many inputs one uncraft consumes: a recipe making 4
		// needs at least 4 in the input and removes 4.
		if (inputStack.getCount() < outputCount) {
			if (!silent)
				msg(player, ChatFormatting.RED, "insufficient", outputCount);
			return;
		}

		List<Ingredient> ingredients = recipe.placementInfo().ingredients();
		if (ingredients.isEmpty() || ingredients.size() > 9)
			return;

		List<ItemStack> itemsToPlace = extractIngredients(inputStack, recipe);
		// Damage loss removes random ingredients by shuffling and dropping the first lossCount.
		// The count is capped at the list size, so a one-ingredient recipe loses at most that one.
		int lossCount = Math.min(getLossCount(inputStack), itemsToPlace.size());
		if (lossCount > 0) {
			Collections.shuffle(itemsToPlace);
			for (int j = 0; j < lossCount; j++)
				itemsToPlace.removeFirst();
		}

		if (!silent && !isBatch) {
			world.playSound(null, player.getX(), player.getY(), player.getZ(),
					SoundEvents.GRINDSTONE_USE, SoundSource.BLOCKS, 1.0F,
					0.9F + (float) (world.getRandom().nextDouble() * 0.2));
		}

		// The input is removed before any output is placed, and placement cannot fail: an item
		// that fits no slot goes to the player's inventory, or drops at the player's position.
		slots.get(0).remove(outputCount);
		if (world.getBlockEntity(pos) instanceof UncraftingTableBlockEntity glowBe)
			glowBe.flash();

		for (ItemStack item : itemsToPlace) {
			boolean placed = false;
			// Each item takes the first empty slot, or tops up the first matching slot below its
			// max stack size, scanning slots 1 to 9 in order. Every planned item has count 1, so
			// grow(1) adds it whole.
			for (int slotIdx = 1; slotIdx <= 9; slotIdx++) {
				Slot slot = slots.get(slotIdx);
				ItemStack existing = slot.getItem();
				if (existing.isEmpty()) {
					slot.set(item.copy());
					placed = true;
					break;
				}
				if (ItemStack.isSameItemSameComponents(existing, item)
						&& existing.getCount() < existing.getMaxStackSize()) {
					existing.grow(1);
					slot.setChanged();
					placed = true;
					break;
				}
			}
			if (!placed) {
				if (!player.getInventory().add(item.copy())) {
					Containers.dropItemStack(world, player.getX(), player.getY(), player.getZ(), item.copy());
				}
			}
		}

		// Batches leave syncing to performUncraftBatch, so clients get one update instead of one
		// per unit.
		if (!isBatch) {
			menu.broadcastChanges();
			player.containerMenu.sendAllDataToRemote();
			syncPreviewToWatchers(world, pos, slots.get(0).getItem());
		}
	}

	/** Shift-merges one output stack into the GUI output slots (overflow to inventory). */
	private static void giveOutput(ServerLevel world, ServerPlayer player, Map<Integer, Slot> slots, ItemStack item) {
		// A matching slot is used only when the whole stack fits; otherwise scanning continues. A
		// stack is never split across slots, and one that fits nowhere goes to the inventory or
		// the ground.
		for (int slotIdx = 1; slotIdx <= 9; slotIdx++) {
			Slot slot = slots.get(slotIdx);
			ItemStack existing = slot.getItem();
			if (existing.isEmpty()) {
				slot.set(item.copy());
				return;
			}
			if (ItemStack.isSameItemSameComponents(existing, item)
					&& existing.getCount() + item.getCount() <= existing.getMaxStackSize()) {
				existing.grow(item.getCount());
				slot.setChanged();
				return;
			}
		}
		if (!player.getInventory().add(item.copy())) {
			Containers.dropItemStack(world, player.getX(), player.getY(), player.getZ(), item.copy());
		}
	}

	// ---- Spell separation ----

	/** Places a spell stack's reverse plan, charging tank-first-then-player XP. */
	private static void performSpellSplit(ServerLevel world, ServerPlayer player, UncraftingTableGuiMenu menu,
			BlockPos pos) {
		Map<Integer, Slot> slots = menu.get();
		ItemStack input = slots.get(0).getItem();
		if (input.isEmpty()) {
			msg(player, ChatFormatting.RED, "input_empty");
			return;
		}
		if (!(world.getBlockEntity(pos) instanceof UncraftingTableBlockEntity te))
			return;
		SpellSeparation.Plan plan = SpellSeparation.plan(input);
		switch (plan.kind()) {
			// NONE does nothing, a BOOK_SINGLE plan only sends a message, and a BOOK_TOO_MANY plan
			// is dumped to the outputs like an item that cannot be uncrafted.
			case NONE -> {
				return;
			}
			case BOOK_SINGLE -> {
				msg(player, ChatFormatting.YELLOW, "spell_single_book");
				return;
			}
			case BOOK_TOO_MANY -> {
				dumpManual(world, player, menu, pos);
				return;
			}
			default -> {
			}
		}
		int cost = plan.cost();
		int stored = te.getXpStored();
		// The cost is drawn from the table's stored XP first, and the player covers the rest. For
		// example, a cost of 50 with 30 stored takes 30 from the tank and 20 from the player.
		int fromTank = Math.min(stored, cost);
		int fromPlayer = cost - fromTank;
		int playerXp = SpellSeparation.getPlayerXp(player);
		// Affordability is checked before anything is taken, so a refused split leaves both XP
		// pools unchanged.
		if (fromPlayer > playerXp) {
			msg(player, ChatFormatting.RED, "spell_no_xp", cost, stored, playerXp);
			return;
		}
		// The tank is charged before the player, so if takeXp fails the player's XP stays
		// untouched.
		if (fromTank > 0 && !te.takeXp(fromTank)) {
			msg(player, ChatFormatting.RED, "spell_no_xp", cost, stored, playerXp);
			return;
		}
		if (fromPlayer > 0)
			player.giveExperiencePoints(-fromPlayer);
		// One spell item is consumed per press, whatever the stack size.
		slots.get(0).remove(1);
		te.flash();
		for (ItemStack out : plan.outputs())
			giveOutput(world, player, slots, out);
		world.playSound(null, player.getX(), player.getY(), player.getZ(),
				SoundEvents.GRINDSTONE_USE, SoundSource.BLOCKS, 1.0F,
				0.9F + (float) (world.getRandom().nextDouble() * 0.2));
		menu.broadcastChanges();
		player.containerMenu.sendAllDataToRemote();
		syncPreviewToWatchers(world, pos, slots.get(0).getItem());
	}

	/** Strips a spell's ingredients (Break), then uncrafts the result like a normal item. */
	private static void performSpellBreak(ServerLevel world, ServerPlayer player, UncraftingTableGuiMenu menu,
			BlockPos pos) {
		Map<Integer, Slot> slots = menu.get();
		Slot inSlot = slots.get(0);
		ItemStack input = inSlot.getItem();
		if (input.isEmpty()) {
			msg(player, ChatFormatting.RED, "input_empty");
			return;
		}
		// The broken version is only checked at this point. The input slot is replaced only after
		// every check passes, so a refusal leaves the spell in place.
		ItemStack broken = SpellSeparation.brokenVersion(input);
		if (hasNoUncraft(world, broken)) {
			dumpManual(world, player, menu, pos);
			return;
		}
		List<RecipeHolder<CraftingRecipe>> recipes = getRecipes(world, broken);
		// Uses the same selected index that performUncraft reads, so the recipe checked here is
		// the one uncrafted next.
		CraftingRecipe recipe = recipes.get(getBlockRecipeIndex(pos, world, recipes.size())).value();
		ItemStack result = getRecipeResult(world, recipe);
		int ingredientCount = recipe.placementInfo().ingredients().size();
		if (result.isEmpty() || ingredientCount == 0 || ingredientCount > 9) {
			msg(player, ChatFormatting.RED, "no_recipe");
			return;
		}
		if (broken.getCount() < result.getCount()) {
			msg(player, ChatFormatting.RED, "insufficient", result.getCount());
			return;
		}
		// Swaps in the broken stack, then runs an ordinary uncraft, which handles its own sound,
		// slot updates and preview sync.
		inSlot.set(broken);
		performUncraft(world, player, menu, pos, false, false);
	}

	// ---- XP bottle transfer ----

	private static void transferXp(ServerLevel world, ServerPlayer player, BlockPos pos, boolean all) {
		if (!(world.getBlockEntity(pos) instanceof UncraftingTableBlockEntity te))
			return;
		// Stored XP is capped at 206000. Space is what remains below that cap, and no space
		// reports the tank as full.
		int space = SpellSeparation.XP_CAPACITY - te.getXpStored();
		if (space <= 0) {
			msg(player, ChatFormatting.YELLOW, "xp_full");
			return;
		}
		int have = SpellSeparation.getPlayerXp(player);
		if (have <= 0) {
			msg(player, ChatFormatting.RED, "xp_none");
			return;
		}
		// Button 5 moves at most 100 points and button 6 moves everything the player has; both are
		// limited by the space left. With 40 space and 500 player XP, 40 moves.
		int amount = Math.min(space, all ? have : Math.min(100, have));
		if (amount <= 0)
			return;
		// XP is removed from the player before it is added to the tank.
		player.giveExperiencePoints(-amount);
		te.addXp(amount);
		world.playSound(null, player.getX(), player.getY(), player.getZ(),
				SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.6F,
				0.9F + (float) (world.getRandom().nextDouble() * 0.2));
		msg(player, ChatFormatting.GREEN, "xp_added", amount, te.getXpStored());
	}

	/**
	 * Simulates placing items into the table's output slots. Returns the resulting
	 * 10-element slot array (index 0 = input) or {@code null} if they don't all fit.
	 */
	private static ItemStack[] simulatePlacement(UncraftingTableBlockEntity te, List<ItemStack> items) {
		// Works on copies, so the block entity is untouched until the caller commits. Index 0
		// stays null, and callers write back only slots 1 to 9.
		ItemStack[] sim = new ItemStack[10];
		for (int i = 1; i <= 9; i++)
			sim[i] = te.getItem(i).copy();
		for (ItemStack item : items) {
			boolean placed = false;
			for (int slot = 1; slot <= 9; slot++) {
				ItemStack existing = sim[slot];
				if (existing.isEmpty()) {
					sim[slot] = item.copy();
					placed = true;
					break;
				}
				// Only whole stacks are merged, as in giveOutput, and a single stack that fits
				// nowhere fails the whole simulation.
				if (ItemStack.isSameItemSameComponents(existing, item)
						&& existing.getCount() + item.getCount() <= existing.getMaxStackSize()) {
					existing.grow(item.getCount());
					placed = true;
					break;
				}
			}
			if (!placed)
				return null;
		}
		return sim;
	}

	/**
	 * Automation spell path: splits one spell only if both tank XP and room suffice,
	 * otherwise safe-dumps (single book / overflow book) or does nothing.
	 */
	private static boolean uncraftSpellAuto(UncraftingTableBlockEntity te) {
		ItemStack input = te.getItem(0);
		SpellSeparation.Plan plan = SpellSeparation.plan(input);
		switch (plan.kind()) {
			case NONE -> {
				return false;
			}
			case BOOK_SINGLE, BOOK_TOO_MANY -> {
				// Books that cannot be split are moved to the outputs as far as room allows. The
				// call succeeds when at least one item moved.
				return dumpToOutputs(te, input.getCount()) > 0;
			}
			default -> {
			}
		}
		// Unlike the button path, automation takes XP only from the tank, and it checks cost and
		// output room before spending anything.
		if (te.getXpStored() < plan.cost())
			return false;
		ItemStack[] sim = simulatePlacement(te, plan.outputs());
		if (sim == null)
			return false;
		// The tank is charged only after the simulation succeeds. If takeXp still refuses, nothing
		// is committed.
		if (!te.takeXp(plan.cost()))
			return false;
		// Commit step: one spell is consumed and the simulated slots are written back.
		te.removeItem(0, 1);
		for (int slot = 1; slot <= 9; slot++)
			te.setItem(slot, sim[slot]);
		te.setChanged();
		return true;
	}

	/** Manual safe-dump of a non-uncraftable input into the output slots. */
	private static void dumpManual(ServerLevel world, ServerPlayer player, UncraftingTableGuiMenu menu, BlockPos pos) {
		if (!(world.getBlockEntity(pos) instanceof UncraftingTableBlockEntity te))
			return;
		// Tries to move the whole input. The message depends only on whether anything moved, so a
		// partial move still reports success.
		int moved = dumpToOutputs(te, te.getItem(0).getCount());
		menu.broadcastChanges();
		player.containerMenu.sendAllDataToRemote();
		syncPreviewToWatchers(world, pos, te.getItem(0));
		msg(player, moved > 0 ? ChatFormatting.YELLOW : ChatFormatting.RED,
				moved > 0 ? "moved_to_output" : "output_full");
	}

	/**
	 * Builds the plan: the loss-adjusted ingredient list (tool compensation
	 * applied).
	 */
	private static List<ItemStack> planItems(ItemStack inputStack, CraftingRecipe recipe) {
		// Applies the same damage-loss rule as performUncraft, shuffling first so the lost
		// ingredients are random.
		List<ItemStack> items = extractIngredients(inputStack, recipe);
		int lossCount = Math.min(getLossCount(inputStack), items.size());
		if (lossCount > 0) {
			Collections.shuffle(items);
			for (int j = 0; j < lossCount; j++)
				items.removeFirst();
		}
		return items;
	}

	/**
	 * True when the input can never be auto-uncrafted as stored: blacklisted,
	 * currently holds contents, has no recipe, or every recipe is unplaceable
	 * (zero/too-many ingredients).
	 */
	private static boolean hasNoUncraft(ServerLevel world, ItemStack input) {
		// Cheap checks run first. After that, one usable recipe is enough to return false; a
		// recipe with an empty result or with zero or more than nine ingredients does not count.
		if (isBlacklistedInput(input) || hasContents(input))
			return true;
		List<RecipeHolder<CraftingRecipe>> recipes = getRecipes(world, input);
		if (recipes.isEmpty())
			return true;
		for (RecipeHolder<CraftingRecipe> h : recipes) {
			CraftingRecipe r = h.value();
			if (getRecipeResult(world, r).isEmpty())
				continue;
			int n = r.placementInfo().ingredients().size();
			if (n > 0 && n <= 9)
				return false;
		}
		return true;
	}

	/**
	 * Moves up to {@code amount} of the input into output slots 1-9 (up to the
	 * stack size per slot) and removes it from the input. Returns how many items
	 * were moved.
	 */
	private static int dumpToOutputs(UncraftingTableBlockEntity te, int amount) {
		ItemStack in = te.getItem(0);
		if (in.isEmpty() || amount <= 0)
			return 0;
		// Works in two passes: first it tops up slots already holding the same item and
		// components, then it fills empty slots with up to a full stack each. For example, 70
		// items of a 64-stack with slot 1 holding 60: pass 0 adds 4 to slot 1, then pass 1 puts 64
		// into the first empty slot and the last 2 into the next.
		int left = Math.min(amount, in.getCount());
		int moved = 0;
		for (int pass = 0; pass < 2 && left > 0; pass++) {
			for (int slot = 1; slot <= 9 && left > 0; slot++) {
				ItemStack ex = te.getItem(slot);
				if (pass == 0) {
					if (!ex.isEmpty() && ItemStack.isSameItemSameComponents(ex, in)) {
						int n = Math.min(left, ex.getMaxStackSize() - ex.getCount());
						if (n > 0) {
							ex.grow(n);
							left -= n;
							moved += n;
						}
					}
				} else if (ex.isEmpty()) {
					int n = Math.min(left, in.getMaxStackSize());
					te.setItem(slot, in.copyWithCount(n));
					left -= n;
					moved += n;
				}
			}
		}
		// The input shrinks only after both passes, because pass 1 copies from it. It shrinks
		// once, by the total moved.
		if (moved > 0) {
			te.removeItem(0, moved);
			te.setChanged();
		}
		return moved;
	}

	/**
	 * Automation uncraft. Uncraftable inputs uncraft normally; blacklisted /
	 * unrecipe'd / container-holding inputs are safe-dumped to the output slots
	 * when enabled in the config; incomplete stacks dump one item after a time
	 * grace. Same validation + plan + commit as the button path.
	 */
	public static boolean uncraftAuto(Level world, UncraftingTableBlockEntity te) {
		if (!(world instanceof ServerLevel serverLevel))
			return false;
		ItemStack inputStack = te.getItem(0);
		if (inputStack.isEmpty()) {
			// The shortage timer is reset on every path except the incomplete-stack wait, so each
			// new shortage waits its full time.
			te.resetShortage();
			return false;
		}
		if (SpellSeparation.isSpellStack(inputStack)) {
			te.resetShortage();
			return uncraftSpellAuto(te);
		}
		if (hasNoUncraft(serverLevel, inputStack)) {
			te.resetShortage();
			// Inputs that can never be uncrafted go to the outputs only when the config allows it.
			// Otherwise the tick returns false and the input stays.
			if (!ArdasUncraftingTableModConfig.isAutoDumpNoUncraft())
				return false;
			return dumpToOutputs(te, inputStack.getCount()) > 0;
		}
		List<RecipeHolder<CraftingRecipe>> recipes = getRecipes(serverLevel, inputStack);
		BlockPos pos = te.getBlockPos();
		// A pinned recipe for this input item wins over the table's selected index.
		int recipeIdx = autoRecipeIndex(te, recipes, inputStack,
				getBlockRecipeIndex(pos, serverLevel, recipes.size()));
		CraftingRecipe recipe = recipes.get(recipeIdx).value();

		ItemStack result = getRecipeResult(serverLevel, recipe);
		List<Ingredient> ingredients = recipe.placementInfo().ingredients();
		// Even when some recipe is usable, the one picked here may not be, so the same dump rule
		// applies again.
		if (result.isEmpty() || ingredients.isEmpty() || ingredients.size() > 9) {
			te.resetShortage();
			if (!ArdasUncraftingTableModConfig.isAutoDumpNoUncraft())
				return false;
			return dumpToOutputs(te, inputStack.getCount()) > 0;
		}

		int outputCount = result.getCount();
		// For an incomplete stack, the first tick records the game time. Later ticks wait until
		// SHORTAGE_WAIT_TICKS have passed and then dump one item, so a shortage first seen at tick
		// 1000 dumps on the first check at tick 1200 or later.
		if (inputStack.getCount() < outputCount) {
			if (!ArdasUncraftingTableModConfig.isAutoDumpIncomplete())
				return false;
			long now = serverLevel.getGameTime();
			if (te.getShortageSince() < 0) {
				te.setShortageSince(now);
				return false;
			}
			if (now - te.getShortageSince() < SHORTAGE_WAIT_TICKS)
				return false;
			return dumpToOutputs(te, 1) > 0;
		}
		te.resetShortage();

		List<ItemStack> items = planItems(inputStack, recipe);

		// Simulate placement into output slots (1-9).
		ItemStack[] sim = new ItemStack[10];
		for (int i = 1; i <= 9; i++)
			sim[i] = te.getItem(i).copy();
		// Each planned item has count 1, so a matching slot below max takes it with grow(1). Any
		// item that fits nowhere returns false before anything changes.
		for (ItemStack item : items) {
			boolean placed = false;
			for (int slot = 1; slot <= 9; slot++) {
				ItemStack existing = sim[slot];
				if (existing.isEmpty()) {
					sim[slot] = item.copy();
					placed = true;
					break;
				}
				if (ItemStack.isSameItemSameComponents(existing, item)
						&& existing.getCount() < existing.getMaxStackSize()) {
					existing.grow(1);
					placed = true;
					break;
				}
			}
			if (!placed)
				return false;
		}

		// All-or-nothing: commit input + outputs only after everything fits.
		te.removeItem(0, outputCount);
		for (int slot = 1; slot <= 9; slot++)
			te.setItem(slot, sim[slot]);
		te.setChanged();
		return true;
	}

	/**
	 * Repeatedly uncrafts as many whole units as possible into one output batch
	 * (each output merged into the GUI output slots, overflow to the player
	 * inventory), then re-syncs the preview to watchers exactly once.
	 */
	private static void performUncraftBatch(ServerLevel world, ServerPlayer player, UncraftingTableGuiMenu menu,
			BlockPos pos) {
		Map<Integer, Slot> slots = menu.get();
		ItemStack inputStack = slots.get(0).getItem();
		if (inputStack.isEmpty()) {
			msg(player, ChatFormatting.RED, "input_empty");
			return;
		}
		if (hasNoUncraft(world, inputStack)) {
			dumpManual(world, player, menu, pos);
			return;
		}

		List<RecipeHolder<CraftingRecipe>> recipes = getRecipes(world, inputStack);
		int recipeIdx = getBlockRecipeIndex(pos, world, recipes.size());
		CraftingRecipe recipe = recipes.get(recipeIdx).value();

		ItemStack result = getRecipeResult(world, recipe);
		if (result.isEmpty())
			return;

		int outputCount = result.getCount();
		// Upper bound on whole units: 10 inputs with an output count of 4 allow 2 uncrafts and
		// leave 2.
		int maxUncrafts = inputStack.getCount() / outputCount;

		// Suppression is cleared in finally, so an exception cannot leave preview syncing off for
		// every table.
		syncSuppressed = true;
		try {
			for (int i = 0; i < maxUncrafts; i++) {
				// The loop stops once fewer than one unit's worth remains in the input.
				if (slots.get(0).getItem().getCount() < outputCount)
					break;
				performUncraft(world, player, menu, pos, true, true);
			}
		} finally {
			syncSuppressed = false;
		}

		// A single sync, sound and completion message follow the whole loop.
		menu.broadcastChanges();
		player.containerMenu.sendAllDataToRemote();
		syncPreviewToWatchers(world, pos, slots.get(0).getItem());

		world.playSound(null, player.getX(), player.getY(), player.getZ(),
				SoundEvents.GRINDSTONE_USE, SoundSource.BLOCKS, 1.0F,
				0.9F + (float) (world.getRandom().nextDouble() * 0.2));
		msg(player, ChatFormatting.GREEN, "batch_done");
	}

	/**
	 * Recipe index automation should expand: the pinned recipe when it produces
	 * the current input, otherwise the normal selected index.
	 */
	private static int autoRecipeIndex(UncraftingTableBlockEntity te, List<RecipeHolder<CraftingRecipe>> recipes,
			ItemStack input, int fallback) {
		// Pins are stored on the block entity per input item id. A pin whose recipe is no longer
		// in the list falls back to the selected index.
		String pinned = te.getPinnedRecipe(idOf(input));
		if (pinned == null)
			return fallback;
		for (int i = 0; i < recipes.size(); i++)
			if (recipes.get(i).id().identifier().toString().equals(pinned))
				return i;
		return fallback;
	}

	/** True if the currently displayed recipe is the pinned one for this input. */
	private static boolean isPinnedDisplayed(ServerLevel world, BlockPos pos, ItemStack input,
			List<RecipeHolder<CraftingRecipe>> recipes, int shownIdx) {
		if (!(world.getBlockEntity(pos) instanceof UncraftingTableBlockEntity te))
			return false;
		String pinned = te.getPinnedRecipe(idOf(input));
		return pinned != null && pinned.equals(recipes.get(shownIdx).id().identifier().toString());
	}

	/** Pins the displayed recipe for this input, or clears the pin if already set. */
	private static void togglePin(ServerLevel world, ServerPlayer player, UncraftingTableGuiMenu menu, BlockPos pos) {
		ItemStack inputStack = menu.get().get(0).getItem();
		if (inputStack.isEmpty()) {
			msg(player, ChatFormatting.RED, "input_empty");
			return;
		}
		// Blacklisted inputs are treated as having no recipes, so they cannot be pinned.
		List<RecipeHolder<CraftingRecipe>> recipes = isBlacklistedInput(inputStack)
				? List.of() : getRecipes(world, inputStack);
		if (recipes.isEmpty()) {
			msg(player, ChatFormatting.RED, "no_recipe");
			return;
		}
		if (!(world.getBlockEntity(pos) instanceof UncraftingTableBlockEntity te))
			return;
		int shown = getBlockRecipeIndex(pos, world, recipes.size());
		// Pressing pin while the pinned recipe is shown clears the pin. On any other shown recipe,
		// the shown recipe's id is stored under the input's id.
		if (isPinnedDisplayed(world, pos, inputStack, recipes, shown)) {
			te.setPinnedRecipe(idOf(inputStack), null);
			msg(player, ChatFormatting.YELLOW, "pin_cleared");
		} else {
			te.setPinnedRecipe(idOf(inputStack), recipes.get(shown).id().identifier().toString());
			// Positions are shown one-based, so index 2 of 5 reads as 3 of 5.
			msg(player, ChatFormatting.GREEN, "pin_set", shown + 1, recipes.size());
		}
		syncPreviewToWatchers(world, pos, inputStack);
	}

	private static void cycleRecipe(ServerLevel world, ServerPlayer player, UncraftingTableGuiMenu menu, BlockPos pos) {
		ItemStack inputStack = menu.get().get(0).getItem();
		if (inputStack.isEmpty()) {
			msg(player, ChatFormatting.RED, "input_empty");
			return;
		}
		if (isBlacklistedInput(inputStack)) {
			msg(player, ChatFormatting.RED, "cannot_uncraft");
			return;
		}
		List<RecipeHolder<CraftingRecipe>> recipes = getRecipes(world, inputStack);
		int recipeCount = recipes.size();
		if (recipeCount == 0) {
			msg(player, ChatFormatting.RED, "no_recipe");
			return;
		}
		if (recipeCount == 1) {
			msg(player, ChatFormatting.YELLOW, "one_recipe");
			return;
		}
		// The index wraps, so with 3 recipes it goes 0, 1, 2, 0. It is stored per table, not per
		// item, so a different input starts from it, and getBlockRecipeIndex resets it if it is
		// out of range.
		String key = posKey(pos, world);
		int current = recipeIndexBlockMap.getOrDefault(key, 0);
		int next = (current + 1) % recipeCount;
		recipeIndexBlockMap.put(key, next);

		msg(player, ChatFormatting.GREEN, "recipe_changed", next + 1, recipeCount);
		menu.broadcastChanges();
		player.containerMenu.sendAllDataToRemote();
		syncPreviewToWatchers(world, pos, inputStack);
	}

	/**
	 * Pushes the current preview to every player viewing this table's GUI.
	 * Batch paths set {@link #syncSuppressed} and call this once afterwards.
	 */
	public static void syncPreviewToWatchers(ServerLevel world, BlockPos pos, ItemStack inputStack) {
		if (syncSuppressed)
			return;
		List<ServerPlayer> watchers = new ArrayList<>();
		// Watchers are the players in this level whose open menu is an uncrafting table at the
		// same position. The payload is built once and sent to each of them, and not built at all
		// when nobody watches.
		for (ServerPlayer sp : world.players()) {
			if (sp.containerMenu instanceof UncraftingTableGuiMenu menu && menu.pos.equals(pos))
				watchers.add(sp);
		}
		if (watchers.isEmpty())
			return;
		UncraftingPreviewPayload payload = buildPreviewPayload(world, pos, inputStack);
		for (ServerPlayer sp : watchers)
			ServerPlayNetworking.send(sp, payload);
	}

	/** Sends the preview to a single player. */
	public static void syncPreviewToPlayer(ServerLevel world, ServerPlayer player, BlockPos pos, ItemStack inputStack) {
		ServerPlayNetworking.send(player, buildPreviewPayload(world, pos, inputStack));
	}

	private static UncraftingPreviewPayload buildPreviewPayload(ServerLevel world, BlockPos pos, ItemStack inputStack) {
		// Every preview carries the stored XP, which is 0 when no table block entity is at pos.
		int stored = world.getBlockEntity(pos) instanceof UncraftingTableBlockEntity be
				? be.getXpStored() : 0;
		// The ghost list always has nine entries, padded with empty stacks.
		List<ItemStack> ghost = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
		if (inputStack == null || inputStack.isEmpty())
			return new UncraftingPreviewPayload(pos, ghost, "", false, stored);

		// Spell stacks show their split outputs and XP cost, or a manual hint for
		// books that cannot be split.
		SpellSeparation.Plan plan = SpellSeparation.plan(inputStack);
		if (plan.kind() != SpellSeparation.Kind.NONE) {
			// The spell forms pass two extra ints: 2 and 0 for books that cannot be split, and 1
			// with the plan's cost for splittable spells. Split outputs beyond the ninth are not
			// shown.
			if (plan.kind() == SpellSeparation.Kind.BOOK_SINGLE || plan.kind() == SpellSeparation.Kind.BOOK_TOO_MANY)
				return new UncraftingPreviewPayload(pos, ghost, "spell_single", false, 2, 0, stored);
			for (int i = 0; i < plan.outputs().size() && i < 9; i++)
				ghost.set(i, plan.outputs().get(i).copy());
			return new UncraftingPreviewPayload(pos, ghost, "", false, 1, plan.cost(), stored);
		}
		// When nothing can be uncrafted, a reason key takes the place of the recipe counter text.
		if (isBlacklistedInput(inputStack))
			return new UncraftingPreviewPayload(pos, ghost, "blacklisted", false, stored);
		if (hasContents(inputStack))
			return new UncraftingPreviewPayload(pos, ghost, "has_contents", false, stored);

		List<RecipeHolder<CraftingRecipe>> recipes = getRecipes(world, inputStack);
		if (recipes.isEmpty())
			return new UncraftingPreviewPayload(pos, ghost, "no_recipe", false, stored);

		int recipeIdx = getBlockRecipeIndex(pos, world, recipes.size());
		CraftingRecipe previewRecipe = recipes.get(recipeIdx).value();
		List<ItemStack> itemsToPlace = extractIngredients(inputStack, previewRecipe);

		// deduplicate
		List<ItemStack> uniqueItems = new ArrayList<>();
		// Unlike buildPreviews, duplicates are dropped rather than summed, so each item appears in
		// one ghost slot, once.
		for (ItemStack stack : itemsToPlace) {
			boolean found = false;
			for (ItemStack existing : uniqueItems) {
				if (ItemStack.isSameItemSameComponents(existing, stack)) {
					found = true;
					break;
				}
			}
			if (!found)
				uniqueItems.add(stack);
		}

		for (int i = 0; i < uniqueItems.size() && i < 9; i++)
			ghost.set(i, uniqueItems.get(i).copy());

		// Counter text such as 2/3 means the second of three recipes.
		String counter = (recipeIdx + 1) + "/" + recipes.size();
		return new UncraftingPreviewPayload(pos, ghost, counter,
				isPinnedDisplayed(world, pos, inputStack, recipes, recipeIdx), stored);
	}

	private static ItemStack getRecipeResult(Level level, CraftingRecipe recipe) {
		// Takes the result of the first recipe display, resolved with the level's context. A
		// recipe with no displays gives EMPTY, which every caller treats as not uncraftable.
		List<RecipeDisplay> displays = recipe.display();
		if (displays.isEmpty())
			return ItemStack.EMPTY;
		return displays.getFirst().result().resolveForFirstStack(SlotDisplayContext.fromLevel(level));
	}

	private static List<RecipeHolder<CraftingRecipe>> getRecipes(ServerLevel world, ItemStack item) {
		// The list is computed once per Item, using whichever world asks first. Later calls return
		// that cached list.
		return RECIPE_CACHE.computeIfAbsent(item.getItem(), key -> computeRecipes(world, item));
	}

	private static List<RecipeHolder<CraftingRecipe>> computeRecipes(ServerLevel world, ItemStack item) {
		// Scans every recipe and keeps crafting recipes whose first display result is this item,
		// dropping recolors when the item is a white variant. Sorting by recipe id string keeps
		// indices stable between calls.
		return world.recipeAccess().getRecipes().stream()
				.filter(h -> h.value() instanceof CraftingRecipe)
				.<RecipeHolder<CraftingRecipe>>map(h -> (RecipeHolder<CraftingRecipe>) h)
				.filter(h -> {
					ItemStack r = getRecipeResult(world, h.value());
					if (r.isEmpty() || r.getItem() != item.getItem())
						return false;
					return !isWhiteVariant(item) || !isDyeRecolorRecipe(h.value());
				})
				.sorted(Comparator.comparing(h -> h.id().identifier().toString()))
				.collect(Collectors.toList());
	}

	private static int getBlockRecipeIndex(BlockPos pos, ServerLevel world, int listSize) {
		String key = posKey(pos, world);
		int idx = recipeIndexBlockMap.getOrDefault(key, 0);
		// An index left over from an item with more recipes is reset to 0 and written back, so
		// index 3 with a 2-recipe list becomes 0.
		if (idx >= listSize || idx < 0) {
			idx = 0;
			recipeIndexBlockMap.put(key, 0);
		}
		return idx;
	}

	private static String posKey(BlockPos pos, ServerLevel world) {
		// Coordinates plus the dimension id, so equal positions in different dimensions get
		// different keys.
		return pos.getX() + "," + pos.getY() + "," + pos.getZ() + "," + world.dimension().identifier();
	}

	private static void msg(ServerPlayer player, ChatFormatting color, String key, Object... args) {
		// Sends an overlay message from the message.ardas_uncrafting_table translation keys, with
		// args filled into the translated text and the given color applied.
		player.sendOverlayMessage(
				Component.translatable("message.ardas_uncrafting_table." + key, args)
						.withStyle(color));
	}
}
