/* Stand-in for Minecraft's AbstractButton: a widget pressed by a click, drawn as a plain button. */
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    protected AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress(InputWithModifiers input);

    @Override
    public void onClick(InputWithModifiers input) {
        onPress(input);
    }

    /** Grey box with a lighter top edge, greyed out while inactive, and the centred message. */
    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        g.fill(x, y, x + width, y + height, active ? (isHovered ? 0xFF000000 | 0xFFFFFF : 0xFF000000) : 0xFF2A2A2A);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, active ? 0xFF6F6F6F : 0xFF3A3A3A);
        String text = getMessage().getString();
        var font = Minecraft.getInstance().font;
        g.text(font, text, x + (width - font.width(text)) / 2, y + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }

    protected void defaultButtonNarrationText(NarrationElementOutput output) {
        output.add("title", getMessage());
    }
}
