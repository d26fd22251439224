/* Stand-in for JEI's IGuiHelper. */
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public interface IGuiHelper {
    /**
     * A default here, but abstract in JEI's interface.
     */
    default IDrawable createDrawableItemLike(ItemLike item) {
        ItemStack stack = new ItemStack(item);
        return () -> stack;
    }
}
