/* Stand-in for Minecraft's Font: a plain monospaced font, 6 pixels a character (7 in bold), 9
 * pixels a line; "§" codes take no room, and "§l" turns bold on. */
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return layout(text, (c, x, bold) -> {
        });
    }

    /** Hands each character that takes room to glyph with its x offset; returns the whole width. */
    public static int layout(String text, Glyph glyph) {
        int w = 0;
        boolean bold = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '§' && i + 1 < text.length()) {
                char code = Character.toLowerCase(text.charAt(++i));
                bold = code == 'l' || (bold && code != 'r');
                continue;
            }
            glyph.at(c, w, bold);
            w += bold ? 7 : 6;
        }
        return w;
    }

    @FunctionalInterface
    public interface Glyph {
        void at(char c, int x, boolean bold);
    }
}
