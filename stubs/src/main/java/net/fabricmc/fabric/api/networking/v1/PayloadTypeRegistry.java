/* Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload type, per direction;
 * sending an unregistered type fails. */
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry<B extends RegistryFriendlyByteBuf> {
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND = new PayloadTypeRegistry<>("serverbound");
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND = new PayloadTypeRegistry<>("clientbound");
    private final String side;
    private final Map<Identifier, StreamCodec<? super B, ?>> codecs = new HashMap<>();

    private PayloadTypeRegistry(String side) {
        this.side = side;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() {
        return SERVERBOUND;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() {
        return CLIENTBOUND;
    }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null)
            throw new IllegalArgumentException("Packet type " + type.id() + " is already registered");
    }

    /** Encodes the payload into bytes with its codec and decodes a fresh copy from them. */
    @SuppressWarnings("unchecked")
    <T extends CustomPacketPayload> T roundTrip(T payload) {
        StreamCodec<RegistryFriendlyByteBuf, T> codec = (StreamCodec<RegistryFriendlyByteBuf, T>) codecs.get(payload.type().id());
        if (codec == null)
            throw new IllegalArgumentException("Cannot send a " + side + " payload of unregistered type " + payload.type().id());
        // The buffer carries only RegistryAccess.BUILTIN rather than the registries of a live
        // connection, and each send is fully encoded and decoded here, so a codec that reads fewer
        // bytes than it wrote fails at once.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILTIN);
        codec.encode(buf, payload);
        T copy = codec.decode(buf);
        if (buf.readableBytes() != 0)
            throw new IllegalStateException(buf.readableBytes() + " bytes left over after reading " + payload.type().id());
        return copy;
    }
}
