/* Stand-in for Minecraft's RegistryAccess: the data-driven registries of a world (here the
 * enchantments). */
package net.minecraft.core;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantments;

public class RegistryAccess implements HolderLookup.Provider {
    public static final RegistryAccess BUILTIN = new RegistryAccess();

    @Override
    @SuppressWarnings("unchecked")
    public <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        // Only the enchantment registry is served, unlike the game's full set of world registries.
        if (!key.equals(Registries.ENCHANTMENT))
            throw new IllegalStateException("Missing registry: " + key);
        List<Holder.Reference<T>> all = (List<Holder.Reference<T>>) (List<?>) Enchantments.holders();
        return all::stream;
    }
}
