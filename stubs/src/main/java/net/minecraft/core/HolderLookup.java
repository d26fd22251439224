/* Stand-in for Minecraft's HolderLookup: looks up the entries of data-driven registries. */
package net.minecraft.core;

import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> {
    Stream<Holder.Reference<T>> listElements();

    default Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        return listElements().filter(h -> h.key().equals(key)).findFirst()
                .orElseThrow(() -> new IllegalStateException("Missing element " + key));
    }

    interface RegistryLookup<T> extends HolderLookup<T> {
    }

    interface Provider {
        <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key);
    }
}
