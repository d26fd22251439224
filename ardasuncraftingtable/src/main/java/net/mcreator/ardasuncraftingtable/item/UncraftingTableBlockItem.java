/*
 * Block item for the uncrafting table that shows stored experience as a durability-style bar.
 * storedXp reads the stored_xp component, and both bar visibility and bar width come from it. The
 * bar colour cycles through SpellSeparation.neonColor on a three-second period.
 */
package net.mcreator.ardasuncraftingtable.item;

import net.mcreator.ardasuncraftingtable.init.ArdasUncraftingTableModComponents;
import net.mcreator.ardasuncraftingtable.procedures.SpellSeparation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * BlockItem that renders a neon charge bar driven by the {@code stored_xp} data component.
 */
public class UncraftingTableBlockItem extends BlockItem {
    public UncraftingTableBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    /**
     * Returns 0 when the component type is unregistered, the stack lacks it, or the value is
     * negative, so callers always get zero or more.
     */
    public static int storedXp(ItemStack stack) {
        if (ArdasUncraftingTableModComponents.STORED_XP == null) {
            return 0;
        }
        Integer xp = stack.get(ArdasUncraftingTableModComponents.STORED_XP);
        return xp == null ? 0 : Math.max(0, xp);
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return storedXp(stack) > 0;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        int xp = storedXp(stack);
        // Vanilla bar is 13 px wide. Here 13.0F represents a full bar, and
        // 206000xp fills that full bar.
        int w = Math.round(13.0F * xp / SpellSeparation.XP_CAPACITY);
        // The minimum of 1 px keeps a visible bar from vanishing. For example, 8000 xp gives
        // round(0.505) = 1, 103000 gives round(6.5) = 7, and anything from 206000 up stays at 13.
        return Math.max(1, Math.min(13, w));
    }

    /**
     * The phase is the position within a 3000 ms cycle, from 0.0 to just under 1.0. For example, a
     * clock reading that ends in 4500 ms gives 1500 / 3000 = 0.5.
     */
    @Override
    public int getBarColor(ItemStack stack) {
        // Time-driven neon, alpha-stripped for the 24-bit color slot.
        return SpellSeparation.neonColor((System.currentTimeMillis() % 3000L) / 3000.0) & 0xFFFFFF;
    }
}
