/* Stand-in for JEI's IDrawable: here an item icon. */
package mezz.jei.api.gui.drawable;

import net.minecraft.world.item.ItemStack;

public interface IDrawable {
    ItemStack stack();
}
