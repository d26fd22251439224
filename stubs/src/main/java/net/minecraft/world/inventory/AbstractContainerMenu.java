/* Stand-in for Minecraft's AbstractContainerMenu: slots, shift-click moves, and the copy of the
 * slots to the client's menu through a synchronizer. */
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        // Gives null for a menu built with no type, where Minecraft throws
        // UnsupportedOperationException.
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /**
     * Empty body, while Minecraft returns the carried stack to the player here.
     */
    public void removed(Player player) {
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        sendAllDataToRemote();
    }

    /** Sends the slots that changed since the last send. */
    public void broadcastChanges() {
        // Only compares slots, while Minecraft also syncs the carried stack and data slots.
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.matches(now, remoteSlots.get(i)))
                send(i, now);
        }
    }

    public void sendAllDataToRemote() {
        // Sends each slot as its own change, while Minecraft sends one initial-data call that also
        // carries the cursor stack.
        for (int i = 0; i < slots.size(); i++)
            send(i, slots.get(i).getItem());
    }

    private void send(int i, ItemStack stack) {
        remoteSlots.set(i, stack.copy());
        if (synchronizer != null)
            synchronizer.sendSlotChange(this, i, stack.copy());
    }

    /** Sets a slot from the server's copy. */
    public void setItem(int slot, ItemStack stack) {
        // Takes no state id, unlike Minecraft's setItem(slot, stateId, stack).
        getSlot(slot).set(stack);
    }

    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.getMaxStackSize() > 1)
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack s = slot.getItem();
                if (!s.isEmpty() && ItemStack.isSameItemSameComponents(stack, s)) {
                    int max = slot.getMaxStackSize(s);
                    int n = Math.min(stack.getCount(), max - s.getCount());
                    if (n > 0) {
                        s.grow(n);
                        stack.shrink(n);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        if (!stack.isEmpty())
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    moved = true;
                    break;
                }
            }
        return moved;
    }

    public interface ContainerSynchronizer {
        void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack);
    }
}
