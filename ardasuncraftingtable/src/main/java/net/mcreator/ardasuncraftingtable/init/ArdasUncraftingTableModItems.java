/*
 * Registers the uncrafting table's block item as ardas_uncrafting_table:uncrafting_table. It reads
 * ArdasUncraftingTableModBlocks.UNCRAFTING_TABLE, so blocks must be registered first.
 */
package net.mcreator.ardasuncraftingtable.init;

import net.mcreator.ardasuncraftingtable.item.UncraftingTableBlockItem;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

/**
 * UNCRAFTING_TABLE is null until initialize runs. The block item is created around the block
 * instance that is already registered, and the item's resource key is built from the same id as
 * its registry name. useBlockDescriptionPrefix makes the item take its name from the block's
 * translation key. StartTest checks that this field and the registry entry are the same object.
 */
public class ArdasUncraftingTableModItems {
    public static Item UNCRAFTING_TABLE;

    public static void initialize() {
        Identifier id = Identifier.fromNamespaceAndPath("ardas_uncrafting_table", "uncrafting_table");
        UNCRAFTING_TABLE = Registry.register(BuiltInRegistries.ITEM, id,
                new UncraftingTableBlockItem(ArdasUncraftingTableModBlocks.UNCRAFTING_TABLE,
                        new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)).useBlockDescriptionPrefix()));
    }
}
