/* Stand-in for Minecraft's NarrationElementOutput. */
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(String type, Component text);
}
