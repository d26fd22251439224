/* Stand-in for Minecraft's SlotDisplayContext. */
package net.minecraft.world.item.crafting.display;

import net.minecraft.util.context.ContextMap;
import net.minecraft.world.level.Level;

public final class SlotDisplayContext {
    private SlotDisplayContext() {
    }

    /**
     * This wraps the level itself, whereas the game builds a context map holding the level's fuel
     * values and registries.
     */
    public static ContextMap fromLevel(Level level) {
        return new ContextMap(level);
    }
}
