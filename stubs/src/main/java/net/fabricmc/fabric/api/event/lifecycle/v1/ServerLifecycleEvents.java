/* Stand-in for Fabric API's ServerLifecycleEvents. */
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.List;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;

public final class ServerLifecycleEvents {
    public static final Event<EndDataPackReload> END_DATA_PACK_RELOAD = new Event<>((List<EndDataPackReload> ls) ->
            (server, resourceManager, success) -> ls.forEach(l -> l.endDataPackReload(server, resourceManager, success)));
    public static final Event<ServerStopped> SERVER_STOPPED = new Event<>((List<ServerStopped> ls) ->
            server -> ls.forEach(l -> l.onServerStopped(server)));

    private ServerLifecycleEvents() {
    }

    public interface EndDataPackReload {
        void endDataPackReload(MinecraftServer server, ResourceManager resourceManager, boolean success);
    }

    public interface ServerStopped {
        void onServerStopped(MinecraftServer server);
    }
}
