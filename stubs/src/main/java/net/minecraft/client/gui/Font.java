/* Stand-in for Minecraft's Font: a plain monospaced font, 6 pixels a character (7 in bold), 9
 * pixels a line; "§" codes take no room, and "§l" turns bold on. */
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        int w = 0;
        boolean bold = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '§' && i + 1 < text.length()) {
                char code = Character.toLowerCase(text.charAt(++i));
                bold = code == 'l' || (bold && code != 'r');
                continue;
            }
            w += bold ? 7 : 6;
        }
        return w;
    }
}
