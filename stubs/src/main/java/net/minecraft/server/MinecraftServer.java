/* Stand-in for Minecraft's MinecraftServer: one world, its players, the recipes, the command
 * dispatcher and the tick loop. Work handed to execute runs on the server thread before the next
 * tick (the host runs it between its actions, as the server does while it waits). */
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;

public class MinecraftServer {
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld = new ServerLevel(this);
    private final boolean singleplayer;
    private RecipeManager recipes = new RecipeManager();
    private Commands commands;

    public MinecraftServer(boolean singleplayer) {
        this.singleplayer = singleplayer;
        this.commands = new Commands();
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null)
            task.run();
    }

    /** One tick: queued work, the world, menu updates to the players, then END_SERVER_TICK. */
    public void tickServer() {
        runAllTasks();
        overworld.tick();
        for (ServerPlayer p : playerList.getPlayers()) {
            if (!p.containerMenu.stillValid(p))
                p.closeContainer();
            p.containerMenu.broadcastChanges();
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public boolean isSingleplayer() {
        return singleplayer;
    }

    public Commands getCommands() {
        return commands;
    }

    public RecipeManager getRecipeManager() {
        return recipes;
    }

    /** Reloads the data packs: the recipes are read anew and the reload listeners run. */
    public void reloadResources() {
        recipes = new RecipeManager();
        commands = new Commands();
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(this, null, true);
    }

    public void stopServer() {
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }
}
