/* Stand-in for Minecraft's Screen: widgets laid out by init at the window size, clicks to the
 * widget under the pointer, typed text to the focused widget, and the hovered widget's tooltip. */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        widgets.clear();
        focused = null;
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void setInitialFocus(AbstractWidget widget) {
        focused = widget;
    }

    public List<AbstractWidget> widgets() {
        return widgets;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractBackground(graphics, mouseX, mouseY, partialTick);
        for (AbstractWidget w : widgets)
            w.extractRenderState(graphics, mouseX, mouseY, partialTick);
        extractWidgetTooltip(graphics, mouseX, mouseY);
    }

    /** Draws the tooltip of the widget under the pointer. */
    protected void extractWidgetTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        for (AbstractWidget w : widgets)
            if (w.isMouseOver(mouseX, mouseY) && w.getTooltip() != null)
                graphics.tooltip(font, List.of(w.getTooltip().message().getString()), mouseX, mouseY);
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xC0101010);
    }

    /** A click reaches the topmost active widget under the pointer, which takes the focus. */
    public boolean mouseClicked(double x, double y, InputWithModifiers input) {
        // The search runs from the last-added widget back, and an inactive widget still takes the
        // focus and ends the search; the game tries children in the order they were added and
        // passes an inactive one by.
        for (int i = widgets.size() - 1; i >= 0; i--) {
            AbstractWidget w = widgets.get(i);
            if (w.isMouseOver(x, y)) {
                focused = w;
                if (w.active)
                    w.onClick(input);
                return true;
            }
        }
        return false;
    }

    public void charTyped(String text) {
        if (focused != null)
            focused.charTyped(text);
    }

    public void onClose() {
        minecraft.setScreenAndShow(null);
    }

    public void removed() {
    }
}
