/* The game stand-in's start (the host): loads the mods of fabric.mod.json as the game would, runs
 * `main` then `client`, starts a singleplayer server with one flat world and one player at
 * 0.5 1 0.5, connects the client, then reads one action per line and prints what the player would
 * see. `--configDir DIR` sets Fabric's config folder (default: config under the working folder). */
package net.minecraft.client.main;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.library.JeiRuntime;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class Main {
    static {
        // Log4j API's own simple logger, printing to the console, in place of the game's logging.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private final Consumer<String> out;
    public final MinecraftServer server;
    public final Minecraft client;
    public final ServerPlayer player;
    private JeiRuntime jei;
    private int mouseX, mouseY;
    private boolean stopped;

    private Main(Path configDir, Consumer<String> out) {
        this.out = out;
        FabricLoader.getInstance().setConfigDir(configDir);
        client = new Minecraft(out);
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        server = new MinecraftServer(true);
        // The game's offline UUID hashes the name behind an OfflinePlayer: prefix; this one hashes
        // the bare name, so the two ids differ.
        UUID id = UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8));
        player = new ServerPlayer(server, server.overworld(), id, client);
        player.setPos(0.5, 1, 0.5);
        server.getPlayerList().getPlayers().add(player);
        client.connect(server, id);
    }

    /** Starts the game with the mods and the world; what the player sees goes to out. */
    public static Main start(Path configDir, Consumer<String> out) {
        return new Main(configDir, out);
    }

    /**
     * The game's Main reads many launch options, such as the game folder and user name; this one
     * reads only --configDir, where the last one given wins and a final one with no value after it
     * is ignored.
     */
    public static void main(String[] args) throws Exception {
        Path config = Path.of("config");
        for (int i = 0; i + 1 < args.length; i++)
            if (args[i].equals("--configDir"))
                config = Path.of(args[i + 1]);
        Main host = start(config, System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // The game loops on frames until closed; here each input line runs one action, and when
        // input ends a final quit disconnects and stops the server, while after an earlier quit
        // that call does nothing because run returns once stopped is set.
        while (!host.stopped && (line = in.readLine()) != null)
            host.run(line);
        host.run("quit");
    }

    public ServerLevel level() {
        return server.overworld();
    }

    /** Runs one action, then lets the server handle what the client sent. */
    public void run(String raw) {
        String line = raw.strip();
        if (line.isEmpty() || line.startsWith("#") || stopped)
            return;
        out.accept("> " + line);
        try {
            String[] a = line.split("\\s+");
            act(a[0].equals("type") ? raw.substring(Math.min(raw.length(), raw.indexOf("type") + 5)) : line, a);
        } catch (RuntimeException | java.io.IOException e) {
            out.accept("[host] error: " + e);
        }
        server.runAllTasks();
    }

    /** For `type`, line is the text to type as given, spaces included. */
    private void act(String line, String[] a) throws java.io.IOException {
        switch (a[0]) {
            case "tick" -> {
                // Time moves only here: the server ticks the given number of times rather than 20
                // times a second as in the game, and a count of zero or less ticks nothing.
                for (int i = Integer.parseInt(a[1]); i > 0; i--)
                    server.tickServer();
            }
            case "creative" -> creative();
            case "reload" -> server.reloadResources();
            case "disconnect" -> client.disconnect();
            case "quit" -> {
                client.disconnect();
                server.stopServer();
                stopped = true;
            }
            case "give" -> {
                ItemStack stack = stack(a, 1);
                String what = stack.toString();
                out.accept("[host] " + (player.getInventory().add(stack) ? "gave " : "inventory full, gave part of ") + what);
            }
            case "setblock" -> level().setBlockAndUpdate(pos(a, 1), block(a[4]).defaultBlockState());
            case "fill" -> {
                Container c = (Container) level().getBlockEntity(pos(a, 1));
                c.setItem(Integer.parseInt(a[4]), stack(a, 5));
                c.setChanged();
            }
            case "place" -> place(pos(a, 1), item(a[4]));
            case "break" -> breakBlock(pos(a, 1));
            case "rejoin" -> rejoin();
            case "show" -> {
                if (a.length >= 4)
                    showBlock(pos(a, 1));
                else
                    showScreen();
            }
            case "inv" -> inventory();
            case "use" -> {
                BlockPos pos = pos(a, 1);
                BlockState state = level().getBlockState(pos);
                state.getBlock().use(state, level(), pos, player, new BlockHitResult(pos, net.minecraft.core.Direction.UP));
            }
            case "put" -> {
                Slot slot = player.containerMenu.getSlot(Integer.parseInt(a[1]));
                ItemStack stack = stack(a, 2);
                if (!slot.mayPlace(stack))
                    out.accept("[host] slot " + a[1] + " accepts nothing");
                else
                    slot.set(stack);
                player.containerMenu.broadcastChanges();
            }
            case "xp" -> player.giveExperiencePoints(Integer.parseInt(a[1]));
            case "mouse" -> {
                mouseX = Integer.parseInt(a[1]);
                mouseY = Integer.parseInt(a[2]);
            }
            case "click" -> {
                mouseX = Integer.parseInt(a[1]);
                mouseY = Integer.parseInt(a[2]);
                client.draw(mouseX, mouseY);
                if (client.screen != null)
                    client.screen.mouseClicked(mouseX, mouseY, InputWithModifiers.of(a.length > 3 && a[3].equals("shift")));
            }
            case "close" -> {
                if (client.screen != null)
                    client.screen.onClose();
            }
            case "type" -> {
                if (client.screen != null)
                    client.screen.charTyped(line);
            }
            case "screenshot" -> {
                ImageIO.write(client.draw(mouseX, mouseY).image(), "png", Path.of(a[1]).toFile());
                out.accept("[host] wrote " + a[1]);
            }
            case "modmenu" -> {
                // Every mod's config screen is opened in turn, each built with whatever
                // client.screen holds at that moment as its parent; Mod Menu opens one mod's
                // screen only when that mod's button is pressed.
                for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class))
                    client.setScreenAndShow(api.getModConfigScreenFactory().create(client.screen));
            }
            case "jei" -> jei(a);
            default -> {
                if (line.startsWith("/"))
                    server.getCommands().performPrefixedCommand(CommandSourceStack.forPlayer(player), line);
                else
                    out.accept("[host] unknown action: " + a[0]);
            }
        }
    }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    private static Block block(String id) {
        return BuiltInRegistries.BLOCK.getOptional(Identifier.parse(id)).orElseThrow(() -> new IllegalArgumentException("unknown block " + id));
    }

    private static Item item(String id) {
        return BuiltInRegistries.ITEM.getOptional(Identifier.parse(id)).orElseThrow(() -> new IllegalArgumentException("unknown item " + id));
    }

    /** ITEM [COUNT] [enchantment=level,...] from a[i]. */
    private static ItemStack stack(String[] a, int i) {
        ItemStack stack = new ItemStack(item(a[i]), a.length > i + 1 ? Integer.parseInt(a[i + 1]) : 1);
        if (a.length > i + 2) {
            ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
            for (String e : a[i + 2].split(",")) {
                String[] kv = e.split("=");
                Holder<Enchantment> h = net.minecraft.core.RegistryAccess.BUILTIN.lookupOrThrow(Registries.ENCHANTMENT)
                        .getOrThrow(ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(kv[0])));
                m.set(h, kv.length > 1 ? Integer.parseInt(kv[1]) : 1);
            }
            stack.set(stack.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS, m.toImmutable());
        }
        return stack;
    }

    private static String describe(ItemStack s) {
        StringBuilder b = new StringBuilder(s.getCount() + " " + BuiltInRegistries.ITEM.getKey(s.getItem()));
        s.getComponents().forEach((t, v) -> b.append(" ").append(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(t).getPath()).append("=").append(v));
        return b.toString();
    }

    private void creative() {
        BuiltInRegistries.CREATIVE_MODE_TAB.entries().forEach((id, tab) -> {
            out.accept("[creative] tab " + id + ": " + tab.getDisplayName().getString() + " (icon " + describe(tab.getIconItem()) + ")");
            for (ItemStack s : tab.getDisplayItems())
                out.accept("[creative]   " + describe(s) + " \"" + s.getHoverName().getString() + "\"");
        });
    }

    private void place(BlockPos pos, Item item) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (s.is(item) && item instanceof BlockItem blockItem) {
                out.accept("[host] " + (blockItem.place(level(), pos, s) ? "placed " : "could not place ") + BuiltInRegistries.ITEM.getKey(item));
                return;
            }
        }
        out.accept("[host] no " + BuiltInRegistries.ITEM.getKey(item) + " in the inventory to place");
    }

    private void breakBlock(BlockPos pos) {
        BlockState state = level().getBlockState(pos);
        int before = level().entities().size();
        for (ItemStack drop : Block.getDrops(state, level(), pos, level().getBlockEntity(pos)))
            Containers.dropItemStack(level(), pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop);
        level().setBlockAndUpdate(pos, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState());
        List<Entity> all = level().entities();
        out.accept("[host] broke " + state + ", drops:");
        for (Entity e : all.subList(before, all.size()))
            if (e instanceof ItemEntity item)
                out.accept("[host]   " + describe(item.getItem()));
    }

    /** Leaves the world and comes back: every block entity is saved and rebuilt from the save. */
    private void rejoin() {
        // Unlike leaving a world in the game, nothing is written to disk and only block entities
        // go through save and load; blocks and other entities stay in memory untouched.
        client.disconnect();
        player.closeContainer();
        for (BlockEntity be : new ArrayList<>(level().blockEntities())) {
            CompoundTag tag = be.saveWithFullMetadata(level().registryAccess());
            level().setBlockEntity(BlockEntity.loadStatic(be.getBlockPos(), be.getBlockState(), tag, level().registryAccess()));
        }
        client.connect(server, player.getUUID());
        out.accept("[host] saved and reloaded " + level().blockEntities().size() + " block entities");
    }

    private void showBlock(BlockPos pos) {
        BlockState state = level().getBlockState(pos);
        out.accept("[show] " + pos.toShortString() + ": " + state + ", light " + state.getLightEmission());
        BlockEntity be = level().getBlockEntity(pos);
        if (be instanceof Container c)
            for (int i = 0; i < c.getContainerSize(); i++)
                if (!c.getItem(i).isEmpty())
                    out.accept("[show]   slot " + i + ": " + describe(c.getItem(i)));
        if (be != null) {
            CompoundTag tag = be.saveWithFullMetadata(level().registryAccess());
            for (String key : tag.keySet())
                if (!List.of("id", "x", "y", "z", "Items").contains(key))
                    out.accept("[show]   " + key + " = " + tag.get(key));
        }
    }

    private void inventory() {
        out.accept("[inv] level " + player.experienceLevel + ", progress " + player.experienceProgress + ", total " + player.totalExperience);
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (!s.isEmpty())
                out.accept("[inv] slot " + i + ": " + describe(s) + (s.isBarVisible()
                        ? " bar width " + s.getBarWidth() + " colour #" + String.format("%06X", s.getBarColor()) : ""));
        }
    }

    private void showScreen() {
        if (client.screen == null) {
            out.accept("[screen] none");
            return;
        }
        List<String> drawn = client.draw(mouseX, mouseY).drawn();
        out.accept("[screen] " + client.screen.getClass().getSimpleName() + " \"" + client.screen.getTitle().getString() + "\"");
        for (AbstractWidget w : client.screen.widgets())
            out.accept("[screen]   " + w.getClass().getSimpleName() + " at " + w.getX() + "," + w.getY() + " " + w.getWidth() + "x" + w.getHeight()
                    + " \"" + w.getMessage().getString() + "\"" + (w.active ? "" : " inactive")
                    + (w.getTooltip() == null ? "" : " tooltip \"" + w.getTooltip().message().getString() + "\""));
        if (client.screen instanceof AbstractContainerScreen<?> cs) {
            AbstractContainerMenu menu = cs.getMenu();
            for (int i = 0; i < menu.slots.size(); i++)
                if (menu.getSlot(i).hasItem())
                    out.accept("[screen]   slot " + i + ": " + describe(menu.getSlot(i).getItem()));
        }
        drawn.forEach(d -> out.accept("[screen]   drawn " + d));
    }

    private void jei(String[] a) {
        if (jei == null)
            jei = JeiRuntime.start();
        if (a.length == 1) {
            jei.categories().forEach((type, c) -> {
                if (!type.getUid().getNamespace().equals("minecraft"))
                    out.accept("[jei] " + type.getUid() + " \"" + c.getTitle().getString() + "\" " + c.getWidth() + "x" + c.getHeight()
                            + " icon " + BuiltInRegistries.ITEM.getKey(c.getIcon().stack().getItem())
                            + " catalysts " + jei.catalysts(type).stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString()).toList()
                            + " recipes " + jei.recipes(type).size());
            });
            return;
        }
        IRecipeType<?> type = jei.categories().keySet().stream().filter(t -> t.getUid().toString().equals(a[1])).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no category " + a[1]));
        layout(type, a[2], a.length > 3 ? Integer.parseInt(a[3]) : 0);
    }

    @SuppressWarnings("unchecked")
    private <T> void layout(IRecipeType<T> type, String which, int cycle) {
        IRecipeCategory<T> category = (IRecipeCategory<T>) jei.categories().get(type);
        List<T> recipes = (List<T>) jei.recipes(type);
        T recipe = which.matches("\\d+") ? recipes.get(Integer.parseInt(which))
                : recipes.stream().filter(r -> String.valueOf(category.getIdentifier(r)).equals(which)).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("no recipe " + which));
        JeiRuntime.Layout layout = jei.layout(type, recipe, cycle);
        out.accept("[jei] " + category.getIdentifier(recipe) + " (cycle " + cycle + ")");
        for (JeiRuntime.SlotRecord s : layout.slots)
            out.accept("[jei]   " + s.role + " at " + s.x + "," + s.y + (s.standardBackground ? " slot" : "") + " stacks "
                    + s.stacks.stream().map(Main::describe).toList() + " tooltip " + s.tooltipLines());
        if (layout.arrow != null)
            out.accept("[jei]   arrow at " + layout.arrow.x + "," + layout.arrow.y + " " + layout.arrow.width + "x" + layout.arrow.height);
    }
}
