/* Stand-in for Fabric API's ClientPlayConnectionEvents. */
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.List;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientPlayConnectionEvents {
    public static final Event<Disconnect> DISCONNECT = new Event<>((List<Disconnect> ls) ->
            (handler, client) -> ls.forEach(l -> l.onPlayDisconnect(handler, client)));

    private ClientPlayConnectionEvents() {
    }

    public interface Disconnect {
        /**
         * The handler is typed Object here, while Fabric API passes a ClientPacketListener.
         */
        void onPlayDisconnect(Object handler, Minecraft client);
    }
}
