/* Stand-in for Minecraft's EditBox: a one-line text field; typed text goes to it while focused. */
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength)
            setValue(value.substring(0, maxLength));
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null)
            responder.accept(value);
    }

    /**
     * Text is appended at the end with every character kept; the game inserts at the cursor and
     * drops characters not allowed in chat.
     */
    @Override
    public void charTyped(String text) {
        if (active)
            setValue(value + text);
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        g.fill(x, y, x + width, y + height, 0xFFA0A0A0);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        if (value.isEmpty() && hint != null)
            g.text(font, hint.getString(), x + 4, y + (height - 8) / 2, 0xFF707070, false);
        else
            g.text(font, value, x + 4, y + (height - 8) / 2, 0xFFE0E0E0, true);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add("title", Component.literal(value));
    }
}
