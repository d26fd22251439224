/*
 * The notice shown under the config hub and the settings screen: these settings are stored on this
 * computer, and on a server the server's own config decides. The translated text is wrapped at
 * word boundaries to maxWidth and each line is centred on centreX.
 */
package net.mcreator.ardasuncraftingtable.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public final class ServerNotice {
	private ServerNotice() {
	}

	public static void draw(GuiGraphicsExtractor g, Font font, int centreX, int y, int maxWidth) {
		String text = Component.translatable("gui.ardas_uncrafting_table.config.server_notice").getString();
		List<String> lines = new ArrayList<>();
		String line = "";
		for (String word : text.split(" ")) {
			String next = line.isEmpty() ? word : line + " " + word;
			if (!line.isEmpty() && font.width(next) > maxWidth) {
				lines.add(line);
				line = word;
			} else {
				line = next;
			}
		}
		lines.add(line);
		for (int i = 0; i < lines.size(); i++)
			g.text(font, lines.get(i), centreX - font.width(lines.get(i)) / 2, y + i * font.lineHeight, 0xFFAAAAAA, false);
	}
}
