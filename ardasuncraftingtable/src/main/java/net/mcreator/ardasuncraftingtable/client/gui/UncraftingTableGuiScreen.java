/*
 * Client screen for the uncrafting table: it draws the panel, a durability or stored-XP bar for
 * the item in slot 0, faded ghosts of the preview output items and a counter, and it adds four
 * widgets that send numbered button messages to the server. The server's UncraftingPreviewPayload
 * records arrive through updatePreview into a static map keyed by block position. Every draw call
 * and every widget supplier reads the entry for this screen's pos, so the view follows the latest
 * payload without any polling. Button ids, textures and tooltips are chosen at press or draw time
 * from spellState. removed drops the entry when the screen closes.
 */
package net.mcreator.ardasuncraftingtable.client.gui;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.mcreator.ardasuncraftingtable.network.UncraftingPreviewPayload;
import net.mcreator.ardasuncraftingtable.network.UncraftingTableGuiButtonMessage;
import net.mcreator.ardasuncraftingtable.procedures.SpellSeparation;
import net.mcreator.ardasuncraftingtable.world.inventory.UncraftingTableGuiMenu;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class UncraftingTableGuiScreen extends AbstractContainerScreen<UncraftingTableGuiMenu> {

	// Preview pushed by the server via UncraftingPreviewPayload, cached per
	// table position and read back when drawing.
	private static final Map<BlockPos, UncraftingPreviewPayload> PREVIEW_CACHE = new ConcurrentHashMap<>();

	/**
	 * Last write wins: a newer payload for the same position replaces the older one whole, so
	 * fields are never merged across payloads.
	 */
	public static void updatePreview(UncraftingPreviewPayload p) {
		PREVIEW_CACHE.put(p.pos(), p);
	}

	/**
	 * Empties the entries for every position, including an open screen's. That screen then draws
	 * no ghosts or counter, and spellState reads 0 until the next payload arrives.
	 */
	public static void clearPreviewCache() {
		PREVIEW_CACHE.clear();
	}

	// Drop this GUI's cache entry when it closes so the map doesn't keep
	// one entry per table position ever opened.
	@Override
	public void removed() {
		super.removed();
		// The key is the pos copied from the menu in the constructor, so only this table's entry
		// is dropped and other positions keep theirs.
		PREVIEW_CACHE.remove(this.pos);
	}

	// 0 = no spell (or slot 0 empty); otherwise the spell state from the server preview (1 = XP required).
	private int spellState() {
		// Slot 0 is checked before the cache, so a payload left behind after the item is taken out
		// cannot keep the buttons in spell mode. For example, a cached spellState of 1 with an
		// empty slot still yields 0.
		if (this.menu.getSlot(0).getItem().isEmpty()) return 0;
		UncraftingPreviewPayload p = PREVIEW_CACHE.get(this.pos);
		return p == null ? 0 : p.spellState();
	}

	// Stored XP the server pushes for the open item, shown as the XP bar.
	private int storedXp() {
		// Unlike spellState, this does not check slot 0. Its callers use the value only when
		// spellState is non-zero, or inside the hover tooltip, which is chosen by spellState.
		UncraftingPreviewPayload p = PREVIEW_CACHE.get(this.pos);
		return p == null ? 0 : p.storedXp();
	}

	/**
	 * x, y and z go into every button message; pos is the cache key. All four come from the menu
	 * and stay fixed for the screen's lifetime.
	 */
	private final int x, y, z;
	private final BlockPos pos;

	public UncraftingTableGuiScreen(UncraftingTableGuiMenu container, Inventory inventory, Component text) {
		// 185 by 185 is the panel size. It drives the leftPos/topPos centring and the size of the
		// background blit.
		super(container, inventory, text, 185, 185);
		this.x = container.x;
		this.y = container.y;
		this.z = container.z;
		this.pos = container.pos;
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
		// The tooltip pass runs after super, so it is drawn over the panel, the slots and the
		// widgets.
		super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
		this.extractTooltip(guiGraphics, mouseX, mouseY);
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
		super.extractBackground(guiGraphics, mouseX, mouseY, partialTick);
		// The texture size arguments equal the image size, so the whole PNG maps onto the 185x185
		// panel.
		guiGraphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight, this.imageWidth, this.imageHeight);
		// Health bar and ghost preview both belong to the item in slot 0 —
		// suppress them while it's empty.
		ItemStack selected = this.menu.getSlot(0).getItem();
		// This early return also skips the ghost preview and the counter, not only the bar.
		if (selected.isEmpty()) return;
		// Spell items show the stored-XP bar instead of the durability bar.
		if (spellState() != 0) {
			renderXpBar(guiGraphics, storedXp());
		} else {
			renderHealthBar(guiGraphics, selected);
		}
		// A null entry means no payload has arrived for this position yet, so ghosts and counter
		// are skipped while the bar above is still drawn.
		UncraftingPreviewPayload p = PREVIEW_CACHE.get(pos);
		if (p != null) {
			renderGhostPreview(guiGraphics, p.ghostItems());
			// Draw the counter below the bar
			String counter = p.counter();
			// The default colour is opaque black. States 1 and 2 switch to the green, and state 1
			// also swaps the server's counter text for the translated XP cost.
			int counterColor = 0xFF000000;
			if (p.spellState() == 1) {
				counter = Component.translatable(
						"gui.ardas_uncrafting_table.xp_cost", p.requiredXp()).getString();
				counterColor = SPELL_TEXT_COLOR;
			} else if (p.spellState() == 2) {
				counterColor = SPELL_TEXT_COLOR;
			}
			if (!counter.isEmpty()) {
				// A counter containing a slash is drawn as it is. Any other non-empty counter is
				// treated as a key suffix under gui.ardas_uncrafting_table.preview. State 1 is
				// skipped because its text is already translated.
				if (!counter.contains("/") && p.spellState() != 1) { // plain keys are translated here
					counter = Component.translatable(
							"gui.ardas_uncrafting_table.preview." + counter).getString();
				}
				// The width is measured on the string with the bold prefix, so the centring
				// accounts for the wider bold glyphs.
				String bold = "§l" + counter; // §l = bold
				float scale = 0.75F;
				// Centered on x = 45.2 using the scaled width.
				float counterX = this.leftPos + 45.2F - this.font.width(bold) * scale / 2F;
				float counterY = this.topPos + 70F;
				// The push/pop pair confines the translate and the 0.75 scale to this one text
				// draw. Without it, later draws in the frame would be shifted and shrunk.
				guiGraphics.pose().pushMatrix();
				guiGraphics.pose().translate(counterX, counterY);
				guiGraphics.pose().scale(scale, scale);
				guiGraphics.text(this.font, bold, 0, 0, counterColor, false);
				guiGraphics.pose().popMatrix();
			}
		}
	}

	// Rect with its corners cut by one pixel; rects smaller than 3px draw plain.
	private static void roundRect(GuiGraphicsExtractor g, int x1, int y1, int x2, int y2, int argb) {
		// Two overlapping fills leave out the four corner pixels. For x1=0, x2=10, y1=0, y2=5, the
		// fills cover [1,9)x[0,5) and [0,10)x[1,4), so (0,0), (9,0), (0,4) and (9,4) stay bare.
		// Below 3px the cut would eat too much, so a plain fill is used.
		if (x2 - x1 < 3 || y2 - y1 < 3) {
			g.fill(x1, y1, x2, y2, argb);
			return;
		}
		g.fill(x1 + 1, y1, x2 - 1, y2, argb);
		g.fill(x1, y1 + 1, x2, y2 - 1, argb);
	}

	/**
	 * Each channel is scaled, rounded and clamped to 255, and the result is always fully opaque;
	 * any input alpha is dropped. Example: 0xC8 at 1.3 gives 260, clamped to 255; 0x80 at 0.75
	 * gives 96.
	 */
	private static int shade(int rgb, float mul) {
		int r = Math.min(255, Math.round(((rgb >> 16) & 0xFF) * mul));
		int gg = Math.min(255, Math.round(((rgb >> 8) & 0xFF) * mul));
		int b = Math.min(255, Math.round((rgb & 0xFF) * mul));
		return 0xFF000000 | (r << 16) | (gg << 8) | b;
	}

	// Segmented durability bar with a highlight band on top and a shaded
	// bottom row. Color grades green → yellow → red as durability drops.
	// Items without durability render as a full bar.
	private void renderHealthBar(GuiGraphicsExtractor g, ItemStack selected) {
		// pct runs from 1 at no damage down to 0 when the damage equals the max. Items that are
		// not damageable, or have a zero max, count as full.
		float pct = (selected.isDamageableItem() && selected.getMaxDamage() > 0)
				? 1f - (float) selected.getDamageValue() / selected.getMaxDamage()
				: 1f;
		int bx = this.leftPos + 17;
		int by = this.topPos + 62;
		int w = 60, h = 5;
		// The fill covers up to w-1 = 59 pixels and is at least 1 pixel even at zero durability.
		// Example: pct 0.5 gives round(29.5) = 30.
		int fill = Math.max(1, Math.round((w - 1) * pct));
		// At or above half durability, green stays 0xC8 while red rises from 0 to 255 as pct falls
		// from 1 to 0.5. Below half, red stays 0xD2 and green falls to 0. Example: pct 0.75 gives
		// red 128, green 200; pct 0.25 gives red 210, green 100.
		int red = pct >= 0.5f ? Math.round(255f * (1f - pct) * 2f) : 0xD2;
		int green = pct >= 0.5f ? 0xC8 : Math.round(0xC8 * pct * 2f);
		int fillRgb = (red << 16) | (green << 8) | 0x14;
		// thin dark border
		roundRect(g, bx - 1, by - 1, bx + w, by + h, 0xFF141414);
		// bar body
		roundRect(g, bx, by, bx + w - 1, by + h - 1, 0xFF3B3B3B);
		// colored fill: shaded base, middle band and highlighted top row
		roundRect(g, bx, by, bx + fill, by + h - 1, shade(fillRgb, 0.75f));
		// For fills wider than 2 pixels, the middle band and the top highlight are inset one pixel
		// at each end so they stay inside the cut corners of the base.
		g.fill(bx + (fill > 2 ? 1 : 0), by + 1, bx + fill - (fill > 2 ? 1 : 0), by + h - 2, shade(fillRgb, 1.0f));
		g.fill(bx + (fill > 2 ? 1 : 0), by, bx + fill - (fill > 2 ? 1 : 0), by + 1, shade(fillRgb, 1.3f));
		// segments: 4 faint dark seams at fixed positions
		for (int sdiv = 1; sdiv < 5; sdiv++) {
			// Integer division places the seams at offsets 11, 23, 35 and 47. They are drawn over
			// the fill and the empty track alike.
			int sx = bx + (w - 1) * sdiv / 5;
			g.fill(sx, by, sx + 1, by + h - 1, 0x33000000);
		}
	}

	// XP bar — filled by the stored XP (0..206000) with a scrolling neon
	// gradient; empty = black.
	private void renderXpBar(GuiGraphicsExtractor g, int stored) {
		int bx = this.leftPos + 17;
		int by = this.topPos + 62;
		int w = 60, h = 5;
		// Example: stored 103000 gives 59 * 0.5 = 29.5, rounded to 30 pixels. Any positive amount
		// shows at least 1 pixel, and zero shows none.
		int fill = stored > 0
				? Math.max(1, Math.round((w - 1) * ((float) stored
						/ SpellSeparation.XP_CAPACITY)))
				: 0;
		// thin dark border + empty track (same frame geometry as renderHealthBar)
		roundRect(g, bx - 1, by - 1, bx + w, by + h, 0xFF141414);
		// The empty track is black here, where the health bar uses grey.
		roundRect(g, bx, by, bx + w - 1, by + h - 1, 0xFF000000);
		if (fill <= 0) return;
		// time cycles from 0 to 1 every 3 seconds. Column i adds i/59, so the bar spans one unit
		// of gradient input, and the whole pattern shifts as time advances.
		double time = (System.currentTimeMillis() % 3000L) / 3000.0;
		for (int i = 0; i < fill; i++) {
			// gradient position scrolls with time
			int rgb = SpellSeparation.neonColor(time + (i / (double) (w - 1)));
			// highlight top, shaded bottom; rounded caps on wide fills
			boolean edge = fill > 2 && (i == 0 || i == fill - 1);
			int x = bx + i;
			g.fill(x, by + (edge ? 1 : 0), x + 1, by + h - (edge ? 2 : 1), shade(rgb, 1.0f));
			if (!edge) {
				g.fill(x, by, x + 1, by + 1, shade(rgb, 1.3f));
				g.fill(x, by + h - 2, x + 1, by + h - 1, shade(rgb, 0.75f));
			}
		}
	}

	// Translucent ghost of the server's preview items, drawn only over
	// output slots that are still empty.
	private void renderGhostPreview(GuiGraphicsExtractor g, List<ItemStack> ghost) {
		// Ghost entry i maps to menu slot i+1 and to a 3x3 grid with an 18px pitch starting at
		// (111, 17). Example: i=4 is slot 5, column 1, row 1, drawn at leftPos+129, topPos+35.
		// Entries past nine are ignored.
		final int OUTPUT_SLOT_COUNT = 9; // slots 1..OUTPUT_SLOT_COUNT
		for (int i = 0; i < Math.min(OUTPUT_SLOT_COUNT, ghost.size()); i++) {
			ItemStack ghostStack = ghost.get(i);
			if (ghostStack == null || ghostStack.isEmpty()) continue;
			// A real item in the output slot takes precedence, so no ghost is drawn over it.
			if (!this.menu.getSlot(i + 1).getItem().isEmpty()) continue;
			final int px = this.leftPos + 111 + (i % 3) * 18;
			final int py = this.topPos + 17 + (i / 3) * 18;
			// The 16x16 fill at alpha 0x66 is drawn after the item so it sits on top and fades it.
			g.fakeItem(ghostStack, px, py);
			// translucent gray overlay fades the item
			g.fill(px, py, px + 16, py + 16, 0x66C6C6C6);
		}
	}

	/**
	 * The empty override stops the base class from drawing its title and inventory labels over the
	 * texture.
	 */
	@Override
	protected void extractLabels(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
	}

	private static final Identifier TEXTURE = Identifier.parse("ardas_uncrafting_table:textures/screens/uncraftinggui2.png");

	// Uncraft button textures
	private static final Identifier UNCRAFT_ON = Identifier.parse("ardas_uncrafting_table:textures/screens/uncraftbuttonon.png");
	private static final Identifier UNCRAFT_OFF = Identifier.parse("ardas_uncrafting_table:textures/screens/uncraftbuttonoff.png");
	private static final Identifier UNCRAFT_BLUE = Identifier.parse("ardas_uncrafting_table:textures/screens/uncraftbuttonblue.png");

	// Next Recipe button textures
	private static final Identifier NEXT_ON = Identifier.parse("ardas_uncrafting_table:textures/screens/nextbuttonon.png");
	private static final Identifier NEXT_OFF = Identifier.parse("ardas_uncrafting_table:textures/screens/nextbuttonoff.png");

	// Recipe-book pin button (20x20, outside the GUI's top-right corner):
	// normal / hover / pressed frames plus the book icon drawn on top.
	private static final Identifier PIN_NORMAL = Identifier.parse("ardas_uncrafting_table:textures/screens/pinbutton_normal.png");
	private static final Identifier PIN_HOVER = Identifier.parse("ardas_uncrafting_table:textures/screens/pinbutton_hover.png");
	private static final Identifier PIN_PRESSED = Identifier.parse("ardas_uncrafting_table:textures/screens/pinbutton_pressed.png");
	private static final Identifier PIN_BOOK = Identifier.parse("ardas_uncrafting_table:textures/screens/pin_recipe_book.png");
	// "Next Recipe" hover frame.
	private static final Identifier NEXT_BLUE = Identifier.parse("ardas_uncrafting_table:textures/screens/nextbuttonblue.png");
	// "Break Spell" button, shown instead of Next Recipe while a spell item is in slot 0.
	private static final Identifier BREAK_ON = Identifier.parse("ardas_uncrafting_table:textures/screens/breakbutton.png");
	private static final Identifier BREAK_OFF = Identifier.parse("ardas_uncrafting_table:textures/screens/breakbutton_off.png");
	private static final Identifier BREAK_HOVER = Identifier.parse("ardas_uncrafting_table:textures/screens/breakbutton_hover.png");
	// XP pin button frames with the XP orb icon, used while a spell item is open.
	private static final Identifier PIN_XP_NORMAL = Identifier.parse("ardas_uncrafting_table:textures/screens/pinbutton_xp_normal.png");
	private static final Identifier PIN_XP_HOVER = Identifier.parse("ardas_uncrafting_table:textures/screens/pinbutton_xp_hover.png");
	private static final Identifier PIN_XP_PRESSED = Identifier.parse("ardas_uncrafting_table:textures/screens/pinbutton_xp_pressed.png");
	private static final Identifier XP_ORB = Identifier.parse("ardas_uncrafting_table:textures/screens/xp_orb.png");
	// Dark green counter text for spell states
	private static final int SPELL_TEXT_COLOR = 0xFF1B5E20;

	/**
	 * The texture, label and tooltip suppliers are read on every frame, so one instance can switch
	 * look and tooltip when spellState changes. The constructor text is used only for narration.
	 */
	private static class FeedbackButton extends AbstractButton {
		/**
		 * In milliseconds; this is how long the OFF sprite stays up after a press.
		 */
		private static final long FEEDBACK_DURATION = 1000;
		private long lastClickTime = 0;
		private final Consumer<InputWithModifiers> onClickAction;
		private final Supplier<Identifier> texOn;
		private final Supplier<Identifier> texOff;
		private final Supplier<Identifier> texHover;
		private final BooleanSupplier inactive;
		// Optional centered text label. Null = no text.
		private final Supplier<Component> label;
		// Tooltip supplier — a null return hides the tooltip.
		private final Supplier<Component> tooltipText;

		public FeedbackButton(int x, int y, int width, int height, Component text,
				Consumer<InputWithModifiers> onClickAction,
				Supplier<Identifier> texOn,
				Supplier<Identifier> texOff,
				Supplier<Identifier> texHover,
				BooleanSupplier inactive,
				Supplier<Component> label,
				Supplier<Component> tooltipText) {
			super(x, y, width, height, text);
			this.onClickAction = onClickAction;
			this.texOn = texOn;
			this.texOff = texOff;
			this.texHover = texHover;
			this.inactive = inactive;
			this.label = label;
			this.tooltipText = tooltipText;
		}

		@Override
		public void onPress(InputWithModifiers input) {
			// A press while inactive does nothing, and it does not start the feedback timer
			// either.
			if (this.inactive.getAsBoolean())
				return;
			onClickAction.accept(input);
			// The timestamp is taken after the action runs, so the feedback window starts once the
			// message has been handed to send.
			lastClickTime = System.currentTimeMillis();
		}

		@Override
		protected void extractContents(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTicks) {
			Identifier tex;
			if (this.inactive.getAsBoolean()) {
				tex = texOff.get(); // non-interactable: rendered OFF, never hover-swapped
			} else if (System.currentTimeMillis() - lastClickTime < FEEDBACK_DURATION) {
				tex = texOff.get(); // click feedback holds the OFF sprite for FEEDBACK_DURATION, then falls through to hover/on
			} else {
				tex = isHovered() ? texHover.get() : texOn.get();
			}
			// The sprite is stretched over the button's full width and height, using the button
			// size as the texture size.
			guiGraphics.blit(RenderPipelines.GUI_TEXTURED, tex, getX(), getY(), 0, 0, width, height, width, height);
			// Draw the centered bold text label when configured.
			Component text = label.get();
			if (text != null) {
				Font font = Minecraft.getInstance().font;
				String bold = "§l" + text.getString();
				// The label is centred horizontally by its bold width. Vertically it is centred as
				// an 8px line, then moved down one pixel.
				int tx = getX() + (width - font.width(bold)) / 2;
				int ty = getY() + (height - 8) / 2 + 1;
				guiGraphics.text(font, bold, tx, ty, 0xFFFFFFFF, true);
			}
			// Update tooltip dynamically from the supplier (null = no tooltip shown)
			Component tip = tooltipText.get();
			// The tooltip is replaced on every frame, so a supplier that starts returning null
			// removes it at once.
			setTooltip(tip == null ? null : Tooltip.create(tip));
		}

		@Override
		protected void updateWidgetNarration(NarrationElementOutput narrationOutput) {
			defaultButtonNarrationText(narrationOutput);
		}
	}

	// Recipe-book pin button; switches to the XP button look while a spell item is open.
	private static class PinButton extends AbstractButton {
		/**
		 * pinned reads the cached payload's pinned flag; spell mirrors spellState. Both are
		 * checked on every frame.
		 */
		private final Consumer<InputWithModifiers> action;
		private final BooleanSupplier pinned;
		private final BooleanSupplier spell;
		private long lastClickTime = 0;

		public PinButton(int x, int y, int width, int height, Component label,
				Consumer<InputWithModifiers> action,
				BooleanSupplier pinned,
				BooleanSupplier spell) {
			super(x, y, width, height, label);
			this.action = action;
			this.pinned = pinned;
			this.spell = spell;
		}

		@Override
		public void onPress(InputWithModifiers input) {
			// The press time is recorded before the action. Only the spell look uses it, for its
			// 200 ms pressed frame; the book look follows the pinned flag instead.
			lastClickTime = System.currentTimeMillis();
			action.accept(input);
		}

		@Override
		protected void extractContents(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
			if (spell.getAsBoolean()) {
				setTooltip(Tooltip.create(
						Component.translatable("gui.ardas_uncrafting_table.xp_button_tooltip")));
				// pressed frame (and orb nudged down) for 200ms after a click
				boolean justClicked = System.currentTimeMillis() - lastClickTime < 200L;
				Identifier xpTex = justClicked ? PIN_XP_PRESSED : (isHovered() ? PIN_XP_HOVER : PIN_XP_NORMAL);
				guiGraphics.blit(RenderPipelines.GUI_TEXTURED, xpTex, getX(), getY(), 0, 0, width, height, width, height);
				guiGraphics.blit(RenderPipelines.GUI_TEXTURED, XP_ORB, getX() + 2, getY() + 2 + (justClicked ? 1 : 0), 0, 0, 16, 16, 16, 16);
				return;
			}
			// While pinned, the pressed frame stays on and the book icon sits one pixel lower,
			// whatever the hover state.
			boolean on = pinned.getAsBoolean();
			setTooltip(Tooltip.create(
					Component.translatable(on ? "gui.ardas_uncrafting_table.pin_tooltip_on" : "gui.ardas_uncrafting_table.pin_tooltip")));
			Identifier tex = on ? PIN_PRESSED : (isHovered() ? PIN_HOVER : PIN_NORMAL);
			guiGraphics.blit(RenderPipelines.GUI_TEXTURED, tex, getX(), getY(), 0, 0, width, height, width, height);
			int offset = on ? 1 : 0;
			guiGraphics.blit(RenderPipelines.GUI_TEXTURED, PIN_BOOK, getX() + 2, getY() + 2 + offset, 0, 0, 16, 16, 16, 16);
		}

		@Override
		protected void updateWidgetNarration(NarrationElementOutput narrationOutput) {
			defaultButtonNarrationText(narrationOutput);
		}
	}

	/**
	 * Invisible widget: it draws nothing and only sets its tooltip each frame. Its press handler
	 * is empty, so clicks on it have no effect.
	 */
	private static class XpBarHover extends AbstractButton {
		private final BooleanSupplier spell;
		private final IntSupplier stored;
		private final Supplier<Component> durability;

		public XpBarHover(int x, int y, int w, int h,
				BooleanSupplier spell,
				IntSupplier stored,
				Supplier<Component> durability) {
			// An empty message, because this widget has no label.
			super(x, y, w, h, Component.empty());
			this.spell = spell;
			this.stored = stored;
			this.durability = durability;
		}

		@Override
		public void onPress(InputWithModifiers input) {
			// Hover-only area: clicking does nothing.
		}

		@Override
		protected void extractContents(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
			// Spell items show stored XP progress, everything else the durability tooltip.
			if (spell.getAsBoolean()) {
				// 206000 is passed as the maximum, the same divisor renderXpBar uses for the fill.
				setTooltip(Tooltip.create(
						Component.translatable("gui.ardas_uncrafting_table.xp_bar_tooltip",
								stored.getAsInt(), SpellSeparation.XP_CAPACITY)));
			} else {
				Component dur = durability.get();
				setTooltip(dur == null ? null : Tooltip.create(dur));
			}
		}

		@Override
		protected void updateWidgetNarration(NarrationElementOutput narrationOutput) {
			defaultButtonNarrationText(narrationOutput);
		}
	}

	@Override
	public void init() {
		// super.init sets leftPos and topPos, and every widget below is placed from them. The
		// hover area starts one pixel up and left of the bar and is 62x7, so it covers the bar's
		// dark border. The pin button sits 3px past the panel's right edge.
		super.init();

		// Uncraft — sends button id 0 (3 with Shift when no spell).
		this.addRenderableWidget(new FeedbackButton(this.leftPos + 11, this.topPos + 77, 67, 20, Component.translatable("gui.ardas_uncrafting_table.uncrafting_table_gui.button_uncraft"),
				(input) -> {
					// Shift selects id 3 only when no spell is open. With a spell, Shift still
					// sends 0.
					int btnId = (input.hasShiftDown() && spellState() == 0) ? 3 : 0;
					// The table coordinates from the menu go with every message, so the server can
					// tell which table the press came from.
					ClientPlayNetworking.send(new UncraftingTableGuiButtonMessage(btnId, x, y, z));
				},
				() -> UNCRAFT_ON, () -> UNCRAFT_OFF, () -> UNCRAFT_BLUE, () -> false, () -> null, () -> null));

		// Next Recipe (button id 1); becomes Break Spell (button id 7) while a spell item is open.
		this.addRenderableWidget(new FeedbackButton(this.leftPos + 83, this.topPos + 77, 82, 20, Component.translatable("gui.ardas_uncrafting_table.uncrafting_table_gui.button_next_recipe"),
				(input) -> ClientPlayNetworking.send(new UncraftingTableGuiButtonMessage(spellState() != 0 ? 7 : 1, x, y, z)),
				() -> spellState() != 0 ? BREAK_ON : NEXT_ON, () -> spellState() != 0 ? BREAK_OFF : NEXT_OFF, () -> spellState() != 0 ? BREAK_HOVER : NEXT_BLUE, () -> false, () -> null,
				() -> spellState() != 0
						? Component.translatable("gui.ardas_uncrafting_table.break_tooltip")
						: null));

		// Invisible hover area over the durability / XP bar for its tooltip.
		this.addRenderableWidget(new XpBarHover(this.leftPos + 17 - 1, this.topPos + 62 - 1, 62, 7,
				() -> spellState() != 0,
				() -> storedXp(),
				() -> durabilityTooltip()));

		// Pin button — top-right corner, just outside the main GUI's right border.
		this.addRenderableWidget(new PinButton(this.leftPos + this.imageWidth + 3, this.topPos + 4, 20, 20, Component.translatable("gui.ardas_uncrafting_table.pin_tooltip"), input -> {
					// spell item → ids 5/6 (Shift = 6); else pin toggle (id 4)
					if (spellState() != 0)
						ClientPlayNetworking.send(new UncraftingTableGuiButtonMessage(input.hasShiftDown() ? 6 : 5, x, y, z));
					else
						ClientPlayNetworking.send(new UncraftingTableGuiButtonMessage(4, x, y, z));
				}, () -> { UncraftingPreviewPayload p = PREVIEW_CACHE.get(pos); return p != null && p.pinned(); }, () -> spellState() != 0));

	}

	// Health bar hover tooltip — same math as renderHealthBar.
	private Component durabilityTooltip() {
		// Null means no tooltip, which is what the hover area shows while slot 0 is empty.
		ItemStack selected = this.menu.getSlot(0).getItem();
		if (selected.isEmpty()) return null;
		if (!(selected.isDamageableItem() && selected.getMaxDamage() > 0)) {
			return Component.translatable("gui.ardas_uncrafting_table.durability_bar_none", selected.getHoverName());
		}
		int max = selected.getMaxDamage();
		// cur is clamped at 0 in case the damage value exceeds the max.
		int cur = Math.max(0, max - selected.getDamageValue());
		// Example: max 250 and damage 100 give cur 150 and pct round(60.0) = 60.
		int pct = Math.round(100f * cur / max);
		return Component.translatable("gui.ardas_uncrafting_table.durability_bar_tooltip", selected.getHoverName(), cur, max, pct);
	}
}
