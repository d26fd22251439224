/*
 * Runs an in-world test of the uncrafting table from a command. start clears a fixed box next to
 * the player, builds one barrel-table-barrel column per scenario with its input item, and queues
 * one or more checks for each. A server tick listener advances a shared tick counter and runs
 * scheduled actions. It then evaluates each pending check, swaps the marker block, and reports
 * PASS or FAIL with a dump of the barrels and table slots. All state lives in static fields, so
 * only one run exists at a time, and clean drops it and clears the last arena.
 */
package net.mcreator.ardasuncraftingtable.debug;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.mcreator.ardasuncraftingtable.ArdasUncraftingTableMod;
import net.mcreator.ardasuncraftingtable.block.entity.UncraftingTableBlockEntity;
import net.mcreator.ardasuncraftingtable.init.ArdasUncraftingTableModBlocks;
import net.mcreator.ardasuncraftingtable.procedures.SpellSeparation;
import net.mcreator.ardasuncraftingtable.procedures.UncraftingLogicProcedure;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Visual in-world self-test. One command builds an arena with one uncrafting table per
 * scenario, and the player watches the barrels and tables. A block north of each table shows
 * the state of its scenario: gold = still waiting, emerald = passed, nether wart = failed.
 * Results are reported in chat and into the log.
 *
 * Run with {@code /uctest}; {@code /uctest clean} removes the arena.
 */
public final class UncraftingSelfTest {
    private UncraftingSelfTest() {}

    /**
     * Set once the first start call hooks tick into END_SERVER_TICK. The listener is never
     * removed, so later runs reuse it, and it simply returns while run is null.
     */
    private static boolean registered = false;
    /**
     * The active run, or null when idle. tick reads it each server tick, and both clean and the
     * end of tick reset it, which is what lets start accept a new run.
     */
    private static Run run = null;
    /**
     * Where the last arena was built, kept after the run finishes so clean can still remove it.
     * clean never resets these, so a second clean clears the same box again.
     */
    private static BlockPos lastBase = null;
    private static ServerLevel lastLevel = null;

    // Arena layout: one column of cells per 12 tables, grid spacing 4x6 blocks.
    private static final int SIZE_X = 13;
    /**
     * With 20 scenarios, indexes 0 to 11 use the column at x offset 2 and 12 to 19 the column at x
     * offset 8, whose redstone block at offset 9 stays inside 13. The last row's table sits at z
     * offset 2 + 11*4 = 46, below 52.
     */
    private static final int SIZE_Z = 52;
    /**
     * The tallest cell is the hopper layout: its table is at y offset 3 and its upper barrel at 5,
     * under this limit of 6. y offset 0 is the floor.
     */
    private static final int HEIGHT = 6;

    /**
     * One pending assertion whose deadline is counted in run ticks. With atDeadline false, the
     * check is polled every tick and passes as soon as it returns null. With true, it is evaluated
     * only once the deadline is reached, for cases where the expected result is that nothing
     * changes. A null mark leaves the marker block untouched.
     */
    private record Check(String name, int deadline, boolean atDeadline, BlockPos mark,
                         Cell cell, Supplier<String> check) {
    }

    /**
     * An action that runs once, on the first tick whose counter reaches tick.
     */
    private record Sched(int tick, Runnable action) {
    }

    /**
     * State of one test run, shared by the builders and the tick listener. tick starts at 0 and is
     * incremented before each evaluation, so the first evaluation sees 1.
     */
    private static final class Run {
        final MinecraftServer server;
        final ServerLevel level;
        final UUID playerId;
        int tick = 0;
        /**
         * Checks still waiting. tick removes each one once it passes or fails, and the run ends
         * when this list is empty.
         */
        final List<Check> pending = new ArrayList<>();
        int pass = 0;
        int fail = 0;
        /**
         * Every line passed to out, in order.
         */
        final List<String> report = new ArrayList<>();
        final List<Sched> scheduled = new ArrayList<>();

        Run(MinecraftServer server, ServerLevel level, UUID playerId) {
            this.server = server;
            this.level = level;
            this.playerId = playerId;
        }

        /**
         * Sends the text to chat, logs it with a [uctest] prefix and appends it to report. Results
         * go through here, while status lines use msg only.
         */
        void out(ChatFormatting color, String text) {
            msg(color, text);
            ArdasUncraftingTableMod.LOGGER.info("[uctest] " + text);
            report.add(text);
        }

        void msg(ChatFormatting color, String text) {
            // The player is looked up by UUID each time, so messages are dropped while that player
            // is offline, but the run continues.
            ServerPlayer p = server.getPlayerList().getPlayer(playerId);
            if (p != null)
                p.sendSystemMessage(Component.literal(text).withStyle(color));
        }
    }

    // ===================== Commands =====================

    public static int start(CommandSourceStack src) throws CommandSyntaxException {
        // Registration comes before the player lookup and the running check, so the listener
        // exists even when this call then fails.
        if (!registered) {
            ServerTickEvents.END_SERVER_TICK.register(UncraftingSelfTest::tick);
            registered = true;
        }
        // Throws when the command source is not a player, because the arena is placed relative to
        // the player's position.
        ServerPlayer player = src.getPlayerOrException();
        ServerLevel level = src.getLevel();
        // A finished run sets run back to null on its own, so this rejects only while checks are
        // still pending.
        if (run != null) {
            src.sendFailure(Component.literal("A visual test is already running. Use /uctest clean first."));
            return 0;
        }

        BlockPos p = player.blockPosition();
        // Origin of the box: three blocks toward +X, two blocks toward -Z, and one block down.
        // Being one block down, the smooth-stone floor at y offset 0 replaces the block under the
        // player's feet.
        BlockPos base = new BlockPos(p.getX() + 3, p.getY() - 1, p.getZ() - 2);
        // Clearing happens before the run exists, so anything already in the box, including
        // container contents, is wiped first.
        clear(level, base);
        lastBase = base;
        lastLevel = level;
        run = new Run(src.getServer(), level, player.getUUID());
        run.msg(ChatFormatting.AQUA, "=== VISUAL TEST: arena built 3 blocks east of you. Watch the tables. ===");

        // Builds all cells and queues all checks in this call; evaluation begins on the next
        // END_SERVER_TICK.
        buildAll(run, base);
        return 1;
    }

    public static int clean(CommandSourceStack src) {
        // Dropping the run first stops tick from evaluating checks against blocks that are about
        // to be removed. Pending checks are discarded without a summary.
        run = null;
        if (lastLevel != null && lastBase != null) {
            clear(lastLevel, lastBase);
            src.sendSuccess(() -> Component.literal("Arena removed.").withStyle(ChatFormatting.GREEN), false);
        } else {
            src.sendSuccess(() -> Component.literal("No arena to remove.").withStyle(ChatFormatting.GRAY), false);
        }
        return 1;
    }

    /**
     * Resets the whole SIZE_X by SIZE_Z by HEIGHT+1 box: smooth stone at y offset 0 and air above,
     * going from the top down in each column.
     */
    private static void clear(ServerLevel l, BlockPos base) {
        for (int x = 0; x < SIZE_X; x++)
            for (int z = 0; z < SIZE_Z; z++)
                for (int y = HEIGHT; y >= 0; y--) {
                    BlockPos pos = base.offset(x, y, z);
                    // Emptying any container first means no stored items remain when its block is
                    // replaced.
                    if (l.getBlockEntity(pos) instanceof Container c)
                        c.clearContent();
                    // UPDATE_ALL both notifies neighbours and sends the change to clients, so the
                    // player sees the arena update at once.
                    l.setBlock(pos, y == 0 ? Blocks.SMOOTH_STONE.defaultBlockState()
                            : Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
    }

    // ===================== Build =====================

    private static void put(ServerLevel l, BlockPos p, BlockState s) {
        // Same UPDATE_ALL flag as clear, used for every block that the builders and tick place.
        l.setBlock(p, s, Block.UPDATE_ALL);
    }

    /**
     * Returns null when no container block entity is at p, for example if the barrel was broken.
     */
    private static Container chest(Run r, BlockPos p) {
        return r.level.getBlockEntity(p) instanceof Container c ? c : null;
    }

    private static int count(Container c, Item item) {
        // Returns -1 for a missing container, so a check expecting 0 or any positive count fails
        // instead of passing on an absent barrel.
        if (c == null) return -1;
        int n = 0;
        for (int i = 0; i < c.getContainerSize(); i++) {
            ItemStack s = c.getItem(i);
            if (s.is(item)) n += s.getCount();
        }
        return n;
    }

    /**
     * Counts all items regardless of type, with the same -1 for a missing container. For example,
     * total(t) == 0 fails if the top barrel is gone.
     */
    private static int total(Container c) {
        if (c == null) return -1;
        int n = 0;
        for (int i = 0; i < c.getContainerSize(); i++) n += c.getItem(i).getCount();
        return n;
    }

    /**
     * Positions of one scenario: the table, the input barrel above, the output barrel below and
     * the status marker.
     */
    private record Cell(BlockPos table, BlockPos top, BlockPos bottom, BlockPos mark) {
    }

    /**
     * Builds one scenario column and loads input into slot 0 of the upper barrel. Example: index
     * 13 without hoppers gives gap 1 and a table at base + (2 + 1*6, 2, 2 + 1*4) = (8, 2, 6), with
     * barrels at y 1 and 3. With hoppers, gap is 2, so the table moves to y 3, the barrels to y 1
     * and 5, and the hoppers fill y 2 and 4.
     */
    private static Cell buildCell(Run r, BlockPos base, int index, boolean redstone, boolean hoppers, ItemStack input) {
        int gap = hoppers ? 2 : 1;
        BlockPos table = base.offset(2 + (index / 12) * 6, 1 + gap, 2 + (index % 12) * 4);
        BlockPos below = table.below(gap);
        BlockPos above = table.above(gap);

        put(r.level, below, Blocks.BARREL.defaultBlockState());
        put(r.level, above, Blocks.BARREL.defaultBlockState());
        if (hoppers) {
            // The default hopper state faces down, so the upper hopper feeds the table and the
            // lower one drains it into the bottom barrel.
            put(r.level, table.below(), Blocks.HOPPER.defaultBlockState());
            put(r.level, table.above(), Blocks.HOPPER.defaultBlockState());
        }
        put(r.level, table, ArdasUncraftingTableModBlocks.UNCRAFTING_TABLE.defaultBlockState());
        // A redstone block east of the table powers it. Cells built without one test that the
        // table stays idle.
        if (redstone)
            put(r.level, table.east(), Blocks.REDSTONE_BLOCK.defaultBlockState());

        BlockPos mark = table.north();
        // Gold means waiting; tick later swaps it to an emerald or nether wart block.
        put(r.level, mark, Blocks.GOLD_BLOCK.defaultBlockState());

        Container top = chest(r, above);
        // If the barrel block entity is missing, the input is never placed and the check for this
        // cell later fails.
        if (top != null) top.setItem(0, input);
        return new Cell(table, above, below, mark);
    }

    /**
     * Returns null when the table's block entity is missing. Checks treat that as failure, and
     * state reports "table missing".
     */
    private static UncraftingTableBlockEntity te(Run r, Cell c) {
        return r.level.getBlockEntity(c.table()) instanceof UncraftingTableBlockEntity t ? t : null;
    }

    /**
     * Ties the check to the cell's marker. Checks that must not recolour it are added to pending
     * directly with a null mark, as in case 19a.
     */
    private static void add(Run r, Cell c, String name, int deadline, boolean atDeadline, Supplier<String> check) {
        r.pending.add(new Check(name, deadline, atDeadline, c.mark(), c, check));
    }

    /**
     * Resolves the enchantment through the level's registry and throws if the key is not
     * registered there.
     */
    private static Holder<Enchantment> ench(ServerLevel l, ResourceKey<Enchantment> key) {
        return l.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key);
    }

    private static void buildAll(Run r, BlockPos base) {
        // 1 normal pipeline: chestplate -> 8 diamonds.
        Cell c1 = buildCell(r, base, 0, true, false, new ItemStack(Items.DIAMOND_CHESTPLATE));
        // 160 ticks is a ceiling, not a wait. The check is polled each tick and passes as soon as
        // the eight diamonds arrive and neither barrel holds anything else.
        add(r, c1, "1 normal: chestplate -> 8 diamonds (chests, redstone)", 160, false, () -> {
            Container b = chest(r, c1.bottom());
            Container t = chest(r, c1.top());
            return count(b, Items.DIAMOND) == 8 && total(b) == 8 && total(t) == 0 ? null
                    : "below: " + count(b, Items.DIAMOND) + " diamonds (" + total(b) + " items), above: " + total(t) + " items";
        });

        // 2 different recipe, batch of 5.
        Cell c2 = buildCell(r, base, 1, true, false, new ItemStack(Items.IRON_BLOCK, 5));
        add(r, c2, "2 normal: 5 iron blocks -> 45 iron ingots", 200, false, () -> {
            Container b = chest(r, c2.bottom());
            Container t = chest(r, c2.top());
            return count(b, Items.IRON_INGOT) == 45 && total(b) == 45 && total(t) == 0 ? null
                    : "below: " + count(b, Items.IRON_INGOT) + " ingots (" + total(b) + " items), above: " + total(t) + " items";
        });

        // 3 no redstone -> nothing.
        Cell c3 = buildCell(r, base, 2, false, false, new ItemStack(Items.DIAMOND_CHESTPLATE));
        add(r, c3, "3 no redstone: chestplate is NOT uncrafted", 100, true, () -> {
            Container b = chest(r, c3.bottom());
            Container t = chest(r, c3.top());
            UncraftingTableBlockEntity tb = te(r, c3);
            // Counts the chestplate whether it is still in the barrel or in table slot 0, since
            // both mean it was not uncrafted.
            int still = count(t, Items.DIAMOND_CHESTPLATE)
                    + (tb != null && tb.getItem(0).is(Items.DIAMOND_CHESTPLATE) ? tb.getItem(0).getCount() : 0);
            // Checked only once tick reaches 100, because at earlier ticks an empty lower barrel
            // proves nothing.
            return total(b) == 0 && still == 1 ? null
                    : "below: " + total(b) + " items, chestplates still held: " + still;
        });

        // 4 item without recipe -> goes through.
        Cell c4 = buildCell(r, base, 3, true, false, new ItemStack(Items.DIRT, 16));
        add(r, c4, "4 no recipe: 16 dirt are passed through to the bottom chest", 160, false, () -> {
            Container b = chest(r, c4.bottom());
            return count(b, Items.DIRT) == 16 && total(b) == 16 ? null
                    : "below: " + count(b, Items.DIRT) + " dirt (" + total(b) + " items)";
        });

        // 5 hoppers: chest, hopper, table, hopper, chest.
        Cell c5 = buildCell(r, base, 4, true, true, new ItemStack(Items.DIAMOND_CHESTPLATE));
        add(r, c5, "5 hoppers: chestplate -> 8 diamonds (chest, hopper, table, hopper, chest)", 700, false, () -> {
            Container b = chest(r, c5.bottom());
            Container t = chest(r, c5.top());
            return count(b, Items.DIAMOND) == 8 && total(b) == 8 && total(t) == 0 ? null
                    : "below: " + count(b, Items.DIAMOND) + " diamonds (" + total(b) + " items), above: " + total(t) + " items";
        });

        // 6 too few: 3 planks are not enough for a log, nothing happens.
        Cell c6 = buildCell(r, base, 5, true, false, new ItemStack(Items.OAK_PLANKS, 3));
        add(r, c6, "6 too few: 3 oak planks stay in the table, nothing below", 150, true, () -> {
            Container b = chest(r, c6.bottom());
            UncraftingTableBlockEntity tb = te(r, c6);
            // Planks held in the barrel and table slot 0 together must still total the original 3;
            // any loss or any output fails.
            int held = count(chest(r, c6.top()), Items.OAK_PLANKS)
                    + (tb != null && tb.getItem(0).is(Items.OAK_PLANKS) ? tb.getItem(0).getCount() : 0);
            return total(b) == 0 && held == 3 ? null
                    : "below: " + total(b) + " items, planks still held: " + held;
        });

        // 7 batch: 8 oak planks -> 2 logs.
        Cell c7 = buildCell(r, base, 6, true, false, new ItemStack(Items.OAK_PLANKS, 8));
        add(r, c7, "7 batch: 8 oak planks -> 2 logs", 200, false, () -> {
            Container b = chest(r, c7.bottom());
            return total(b) == 2 && count(b, Items.OAK_PLANKS) == 0 && total(chest(r, c7.top())) == 0 ? null
                    : "below: " + total(b) + " items (" + count(b, Items.OAK_PLANKS) + " planks)";
        });

        // 8 full output barrel: the barrel stays unchanged, produced items wait inside the table.
        Cell c8 = buildCell(r, base, 7, true, false, new ItemStack(Items.DIAMOND_CHESTPLATE));
        Container full = chest(r, c8.bottom());
        // Fills every slot with 64 dirt. With the vanilla barrel's 27 slots, that is 27 * 64 =
        // 1728, the exact count the check requires to be unchanged.
        if (full != null)
            for (int i = 0; i < full.getContainerSize(); i++)
                full.setItem(i, new ItemStack(Items.DIRT, 64));
        add(r, c8, "8 full output: barrel unchanged, 8 diamonds wait in the table", 200, true, () -> {
            Container b = chest(r, c8.bottom());
            UncraftingTableBlockEntity tb = te(r, c8);
            int inTable = 0;
            if (tb != null)
                for (int i = 1; i <= 9; i++)
                    if (tb.getItem(i).is(Items.DIAMOND)) inTable += tb.getItem(i).getCount();
            return b != null && count(b, Items.DIRT) == 1728 && total(b) == 1728 && inTable == 8 ? null
                    : "barrel: " + total(b) + " items (" + count(b, Items.DIAMOND) + " diamonds), diamonds in table: " + inTable;
        });

        // 9 shulker box with dirt inside: the box goes through to the bottom chest
        // and keeps its contents.
        ItemStack shulker = new ItemStack(Items.SHULKER_BOX);
        // Stores one dirt in the CONTAINER component, which hasContents must still report after
        // the box passes through.
        shulker.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(Items.DIRT))));
        Cell c9 = buildCell(r, base, 8, true, false, shulker);
        add(r, c9, "9 shulker box with dirt inside: passed through unchanged", 160, false, () -> {
            Container b = chest(r, c9.bottom());
            // Requires exactly one item below, the shulker itself; total(b) is -1 if the barrel is
            // missing.
            if (b == null || count(b, Items.SHULKER_BOX) != 1 || total(b) != 1) return "below: " + total(b) + " items";
            for (int i = 0; i < b.getContainerSize(); i++)
                if (b.getItem(i).is(Items.SHULKER_BOX))
                    return UncraftingLogicProcedure.hasContents(b.getItem(i)) ? null : "the shulker lost its contents";
            return "no shulker found";
        });

        // 10 spell separation: a book with 3 enchantments is split into 3 single books.
        Holder<Enchantment> prot = ench(r.level, Enchantments.PROTECTION);
        Holder<Enchantment> unb = ench(r.level, Enchantments.UNBREAKING);
        Holder<Enchantment> mend = ench(r.level, Enchantments.MENDING);
        ItemStack book3 = SpellSeparation.makeBook(List.of(new SpellSeparation.Ench(prot, 1),
                new SpellSeparation.Ench(unb, 1), new SpellSeparation.Ench(mend, 1)));
        Cell c10 = buildCell(r, base, 9, true, false, book3.copy());
        // Stores XP in the table right after building; the check expects all of it consumed,
        // leaving 0.
        if (te(r, c10) != null) te(r, c10).addXp(244);
        // 244 XP pairs with case 11's 243 to test the exact cost of splitting this book.
        add(r, c10, "10 spell: book (Prot I, Unb I, Mend I) + 244 XP -> 3 single books, table XP 0", 250, false, () -> {
            Container b = chest(r, c10.bottom());
            UncraftingTableBlockEntity tb = te(r, c10);
            boolean singles = true;
            if (b != null)
                for (int i = 0; i < b.getContainerSize(); i++) {
                    ItemStack st = b.getItem(i);
                    if (!st.isEmpty() && (!st.is(Items.ENCHANTED_BOOK)
                            || SpellSeparation.list(SpellSeparation.enchantsOf(st)).size() != 1))
                        singles = false;
                }
            return singles && count(b, Items.ENCHANTED_BOOK) == 3 && total(b) == 3
                    && tb != null && tb.getXpStored() == 0 ? null
                    : "below: " + total(b) + " items (" + count(b, Items.ENCHANTED_BOOK) + " books), singles=" + singles
                    + ", table XP: " + (tb == null ? "?" : tb.getXpStored());
        });

        // 11 spell, one XP short: nothing happens, book and XP stay.
        Cell c11 = buildCell(r, base, 10, true, false, book3.copy());
        // One XP less than case 10, with an identical copy of the same book.
        if (te(r, c11) != null) te(r, c11).addXp(243);
        add(r, c11, "11 spell: same book but 243 XP (1 short) -> nothing happens", 150, true, () -> {
            Container b = chest(r, c11.bottom());
            UncraftingTableBlockEntity tb = te(r, c11);
            int held = count(chest(r, c11.top()), Items.ENCHANTED_BOOK)
                    + (tb != null && tb.getItem(0).is(Items.ENCHANTED_BOOK) ? 1 : 0);
            // Evaluated only at tick 150, and the XP must still be exactly 243.
            return total(b) == 0 && held == 1 && tb != null && tb.getXpStored() == 243 ? null
                    : "below: " + total(b) + " items, books held: " + held + ", table XP: " + (tb == null ? "?" : tb.getXpStored());
        });

        // 12 spell: enchanted sword (2 enchantments) + 296 XP -> plain sword + 1 book + 0 XP.
        ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        m.set(prot, 1);
        m.set(mend, 1);
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        sword.set(DataComponents.ENCHANTMENTS, m.toImmutable());
        Cell c12 = buildCell(r, base, 11, true, false, sword);
        if (te(r, c12) != null) te(r, c12).addXp(296);
        add(r, c12, "12 spell: enchanted sword (Prot I, Mend I) + 296 XP -> plain sword + 1 book with both, XP 0", 250, false, () -> {
            Container b = chest(r, c12.bottom());
            UncraftingTableBlockEntity tb = te(r, c12);
            boolean plain = false;
            boolean book2 = false;
            if (b != null)
                for (int i = 0; i < b.getContainerSize(); i++) {
                    ItemStack st = b.getItem(i);
                    // plain needs a sword for which isSpellStack is false after processing.
                    if (st.is(Items.DIAMOND_SWORD) && !SpellSeparation.isSpellStack(st)) plain = true;
                    if (st.is(Items.ENCHANTED_BOOK) && SpellSeparation.list(SpellSeparation.enchantsOf(st)).size() == 2)
                        book2 = true;
                }
            // Exactly two items must be below, the sword and one book carrying both enchantments,
            // and the table XP must be 0.
            return plain && book2 && total(b) == 2 && tb != null && tb.getXpStored() == 0 ? null
                    : "below: " + total(b) + " items, plain sword=" + plain + ", 2-enchant book=" + book2
                    + ", table XP: " + (tb == null ? "?" : tb.getXpStored());
        });

        // 13 batch: 20 iron blocks -> 180 iron ingots.
        Cell c13 = buildCell(r, base, 12, true, false, new ItemStack(Items.IRON_BLOCK, 20));
        // 180 is 20 blocks times 9 ingots; the 900-tick deadline is the longest in the run.
        add(r, c13, "13 batch: 20 iron blocks -> 180 iron ingots", 900, false, () -> {
            Container b = chest(r, c13.bottom());
            return count(b, Items.IRON_INGOT) == 180 && total(b) == 180 && total(chest(r, c13.top())) == 0 ? null
                    : "below: " + count(b, Items.IRON_INGOT) + " ingots (" + total(b) + " items)";
        });

        // 14 spell: single-enchantment book.
        ItemStack single = SpellSeparation.makeBook(List.of(new SpellSeparation.Ench(prot, 1)));
        Cell c14 = buildCell(r, base, 13, true, false, single);
        add(r, c14, "14 spell: single-enchantment book is passed through unchanged", 200, false, () -> {
            Container b = chest(r, c14.bottom());
            boolean ok = false;
            if (b != null)
                for (int i = 0; i < b.getContainerSize(); i++) {
                    ItemStack st = b.getItem(i);
                    if (st.is(Items.ENCHANTED_BOOK) && SpellSeparation.list(SpellSeparation.enchantsOf(st)).size() == 1)
                        ok = true;
                }
            // ok only proves that such a book exists; total(b) == 1 excludes anything else.
            return ok && total(b) == 1 ? null : "below: " + total(b) + " items, single book found: " + ok;
        });

        // 15 spell: a book with 10 enchantments is not split, it is passed through.
        List<SpellSeparation.Ench> ten = new ArrayList<>();
        for (ResourceKey<Enchantment> key : List.of(Enchantments.PROTECTION, Enchantments.FIRE_PROTECTION,
                Enchantments.FEATHER_FALLING, Enchantments.BLAST_PROTECTION, Enchantments.PROJECTILE_PROTECTION,
                Enchantments.RESPIRATION, Enchantments.AQUA_AFFINITY, Enchantments.THORNS, Enchantments.DEPTH_STRIDER,
                Enchantments.SHARPNESS))
            ten.add(new SpellSeparation.Ench(ench(r.level, key), 1));
        Cell c15 = buildCell(r, base, 14, true, false, SpellSeparation.makeBook(ten));
        add(r, c15, "15 spell: book with 10 enchantments is NOT split (passed through)", 200, false, () -> {
            Container b = chest(r, c15.bottom());
            boolean ok = false;
            if (b != null)
                for (int i = 0; i < b.getContainerSize(); i++) {
                    ItemStack st = b.getItem(i);
                    if (st.is(Items.ENCHANTED_BOOK) && SpellSeparation.list(SpellSeparation.enchantsOf(st)).size() == 10)
                        ok = true;
                }
            return ok && total(b) == 1 ? null : "below: " + total(b) + " items, 10-enchant book found: " + ok;
        });

        // 16 recipe with two ingredients: diamond pickaxe -> 3 diamonds + 2 sticks.
        Cell c16 = buildCell(r, base, 15, true, false, new ItemStack(Items.DIAMOND_PICKAXE));
        add(r, c16, "16 two ingredients: diamond pickaxe -> 3 diamonds + 2 sticks", 160, false, () -> {
            Container b = chest(r, c16.bottom());
            return count(b, Items.DIAMOND) == 3 && count(b, Items.STICK) == 2 && total(b) == 5 ? null
                    : "below: " + count(b, Items.DIAMOND) + " diamonds, " + count(b, Items.STICK) + " sticks (" + total(b) + " items)";
        });

        // 17 repeat: 12 oak slabs -> 6 planks in two rounds.
        Cell c17 = buildCell(r, base, 16, true, false, new ItemStack(Items.OAK_SLAB, 12));
        add(r, c17, "17 repeat: 12 oak slabs -> 6 planks (2 rounds)", 300, false, () -> {
            Container b = chest(r, c17.bottom());
            // Any 6 items below pass, as long as none is a slab and the top barrel is empty.
            return total(b) == 6 && count(b, Items.OAK_SLAB) == 0 && total(chest(r, c17.top())) == 0 ? null
                    : "below: " + total(b) + " items (" + count(b, Items.OAK_SLAB) + " slabs)";
        });

        // 18 crafting table (block) -> 4 planks.
        Cell c18 = buildCell(r, base, 17, true, false, new ItemStack(Items.CRAFTING_TABLE));
        add(r, c18, "18 crafting table -> 4 planks", 160, false, () -> {
            Container b = chest(r, c18.bottom());
            return total(b) == 4 && total(chest(r, c18.top())) == 0 ? null : "below: " + total(b) + " items";
        });

        // 19 redstone arrives late: nothing happens before it, processing starts after it.
        Cell c19 = buildCell(r, base, 18, false, false, new ItemStack(Items.DIAMOND_CHESTPLATE));
        // 19a has no mark, so its result appears only in chat and the gold block stays for 19b. It
        // is checked at tick 50, before the redstone appears at tick 60.
        r.pending.add(new Check("19a late redstone: nothing happens before the signal (tick 50)", 50, true, null, c19,
                () -> {
                    Container b = chest(r, c19.bottom());
                    return total(b) == 0 ? null : "below already has " + total(b) + " items";
                }));
        // Powers the table at tick 60 by placing the redstone block that buildCell left out for
        // this cell.
        r.scheduled.add(new Sched(60, () -> put(r.level, c19.table().east(), Blocks.REDSTONE_BLOCK.defaultBlockState())));
        // Polled every tick, but it can pass before tick 60 only if the table works unpowered,
        // which 19a would flag.
        add(r, c19, "19b late redstone: chestplate -> 8 diamonds after the signal", 300, false, () -> {
            Container b = chest(r, c19.bottom());
            return count(b, Items.DIAMOND) == 8 && total(b) == 8 ? null
                    : "below: " + count(b, Items.DIAMOND) + " diamonds (" + total(b) + " items)";
        });

        // 20 chest -> 8 planks.
        Cell c20 = buildCell(r, base, 19, true, false, new ItemStack(Items.CHEST));
        add(r, c20, "20 chest -> 8 planks", 160, false, () -> {
            Container b = chest(r, c20.bottom());
            return total(b) == 8 && total(chest(r, c20.top())) == 0 ? null : "below: " + total(b) + " items";
        });

        // The count is 21 checks: 20 scenarios, with case 19 contributing two.
        r.msg(ChatFormatting.GRAY, r.pending.size()
                + " tests started. Do not touch the chests. Gold block = waiting, emerald = pass, nether wart = fail.");
    }

    // ===================== Reporting =====================

    private static String stackKey(ItemStack s) {
        // Builds a readable identity for grouping: the item path, then the enchantments in braces,
        // then a contents flag. Examples: enchanted_book{protection:1,mending:1} or
        // shulker_box[has contents].
        StringBuilder k = new StringBuilder(BuiltInRegistries.ITEM.getKey(s.getItem()).getPath());
        List<SpellSeparation.Ench> en = SpellSeparation.list(SpellSeparation.enchantsOf(s));
        if (!en.isEmpty()) {
            k.append("{");
            for (int i = 0; i < en.size(); i++) {
                if (i > 0) k.append(",");
                // getRegisteredName returns a namespaced id; only the minecraft: prefix is
                // stripped, so enchantments from other namespaces keep theirs.
                k.append(en.get(i).holder().getRegisteredName().replace("minecraft:", ""))
                        .append(":").append(en.get(i).level());
            }
            k.append("}");
        }
        if (UncraftingLogicProcedure.hasContents(s))
            k.append("[has contents]");
        return k.toString();
    }

    private static String describe(List<ItemStack> stacks) {
        // LinkedHashMap keeps keys in first-seen slot order, and equal keys add their counts. So
        // 64 dirt in two slots and 1 in a third reads "129x dirt".
        Map<String, Integer> sum = new LinkedHashMap<>();
        for (ItemStack s : stacks)
            if (!s.isEmpty())
                sum.merge(stackKey(s), s.getCount(), Integer::sum);
        // Prints "empty" when all slots are empty, or when a missing container gave no stacks at
        // all.
        if (sum.isEmpty()) return "empty";
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, Integer> e : sum.entrySet()) {
            if (b.length() > 0) b.append(", ");
            b.append(e.getValue()).append("x ").append(e.getKey());
        }
        return b.toString();
    }

    /**
     * Includes empty slots, which describe skips. A null container gives an empty list.
     */
    private static List<ItemStack> contents(Container c) {
        List<ItemStack> l = new ArrayList<>();
        if (c == null) return l;
        for (int i = 0; i < c.getContainerSize(); i++) l.add(c.getItem(i));
        return l;
    }

    /**
     * One-line dump printed after every PASS and FAIL: the barrels below and above, table slot 0
     * as input, slots 1 to 9 as outputs, and stored XP.
     */
    private static String state(Run r, Cell c) {
        UncraftingTableBlockEntity t = te(r, c);
        String table = "table missing";
        if (t != null) {
            List<ItemStack> outs = new ArrayList<>();
            for (int i = 1; i <= 9; i++) outs.add(t.getItem(i));
            table = "table input: " + describe(List.of(t.getItem(0)))
                    + " | table outputs: " + describe(outs)
                    + " | table XP: " + t.getXpStored();
        }
        return "   below: " + describe(contents(chest(r, c.bottom())))
                + " | above: " + describe(contents(chest(r, c.top()))) + " | " + table;
    }

    /**
     * Runs after every server tick. It reads run into a local and returns early when it is null.
     * Otherwise it fires due scheduled actions, then evaluates checks, then ends the run when none
     * remain.
     */
    private static void tick(MinecraftServer server) {
        Run r = run;
        if (r == null) return;
        r.tick++;

        // Walks backwards so removing an entry does not shift the ones still to visit. remove
        // returns the entry, whose action therefore runs exactly once.
        for (int i = r.scheduled.size() - 1; i >= 0; i--)
            if (r.tick >= r.scheduled.get(i).tick())
                r.scheduled.remove(i).action().run();

        for (int i = r.pending.size() - 1; i >= 0; i--) {
            Check c = r.pending.get(i);
            // Deadline-only checks stay silent until their tick.
            if (c.atDeadline() && r.tick < c.deadline())
                continue;
            String err;
            // Any Throwable from a check becomes a failure message. The check is still failed only
            // once its deadline is reached, so an early exception is simply retried on the next
            // tick.
            try {
                err = c.check().get();
            } catch (Throwable t) {
                err = "exception: " + t;
            }
            BlockPos mark = c.mark();
            // A pass ends the check at once, which for polled checks can be long before the
            // deadline.
            if (err == null) {
                r.pass++;
                r.out(ChatFormatting.GREEN, "PASS  " + c.name());
                r.out(ChatFormatting.GRAY, state(r, c.cell()));
                if (mark != null) put(r.level, mark, Blocks.EMERALD_BLOCK.defaultBlockState());
                r.pending.remove(i);
            } else if (r.tick >= c.deadline()) {
                r.fail++;
                r.out(ChatFormatting.RED, "FAIL  " + c.name() + "  -> " + err);
                r.out(ChatFormatting.GRAY, state(r, c.cell()));
                if (mark != null) put(r.level, mark, Blocks.NETHER_WART_BLOCK.defaultBlockState());
                r.pending.remove(i);
            }
        }

        // This is also reached on the first tick if nothing was queued. Clearing run lets start
        // accept a new run, while lastBase keeps the arena for clean.
        if (r.pending.isEmpty()) {
            r.out(r.fail == 0 ? ChatFormatting.GREEN : ChatFormatting.RED,
                    "=== VISUAL TEST done: " + r.pass + " passed, " + r.fail
                            + " failed. /uctest clean removes the arena. ===");
            run = null;
        }
    }
}
