/* Stand-in for Minecraft's SlotDisplay: what a recipe display shows in a slot. */
package net.minecraft.world.item.crafting.display;

import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.ItemStack;

public record SlotDisplay(ItemStack stack) {
    public ItemStack resolveForFirstStack(ContextMap context) {
        return stack.copy();
    }
}
