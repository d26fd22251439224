/*
 * Top-level config screen that opens either BlacklistConfigScreen or SettingsConfigScreen. It
 * passes itself as their parent, so closing them comes back here, while closing this screen
 * returns to the screen it was built with. init lays out the widgets around the window centre, and
 * each frame draws the title and a ServerNotice message below the two buttons.
 */
package net.mcreator.ardasuncraftingtable.client.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Top-level config page reached from Mod Menu, hosting the blacklist editor and the toggles. */
public class ConfigHubScreen extends Screen {

	private final Screen parent;

	public ConfigHubScreen(Screen parent) {
		super(Component.translatable("gui.ardas_uncrafting_table.config.title"));
		this.parent = parent;
	}

	@Override
	protected void init() {
		int cx = this.width / 2;
		int cy = this.height / 2;

		this.addRenderableWidget(Button.builder(Component.translatable("gui.ardas_uncrafting_table.config.hub_blacklists"),
				b -> minecraft.setScreenAndShow(new BlacklistConfigScreen(this))).bounds(cx - 100, cy - 24, 200, 20).build());

		this.addRenderableWidget(Button.builder(Component.translatable("gui.ardas_uncrafting_table.config.hub_settings"),
				b -> minecraft.setScreenAndShow(new SettingsConfigScreen(this))).bounds(cx - 100, cy + 2, 200, 20).build());

		this.addRenderableWidget(Button.builder(Component.translatable("gui.ardas_uncrafting_table.config.done"),
				b -> onClose()).bounds(cx - 100, this.height - 28, 200, 20).build());
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTicks) {
		super.extractRenderState(g, mouseX, mouseY, partialTicks);
		String title = this.title.getString();
		g.text(this.font, title, this.width / 2 - this.font.width(title) / 2, this.height / 2 - 50, 0xFFFFFFFF, true);
		// The notice is centred below the buttons and is at most 300 pixels wide, or 10 pixels in
		// from each edge on narrower windows.
		ServerNotice.draw(g, this.font, this.width / 2, this.height / 2 + 34, Math.min(this.width - 20, 300));
	}

	@Override
	public void onClose() {
		if (minecraft != null)
			minecraft.setScreenAndShow(parent);
	}
}
