/* Stand-in for Minecraft's ItemEnchantments: enchantments with their levels. */
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    private final Map<Holder<Enchantment>, Integer> levels;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        this.levels = levels;
    }

    private static Holder<Enchantment> byId(String id) {
        return RegistryAccess.BUILTIN.lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(id)));
    }

    public static final Codec<ItemEnchantments> CODEC = Codec.of(e -> {
        CompoundTag tag = new CompoundTag();
        e.levels.forEach((h, l) -> tag.putInt(h.getRegisteredName(), l));
        return tag;
    }, t -> {
        Mutable m = new Mutable(EMPTY);
        CompoundTag tag = (CompoundTag) t;
        for (String id : tag.keySet())
            m.set(byId(id), tag.getInt(id).orElse(1));
        return m.toImmutable();
    });

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemEnchantments> STREAM_CODEC = StreamCodec.of((buf, e) -> {
        buf.writeVarInt(e.levels.size());
        e.levels.forEach((h, l) -> {
            buf.writeUtf(h.getRegisteredName());
            buf.writeVarInt(l);
        });
    }, buf -> {
        Mutable m = new Mutable(EMPTY);
        for (int i = buf.readVarInt(); i > 0; i--)
            m.set(byId(buf.readUtf()), buf.readVarInt());
        return m.toImmutable();
    });

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    public Set<Holder<Enchantment>> keySet() {
        return levels.keySet();
    }

    public int getLevel(Holder<Enchantment> holder) {
        return levels.getOrDefault(holder, 0);
    }

    public int size() {
        return levels.size();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemEnchantments e && e.levels.equals(levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        levels.forEach((h, l) -> b.append(b.isEmpty() ? "" : ",").append(h.getRegisteredName().replace("minecraft:", "")).append('=').append(l));
        return b.toString();
    }

    public static class Mutable {
        private final Map<Holder<Enchantment>, Integer> levels;

        public Mutable(ItemEnchantments from) {
            this.levels = new LinkedHashMap<>(from.levels);
        }

        /** A level of 0 or less removes the enchantment. */
        public void set(Holder<Enchantment> holder, int level) {
            // Minecraft caps a positive level at 255, but this stores it as given.
            if (level <= 0)
                levels.remove(holder);
            else
                levels.put(holder, level);
        }

        public ItemEnchantments toImmutable() {
            return levels.isEmpty() ? EMPTY : new ItemEnchantments(new LinkedHashMap<>(levels));
        }
    }
}
