/* Stand-in for Minecraft's AbstractContainerScreen: a centred panel with the menu's slots and
 * their items, the widgets, the labels and the hovered slot's tooltip. */
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int imageWidth;
    protected int imageHeight;
    protected int leftPos;
    protected int topPos;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractBackground(g, mouseX, mouseY, partialTick);
        for (AbstractWidget w : widgets())
            w.extractRenderState(g, mouseX, mouseY, partialTick);
        for (Slot slot : menu.slots) {
            g.fakeItem(slot.getItem(), leftPos + slot.x, topPos + slot.y);
            if (hovered(slot, mouseX, mouseY))
                g.fill(leftPos + slot.x, topPos + slot.y, leftPos + slot.x + 16, topPos + slot.y + 16, 0x80FFFFFF);
        }
        g.pose().pushMatrix();
        g.pose().translate(leftPos, topPos);
        extractLabels(g, mouseX, mouseY);
        g.pose().popMatrix();
        extractWidgetTooltip(g, mouseX, mouseY);
    }

    private boolean hovered(Slot slot, int mouseX, int mouseY) {
        return mouseX >= leftPos + slot.x && mouseX < leftPos + slot.x + 16 && mouseY >= topPos + slot.y && mouseY < topPos + slot.y + 16;
    }

    /**
     * Only the title is drawn; the game also draws the player inventory's title in the same grey.
     */
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.text(font, title.getString(), 8, 6, 0xFF404040, false);
    }

    /** The name of the item in the slot under the pointer. */
    protected void extractTooltip(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // Only the hover name is shown, whatever the cursor carries; the game lists the item's
        // whole tooltip, and only while the cursor carries nothing.
        for (Slot slot : menu.slots)
            if (hovered(slot, mouseX, mouseY) && slot.hasItem())
                g.tooltip(font, List.of(slot.getItem().getHoverName().getString()), mouseX, mouseY);
    }

    /** Escape closes the menu, here and on the server. */
    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }
}
