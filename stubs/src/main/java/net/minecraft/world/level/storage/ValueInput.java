/* Stand-in for Minecraft's ValueInput: reads saved values from a CompoundTag. */
package net.minecraft.world.level.storage;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

/**
 * A class over one CompoundTag; Minecraft's ValueInput is an interface.
 */
public class ValueInput {
    private final CompoundTag tag;

    public ValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    public int getIntOr(String key, int fallback) {
        return tag.getInt(key).orElse(fallback);
    }

    public String getStringOr(String key, String fallback) {
        return tag.getString(key).orElse(fallback);
    }

    @SuppressWarnings("unchecked")
    public List<CompoundTag> list(String key) {
        return tag.get(key) instanceof List<?> l ? (List<CompoundTag>) l : List.of();
    }
}
