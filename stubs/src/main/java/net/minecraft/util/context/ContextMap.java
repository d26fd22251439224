/* Stand-in for Minecraft's ContextMap: the level a display is resolved in. */
package net.minecraft.util.context;

public record ContextMap(Object level) {
}
