package net.mcreator.ardasuncraftingtable;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Main;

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

	/** Runs the host actions and returns everything they printed, one line each. */
	public static String run(String... actions) {
		int from = LOG.size();
		for (String a : actions)
			HOST.run(a);
		return String.join("\n", LOG.subList(from, LOG.size()));
	}
}
