/*
 * Registers a creative tab for the mod at the top row, column 0, titled by the
 * itemGroup.ardas_uncrafting_table translation key. The uncrafting table item is both its icon and
 * its only entry. The icon and entry lambdas read ArdasUncraftingTableModItems.UNCRAFTING_TABLE
 * only when they run, so that item must be set by the time the tab is built or shown, not when
 * initialize() is called.
 */
package net.mcreator.ardasuncraftingtable.init;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public class ArdasUncraftingTableModTabs {
    public static CreativeModeTab MOD_TAB;

    public static void initialize() {
        Identifier id = Identifier.fromNamespaceAndPath("ardas_uncrafting_table", "ardas_uncrafting_table");
        ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.CREATIVE_MODE_TAB, id);
        MOD_TAB = Registry.register(
                BuiltInRegistries.CREATIVE_MODE_TAB,
                key,
                CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
                        .title(Component.translatable("itemGroup.ardas_uncrafting_table"))
                        .icon(() -> new ItemStack(ArdasUncraftingTableModItems.UNCRAFTING_TABLE))
                        .displayItems((params, output) -> {
                            // The only entry the tab lists; more accept calls here would add more
                            // items.
                            output.accept(ArdasUncraftingTableModItems.UNCRAFTING_TABLE);
                        })
                        .build()
        );
    }
}
