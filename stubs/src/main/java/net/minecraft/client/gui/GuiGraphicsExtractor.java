/* Stand-in for Minecraft's GuiGraphicsExtractor: paints the GUI into an image, one image pixel per
 * GUI pixel, through the JOML pose stack. Textures are PNGs from the classpath (a magenta and
 * black check for a missing one); items are drawn as their texture or a tile with their initial. */
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private static final Map<Identifier, BufferedImage> TEXTURES = new HashMap<>();
    private final BufferedImage image;
    private final Graphics2D g;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<String> drawn = new java.util.ArrayList<>();

    public GuiGraphicsExtractor(BufferedImage image) {
        this.image = image;
        this.g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setComposite(AlphaComposite.SrcOver);
    }

    public BufferedImage image() {
        return image;
    }

    /** The text and items drawn so far, one line each, where they landed. */
    public List<String> drawn() {
        return drawn;
    }

    private String at(int x, int y) {
        return " at " + Math.round(pose.m00 * x + pose.m10 * y + pose.m20) + "," + Math.round(pose.m01 * x + pose.m11 * y + pose.m21);
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    private void applyPose() {
        Matrix3x2f m = pose;
        g.setTransform(new AffineTransform(m.m00, m.m01, m.m10, m.m11, m.m20, m.m21));
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        applyPose();
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Text at x, y, laid out as Font lays it out. */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add("text \"" + text.replaceAll("§.", "") + "\"" + at(x, y) + String.format(" #%08X", color));
        // The shadow is the colour at a quarter of its brightness and always fully opaque here,
        // whereas the game gives the shadow the text colour's own alpha.
        if (shadow)
            drawText(text, x + 1, y + 1, 0xFF000000 | (color & 0xFCFCFC) >> 2);
        drawText(text, x, y, color);
    }

    private void drawText(String text, int x, int y, int color) {
        applyPose();
        g.setColor(new Color(color, true));
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9));
        Font.layout(text, (c, dx, bold) -> {
            g.drawString(String.valueOf(c), x + dx, y + 8);
            if (bold)
                g.drawString(String.valueOf(c), x + dx + 1, y + 8);
        });
    }

    /** Draws width by height pixels at x, y from the texture seen as textureWidth by textureHeight. */
    public void blit(RenderPipelines.RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
            int width, int height, int textureWidth, int textureHeight) {
        BufferedImage tex = texture(texture);
        drawn.add("texture " + texture + at(x, y));
        applyPose();
        float sx = tex.getWidth() / (float) textureWidth, sy = tex.getHeight() / (float) textureHeight;
        g.drawImage(tex, x, y, x + width, y + height, Math.round(u * sx), Math.round(v * sy),
                Math.round((u + width) * sx), Math.round((v + height) * sy), null);
    }

    private static BufferedImage texture(Identifier id) {
        return TEXTURES.computeIfAbsent(id, key -> {
            try (InputStream in = GuiGraphicsExtractor.class.getClassLoader()
                    .getResourceAsStream("assets/" + key.getNamespace() + "/" + key.getPath())) {
                if (in != null)
                    return ImageIO.read(in);
            } catch (java.io.IOException ignored) {
            }
            BufferedImage missing = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
            for (int i = 0; i < 16; i++)
                for (int j = 0; j < 16; j++)
                    missing.setRGB(i, j, (i < 8) == (j < 8) ? 0xFFF800F8 : 0xFF000000);
            return missing;
        });
    }

    /** The item's icon with its count and, where the item shows one, its bar. */
    public void fakeItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty())
            return;
        drawn.add("item " + stack + at(x, y));
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        Identifier tex = Identifier.fromNamespaceAndPath(id.getNamespace(), "textures/item/" + id.getPath() + ".png");
        if (GuiGraphicsExtractor.class.getClassLoader().getResource("assets/" + tex.getNamespace() + "/" + tex.getPath()) != null) {
            blit(RenderPipelines.GUI_TEXTURED, tex, x, y, 0, 0, 16, 16, 16, 16);
        } else {
            int hue = id.getPath().hashCode();
            fill(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | Color.HSBtoRGB((hue & 0xFF) / 255f, 0.5f, 0.8f));
            applyPose();
            g.setColor(Color.BLACK);
            g.setStroke(new BasicStroke(1));
            g.drawRect(x + 1, y + 1, 13, 13);
            drawText(id.getPath().substring(0, 1).toUpperCase(), x + 5, y + 4, 0xFFFFFFFF);
        }
        // Count and bar are drawn here too, with the count unshadowed; the game's fake-item call
        // draws the item alone, and its separate decorations call gives the count a shadow.
        if (stack.isBarVisible()) {
            fill(x + 2, y + 13, x + 15, y + 15, 0xFF000000);
            fill(x + 2, y + 13, x + 2 + stack.getBarWidth(), y + 14, 0xFF000000 | stack.getBarColor());
        }
        if (stack.getCount() > 1) {
            String count = String.valueOf(stack.getCount());
            drawText(count, x + 17 - 6 * count.length(), y + 9, 0xFFFFFFFF);
        }
    }

    /** A tooltip box with its lines next to the pointer. */
    public void tooltip(Font font, List<String> lines, int mouseX, int mouseY) {
        if (lines.isEmpty())
            return;
        int w = lines.stream().mapToInt(font::width).max().orElse(0);
        // Near the right edge the box is pushed left only as far as it must go, and nothing keeps
        // it above the bottom edge; the game flips it to the pointer's left and lifts it clear of
        // the bottom.
        int x = Math.min(mouseX + 12, image.getWidth() - w - 4), y = Math.max(4, mouseY - 12);
        fill(x - 3, y - 3, x + w + 3, y + lines.size() * 10 + 1, 0xF0100010);
        fill(x - 3, y - 3, x + w + 3, y - 2, 0xFF5000FF);
        for (int i = 0; i < lines.size(); i++)
            text(font, lines.get(i), x, y + i * 10, 0xFFFFFFFF, true);
    }
}
