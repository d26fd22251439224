/* Stand-in for Minecraft's ContainerHelper: splitting stacks and saving item lists. */
package net.minecraft.world;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ContainerHelper {
    private ContainerHelper() {
    }

    /** Splits count items off the slot; a slot left empty holds ItemStack.EMPTY again. */
    public static ItemStack removeItem(List<ItemStack> stacks, int slot, int count) {
        ItemStack taken = slot >= 0 && slot < stacks.size() && !stacks.get(slot).isEmpty() && count > 0
                ? stacks.get(slot).split(count) : ItemStack.EMPTY;
        if (!taken.isEmpty() && stacks.get(slot).isEmpty())
            stacks.set(slot, ItemStack.EMPTY);
        return taken;
    }

    public static ItemStack takeItem(List<ItemStack> stacks, int slot) {
        return slot >= 0 && slot < stacks.size() ? stacks.set(slot, ItemStack.EMPTY) : ItemStack.EMPTY;
    }

    /** Writes the non-empty stacks as an "Items" list, each with its "Slot". */
    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> stacks) {
        List<CompoundTag> list = output.list("Items");
        for (int i = 0; i < stacks.size(); i++)
            if (!stacks.get(i).isEmpty()) {
                CompoundTag entry = (CompoundTag) stacks.get(i).save();
                entry.putInt("Slot", i);
                list.add(entry);
            }
    }

    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> stacks) {
        for (CompoundTag entry : input.list("Items")) {
            int slot = entry.getInt("Slot").orElse(-1);
            if (slot >= 0 && slot < stacks.size())
                stacks.set(slot, ItemStack.load(entry));
        }
    }
}
