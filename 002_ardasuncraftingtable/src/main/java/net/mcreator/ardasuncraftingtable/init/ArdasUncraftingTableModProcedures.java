package net.mcreator.ardasuncraftingtable.init;

import net.mcreator.ardasuncraftingtable.procedures.UncraftingLogicProductureProcedure;

public class ArdasUncraftingTableModProcedures {

	/**
	 * Each call builds a new instance and repeats the constructor's side effects, so call once.
	 */
	public static void load() {
		// Created only for the constructor's side effects.
		new UncraftingLogicProductureProcedure();
	}
}
