/*
 * Registers the uncrafting table menu as an extended menu type whose opening data is a BlockPos.
 * BlockPos.STREAM_CODEC carries that position in the opening data, and the factory hands it to
 * UncraftingTableGuiMenu. The field must be set before ArdasUncraftingTableModScreens.clientLoad
 * reads it.
 */
package net.mcreator.ardasuncraftingtable.init;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.mcreator.ardasuncraftingtable.world.inventory.UncraftingTableGuiMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class ArdasUncraftingTableModMenus {
    public static ExtendedMenuType<UncraftingTableGuiMenu, BlockPos> UNCRAFTING_TABLE_GUI;

    public static void initialize() {
        UNCRAFTING_TABLE_GUI = Registry.register(
                BuiltInRegistries.MENU,
                Identifier.fromNamespaceAndPath("ardas_uncrafting_table", "uncrafting_table_gui"),
                new ExtendedMenuType<>(
                        (containerId, playerInventory, uncraftingPos) -> new UncraftingTableGuiMenu(containerId, playerInventory, uncraftingPos),
                        BlockPos.STREAM_CODEC
                )
        );
    }
}
