/*
 * Registers the uncrafting table's menu type under the mod namespace through a deferred register,
 * so the entry is created during registration rather than at class load.
 */
package net.mcreator.ardasuncraftingtable.init;

import net.mcreator.ardasuncraftingtable.world.inventory.UncraftingTableGuiMenu;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ArdasUncraftingTableModMenus {
    public static final DeferredRegister<MenuType<?>> REGISTRY = DeferredRegister.create(Registries.MENU, "ardas_uncrafting_table");
    /**
     * IMenuTypeExtension.create lets the client build the menu from the extra buffer data sent
     * when the server opens it.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<UncraftingTableGuiMenu>> UNCRAFTING_TABLE_GUI = REGISTRY.register("uncrafting_table_gui", () -> IMenuTypeExtension.create((UncraftingTableGuiMenu::new)));
}
