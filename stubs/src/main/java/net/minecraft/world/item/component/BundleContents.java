/* Stand-in for Minecraft's BundleContents: the items a bundle holds. */
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public record BundleContents(List<ItemStack> items) {
    public static final BundleContents EMPTY = new BundleContents(List.of());
    public static final Codec<BundleContents> CODEC = Codec.of(
            c -> new ArrayList<Object>(c.items.stream().map(ItemStack::save).toList()),
            t -> new BundleContents(((List<?>) t).stream().map(ItemStack::load).toList()));

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
