/* Stand-in for Minecraft's CompoundTag: named values (Integer, String, CompoundTag, List). */
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Any object is stored here; Minecraft's put takes only a Tag.
     */
    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public Optional<Integer> getInt(String key) {
        return values.get(key) instanceof Number n ? Optional.of(n.intValue()) : Optional.empty();
    }

    public Optional<String> getString(String key) {
        return values.get(key) instanceof String s ? Optional.of(s) : Optional.empty();
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public java.util.Set<String> keySet() {
        return values.keySet();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag t && t.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
