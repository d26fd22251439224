/* Stand-in for Minecraft's PlacementInfo: a recipe's ingredients, one per filled grid slot. */
package net.minecraft.world.item.crafting;

import java.util.List;

public record PlacementInfo(List<Ingredient> ingredients) {
}
