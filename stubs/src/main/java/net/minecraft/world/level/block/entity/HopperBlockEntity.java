/* Stand-in for Minecraft's HopperBlockEntity: 5 slots, facing down. After each move it waits
 * 8 ticks; otherwise it tries every tick to push one item into the container below (through its
 * UP face) and to pull one item from the container above (through its DOWN face). */
package net.minecraft.world.level.block.entity;

import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class HopperBlockEntity extends BarrelBlockEntity {
    private int cooldownTime;

    public HopperBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.HOPPER, pos, state);
        resize(5);
    }

    public static void pushItemsTick(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper) {
        if (--hopper.cooldownTime > 0)
            return;
        boolean moved = false;
        // Always pushes into the block below, unlike Minecraft, where a hopper pushes toward the
        // side it faces and moves nothing while powered.
        if (level.getBlockEntity(pos.below()) instanceof Container below)
            for (int i = 0; i < hopper.getContainerSize() && !moved; i++)
                if (!hopper.getItem(i).isEmpty() && insertOne(hopper.getItem(i), below, Direction.UP)) {
                    hopper.getItem(i).shrink(1);
                    moved = true;
                }
        // Pulls only from a container above, unlike Minecraft, whose hopper also picks up item
        // entities lying on top of it.
        if (level.getBlockEntity(pos.above()) instanceof Container above)
            for (int slot : slots(above, Direction.DOWN)) {
                ItemStack s = above.getItem(slot);
                if (s.isEmpty() || above instanceof WorldlyContainer w && !w.canTakeItemThroughFace(slot, s, Direction.DOWN))
                    continue;
                if (insertOne(s, hopper, null)) {
                    above.removeItem(slot, 1);
                    above.setChanged();
                    moved = true;
                    break;
                }
            }
        if (moved) {
            hopper.cooldownTime = 8;
            hopper.setChanged();
        }
    }

    private static int[] slots(Container c, Direction face) {
        return c instanceof WorldlyContainer w ? w.getSlotsForFace(face) : IntStream.range(0, c.getContainerSize()).toArray();
    }

    /** Puts one item of stack into dest, onto a matching stack or into an empty slot. */
    private static boolean insertOne(ItemStack stack, Container dest, Direction face) {
        for (int pass = 0; pass < 2; pass++)
            for (int slot : slots(dest, face == null ? Direction.UP : face)) {
                if (!dest.canPlaceItem(slot, stack) || face != null && dest instanceof WorldlyContainer w && !w.canPlaceItemThroughFace(slot, stack, face))
                    continue;
                ItemStack d = dest.getItem(slot);
                if (pass == 0 && !d.isEmpty() && ItemStack.isSameItemSameComponents(d, stack)
                        && d.getCount() < Math.min(d.getMaxStackSize(), dest.getMaxStackSize())) {
                    d.grow(1);
                    dest.setChanged();
                    return true;
                }
                if (pass == 1 && d.isEmpty()) {
                    dest.setItem(slot, stack.copyWithCount(1));
                    dest.setChanged();
                    return true;
                }
            }
        return false;
    }
}
