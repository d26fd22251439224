/* Stand-in for Minecraft's Recipe. */
package net.minecraft.world.item.crafting;

public interface Recipe<T> {
}
