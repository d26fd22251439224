/*
 * Carries a GUI button press from the client as a button id plus block coordinates, and runs the
 * matching uncrafting action for the sending player on the server. handleData takes the player
 * from the networking context and queues handleButtonAction on the server thread, so the game
 * logic never runs on the network thread. handleButtonAction checks the player, chunk and side
 * before it dispatches to UncraftingLogicProcedure.
 */
package net.mcreator.ardasuncraftingtable.network;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.mcreator.ardasuncraftingtable.procedures.UncraftingLogicProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public record UncraftingTableGuiButtonMessage(int buttonID, int x, int y, int z) implements CustomPacketPayload {

            public static final Type<UncraftingTableGuiButtonMessage> TYPE = new Type<>(
                        Identifier.fromNamespaceAndPath("ardas_uncrafting_table", "uncrafting_table_gui_buttons"));
            /**
             * Encodes four plain ints in a fixed order: button id, then x, y, z. The composite
             * codec rebuilds the record through its canonical constructor.
             */
            public static final StreamCodec<RegistryFriendlyByteBuf, UncraftingTableGuiButtonMessage> STREAM_CODEC = StreamCodec
                        .composite(
                                    ByteBufCodecs.INT, UncraftingTableGuiButtonMessage::buttonID,
                                    ByteBufCodecs.INT, UncraftingTableGuiButtonMessage::x,
                                    ByteBufCodecs.INT, UncraftingTableGuiButtonMessage::y,
                                    ByteBufCodecs.INT, UncraftingTableGuiButtonMessage::z,
                                    UncraftingTableGuiButtonMessage::new);

            @Override
            public Type<UncraftingTableGuiButtonMessage> type() {
                  return TYPE;
            }

            /**
             * The player is read from the context before scheduling, so the queued task refers to
             * the sender even though it runs later.
             */
            public static void handleData(final UncraftingTableGuiButtonMessage message,
                        final ServerPlayNetworking.Context context) {
                  ServerPlayer player = context.player();
                  context.server().execute(
                              () -> handleButtonAction(player, message.buttonID, message.x, message.y, message.z));
            }

            /**
             * Can also be called directly. It returns without acting on a null player, on an
             * unloaded chunk at the given coordinates, or on a client-side level.
             */
            public static void handleButtonAction(ServerPlayer entity, int buttonID, int x, int y, int z) {
                  if (entity == null) {
                        return;
                  }
                  Level world = entity.level();
                  // security measure to prevent arbitrary chunk generation
                  if (!world.hasChunkAt(new BlockPos(x, y, z)))
                        return;
                  if (world.isClientSide())
                        return;
                  // Button 0 goes to the plain execute call, while 1 and 3 to 7 pass their own id
                  // to executeWithButton. Any other id, including 2, does nothing.
                  switch (buttonID) {
                        case 0 -> UncraftingLogicProcedure.execute(world, entity);
                        case 1 -> UncraftingLogicProcedure.executeWithButton(world, entity, 1);
                        case 3 -> UncraftingLogicProcedure.executeWithButton(world, entity, 3);
                        case 4 -> UncraftingLogicProcedure.executeWithButton(world, entity, 4);
                        case 5 -> UncraftingLogicProcedure.executeWithButton(world, entity, 5);
                        case 6 -> UncraftingLogicProcedure.executeWithButton(world, entity, 6);
                        case 7 -> UncraftingLogicProcedure.executeWithButton(world, entity, 7);
                  }
            }
}
