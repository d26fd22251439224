/* Stand-in for Minecraft's ItemStack: an item, a count and the components set on it (the item's
 * defaults, no enchantments and no damage, are not stored). */
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;

public final class ItemStack implements DataComponentGetter {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /** Count, item id, then each component that has a packet codec; a count of 0 is EMPTY. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of((buf, stack) -> {
        buf.writeVarInt(stack.getCount());
        if (stack.isEmpty())
            return;
        // Writes the item and the component types as identifiers and sends no removed components,
        // while Minecraft writes registry ids and a component patch that can list removals.
        buf.writeIdentifier(BuiltInRegistries.ITEM.getKey(stack.item));
        Map<DataComponentType<?>, Object> synced = new LinkedHashMap<>();
        stack.components.forEach((t, v) -> {
            if (t.streamCodec() != null)
                synced.put(t, v);
        });
        buf.writeVarInt(synced.size());
        synced.forEach((t, v) -> {
            buf.writeIdentifier(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(t));
            encode(buf, t, v);
        });
    }, buf -> {
        int count = buf.readVarInt();
        if (count <= 0)
            return EMPTY;
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(buf.readIdentifier()), count);
        for (int n = buf.readVarInt(); n > 0; n--) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(buf.readIdentifier());
            stack.components.put(type, type.streamCodec().decode(buf));
        }
        return stack;
    });

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    @SuppressWarnings("unchecked")
    private static <T> void encode(RegistryFriendlyByteBuf buf, DataComponentType<T> type, Object value) {
        ((StreamCodec<RegistryFriendlyByteBuf, T>) type.streamCodec()).encode(buf, (T) value);
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int n) {
        setCount(count + n);
    }

    public void shrink(int n) {
        grow(-n);
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public boolean isDamageableItem() {
        return !isEmpty() && item.getMaxDamage() > 0;
    }

    public int getMaxDamage() {
        return getItem().getMaxDamage();
    }

    public int getDamageValue() {
        // Not capped at the max damage, as Minecraft's getDamageValue is.
        return Math.max(0, getOrDefault(DataComponents.DAMAGE, 0));
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage())));
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public boolean isBarVisible() {
        return !isEmpty() && item.isBarVisible(this);
    }

    public int getBarWidth() {
        return item.getBarWidth(this);
    }

    public int getBarColor() {
        return item.getBarColor(this);
    }

    /** The value set on this stack, else the item's default (no enchantments, no damage). */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        Object v = components.get(type);
        return v != null ? (T) v : (T) defaultValue(type);
    }

    private Object defaultValue(DataComponentType<?> type) {
        if (type == DataComponents.ENCHANTMENTS)
            return ItemEnchantments.EMPTY;
        if (type == DataComponents.DAMAGE && isDamageableItem())
            return 0;
        // Every other type gives null unless it is set on the stack, while Minecraft's stacks fall
        // back to all of the item's default components.
        return null;
    }

    public <T> T set(DataComponentType<T> type, T value) {
        T old = get(type);
        if (value == null || Objects.equals(value, defaultValue(type)))
            components.remove(type);
        else
            components.put(type, value);
        return old;
    }

    public Map<DataComponentType<?>, Object> getComponents() {
        // Holds only the components set on this stack, while Minecraft's map also includes the
        // item's defaults.
        return java.util.Collections.unmodifiableMap(components);
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
        // Replaces any existing level, while Minecraft's enchant keeps the higher of the old and
        // new levels.
        m.set(enchantment, level);
        set(DataComponents.ENCHANTMENTS, m.toImmutable());
    }

    public ItemStack copy() {
        if (isEmpty())
            return EMPTY;
        ItemStack c = new ItemStack(item, count);
        c.components.putAll(components);
        return c;
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty())
            return EMPTY;
        ItemStack c = copy();
        c.setCount(n);
        return c;
    }

    public ItemStack split(int n) {
        int k = Math.min(n, getCount());
        ItemStack part = copyWithCount(k);
        shrink(k);
        return part;
    }

    public Component getHoverName() {
        Identifier id = BuiltInRegistries.ITEM.getKey(getItem());
        // Ignores any custom name on the stack, which Minecraft's hover name shows first.
        return Component.translatableWithFallback(getItem().getDescriptionId(), String.valueOf(id));
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    /** Saved form: {id, count, components: {type id: saved value}}. */
    public Object save() {
        CompoundTag tag = new CompoundTag();
        // Always writes the count and components and saves an empty stack too, while Minecraft
        // omits a count of 1 and empty components and refuses to encode an empty stack.
        tag.putString("id", String.valueOf(BuiltInRegistries.ITEM.getKey(getItem())));
        tag.putInt("count", getCount());
        CompoundTag comps = new CompoundTag();
        components.forEach((t, v) -> {
            if (t.codec() != null)
                comps.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(t).toString(), encodeSaved(t, v));
        });
        tag.put("components", comps);
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T> Object encodeSaved(DataComponentType<T> type, Object value) {
        return type.codec().encode((T) value);
    }

    public static ItemStack load(Object saved) {
        CompoundTag tag = (CompoundTag) saved;
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(tag.getString("id").orElse("minecraft:air")));
        ItemStack stack = new ItemStack(item, tag.getInt("count").orElse(1));
        if (tag.get("components") instanceof CompoundTag comps)
            for (String id : comps.keySet()) {
                DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(id));
                if (type != null)
                    stack.components.put(type, type.codec().decode(comps.get(id)));
            }
        return stack;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
