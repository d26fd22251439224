/*
 * Builds and registers the developer-only "uctest" command tree that drives the uncrafting table's
 * enchantment separation from chat. Nearly every subcommand finds the nearest table block entity
 * around the player, then reads or rewrites its input slot 0, its output slots 1 to 9 and its
 * stored XP, mostly through the SpellSeparation planning helpers. The setup subcommands come from
 * a name-to-scenario map that is rebuilt each time it is needed, so the registered literals and
 * the later lookups come from the same keys. The selftest first runs pure cost and plan checks. It
 * then places a temporary table above the player and runs live automatic uncrafting steps, each
 * depending on the state the previous one left, and removes the table in a finally block.
 */
package net.mcreator.ardasuncraftingtable.debug;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.mcreator.ardasuncraftingtable.block.entity.UncraftingTableBlockEntity;
import net.mcreator.ardasuncraftingtable.config.ArdasUncraftingTableModConfig;
import net.mcreator.ardasuncraftingtable.init.ArdasUncraftingTableModBlocks;
import net.mcreator.ardasuncraftingtable.init.ArdasUncraftingTableModComponents;
import net.mcreator.ardasuncraftingtable.init.ArdasUncraftingTableModItems;
import net.mcreator.ardasuncraftingtable.procedures.SpellSeparation;
import net.mcreator.ardasuncraftingtable.procedures.UncraftingLogicProcedure;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Developer command tree for testing the enchantment separation of the uncrafting table:
 *
 * <pre>
 *   /uctest give         items for every test case, including a table that already holds XP
 *   /uctest setup &lt;scenario&gt;  the input slot and the table XP loaded for one specific test
 *   /uctest visual       starts the visual test
 *   /uctest xp set|add &lt;n&gt;, /uctest xp full   sets the XP stored in the nearest table
 *   /uctest playerxp &lt;n&gt;   adds n XP points to YOUR player
 *   /uctest info         shows the state of the nearest table
 *   /uctest selftest     runs the non-GUI checks automatically (plan, cost, run, component)
 *   /uctest clean        cleans up after the visual test
 * </pre>
 *
 * The command is only available when {@link ArdasUncraftingTableModConfig#isTestCommands()} is on
 * and the server is singleplayer.
 */
public final class UncraftingTestCommands {
	/**
	 * Static-only holder; the private constructor keeps it from being instantiated.
	 */
	private UncraftingTestCommands() {
	}

	/**
	 * Meant to be called once during mod initialization; each time the server builds its command
	 * dispatcher, the callback registers a tree freshly built by root().
	 */
	public static void register() {
		// The build context and selection are ignored, so the same tree is registered in every
		// command environment; access is decided only by the requires predicate in root().
		CommandRegistrationCallback.EVENT.register(
				(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext buildContext,
						Commands.CommandSelection selection) -> dispatcher.register(root()));
	}

	private static LiteralArgumentBuilder<CommandSourceStack> root() {
		// The predicate is checked against each command source. When test commands are off in the
		// config or the server is not singleplayer, the whole tree, subcommands included, is
		// hidden and refused. The null check comes first so isSingleplayer is never called on a
		// null server.
		LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("uctest").requires(src ->
				ArdasUncraftingTableModConfig.isTestCommands()
						&& src.getServer() != null
						&& src.getServer().isSingleplayer());

		root.then(Commands.literal("selftest").executes(ctx -> selfTest(ctx.getSource())));
		root.then(Commands.literal("visual").executes(ctx -> UncraftingSelfTest.start(ctx.getSource())));
		root.then(Commands.literal("clean").executes(ctx -> UncraftingSelfTest.clean(ctx.getSource())));
		root.then(Commands.literal("give").executes(ctx -> give(ctx.getSource())));
		root.then(Commands.literal("info").executes(ctx -> info(ctx.getSource())));

		// Both set and add cap n at 206000, the value this file treats as the table's XP capacity
		// (info prints it as the maximum and the selftest expects addXp to stop there); full is
		// the same as set 206000.
		root.then(Commands.literal("xp")
				.then(Commands.literal("set").then(Commands.argument("n", IntegerArgumentType.integer(0, SpellSeparation.XP_CAPACITY))
						.executes(ctx -> xp(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "n"), false))))
				.then(Commands.literal("add").then(Commands.argument("n", IntegerArgumentType.integer(0, SpellSeparation.XP_CAPACITY))
						.executes(ctx -> xp(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "n"), true))))
				.then(Commands.literal("full").executes(ctx -> xp(ctx.getSource(), SpellSeparation.XP_CAPACITY, false))));

		// Acts on the player, not on a table, so no table needs to be nearby; getPlayerOrException
		// fails the command when it is run from a non-player source such as the console.
		root.then(Commands.literal("playerxp")
				.then(Commands.argument("n", IntegerArgumentType.integer(0, 1000000))
						.executes(ctx -> {
							ServerPlayer player = ctx.getSource().getPlayerOrException();
							player.giveExperiencePoints(IntegerArgumentType.getInteger(ctx, "n"));
							say(ctx.getSource(), ChatFormatting.GREEN,
									"You now have " + SpellSeparation.getPlayerXp(player) + " XP points.");
							return 1;
						})));

		LiteralArgumentBuilder<CommandSourceStack> setup = Commands.literal("setup");
		// One literal per scenario key, in LinkedHashMap insertion order. The enhanced-for
		// variable is a new effectively-final binding on each iteration, so each lambda captures
		// its own scenario name.
		for (String name : scenarios().keySet()) {
			setup.then(Commands.literal(name).executes(ctx -> setup(ctx.getSource(), name)));
		}
		root.then(setup);
		return root;
	}

	// Helpers

	/** Sends a colored status line to the command source. */
	private static void say(CommandSourceStack src, ChatFormatting color, String text) {
		// Passing false means the line is shown only to the source and not echoed to other
		// operators.
		src.sendSuccess(() -> Component.literal(text).withStyle(color), false);
	}

	/**
	 * The uncrafting table closest to {@code origin}, searched within 6 blocks on every axis,
	 * or null if there is none.
	 */
	private static UncraftingTableBlockEntity nearestTable(ServerLevel level, BlockPos origin) {
		// Searches a cube 13 blocks on a side (2197 positions) centred on origin, not a sphere, so
		// a table at offset (6,6,6) counts while one 7 blocks straight ahead does not.
		int r = 6;
		UncraftingTableBlockEntity best = null;
		double bestDist = Double.MAX_VALUE;
		for (BlockPos p : BlockPos.betweenClosed(origin.offset(-r, -r, -r), origin.offset(r, r, r))) {
			if (level.getBlockEntity(p) instanceof UncraftingTableBlockEntity te) {
				double d = p.distSqr(origin);
				// Squared distances avoid a square root: a table at offset (3,0,4) scores 25 and
				// beats one at (0,0,6) scoring 36. Strict less-than keeps the first of equally
				// distant tables in betweenClosed iteration order.
				if (d < bestDist) {
					bestDist = d;
					best = te;
				}
			}
		}
		return best;
	}

	/**
	 * Throws CommandSyntaxException when the source is not a player. Otherwise it reports a
	 * missing table to the player and returns null, so every caller must check for null and return
	 * 0.
	 */
	private static UncraftingTableBlockEntity requireTable(CommandSourceStack src) throws CommandSyntaxException {
		ServerPlayer player = src.getPlayerOrException();
		UncraftingTableBlockEntity te = nearestTable(src.getLevel(), player.blockPosition());
		if (te == null) {
			src.sendFailure(Component.literal("No uncrafting table within 6 blocks. Place one next to you."));
		}
		return te;
	}

	private static Holder<Enchantment> ench(HolderLookup.Provider registries, ResourceKey<Enchantment> key) {
		// Both lookups throw rather than return null when the enchantment registry or key is
		// missing, so a bad key aborts the command.
		return registries.lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key);
	}

	private static ItemStack enchantedItem(Item item, SpellSeparation.Ench... enchants) {
		// Starts from an empty set, so the stack ends up with exactly the listed enchantments;
		// listing the same enchantment twice keeps the later level.
		ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
		for (SpellSeparation.Ench e : enchants) {
			mutable.set(e.holder(), e.level());
		}
		ItemStack stack = new ItemStack(item);
		// Writes the enchantment component directly, so test items can carry combinations such as
		// Looting on a sword alongside Mending without going through an enchanting table or anvil.
		stack.set(DataComponents.ENCHANTMENTS, mutable.toImmutable());
		return stack;
	}

	/** An enchanted book with {@code enchantCount} enchantments, or an empty stack if none can be built. */
	private static ItemStack bookWith(int enchantCount, HolderLookup.Provider registries) {
		// Asks for one sample with the requested enchantment count and uses its input stack; when
		// no sample can be produced, callers get ItemStack.EMPTY, which give skips.
		List<SpellSeparation.Sample> samples = SpellSeparation.bookSamples(registries, enchantCount, 1);
		return samples.isEmpty() ? ItemStack.EMPTY : samples.getFirst().input();
	}

	private static void clearTable(UncraftingTableBlockEntity te) {
		// Slot 0 is the input and 1 to 9 are the outputs, so 0 to 9 inclusive covers every slot
		// this file uses.
		for (int i = 0; i <= 9; i++) {
			te.setItem(i, ItemStack.EMPTY);
		}
		// Takes exactly what is stored, so the tank drops to 0 in one call whatever amount it
		// held.
		te.takeXp(te.getXpStored());
	}

	// /uctest give

	private static int give(CommandSourceStack src) throws CommandSyntaxException {
		ServerPlayer player = src.getPlayerOrException();
		ServerLevel level = src.getLevel();
		HolderLookup.Provider reg = level.registryAccess();
		List<ItemStack> items = new ArrayList<>();

		// Enchanted books covering the separation cases.
		items.add(bookWith(1, reg)); // single-enchantment book (flows to the output)
		items.add(bookWith(3, reg)); // split case: 3 parts
		items.add(bookWith(9, reg)); // near-limit case: 9 parts
		items.add(bookWith(10, reg)); // too many: not split
		items.add(SpellSeparation.makeBook(List.of( // book carrying two curses
				new SpellSeparation.Ench(ench(reg, Enchantments.MENDING), 1),
				new SpellSeparation.Ench(ench(reg, Enchantments.BINDING_CURSE), 1),
				new SpellSeparation.Ench(ench(reg, Enchantments.VANISHING_CURSE), 1))));

		// Enchanted items: plain item + one book with everything, damage and curses included.
		items.add(enchantedItem(Items.DIAMOND_SWORD,
				new SpellSeparation.Ench(ench(reg, Enchantments.SHARPNESS), 5),
				new SpellSeparation.Ench(ench(reg, Enchantments.LOOTING), 3),
				new SpellSeparation.Ench(ench(reg, Enchantments.UNBREAKING), 3),
				new SpellSeparation.Ench(ench(reg, Enchantments.MENDING), 1)));
		items.add(enchantedItem(Items.DIAMOND_CHESTPLATE,
				new SpellSeparation.Ench(ench(reg, Enchantments.PROTECTION), 4),
				new SpellSeparation.Ench(ench(reg, Enchantments.BINDING_CURSE), 1),
				new SpellSeparation.Ench(ench(reg, Enchantments.THORNS), 3)));
		ItemStack damaged = enchantedItem(Items.DIAMOND_PICKAXE,
				new SpellSeparation.Ench(ench(reg, Enchantments.EFFICIENCY), 5),
				new SpellSeparation.Ench(ench(reg, Enchantments.FORTUNE), 3));
		// Multiplying before dividing keeps integer precision: a max damage of 250 would give 1750
		// / 10 = 175.
		damaged.setDamageValue(damaged.getMaxDamage() * 7 / 10); // 70% damaged
		items.add(damaged);

		// Normal items (classic uncrafting).
		items.add(new ItemStack(Items.DIAMOND_CHESTPLATE));
		items.add(new ItemStack(Items.IRON_AXE));

		// Uncrafting table with XP in its component: test the place/break XP path.
		ItemStack tableWithXp = new ItemStack(ArdasUncraftingTableModItems.UNCRAFTING_TABLE);
		// The table is expected to take over this STORED_XP value when placed; the selftest covers
		// the same path with 777.
		tableWithXp.set(ArdasUncraftingTableModComponents.STORED_XP, 100000);
		items.add(tableWithXp);

		// Each stack is copied before it is handed out, and empty stacks (books that could not be
		// built) are skipped. When the inventory does not accept a stack, a copy is dropped at the
		// player's position instead.
		for (ItemStack stack : items) {
			if (!stack.isEmpty() && !player.getInventory().add(stack.copy())) {
				Containers.dropItemStack(level, player.getX(), player.getY(), player.getZ(), stack.copy());
			}
		}
		// The count is the list size, so empty stacks that were skipped are still counted.
		say(src, ChatFormatting.GREEN, "Gave " + items.size() + " test items (last one: a table holding 100000 XP, place it and check the XP).");
		return 1;
	}

	// /uctest xp

	private static int xp(CommandSourceStack src, int n, boolean add) throws CommandSyntaxException {
		// requireTable has already told the player why when it returns null; returning 0 marks the
		// command as unsuccessful.
		UncraftingTableBlockEntity te = requireTable(src);
		if (te == null) {
			return 0;
		}
		if (!add) {
			// In set mode the tank is drained first, so addXp leaves exactly n, because the
			// argument range keeps n within the capacity. In add mode, 200000 stored plus 10000
			// stops at 206000.
			te.takeXp(te.getXpStored());
		}
		te.addXp(n); // clamps to the capacity and returns what it accepted
		say(src, ChatFormatting.GREEN, "Table XP is now " + te.getXpStored() + " / " + SpellSeparation.XP_CAPACITY);
		return 1;
	}

	// /uctest info

	private static int info(CommandSourceStack src) throws CommandSyntaxException {
		UncraftingTableBlockEntity te = requireTable(src);
		if (te == null) {
			return 0;
		}
		ServerPlayer player = src.getPlayerOrException();
		ItemStack in = te.getItem(0);
		say(src, ChatFormatting.AQUA, "--- table at " + te.getBlockPos().toShortString() + " ---");
		say(src, ChatFormatting.WHITE, "Table XP: " + te.getXpStored() + " / " + SpellSeparation.XP_CAPACITY
				+ "   Your XP: " + SpellSeparation.getPlayerXp(player));
		say(src, ChatFormatting.WHITE, "Input: " + (in.isEmpty() ? "empty" : in.getHoverName().getString()));
		if (!in.isEmpty()) {
			// The plan is only computed and printed; the table's slots and XP are not changed.
			SpellSeparation.Plan plan = SpellSeparation.plan(in);
			say(src, ChatFormatting.WHITE, "Spell plan: " + plan.kind() + ", cost " + plan.cost() + " XP, results " + plan.outputs().size());
		}
		StringBuilder outs = new StringBuilder();
		// Lists only occupied output slots, each with its slot number and stack count.
		for (int i = 1; i <= 9; i++) {
			ItemStack o = te.getItem(i);
			if (!o.isEmpty()) {
				outs.append(i).append(": ").append(o.getCount()).append("x ").append(o.getHoverName().getString()).append("   ");
			}
		}
		// A builder of length 0 means every output slot was empty.
		say(src, ChatFormatting.WHITE, "Outputs: " + (outs.length() == 0 ? "empty" : outs));
		say(src, ChatFormatting.WHITE, "Config: autoUncraft=" + ArdasUncraftingTableModConfig.isAutoUncraft()
				+ ", dumpNoUncraft=" + ArdasUncraftingTableModConfig.isAutoDumpNoUncraft()
				+ ", dumpIncomplete=" + ArdasUncraftingTableModConfig.isAutoDumpIncomplete());
		return 1;
	}

	// /uctest setup

	private interface Scenario {
		/** Applies the case to the table and returns the text describing what to check. */
		String apply(ServerLevel level, UncraftingTableBlockEntity te, HolderLookup.Provider registries);
	}

	/**
	 * Built anew on every call, both when the setup literals are registered and when a setup
	 * command runs, so the keys must come out the same each time; each lambda gets the level, the
	 * table and the registries.
	 */
	private static Map<String, Scenario> scenarios() {
		Map<String, Scenario> m = new LinkedHashMap<>();
		m.put("clear", (l, te, reg) -> { clearTable(te); return "Table emptied (slots and XP)."; });

		// The separation cases:
		m.put("book3_exact", (l, te, reg) -> loadInput(te, bookWith(3, reg), 0,
				"3-enchantment book, tank holds EXACTLY the cost: separation must work and leave 0 XP."));
		m.put("book3_short", (l, te, reg) -> loadInput(te, bookWith(3, reg), -1,
				"3-enchantment book, tank is 1 XP SHORT: manual uses your XP for the missing part, auto must wait."));
		m.put("book3_rich", (l, te, reg) -> loadInput(te, bookWith(3, reg), Integer.MAX_VALUE,
				"3-enchantment book, tank full."));
		m.put("book1", (l, te, reg) -> loadInput(te, bookWith(1, reg), Integer.MAX_VALUE,
				"Single-enchantment book: Uncraft says nothing to split, Break works, auto pushes it out."));
		m.put("book10", (l, te, reg) -> loadInput(te, bookWith(10, reg), Integer.MAX_VALUE,
				"10-enchantment book: not split, pushed to the output."));
		m.put("book_cursed", (l, te, reg) -> loadInput(te, SpellSeparation.makeBook(List.of(
				new SpellSeparation.Ench(ench(reg, Enchantments.MENDING), 1),
				new SpellSeparation.Ench(ench(reg, Enchantments.BINDING_CURSE), 1),
				new SpellSeparation.Ench(ench(reg, Enchantments.VANISHING_CURSE), 1))), Integer.MAX_VALUE,
				"Book with 2 curses (very expensive)."));
		m.put("sword", (l, te, reg) -> loadInput(te, enchantedItem(Items.DIAMOND_SWORD,
				new SpellSeparation.Ench(ench(reg, Enchantments.SHARPNESS), 5),
				new SpellSeparation.Ench(ench(reg, Enchantments.LOOTING), 3),
				new SpellSeparation.Ench(ench(reg, Enchantments.UNBREAKING), 3),
				new SpellSeparation.Ench(ench(reg, Enchantments.MENDING), 1)), Integer.MAX_VALUE,
				"Enchanted sword: results = plain sword + one book with everything (cost x2). Try enchanting the plain sword afterwards."));
		// Under this key the stack loaded is a diamond chestplate with Protection, Binding and
		// Thorns.
		m.put("sword_cursed", (l, te, reg) -> loadInput(te, enchantedItem(Items.DIAMOND_CHESTPLATE,
				new SpellSeparation.Ench(ench(reg, Enchantments.PROTECTION), 4),
				new SpellSeparation.Ench(ench(reg, Enchantments.BINDING_CURSE), 1),
				new SpellSeparation.Ench(ench(reg, Enchantments.THORNS), 3)), Integer.MAX_VALUE,
				"Chestplate with a curse."));
		m.put("pickaxe_damaged", (l, te, reg) -> {
			ItemStack p = enchantedItem(Items.DIAMOND_PICKAXE,
					new SpellSeparation.Ench(ench(reg, Enchantments.EFFICIENCY), 5),
					new SpellSeparation.Ench(ench(reg, Enchantments.FORTUNE), 3));
			// Same 70% damage formula as in give, so both paths produce the same pickaxe.
			p.setDamageValue(p.getMaxDamage() * 7 / 10);
			return loadInput(te, p, Integer.MAX_VALUE,
					"Damaged enchanted pickaxe: damage must stay on the plain pickaxe. Break uncrafts it with the normal material loss.");
		});
		// With no enchantments the plan cost is expected to be 0, and then loadInput adds no XP
		// even though 0 is passed.
		m.put("normal", (l, te, reg) -> loadInput(te, new ItemStack(Items.DIAMOND_CHESTPLATE), 0,
				"Normal item (no enchantments): classic uncrafting, no XP bar."));
		m.put("full_outputs", (l, te, reg) -> {
			// Diamond pickaxes stack to 1, so none of the nine outputs has room for anything else.
			for (int i = 1; i <= 9; i++) {
				te.setItem(i, new ItemStack(Items.DIAMOND_PICKAXE));
			}
			return "All 9 output slots full of pickaxes. Put an enchanted book in: auto must WAIT (nothing lost), manual overflows to your inventory.";
		});

		// ── Redstone: powers or unpowers the table for automatic mode ──────────────────
		m.put("auto_on", (l, te, reg) -> {
			BlockPos p = te.getBlockPos();
			// Tries the four horizontal sides and then below, placing one redstone block in the
			// first air position and stopping there; above is never used.
			for (BlockPos n : new BlockPos[]{p.north(), p.south(), p.east(), p.west(), p.below()}) {
				if (l.getBlockState(n).isAir()) {
					// setBlockAndUpdate notifies neighbours, so the table sees the change in
					// power.
					l.setBlockAndUpdate(n, Blocks.REDSTONE_BLOCK.defaultBlockState());
					return "Redstone block placed next to the table (automatic mode powered)." +
							(ArdasUncraftingTableModConfig.isAutoUncraft() ? "" : " WARNING: autoUncraft is OFF in the config.");
				}
			}
			return "No free side around the table for a redstone block.";
		});
		m.put("auto_off", (l, te, reg) -> {
			BlockPos p = te.getBlockPos();
			int removed = 0;
			// Also checks above, so redstone blocks on all six sides are removed, including ones
			// placed by hand.
			for (BlockPos n : new BlockPos[]{p.north(), p.south(), p.east(), p.west(), p.below(), p.above()}) {
				if (l.getBlockState(n).is(Blocks.REDSTONE_BLOCK)) {
					l.setBlockAndUpdate(n, Blocks.AIR.defaultBlockState());
					removed++;
				}
			}
			return "Removed " + removed + " redstone block(s) around the table.";
		});
		return m;
	}

	/** Loads the input into slot 0 and sets the XP relative to its cost. */
	private static String loadInput(UncraftingTableBlockEntity te, ItemStack input, int extraXp, String text) {
		// Clearing first means every loaded scenario starts from empty slots and a zero tank, so
		// the XP added below is the whole tank.
		clearTable(te);
		te.setItem(0, input);
		SpellSeparation.Plan plan = SpellSeparation.plan(input);
		if (extraXp == Integer.MAX_VALUE) {
			// addXp stops at the capacity, so this fills the tank.
			te.addXp(SpellSeparation.XP_CAPACITY);
		} else if (plan.cost() > 0) {
			// Example: a cost of 120 with extraXp -1 adds 119, and with 0 adds 120. Math.max keeps
			// the amount from going negative, and a cost of 0 adds nothing.
			te.addXp(Math.max(0, plan.cost() + extraXp));
		}
		// The tank is read after the add, so the message shows what addXp actually accepted.
		return text + " (cost " + plan.cost() + " XP, tank " + te.getXpStored() + ")";
	}

	private static int setup(CommandSourceStack src, String name) throws CommandSyntaxException {
		UncraftingTableBlockEntity te = requireTable(src);
		if (te == null) {
			return 0;
		}
		// get(name) finds the key because the literal was registered from the keys of the same
		// map; the scenario runs against the source's server level.
		String text = scenarios().get(name).apply(src.getLevel(), te, src.getLevel().registryAccess());
		say(src, ChatFormatting.GREEN, "[" + name + "] " + text);
		return 1;
	}

	// ── /uctest selftest ────────────────────────────────────────────────────────────────

	/** Prints each verdict and counts them for the summary. One failure does not hide the rest. */
	private static final class Report {
		final CommandSourceStack src;
		/**
		 * Increased by check and read by finish for the summary line and the command result.
		 */
		int pass = 0;
		int fail = 0;

		Report(CommandSourceStack src) {
			this.src = src;
		}

		void check(String name, boolean ok, String detail) {
			if (ok) {
				pass++;
				say(src, ChatFormatting.GREEN, "PASS  " + name);
			} else {
				fail++;
				say(src, ChatFormatting.RED, "FAIL  " + name + "  -> " + detail);
			}
		}
	}

	/**
	 * Counts occupied output slots, not items: a stack of 8 diamonds counts as 1.
	 */
	private static int countOutputs(UncraftingTableBlockEntity te) {
		int n = 0;
		for (int i = 1; i <= 9; i++) {
			if (!te.getItem(i).isEmpty()) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Failures are recorded rather than thrown, so later checks still run after one fails. The
	 * live phase runs inside try/finally, so even an exception from a step still removes the
	 * temporary table.
	 */
	private static int selfTest(CommandSourceStack src) throws CommandSyntaxException {
		ServerPlayer player = src.getPlayerOrException();
		ServerLevel level = src.getLevel();
		HolderLookup.Provider reg = level.registryAccess();
		Report r = new Report(src);

		// Resolved once and shared by the cost checks, the test sword and the re-enchant checks.
		Holder<Enchantment> prot = ench(reg, Enchantments.PROTECTION);
		Holder<Enchantment> unb = ench(reg, Enchantments.UNBREAKING);
		Holder<Enchantment> mend = ench(reg, Enchantments.MENDING);
		Holder<Enchantment> bind = ench(reg, Enchantments.BINDING_CURSE);

		// Discounts and cost formula: exact values.
		int c = SpellSeparation.totalCost(List.of(new SpellSeparation.Ench(prot, 1)), false);
		r.check("cost: Protection I = 45", c == 45, "got " + c);
		c = SpellSeparation.totalCost(List.of(new SpellSeparation.Ench(prot, 4)), false);
		r.check("cost: Protection IV (max level) = 68", c == 68, "got " + c);
		c = SpellSeparation.totalCost(List.of(new SpellSeparation.Ench(unb, 3)), false);
		r.check("cost: Unbreaking III (uncommon, max) = 101", c == 101, "got " + c);
		c = SpellSeparation.totalCost(List.of(new SpellSeparation.Ench(mend, 1)), false);
		r.check("cost: Mending (rare) = 90", c == 90, "got " + c);
		c = SpellSeparation.totalCost(List.of(new SpellSeparation.Ench(bind, 1)), false);
		r.check("cost: Curse of Binding (very rare x curse) = 1792", c == 1792, "got " + c);
		c = SpellSeparation.totalCost(List.of(new SpellSeparation.Ench(prot, 1), new SpellSeparation.Ench(mend, 1)), false);
		r.check("cost: Protection I + Mending = ceil(134.4 x 1.1) = 148", c == 148, "got " + c);
		c = SpellSeparation.totalCost(List.of(new SpellSeparation.Ench(prot, 1), new SpellSeparation.Ench(mend, 1)), true);
		r.check("cost: same taken from an ITEM = 296", c == 296, "got " + c);

		// Plans.
		ItemStack book3 = bookWith(3, reg);
		ItemStack book1 = bookWith(1, reg);
		ItemStack book10 = bookWith(10, reg);
		r.check("plan: 3-enchantment book = BOOK_SPLIT with 3 results",
				SpellSeparation.plan(book3).kind() == SpellSeparation.Kind.BOOK_SPLIT
						&& SpellSeparation.plan(book3).outputs().size() == 3,
				SpellSeparation.plan(book3).kind().toString());
		r.check("plan: 1-enchantment book = BOOK_SINGLE",
				SpellSeparation.plan(book1).kind() == SpellSeparation.Kind.BOOK_SINGLE,
				SpellSeparation.plan(book1).kind().toString());
		r.check("plan: 10-enchantment book = BOOK_TOO_MANY",
				SpellSeparation.plan(book10).kind() == SpellSeparation.Kind.BOOK_TOO_MANY,
				SpellSeparation.plan(book10).kind().toString());

		ItemStack sword = enchantedItem(Items.DIAMOND_SWORD,
				new SpellSeparation.Ench(prot, 1), new SpellSeparation.Ench(mend, 1));
		SpellSeparation.Plan swordPlan = SpellSeparation.plan(sword);
		r.check("plan: enchanted sword = ITEM_EXTRACT, 2 results, cost 296",
				swordPlan.kind() == SpellSeparation.Kind.ITEM_EXTRACT
						&& swordPlan.outputs().size() == 2
						&& swordPlan.cost() == 296,
				swordPlan.kind() + " / " + swordPlan.cost());
		r.check("plan: normal item = NONE",
				SpellSeparation.plan(new ItemStack(Items.IRON_AXE)).kind() == SpellSeparation.Kind.NONE, "");

		// The plain sword left behind must be EMPTY of enchantments and able to take more afterwards.
		ItemStack bare = swordPlan.outputs().getFirst().copy();
		r.check("plain sword has no enchantments", !SpellSeparation.isSpellStack(bare), "still enchanted");
		// isSpellStack turning true after ItemStack.enchant is what shows the plain sword accepts
		// enchantments again.
		bare.enchant(prot, 1);
		r.check("plain sword CAN be enchanted again (anvil / command bug)", SpellSeparation.isSpellStack(bare), "enchant() had no effect");

		// The break result must also be enchantable.
		ItemStack broken = SpellSeparation.brokenVersion(sword);
		broken.enchant(prot, 1);
		r.check("broken sword CAN be enchanted again", SpellSeparation.isSpellStack(broken), "enchant() had no effect");

		// The level↔points helper. Exact vanilla values.
		r.check("XP helper: level 10 = 160 points", SpellSeparation.totalXpAtLevel(10) == 160, "got " + SpellSeparation.totalXpAtLevel(10));
		r.check("XP helper: level 30 = 1395 points", SpellSeparation.totalXpAtLevel(30) == 1395, "got " + SpellSeparation.totalXpAtLevel(30));

		// ── Live scenarios on a real table ──────────────────────────────────────────────────
		BlockPos p = null;
		// Starts 4 blocks above the player so the table does not land in the player's space, takes
		// the first air block and gives up after dy 14.
		for (int dy = 4; dy <= 14 && p == null; dy++) { // first free air block 4 to 14 blocks above the player
			BlockPos cand = player.blockPosition().above(dy);
			if (level.getBlockState(cand).isAir()) {
				p = cand;
			}
		}
		// Without a position the live phase is skipped, but the pure checks already counted are
		// still reported.
		if (p == null) {
			src.sendFailure(Component.literal("No free air block above you for the temporary table; the table tests were skipped."));
			return finish(src, r);
		}
		BlockState tableState = ArdasUncraftingTableModBlocks.UNCRAFTING_TABLE.defaultBlockState();
		level.setBlockAndUpdate(p, tableState);
		// The pattern variable te stays in scope after this if, because the negated branch always
		// returns.
		if (!(level.getBlockEntity(p) instanceof UncraftingTableBlockEntity te)) {
			src.sendFailure(Component.literal("The temporary table has no block entity."));
			level.setBlockAndUpdate(p, Blocks.AIR.defaultBlockState());
			return finish(src, r);
		}
		try {
			// Cap: more XP than the capacity takes only what fits, and nothing can be taken out
			// beyond what is stored.
			int accepted = te.addXp(SpellSeparation.XP_CAPACITY + 500);
			r.check("tank: adding more than the capacity only takes what fits",
					accepted == SpellSeparation.XP_CAPACITY
							&& te.getXpStored() == SpellSeparation.XP_CAPACITY,
					"accepted " + accepted);
			// One more than stored, so takeXp must return false and leave the tank at 206000.
			r.check("tank: taking more than stored fails and changes nothing",
					!te.takeXp(SpellSeparation.XP_CAPACITY + 1)
							&& te.getXpStored() == SpellSeparation.XP_CAPACITY,
					"xp " + te.getXpStored());
			r.check("tank: taking exactly everything works", te.takeXp(SpellSeparation.XP_CAPACITY)
					&& te.getXpStored() == 0, "xp " + te.getXpStored());

			// Persistence: breaking the block must produce an item that keeps the current XP.
			te.addXp(4321);
			// collectComponents is what the block entity exports to a dropped item; it is checked
			// directly and then through the real drop list.
			Integer inComponents = te.collectComponents().get(ArdasUncraftingTableModComponents.STORED_XP);
			r.check("drop: the block entity exports its XP as an item component",
					inComponents != null && inComponents == 4321, "component = " + inComponents);
			// Passing the block entity lets the drops see its components; if several table items
			// drop, the last one decides.
			List<ItemStack> drops = Block.getDrops(tableState, level, p, te);
			Integer dropped = null;
			for (ItemStack d : drops) {
				if (d.is(ArdasUncraftingTableModItems.UNCRAFTING_TABLE)) {
					dropped = d.get(ArdasUncraftingTableModComponents.STORED_XP);
				}
			}
			r.check("drop: the dropped table item carries the XP", dropped != null && dropped == 4321, "dropped item XP = " + dropped);

			// Placing a table item restores the XP.
			ItemStack tableItem = new ItemStack(ArdasUncraftingTableModItems.UNCRAFTING_TABLE);
			tableItem.set(ArdasUncraftingTableModComponents.STORED_XP, 777);
			// A new block entity that is never added to the level, so applying the item's
			// components tests placement without touching te.
			UncraftingTableBlockEntity fresh = new UncraftingTableBlockEntity(p, tableState);
			fresh.applyComponentsFromItemStack(tableItem);
			r.check("place: a table item with XP gives its XP to the placed table", fresh.getXpStored() == 777, "xp " + fresh.getXpStored());
			// Draining here and clearTable below leave te empty before the automation steps.
			te.takeXp(te.getXpStored()); // back to 0 for the automation scenarios

			// Planned once from book3; its cost drives both the one-short step and the exact step.
			SpellSeparation.Plan p3 = SpellSeparation.plan(book3);

			// Automation: 1 XP short must wait.
			clearTable(te);
			te.setItem(0, book3.copy());
			// One point below what the split needs, e.g. a cost of 120 stores 119.
			te.addXp(p3.cost() - 1);
			boolean worked = UncraftingLogicProcedure.uncraftAuto(level, te);
			r.check("auto: 1 XP short -> waits, nothing changes",
					!worked && !te.getItem(0).isEmpty() && te.getXpStored() == p3.cost() - 1 && countOutputs(te) == 0,
					"worked=" + worked);

			// Automation: exact XP = three separate outputs, nothing else.
			te.addXp(1);
			worked = UncraftingLogicProcedure.uncraftAuto(level, te);
			// Each part ended up in its OWN output stack: 3 stacks, one enchantment per book.
			boolean allSingle = true;
			// Any occupied output that is not an enchanted book with exactly one enchantment
			// clears allSingle.
			for (int i = 1; i <= 9; i++) {
				ItemStack o = te.getItem(i);
				if (!o.isEmpty() && (!o.is(Items.ENCHANTED_BOOK) || SpellSeparation.list(SpellSeparation.enchantsOf(o)).size() != 1)) {
					allSingle = false;
				}
			}
			r.check("auto: exact XP -> 3 single-enchantment books, input gone, tank 0",
					worked && te.getItem(0).isEmpty() && countOutputs(te) == 3 && allSingle && te.getXpStored() == 0,
					"worked=" + worked + " outputs=" + countOutputs(te) + " xp=" + te.getXpStored());

			// Automation: full outputs must not lose the book nor the XP.
			clearTable(te);
			// With all nine outputs full, auto mode must refuse without spending XP or consuming
			// the input.
			for (int i = 1; i <= 9; i++) {
				te.setItem(i, new ItemStack(Items.DIAMOND_PICKAXE));
			}
			te.setItem(0, book3.copy());
			te.addXp(SpellSeparation.XP_CAPACITY);
			worked = UncraftingLogicProcedure.uncraftAuto(level, te);
			r.check("auto: outputs full -> waits, XP and book untouched",
					!worked && !te.getItem(0).isEmpty() && te.getXpStored() == SpellSeparation.XP_CAPACITY,
					"worked=" + worked + " xp=" + te.getXpStored());

			// Automation: cases with no spell work are not refused (they flow to the output).
			clearTable(te);
			// No XP is added, so success here shows the single book costs nothing.
			te.setItem(0, book1.copy());
			worked = UncraftingLogicProcedure.uncraftAuto(level, te);
			r.check("auto: single-enchantment book flows to the output, costs nothing",
					worked && te.getItem(0).isEmpty() && countOutputs(te) == 1, "worked=" + worked);
			clearTable(te);
			te.setItem(0, book10.copy());
			worked = UncraftingLogicProcedure.uncraftAuto(level, te);
			r.check("auto: 10-enchantment book flows to the output unchanged",
					worked && te.getItem(0).isEmpty() && countOutputs(te) == 1, "worked=" + worked);

			// Automation: enchanted sword -> plain sword + one book, with the real cost (x2).
			clearTable(te);
			te.setItem(0, sword.copy());
			// Five over the cost, so after payment exactly 5 must remain: with 296 the tank holds
			// 301 and ends at 5.
			te.addXp(swordPlan.cost() + 5);
			worked = UncraftingLogicProcedure.uncraftAuto(level, te);
			boolean hasBare = false;
			boolean hasBook = false;
			for (int i = 1; i <= 9; i++) {
				ItemStack o = te.getItem(i);
				// The sword counts only if it is unenchanted, the book only if it holds both
				// enchantments.
				if (o.is(Items.DIAMOND_SWORD) && !SpellSeparation.isSpellStack(o)) {
					hasBare = true;
				}
				if (o.is(Items.ENCHANTED_BOOK) && SpellSeparation.list(SpellSeparation.enchantsOf(o)).size() == 2) {
					hasBook = true;
				}
			}
			r.check("auto: enchanted sword -> plain sword + 1 book with both enchantments, cost x2 paid",
					worked && hasBare && hasBook && te.getXpStored() == 5,
					"worked=" + worked + " bare=" + hasBare + " book=" + hasBook + " xp=" + te.getXpStored());

			// Automation: a normal item uncrafts as always (normal mode must not break).
			clearTable(te);
			te.setItem(0, new ItemStack(Items.DIAMOND_CHESTPLATE));
			worked = UncraftingLogicProcedure.uncraftAuto(level, te);
			// Diamonds are summed over all outputs, since they may be spread across several
			// stacks.
			int diamonds = 0;
			for (int i = 1; i <= 9; i++) {
				if (te.getItem(i).is(Items.DIAMOND)) {
					diamonds += te.getItem(i).getCount();
				}
			}
			r.check("auto: a normal chestplate still uncrafts into 8 diamonds (normal mode not broken)",
					worked && diamonds == 8, "worked=" + worked + " diamonds=" + diamonds);
		} finally {
			// Runs even when a check throws: empties the table's slots and tank, then replaces the
			// temporary table with air.
			clearTable(te);
			level.setBlockAndUpdate(p, Blocks.AIR.defaultBlockState());
		}
		return finish(src, r);
	}

	/**
	 * Prints green only when no check failed; the return value becomes the command result, 1 for a
	 * clean run and 0 otherwise.
	 */
	private static int finish(CommandSourceStack src, Report r) {
		say(src, r.fail == 0 ? ChatFormatting.GREEN : ChatFormatting.RED,
				"=== selftest: " + r.pass + " passed, " + r.fail + " failed ===");
		say(src, ChatFormatting.GRAY,
				"Not covered here (needs a real GUI): the buttons, the bar, JEI. Use /uctest setup <name> for those.");
		return r.fail == 0 ? 1 : 0;
	}
}
