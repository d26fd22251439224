/* Stand-in for Minecraft's ItemContainerContents: the items a container item holds. */
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    public static final Codec<ItemContainerContents> CODEC = Codec.of(
            c -> new ArrayList<Object>(c.items.stream().map(ItemStack::save).toList()),
            t -> fromItems(((List<?>) t).stream().map(ItemStack::load).toList()));
    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        // Minecraft keeps empty stacks that sit between filled ones, so each stack keeps its slot,
        // and trims only trailing empties. This drops every empty stack, so the positions close
        // up.
        List<ItemStack> copies = items.stream().filter(s -> !s.isEmpty()).map(ItemStack::copy).toList();
        return copies.isEmpty() ? EMPTY : new ItemContainerContents(copies);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemContainerContents c) || c.items.size() != items.size())
            return false;
        for (int i = 0; i < items.size(); i++)
            if (!ItemStack.matches(items.get(i), c.items.get(i)))
                return false;
        return true;
    }

    @Override
    public int hashCode() {
        return items.size();
    }
}
