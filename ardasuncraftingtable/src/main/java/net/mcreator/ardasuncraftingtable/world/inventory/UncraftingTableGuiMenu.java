/*
 * Menu of the uncrafting table: slot 0 is the input, slots 1 to 9 are outputs that accept nothing,
 * laid out three to a row from (111, 17) where the screen draws their ghosts, then the player's
 * inventory and hotbar. The server builds it over the table's block entity, the client over a
 * plain 10-slot container that the server's copies fill.
 */
package net.mcreator.ardasuncraftingtable.world.inventory;

import java.util.HashMap;
import java.util.Map;

import net.mcreator.ardasuncraftingtable.init.ArdasUncraftingTableModMenus;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Slot indices in the menu run as follows: 0 is the input, 1 to 9 are the outputs, 10 to 36 are
 * the main inventory (inventory indices 9 to 35), and 37 to 45 are the hotbar (inventory indices 0
 * to 8). quickMoveStack uses these bounds.
 */
public class UncraftingTableGuiMenu extends AbstractContainerMenu {
	public final BlockPos pos;
	public final int x, y, z;
	private final Container container;
	private final Map<Integer, Slot> customSlots = new HashMap<>();

	public UncraftingTableGuiMenu(int id, Inventory inv, BlockPos pos) {
		// On the client, the plain container gives the slots somewhere to hold the stacks that the
		// server sends.
		this(id, inv, new SimpleContainer(10), pos);
	}

	public UncraftingTableGuiMenu(int id, Inventory inv, Container container, BlockPos pos) {
		super(ArdasUncraftingTableModMenus.UNCRAFTING_TABLE_GUI, id);
		this.container = container;
		this.pos = pos;
		this.x = pos.getX();
		this.y = pos.getY();
		this.z = pos.getZ();
		this.customSlots.put(0, this.addSlot(new Slot(container, 0, 38, 35)));
		for (int i = 1; i <= 9; i++) {
			// Grid position for output i: column (i-1)%3 and row (i-1)/3. For example, i = 5 gives
			// column 1 and row 1, so the slot sits at (129, 35), and i = 9 sits at (147, 53).
			this.customSlots.put(i, this.addSlot(new Slot(container, i, 111 + (i - 1) % 3 * 18, 17 + (i - 1) / 3 * 18) {
				@Override
				public boolean mayPlace(ItemStack stack) {
					// Players can take items from the output slots but cannot place any in them,
					// so only the container itself writes these slots.
					return false;
				}
			}));
		}
		for (int si = 0; si < 3; ++si)
			for (int sj = 0; sj < 9; ++sj)
				this.addSlot(new Slot(inv, sj + (si + 1) * 9, 12 + sj * 18, 103 + si * 18));
		for (int si = 0; si < 9; ++si)
			this.addSlot(new Slot(inv, si, 12 + si * 18, 161));
	}

	/**
	 * Returns the live map of the ten table slots, keyed by their container index.
	 */
	public Map<Integer, Slot> get() {
		return customSlots;
	}

	@Override
	public boolean stillValid(Player player) {
		return this.container.stillValid(player);
	}

	@Override
	public ItemStack quickMoveStack(Player playerIn, int index) {
		ItemStack itemstack = ItemStack.EMPTY;
		Slot slot = this.slots.get(index);
		if (slot.hasItem()) {
			ItemStack itemstack1 = slot.getItem();
			itemstack = itemstack1.copy();
			// A stack in a table slot goes into the player's slots, filling from the hotbar end
			// first because the reverse flag is set.
			if (index < 10) {
				if (!this.moveItemStackTo(itemstack1, 10, this.slots.size(), true))
					return ItemStack.EMPTY;
			} else if (!this.moveItemStackTo(itemstack1, 0, 1, false)) {
				// If the input slot would not take a stack from the player, the stack moves
				// between the main inventory and the hotbar instead, and the method returns EMPTY
				// in both cases.
				if (index < 10 + 27) {
					if (!this.moveItemStackTo(itemstack1, 10 + 27, this.slots.size(), true))
						return ItemStack.EMPTY;
				} else {
					if (!this.moveItemStackTo(itemstack1, 10, 10 + 27, false))
						return ItemStack.EMPTY;
				}
				return ItemStack.EMPTY;
			}
			if (itemstack1.getCount() == 0)
				slot.set(ItemStack.EMPTY);
			else
				slot.setChanged();
			// An unchanged count means nothing was moved, and EMPTY is returned.
			if (itemstack1.getCount() == itemstack.getCount())
				return ItemStack.EMPTY;
		}
		return itemstack;
	}
}
