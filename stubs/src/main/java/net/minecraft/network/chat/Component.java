/* Stand-in for Minecraft's Component: literal or translatable chat text. */
package net.minecraft.network.chat;

public interface Component {
    String getString();

    /** The colour set with withStyle, or null. */
    net.minecraft.ChatFormatting formatting();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0], null);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args, null);
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return new MutableComponent(null, key, args, fallback);
    }
}
