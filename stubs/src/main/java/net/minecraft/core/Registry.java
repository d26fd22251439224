/* Stand-in for Minecraft's Registry: maps ids to values in registration order. */
package net.minecraft.core;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new java.util.IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * This registry is never frozen, so registering works at any time; the game rejects writes
     * once a registry is frozen.
     */
    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        if (registry.byId.containsKey(id))
            throw new IllegalStateException("Duplicate registration " + id + " in " + registry.key.identifier());
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.identifier(), value);
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** The id a value was registered under, or null. */
    public Identifier getKey(T value) {
        return byValue.get(value);
    }

    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    public T getValue(Identifier id) {
        return byId.get(id);
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    public Collection<T> values() {
        return byId.values();
    }

    public Map<Identifier, T> entries() {
        return java.util.Collections.unmodifiableMap(byId);
    }
}
