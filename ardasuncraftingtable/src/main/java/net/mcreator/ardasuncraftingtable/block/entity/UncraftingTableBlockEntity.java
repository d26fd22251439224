/*
 * Block entity behind the table, with ten slots: slot 0 is the only slot items can be placed in,
 * and slots 1 to 9 are outputs that can be taken from any face. It banks XP capped at 206000,
 * which is saved in block data and copied to and from item components so it stays with the block
 * when mined and placed. It also keeps pinned recipes per input item, saved as one string.
 * serverTick drives each tick in this order: glow, optional transfer with containers above and
 * below, input shortage tracking, then redstone-gated auto-uncraft with a cooldown. On a server,
 * every setChanged pushes the current slot 0 stack to preview watchers.
 */
package net.mcreator.ardasuncraftingtable.block.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.mcreator.ardasuncraftingtable.config.ArdasUncraftingTableModConfig;
import net.mcreator.ardasuncraftingtable.init.ArdasUncraftingTableModBlockEntities;
import net.mcreator.ardasuncraftingtable.init.ArdasUncraftingTableModComponents;
import net.mcreator.ardasuncraftingtable.procedures.SpellSeparation;
import net.mcreator.ardasuncraftingtable.procedures.UncraftingLogicProcedure;
import net.mcreator.ardasuncraftingtable.world.inventory.UncraftingTableGuiMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public class UncraftingTableBlockEntity extends RandomizableContainerBlockEntity implements WorldlyContainer, ExtendedMenuProvider<BlockPos> {
	/**
	 * Ten slots; this list also sets getContainerSize, and loading replaces it with a list of the
	 * same size.
	 */
	private NonNullList<ItemStack> stacks = NonNullList.withSize(10, ItemStack.EMPTY);
	/**
	 * Ticks left before the next auto-uncraft attempt: 20 after an attempt that did nothing, the
	 * config interval after one that did work, and capped at that interval after a fast transfer.
	 */
	private int autoCooldown = 0;
	/** XP banked in this table, kept between 0 and 206000. */
	private int xpStored = 0;
	/** Pinned recipe per input item (item id → recipe id). */
	private final Map<String, String> pinnedRecipes = new HashMap<>();
	/** Ticks remaining on the flash glow. */
	private int flashTicks = 0;
	/** Ticks remaining on the "working" glow, set when auto-uncraft actually does work. */
	private int autoGlowTicks = 0;
	/** Phase counter for the blink (on/off flicker) while the table is working. */
	private int autoBlinkTick = 0;
	/** Last-seen input stack — used by trackInput to detect a new item or a larger count. */
	private Item lastInputItem = null;
	/**
	 * Paired with lastInputItem; a rise in this count clears the shortage clock.
	 */
	private int lastInputCount = 0;
	/** gameTime when input shortage started. -1 if no shortage currently. */
	private long shortageSince = -1L;

	public UncraftingTableBlockEntity(BlockPos position, BlockState state) {
		super(ArdasUncraftingTableModBlockEntities.UNCRAFTING_TABLE, position, state);
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		// Without a loot table, the slots are reset to empty before loading, so slots missing from
		// the saved data end up empty instead of keeping old stacks.
		if (!this.tryLoadLootTable(input))
			this.stacks = NonNullList.withSize(this.getContainerSize(), ItemStack.EMPTY);
		ContainerHelper.loadAllItems(input, this.stacks);
		// A missing key gives 0, and out-of-range saved values are clamped into 0 to 206000.
		xpStored = Math.max(0, Math.min(input.getIntOr("StoredXp", 0), SpellSeparation.XP_CAPACITY));
		pinnedRecipes.clear();
		String raw = input.getStringOr("PinnedRecipes", "");
		// Each ';' entry is split at its first '='; entries with no '=', or with '=' at the very
		// start or end (such as "=x" or "y="), are skipped. A blank saved string therefore yields
		// no pins.
		for (String entry : raw.split(";")) {
			int eq = entry.indexOf('=');
			if (eq > 0 && eq < entry.length() - 1)
				pinnedRecipes.put(entry.substring(0, eq), entry.substring(eq + 1));
		}
	}

	/** Pinned recipe for an input item, or null if not pinned. */
	public String getPinnedRecipe(String itemId) {
		return pinnedRecipes.get(itemId);
	}

	/** Pin a recipe to an item; null clears the pin. */
	public void setPinnedRecipe(String itemId, @Nullable String recipeId) {
		if (recipeId == null)
			pinnedRecipes.remove(itemId);
		else
			pinnedRecipes.put(itemId, recipeId);
		// Calls super.setChanged rather than this class's override, so changing a pin marks the
		// block dirty without sending a preview sync.
		super.setChanged();
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		// When a loot table is set, only its reference is written and the item list is not saved.
		if (!this.trySaveLootTable(output))
			ContainerHelper.saveAllItems(output, this.stacks);
		// Pinned recipes encoded as "itemId=recipeId" pairs joined by ';'.
		StringBuilder sb = new StringBuilder();
		// HashMap order is unspecified, so pair order in the saved string can vary; loading does
		// not depend on it.
		for (Map.Entry<String, String> e : pinnedRecipes.entrySet()) {
			if (sb.length() > 0)
				sb.append(';');
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		output.putString("PinnedRecipes", sb.toString());
		// Written on every save, including 0, so a load never falls back to the default for a
		// table that was saved.
		output.putInt("StoredXp", xpStored);
	}

	/** XP currently banked in this table (persists in the block entity NBT). */
	public int getXpStored() {
		return xpStored;
	}

	/** Deposit XP, clamped to the 206000 cap. Returns the amount actually stored. */
	public int addXp(int amount) {
		// The amount is limited by the remaining room and floored at 0. Example: stored 205990 and
		// amount 50 give add = min(50, 10) = 10, and 10 is returned; a negative amount stores
		// nothing and returns 0.
		int add = Math.max(0, Math.min(amount, SpellSeparation.XP_CAPACITY - xpStored));
		if (add > 0) {
			xpStored += add;
			// Only a real deposit marks the block changed, which also triggers a preview sync.
			setChanged();
		}
		return add;
	}

	/** Withdraw exactly {@code amount} XP; returns false without changes if it isn't available or is negative. */
	public boolean takeXp(int amount) {
		// All or nothing: a partial withdrawal never happens. Zero succeeds without marking the
		// block changed.
		if (amount >= 0 && amount <= xpStored) {
			if (amount > 0) {
				xpStored -= amount;
				setChanged();
			}
			return true;
		}
		return false;
	}

	/** Copy the stored XP to the item's components. */
	@Override
	protected void collectImplicitComponents(DataComponentMap.Builder components) {
		super.collectImplicitComponents(components);
		// Only positive balances are written, so a table with no XP yields an item without this
		// component.
		if (xpStored > 0)
			components.set(ArdasUncraftingTableModComponents.STORED_XP, xpStored);
	}

	/** Restore the stored XP from the item's components. */
	@Override
	protected void applyImplicitComponents(DataComponentGetter components) {
		super.applyImplicitComponents(components);
		Integer xp = components.get(ArdasUncraftingTableModComponents.STORED_XP);
		// A missing component resets the balance to 0, and other values are clamped the same way
		// as on load.
		xpStored = xp == null ? 0 : Math.max(0, Math.min(xp, SpellSeparation.XP_CAPACITY));
	}

	@Override
	public @Nullable ClientboundBlockEntityDataPacket getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}

	public CompoundTag getUpdateTag(HolderLookup.Provider lookupProvider) {
		// The update tag is the full save (items, pinned recipes, XP), so clients receive the same
		// fields that are written to disk.
		return saveWithFullMetadata(lookupProvider);
	}

	@Override
	public int getContainerSize() {
		return stacks.size();
	}

	@Override
	public boolean isEmpty() {
		for (ItemStack itemstack : this.stacks) {
			if (!itemstack.isEmpty())
				return false;
		}
		return true;
	}

	@Override
	protected Component getDefaultName() {
		return Component.translatable("block.ardas_uncrafting_table.uncrafting_table");
	}

	@Override
	public int getMaxStackSize() {
		// Caps slot 0 at 64; fastTransfer and pullFrom also use this value as their fill limit.
		return 64;
	}

	@Override
	protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
		return new UncraftingTableGuiMenu(id, inventory, this, this.worldPosition);
	}

	@Override
	public Component getDisplayName() {
		return Component.translatable("block.ardas_uncrafting_table.uncrafting_table");
	}

	@Override
	public BlockPos getScreenOpeningData(ServerPlayer player) {
		// The block position is sent to the client when the menu opens, so the client-side menu
		// can locate this table.
		return worldPosition;
	}

	@Override
	protected NonNullList<ItemStack> getItems() {
		return this.stacks;
	}

	@Override
	protected void setItems(NonNullList<ItemStack> stacks) {
		this.stacks = stacks;
	}

	@Override
	public void setChanged() {
		super.setChanged();
		// Only on a server level; passes the current input stack so watchers' previews follow
		// every change to this table.
		if (this.level instanceof ServerLevel serverLevel)
			UncraftingLogicProcedure.syncPreviewToWatchers(serverLevel, this.worldPosition, this.stacks.getFirst());
	}

	@Override
	public boolean canPlaceItem(int index, ItemStack stack) {
		// Only the input slot accepts items, both by hand and through faces, because
		// canPlaceItemThroughFace defers to this method.
		return index == 0;
	}

	@Override
	public int[] getSlotsForFace(Direction side) {
		// Every face exposes all ten slots; insertion is narrowed to slot 0 by canPlaceItem, and
		// extraction to slots 1 to 9 by canTakeItemThroughFace.
		return IntStream.range(0, this.getContainerSize()).toArray();
	}

	@Override
	public boolean canPlaceItemThroughFace(int index, ItemStack stack, @Nullable Direction direction) {
		return canPlaceItem(index, stack);
	}

	@Override
	public boolean canTakeItemThroughFace(int index, ItemStack stack, Direction direction) {
		return index != 0;
	}

	/**
	 * Fast Transfer: per tick, pull up to N input items from a container above while the input slot isn't full, and
	 * push up to N output items into a container below while any output slot holds items. N comes from the config.
	 */
	private boolean fastTransfer(Level level, BlockPos pos) {
		// Pulling and pushing each get their own budget of perTick items, so one tick can move up
		// to perTick items in and perTick items out.
		int perTick = ArdasUncraftingTableModConfig.getFastTransferItemsPerTick();
		boolean moved = false;

		ItemStack in = stacks.get(0);
		// Pulls only while the input is empty or below min(item max stack, 64).
		if ((in.isEmpty() || in.getCount() < Math.min(in.getMaxStackSize(), getMaxStackSize()))
				&& level.getBlockEntity(pos.above()) instanceof Container above && above != this)
			moved |= pullFrom(above, perTick);

		boolean hasOutput = false;
		for (int i = 1; i < stacks.size(); i++)
			if (!stacks.get(i).isEmpty()) {
				hasOutput = true;
				break;
			}
		if (hasOutput && level.getBlockEntity(pos.below()) instanceof Container below && below != this)
			moved |= pushTo(below, perTick);

		// A single setChanged covers both directions, which also sends one preview sync for the
		// tick.
		if (moved)
			setChanged();
		return moved;
	}

	/** Slots a container exposes for an insertion/extraction face, falling back to every slot for non-worldly containers. */
	private static int[] slotsOf(Container c, Direction face) {
		// For worldly containers, DOWN is used when pulling from the container above and UP when
		// pushing into the one below.
		return c instanceof WorldlyContainer w ? w.getSlotsForFace(face) : IntStream.range(0, c.getContainerSize()).toArray();
	}

	/** Pull up to budget items from a container above into the input slot, honoring stack-size + extraction policy. */
	private boolean pullFrom(Container src, int budget) {
		boolean moved = false;
		// Null means the source sets no extraction rules, so every non-empty slot may be taken
		// from.
		WorldlyContainer ws = src instanceof WorldlyContainer w ? w : null;
		for (int slot : slotsOf(src, Direction.DOWN)) {
			if (budget <= 0)
				break;
			ItemStack s = src.getItem(slot);
			if (s.isEmpty() || (ws != null && !ws.canTakeItemThroughFace(slot, s, Direction.DOWN)))
				continue;
			ItemStack in = stacks.get(0);
			int limit = Math.min(s.getMaxStackSize(), getMaxStackSize());
			int n;
			if (in.isEmpty()) {
				// Empty input: copy up to min(source count, limit, budget). Example: 40 in the
				// source with budget 16 puts 16 in slot 0 and leaves 24.
				n = Math.min(s.getCount(), Math.min(limit, budget));
				stacks.set(0, s.copyWithCount(n));
			} else if (ItemStack.isSameItemSameComponents(in, s) && in.getCount() < limit) {
				n = Math.min(limit - in.getCount(), Math.min(s.getCount(), budget));
				in.grow(n);
			} else {
				continue;
			}
			if (n > 0) {
				s.shrink(n);
				// A source slot drained to zero is set to EMPTY explicitly.
				if (s.isEmpty())
					src.setItem(slot, ItemStack.EMPTY);
				src.setChanged();
				// The budget is shared across source slots, so several smaller stacks can fill one
				// tick's quota.
				budget -= n;
				moved = true;
			}
		}
		return moved;
	}

	/** Push up to budget output items into a container below: first onto matching stacks, then into empty slots. */
	private boolean pushTo(Container dest, int budget) {
		boolean moved = false;
		WorldlyContainer wd = dest instanceof WorldlyContainer w ? w : null;
		int[] destSlots = slotsOf(dest, Direction.UP);
		for (int i = 1; i < stacks.size() && budget > 0; i++) {
			ItemStack out = stacks.get(i);
			if (out.isEmpty())
				continue;
			// Pass 0 tops up matching stacks in the destination, and pass 1 fills empty slots, so
			// items merge before taking new slots.
			for (int pass = 0; pass < 2 && !out.isEmpty() && budget > 0; pass++)
				for (int ds : destSlots) {
					if (out.isEmpty() || budget <= 0)
						break;
					// Both the destination's general slot rule and its UP-face rule must allow the
					// stack.
					if (!dest.canPlaceItem(ds, out) || (wd != null && !wd.canPlaceItemThroughFace(ds, out, Direction.UP)))
						continue;
					ItemStack d = dest.getItem(ds);
					// The limit is the smaller of the item's max stack and the destination's
					// container max.
					int limit = Math.min(out.getMaxStackSize(), dest.getMaxStackSize());
					int n;
					if (pass == 0) {
						if (d.isEmpty() || !ItemStack.isSameItemSameComponents(d, out) || d.getCount() >= limit)
							continue;
						n = Math.min(limit - d.getCount(), Math.min(out.getCount(), budget));
						d.grow(n);
					} else {
						if (!d.isEmpty())
							continue;
						n = Math.min(out.getCount(), Math.min(limit, budget));
						// Copies n items into the empty slot; the output is shrunk by n just
						// below.
						dest.setItem(ds, out.copyWithCount(n));
					}
					if (n > 0) {
						out.shrink(n);
						budget -= n;
						moved = true;
						dest.setChanged();
					}
				}
			// An output slot drained to zero is set to EMPTY explicitly.
			if (out.isEmpty())
				stacks.set(i, ItemStack.EMPTY);
		}
		return moved;
	}

	/** Shortage tracker. Resets the shortage clock when a new item type or a larger count lands in the slot. */
	private void trackInput() {
		ItemStack in = stacks.getFirst();
		if (in.isEmpty()) {
			lastInputItem = null;
			lastInputCount = 0;
			shortageSince = -1L;
			return;
		}
		// A different item, or a higher count than last tick, clears the clock. Example: 8 iron
		// becoming 12 clears it, while 8 dropping to 5 keeps it running.
		if (lastInputItem != in.getItem() || in.getCount() > lastInputCount)
			shortageSince = -1L;
		lastInputItem = in.getItem();
		lastInputCount = in.getCount();
	}

	public long getShortageSince() {
		return shortageSince;
	}

	public void setShortageSince(long gameTime) {
		shortageSince = gameTime;
	}

	public void resetShortage() {
		shortageSince = -1L;
	}

	/** Lights the block for 10 ticks. */
	public void flash() {
		// Counted down by updateGlow, one tick per server tick.
		flashTicks = 10;
	}

	/** Keeps the block blinking for at least {@code ticks} ticks. */
	public void markAutoWorking(int ticks) {
		// Taking the max means a shorter request never cuts short a longer glow already running.
		autoGlowTicks = Math.max(autoGlowTicks, ticks);
	}

	private void updateGlow(Level level, BlockPos pos) {
		boolean lit = false;
		if (flashTicks > 0) {
			flashTicks--;
			lit = true;
		}
		// While auto-uncrafting, force the lit state in a quick on/off blink so the player
		// can see the table is doing work.
		if (autoGlowTicks > 0) {
			autoGlowTicks--;
			// 20-tick cycle: phases 0 to 9 are lit and 10 to 19 unlit, and a flash still lights
			// the unlit half. The phase resets to 0 when the glow ends, so the next blink starts
			// lit.
			if ((autoBlinkTick++ % 20) < 10)
				lit = true;
		} else {
			autoBlinkTick = 0;
		}
		BlockState current = level.getBlockState(pos);
		// Blocks without a LIT property are left alone; the state is written only when the value
		// changes, and UPDATE_ALL updates neighbours and sends the change to clients.
		if (current.hasProperty(BlockStateProperties.LIT) && current.getValue(BlockStateProperties.LIT) != lit)
			level.setBlock(pos, current.setValue(BlockStateProperties.LIT, lit), Block.UPDATE_ALL);
	}

	/** Server tick: update the glow, run fast transfer, and auto-uncraft while powered by redstone. */
	public static void serverTick(Level level, BlockPos pos, BlockState state, UncraftingTableBlockEntity be) {
		// The glow runs first, so a markAutoWorking call made later in this tick shows from the
		// next tick.
		be.updateGlow(level, pos);
		// Fast-transfer (auto-IO) runs every tick, independent of the auto-uncraft config.
		if (ArdasUncraftingTableModConfig.isFastTransfer() && be.fastTransfer(level, pos)) {
			// After a transfer, cap the cooldown at one auto-uncraft interval.
			int interval = ArdasUncraftingTableModConfig.getAutoUncraftIntervalTicks();
			// Example: interval 40 and cooldown 60 give 40; a cooldown of 20 is left as it is.
			if (be.autoCooldown > interval)
				be.autoCooldown = interval;
		}
		// Runs after the transfer, so newly pulled items can reset the shortage clock before
		// auto-uncraft runs. It runs even when auto-uncraft is off.
		be.trackInput();
		if (!ArdasUncraftingTableModConfig.isAutoUncraft())
			return;
		// The cooldown counts down only while auto-uncraft is enabled. With no input or no signal
		// it stays 0, so the check reruns every tick.
		if (be.autoCooldown > 0) {
			be.autoCooldown--;
			return;
		}
		// Auto-uncraft only while there is input and a redstone signal.
		if (!be.stacks.getFirst().isEmpty() && level.hasNeighborSignal(pos)) {
			boolean worked = UncraftingLogicProcedure.uncraftAuto(level, be);
			// Wait the configured interval after work, otherwise retry after 20 ticks.
			be.autoCooldown = worked ? ArdasUncraftingTableModConfig.getAutoUncraftIntervalTicks() : 20;
			if (worked)
				be.markAutoWorking(Math.max(ArdasUncraftingTableModConfig.getAutoUncraftIntervalTicks(), 1) + 5);
			return;
		}
	}
}
