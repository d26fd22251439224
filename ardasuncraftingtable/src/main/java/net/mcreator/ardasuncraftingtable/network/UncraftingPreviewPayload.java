/*
 * Packs the table's preview state into one custom network payload registered under the id in TYPE:
 * a block position, a list of preview stacks, a counter string, a pinned flag, a spell state and
 * two XP figures. STREAM_CODEC pairs the private write and read methods. Both must handle fields
 * in the same order: position, stack count and stacks, counter, pinned, then the three ints.
 */
package net.mcreator.ardasuncraftingtable.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public record UncraftingPreviewPayload(BlockPos pos, List<ItemStack> ghostItems,
        String counter, boolean pinned, int spellState, int requiredXp,
        int storedXp) implements CustomPacketPayload {

    public static final Type<UncraftingPreviewPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("ardas_uncrafting_table", "uncrafting_preview_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, UncraftingPreviewPayload> STREAM_CODEC =
            StreamCodec.of(UncraftingPreviewPayload::write, UncraftingPreviewPayload::read);

    /** Payload without spell state; spell state and required XP default to 0. */
    public UncraftingPreviewPayload(BlockPos pos, List<ItemStack> ghostItems, String counter, boolean pinned, int storedXp) {
        this(pos, ghostItems, counter, pinned, 0, 0, storedXp);
    }

    /**
     * Lists go out length-first, so three preview stacks become a varint 3 followed by three
     * encoded stacks. The optional stack codec lets empty stacks hold a slot.
     */
    private static void write(RegistryFriendlyByteBuf buf, UncraftingPreviewPayload p) {
        buf.writeBlockPos(p.pos());
        buf.writeVarInt(p.ghostItems().size());
        for (ItemStack stack : p.ghostItems()) ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stack);
        buf.writeUtf(p.counter());
        buf.writeBoolean(p.pinned());
        buf.writeVarInt(p.spellState());
        buf.writeVarInt(p.requiredXp());
        buf.writeVarInt(p.storedXp());
    }

    /**
     * Mirrors write field for field. A change to one side's order or types must be made in the
     * other, or every later field decodes from the wrong bytes.
     */
    private static UncraftingPreviewPayload read(RegistryFriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        int n = buf.readVarInt();
        List<ItemStack> ghost = new ArrayList<>(n);
        for (int i = 0; i < n; i++) ghost.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
        String counter = buf.readUtf();
        boolean pinned = buf.readBoolean();
        int spellState = buf.readVarInt();
        int requiredXp = buf.readVarInt();
        int storedXp = buf.readVarInt();
        return new UncraftingPreviewPayload(pos, ghost, counter, pinned, spellState, requiredXp, storedXp);
    }

    @Override
    public Type<UncraftingPreviewPayload> type() {
        return TYPE;
    }
}
