/*
 * Registers the uncrafting table's block entity type as ardas_uncrafting_table:uncrafting_table
 * and keeps it in a static field that is null until initialize() runs. The builder reads
 * ArdasUncraftingTableModBlocks.UNCRAFTING_TABLE when it is called, so blocks must be registered
 * first.
 */
package net.mcreator.ardasuncraftingtable.init;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.mcreator.ardasuncraftingtable.block.entity.UncraftingTableBlockEntity;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ArdasUncraftingTableModBlockEntities {
    public static BlockEntityType<UncraftingTableBlockEntity> UNCRAFTING_TABLE;

    public static void initialize() {
        Identifier id = Identifier.fromNamespaceAndPath("ardas_uncrafting_table", "uncrafting_table");
        UNCRAFTING_TABLE = Registry.register(
                BuiltInRegistries.BLOCK_ENTITY_TYPE,
                id,
                FabricBlockEntityTypeBuilder.create(UncraftingTableBlockEntity::new, ArdasUncraftingTableModBlocks.UNCRAFTING_TABLE).build()
        );
    }
}
