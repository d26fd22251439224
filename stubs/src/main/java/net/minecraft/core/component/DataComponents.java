/* Stand-in for Minecraft's DataComponents: the game's item components that the project reads. */
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    /**
     * Codec.INT here accepts negative damage, which the game's non-negative codec rejects.
     */
    public static final DataComponentType<Integer> DAMAGE = register("damage",
            DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments",
            DataComponentType.<ItemEnchantments>builder().persistent(ItemEnchantments.CODEC).networkSynchronized(ItemEnchantments.STREAM_CODEC));
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = register("stored_enchantments",
            DataComponentType.<ItemEnchantments>builder().persistent(ItemEnchantments.CODEC).networkSynchronized(ItemEnchantments.STREAM_CODEC));
    /**
     * This and bundle contents get no stream codec here, so streamCodec() gives null; the game
     * syncs both over the network.
     */
    public static final DataComponentType<ItemContainerContents> CONTAINER = register("container",
            DataComponentType.<ItemContainerContents>builder().persistent(ItemContainerContents.CODEC));
    public static final DataComponentType<BundleContents> BUNDLE_CONTENTS = register("bundle_contents",
            DataComponentType.<BundleContents>builder().persistent(BundleContents.CODEC));

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String path, DataComponentType.Builder<T> builder) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(path), builder.build());
    }
}
