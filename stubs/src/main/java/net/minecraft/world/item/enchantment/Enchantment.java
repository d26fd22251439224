/* Stand-in for Minecraft's Enchantment: its weight and maximum level. */
package net.minecraft.world.item.enchantment;

public record Enchantment(int weight, int maxLevel) {
    public int getWeight() {
        return weight;
    }

    public int getMaxLevel() {
        return maxLevel;
    }
}
