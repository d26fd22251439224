/* Stand-in for Minecraft's Ingredient: the items one grid slot accepts. */
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.item.Item;

public final class Ingredient {
    private final List<Item> items;

    private Ingredient(List<Item> items) {
        this.items = items;
    }

    public static Ingredient of(Item... items) {
        return new Ingredient(List.of(items));
    }

    public Stream<Item> items() {
        return items.stream();
    }

    public boolean test(Item item) {
        return items.contains(item);
    }
}
