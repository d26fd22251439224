/* Stand-in for Minecraft's ItemStackTemplate: an item and count from which stacks are made. */
package net.minecraft.world.item;

public record ItemStackTemplate(Item item, int count) {
    public ItemStack create() {
        return new ItemStack(item, count);
    }
}
