/* Stand-in for Minecraft's ValueOutput: writes saved values into a CompoundTag. */
package net.minecraft.world.level.storage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;

public class ValueOutput {
    private final CompoundTag tag;

    public ValueOutput(CompoundTag tag) {
        this.tag = tag;
    }

    public void putInt(String key, int value) {
        tag.putInt(key, value);
    }

    public void putString(String key, String value) {
        tag.putString(key, value);
    }

    /** A list of child tags under key. */
    public List<CompoundTag> list(String key) {
        List<CompoundTag> list = new ArrayList<>();
        tag.put(key, list);
        return list;
    }
}
