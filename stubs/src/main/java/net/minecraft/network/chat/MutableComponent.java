/* Stand-in for Minecraft's MutableComponent: resolves translation keys through Language, filling
 * %s and %n$s with the arguments; a missing key shows the fallback or the key itself. */
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final String fallback;
    private ChatFormatting formatting;

    MutableComponent(String literal, String key, Object[] args, String fallback) {
        this.literal = literal;
        this.key = key;
        this.args = args;
        this.fallback = fallback;
    }

    /**
     * Keeps only the last colour set; Minecraft's withStyle adds each formatting to the
     * component's style.
     */
    public MutableComponent withStyle(ChatFormatting formatting) {
        this.formatting = formatting;
        return this;
    }

    @Override
    public ChatFormatting formatting() {
        return formatting;
    }

    @Override
    public String getString() {
        if (literal != null)
            return literal;
        String pattern = Language.get(key);
        if (pattern == null)
            return fallback != null ? fallback : key;
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            int j = i + 1;
            int index = -1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j)))
                j++;
            if (j > i + 1 && j + 1 < pattern.length() && pattern.charAt(j) == '$') {
                index = Integer.parseInt(pattern.substring(i + 1, j)) - 1;
                j++;
            } else {
                j = i + 1;
            }
            char type = pattern.charAt(j);
            if (type == '%') {
                out.append('%');
            } else if (type == 's' || type == 'd') {
                int k = index >= 0 ? index : next++;
                out.append(k < args.length ? text(args[k]) : "");
            } else {
                out.append(pattern, i, j + 1);
            }
            i = j;
        }
        return out.toString();
    }

    private static String text(Object arg) {
        return arg instanceof Component c ? c.getString() : String.valueOf(arg);
    }

    @Override
    public String toString() {
        return getString();
    }
}
