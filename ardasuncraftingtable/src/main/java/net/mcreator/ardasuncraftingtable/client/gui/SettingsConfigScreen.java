/*
 * Shows each setting of ArdasUncraftingTableModConfig as a button whose label carries the current
 * value. Toggles flip a boolean, and each numeric setting gets a disabled display button with four
 * step buttons around it. Every callback calls a config setter, saves at once and then calls
 * refresh, which rewrites all labels from the config getters instead of tracking values here. init
 * must assign all seven label buttons before its final refresh, because refresh uses every one of
 * them.
 */
package net.mcreator.ardasuncraftingtable.client.gui;

import net.mcreator.ardasuncraftingtable.config.ArdasUncraftingTableModConfig;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * In-game editor for the auto-uncraft, fast-transfer, auto-dump and test-command settings.
 *
 * Numeric options are shown in a read-only display flanked by stepper buttons; every change is
 * saved immediately.
 */
public class SettingsConfigScreen extends Screen {

	private final Screen parent;

	/**
	 * Kept as fields only so refresh can relabel them after a change; each init builds new ones.
	 */
	private Button autoBtn;
	private Button fastBtn;
	private Button intervalBtn;
	private Button perTickBtn;
	private Button dumpNoBtn;
	private Button dumpIncBtn;
	private Button testBtn;

	public SettingsConfigScreen(Screen parent) {
		super(Component.translatable("gui.ardas_uncrafting_table.config.settings_title"));
		this.parent = parent;
	}

	/**
	 * Turns a boolean into the translated on or off text passed as an argument to each toggle
	 * label.
	 */
	private static Component onOff(boolean value) {
		return Component.translatable(value ? "gui.ardas_uncrafting_table.config.on" : "gui.ardas_uncrafting_table.config.off");
	}

	/**
	 * Reads every value back after a change, so each label shows what the getter returns after the
	 * setter ran, not the sum the step button computed.
	 */
	private void refresh() {
		autoBtn.setMessage(Component.translatable("gui.ardas_uncrafting_table.config.auto_uncraft", onOff(ArdasUncraftingTableModConfig.isAutoUncraft())));
		fastBtn.setMessage(Component.translatable("gui.ardas_uncrafting_table.config.fast_transfer", onOff(ArdasUncraftingTableModConfig.isFastTransfer())));
		dumpNoBtn.setMessage(Component.translatable("gui.ardas_uncrafting_table.config.dump_no_uncraft", onOff(ArdasUncraftingTableModConfig.isAutoDumpNoUncraft())));
		dumpIncBtn.setMessage(Component.translatable("gui.ardas_uncrafting_table.config.dump_incomplete", onOff(ArdasUncraftingTableModConfig.isAutoDumpIncomplete())));
		testBtn.setMessage(Component.translatable("gui.ardas_uncrafting_table.config.test_commands", onOff(ArdasUncraftingTableModConfig.isTestCommands())));
		intervalBtn.setMessage(Component.translatable("gui.ardas_uncrafting_table.config.interval", ArdasUncraftingTableModConfig.getAutoUncraftIntervalTicks()));
		perTickBtn.setMessage(Component.translatable("gui.ardas_uncrafting_table.config.items_per_tick", ArdasUncraftingTableModConfig.getFastTransferItemsPerTick()));
	}

	/**
	 * Adds four step buttons, two on each side of the value display, that change either the
	 * auto-uncraft interval ({@code interval}) or the fast-transfer items per tick.
	 */
	private void addStepper(int cx, int y, int step1, int step2, int step3, int step4, boolean interval) {
		// Button positions on either side of the value display.
		int[] deltas = {step1, step2, step3, step4};
		// Two 24-wide buttons left of the 132-wide display, which spans cx - 66 to cx + 66, and
		// two to its right. The inner left button ends at cx - 70 and the inner right one starts
		// at cx + 70, leaving 4-pixel gaps.
		int[] xs = {cx - 122, cx - 94, cx + 70, cx + 98};
		for (int i = 0; i < 4; i++) {
			int delta = deltas[i];
			// Positive steps get an explicit plus sign, so the interval labels read -10, -1, +1,
			// +10.
			String label = (delta > 0 ? "+" : "") + delta;
			// Each button captures its own delta and the interval flag. A press adds delta to the
			// current config value, not to a value remembered here.
			addRenderableWidget(Button.builder(Component.literal(label), btn -> {
				if (interval)
					ArdasUncraftingTableModConfig.setAutoUncraftIntervalTicks(ArdasUncraftingTableModConfig.getAutoUncraftIntervalTicks() + delta);
				else
					ArdasUncraftingTableModConfig.setFastTransferItemsPerTick(ArdasUncraftingTableModConfig.getFastTransferItemsPerTick() + delta);
				ArdasUncraftingTableModConfig.save();
				refresh();
			}).bounds(xs[i], y, 24, 20).build());
		}
	}

	@Override
	protected void init() {
		int cx = this.width / 2;
		int y = 24;

		autoBtn = Button.builder(Component.empty(), b -> {
			ArdasUncraftingTableModConfig.setAutoUncraft(!ArdasUncraftingTableModConfig.isAutoUncraft());
			ArdasUncraftingTableModConfig.save();
			refresh();
		}).bounds(cx - 120, y, 240, 20).build();
		this.addRenderableWidget(autoBtn);
		// Rows advance 24 pixels, a 20-pixel button plus a 4-pixel gap. The 28 or 30 after a group
		// sets it apart, so the last toggle ends up spanning y 184 to 204.
		y += 24;

		// Interval: read-only value display flanked by steppers.
		intervalBtn = Button.builder(Component.empty(), b -> {
		}).bounds(cx - 66, y, 132, 20).build();
		// Disabled so it only displays the value; its empty callback is never reached.
		intervalBtn.active = false;
		this.addRenderableWidget(intervalBtn);
		// Interval steps of 10 and 1 ticks in each direction.
		addStepper(cx, y, -10, -1, 1, 10, true);
		y += 28;

		fastBtn = Button.builder(Component.empty(), b -> {
			ArdasUncraftingTableModConfig.setFastTransfer(!ArdasUncraftingTableModConfig.isFastTransfer());
			ArdasUncraftingTableModConfig.save();
			refresh();
		}).bounds(cx - 120, y, 240, 20).build();
		this.addRenderableWidget(fastBtn);
		y += 24;

		// Per-tick: read-only value display flanked by steppers.
		perTickBtn = Button.builder(Component.empty(), b -> {
		}).bounds(cx - 66, y, 132, 20).build();
		perTickBtn.active = false;
		this.addRenderableWidget(perTickBtn);
		// Items-per-tick steps of 64 and 8 in each direction.
		addStepper(cx, y, -64, -8, 8, 64, false);
		y += 30;

		dumpNoBtn = Button.builder(Component.empty(), b -> {
			ArdasUncraftingTableModConfig.setAutoDumpNoUncraft(!ArdasUncraftingTableModConfig.isAutoDumpNoUncraft());
			ArdasUncraftingTableModConfig.save();
			refresh();
		}).bounds(cx - 120, y, 240, 20).tooltip(Tooltip.create(Component.translatable("gui.ardas_uncrafting_table.config.dump_no_uncraft.tip"))).build();
		this.addRenderableWidget(dumpNoBtn);
		y += 24;

		dumpIncBtn = Button.builder(Component.empty(), b -> {
			ArdasUncraftingTableModConfig.setAutoDumpIncomplete(!ArdasUncraftingTableModConfig.isAutoDumpIncomplete());
			ArdasUncraftingTableModConfig.save();
			refresh();
		}).bounds(cx - 120, y, 240, 20).tooltip(Tooltip.create(Component.translatable("gui.ardas_uncrafting_table.config.dump_incomplete.tip"))).build();
		this.addRenderableWidget(dumpIncBtn);
		y += 30;

		testBtn = Button.builder(Component.empty(), b -> {
			ArdasUncraftingTableModConfig.setTestCommands(!ArdasUncraftingTableModConfig.isTestCommands());
			ArdasUncraftingTableModConfig.save();
			refresh();
		}).bounds(cx - 120, y, 240, 20).tooltip(Tooltip.create(Component.translatable("gui.ardas_uncrafting_table.config.test_commands.tip"))).build();
		this.addRenderableWidget(testBtn);

		this.addRenderableWidget(Button.builder(Component.translatable("gui.ardas_uncrafting_table.config.done"), b -> onClose())
				.bounds(cx - 100, this.height - 28, 200, 20).build());
		// Fills in every label, since all the buttons were built with empty text.
		refresh();
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTicks) {
		super.extractRenderState(g, mouseX, mouseY, partialTicks);
		String title = this.title.getString();
		g.text(this.font, title, this.width / 2 - this.font.width(title) / 2, 12, 0xFFFFFFFF, true);
		// Fixed at y = 212, 8 pixels below the last toggle row, and at most 300 pixels wide.
		ServerNotice.draw(g, this.font, this.width / 2, 212, Math.min(this.width - 20, 300));
	}

	@Override
	public void onClose() {
		// Returns to the screen given to the constructor; without a client instance nothing
		// happens.
		if (minecraft != null)
			minecraft.setScreenAndShow(parent);
	}
}
