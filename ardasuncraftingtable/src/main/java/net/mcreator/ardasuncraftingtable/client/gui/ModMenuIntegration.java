/*
 * Gives Mod Menu a factory that builds a ConfigHubScreen with the calling screen as its parent, so
 * closing the hub goes back there.
 */
package net.mcreator.ardasuncraftingtable.client.gui;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** Registers the mod's config page with Mod Menu. */
public class ModMenuIntegration implements ModMenuApi {

	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return ConfigHubScreen::new;
	}
}
