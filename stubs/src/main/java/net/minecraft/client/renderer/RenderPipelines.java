/* Stand-in for Minecraft's RenderPipelines. */
package net.minecraft.client.renderer;

public final class RenderPipelines {
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline("gui_textured");

    private RenderPipelines() {
    }

    /**
     * Holds only a name, with none of the game's shader or render state.
     */
    public record RenderPipeline(String name) {
    }
}
