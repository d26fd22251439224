/* Stand-in for Minecraft's Inventory: the player's 36 slots, hotbar first. */
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public final Player player;

    public Inventory(Player player) {
        // Only 36 slots here, while Minecraft's Inventory also holds the armor and offhand slots.
        super(36);
        this.player = player;
    }

    /** Merges into matching stacks, then fills empty slots; true when all of it fit. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty())
            return false;
        // Merging ignores the selected slot, which Minecraft's add tries first.
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++)
            for (int i = 0; i < getContainerSize() && !stack.isEmpty(); i++) {
                ItemStack s = getItem(i);
                if (pass == 0 && !s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) {
                    int n = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                    if (n > 0) {
                        s.grow(n);
                        stack.shrink(n);
                    }
                } else if (pass == 1 && s.isEmpty()) {
                    int n = Math.min(stack.getCount(), stack.getMaxStackSize());
                    setItem(i, stack.copyWithCount(n));
                    stack.shrink(n);
                }
            }
        return stack.isEmpty();
    }
}
