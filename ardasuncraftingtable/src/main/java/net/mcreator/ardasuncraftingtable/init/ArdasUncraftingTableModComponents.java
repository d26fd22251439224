/*
 * Registers an integer stored_xp data component. Codec.INT makes it persistent with the stack, and
 * it goes to clients as a VarInt. STORED_XP is null until initialize() runs, which is why
 * UncraftingTableBlockItem.storedXp checks it first.
 */
package net.mcreator.ardasuncraftingtable.init;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;

public class ArdasUncraftingTableModComponents {
    public static DataComponentType<Integer> STORED_XP;

    public static void initialize() {
        Identifier id = Identifier.fromNamespaceAndPath("ardas_uncrafting_table", "stored_xp");
        STORED_XP = Registry.register(
                BuiltInRegistries.DATA_COMPONENT_TYPE,
                id,
                DataComponentType.<Integer>builder()
                        .persistent(Codec.INT)
                        .networkSynchronized(ByteBufCodecs.VAR_INT)
                        .build()
        );
    }
}
