package net.mcreator.ardasuncraftingtable;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.mcreator.ardasuncraftingtable.block.entity.UncraftingTableBlockEntity;
import net.mcreator.ardasuncraftingtable.config.ArdasUncraftingTableModConfig;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;

/** One game started through the host for the whole test run, as the registries allow only one. */
public final class Game {
	public static final Path CONFIG;
	public static final Main HOST;
	private static final List<String> LOG = new ArrayList<>();

	static {
		try {
			CONFIG = Files.createTempDirectory("uncrafting-config");
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		HOST = Main.start(CONFIG, LOG::add);
	}

	private Game() {
	}

	/** Moves the player to x, 1, z, away from other tests' blocks. */
	public static void at(double x, double z) {
		HOST.player.setPos(x, 1, z);
	}

	/** The table block entity at x, y, z. */
	public static UncraftingTableBlockEntity table(int x, int y, int z) {
		return (UncraftingTableBlockEntity) HOST.level().getBlockEntity(new BlockPos(x, y, z));
	}

	/** Puts the settings back to the defaults and saves them. */
	public static void resetConfig() {
		ArdasUncraftingTableModConfig.getInputBlacklist().clear();
		ArdasUncraftingTableModConfig.getOutputBlacklist().clear();
		ArdasUncraftingTableModConfig.setAutoUncraft(true);
		ArdasUncraftingTableModConfig.setAutoUncraftIntervalTicks(4);
		ArdasUncraftingTableModConfig.setFastTransfer(true);
		ArdasUncraftingTableModConfig.setFastTransferItemsPerTick(64);
		ArdasUncraftingTableModConfig.setAutoDumpNoUncraft(true);
		ArdasUncraftingTableModConfig.setAutoDumpIncomplete(false);
		ArdasUncraftingTableModConfig.setTestCommands(false);
		ArdasUncraftingTableModConfig.save();
	}

	/** Runs the host actions and returns everything they printed, one line each. */
	public static String run(String... actions) {
		int from = LOG.size();
		for (String a : actions)
			HOST.run(a);
		return String.join("\n", LOG.subList(from, LOG.size()));
	}
}
