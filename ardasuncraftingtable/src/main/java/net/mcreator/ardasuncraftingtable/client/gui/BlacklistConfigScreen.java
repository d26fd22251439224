/*
 * Edits one of the two item-id blacklists held in ArdasUncraftingTableModConfig, chosen by
 * outputList, and saves after every add or remove. init rebuilds all widgets from the current
 * list, page and typed text, so every button callback changes that state and then calls
 * rebuildWidgets instead of editing widgets in place. extractRenderState redraws the visible page
 * each frame from the same state. Icons come from stackOf, or from findFlatTexture and texSize
 * once stack creation has failed, and both of those cache their results per id. Closing returns to
 * the screen passed to the constructor.
 */
package net.mcreator.ardasuncraftingtable.client.gui;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.mcreator.ardasuncraftingtable.config.ArdasUncraftingTableModConfig;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * In-game editor for the two config blacklists (recipe inputs and outputs), opened from the
 * config hub. Entries are plain item registry ids.
 *
 * Entry rows show the item icon: the ItemStack is drawn when one can be created, otherwise the
 * item's own block/item texture is looked up in resources and its size is read from the PNG
 * header.
 *
 * Both lists are paged; the number of rows per page follows the window height so the pager
 * and the Done button stay at the bottom.
 */
public class BlacklistConfigScreen extends Screen {

	/**
	 * Vertical pitch of one list row. init and extractRenderState both place row i at 90 + i *
	 * ROW_H, so the remove buttons line up with the drawn rows only while both use this value and
	 * the same top.
	 */
	private static final int ROW_H = 20;

	private final Screen parent;

	/** Which list the editor is currently showing. */
	private boolean outputList = false;
	/** Which page of that list is visible. */
	private int page = 0;

	/** The typed item id, kept across rebuilds. */
	private String typed = "";
	private EditBox idBox;
	/**
	 * Feedback from the last add or remove. While it is non-empty it replaces the live preview on
	 * the status line, and only the list toggle clears it, so it survives page changes and
	 * removals.
	 */
	private Component status = Component.empty();
	/**
	 * ARGB colour paired with status; it is set wherever status gets a message.
	 */
	private int statusColor = 0xFFAAAAAA;
	/** Set once creating an ItemStack fails, so it is not retried per row. */
	private boolean iconsUnavailable = false;
	/** Rows per page, recomputed in init() from the screen height. */
	private int rowsPerPage = 6;

	public BlacklistConfigScreen(Screen parent) {
		super(Component.translatable("gui.ardas_uncrafting_table.config.title"));
		this.parent = parent;
	}

	/**
	 * Every read and edit goes through this, so flipping outputList moves rows, counts, adds and
	 * removes to the other blacklist at once.
	 */
	private List<String> list() {
		return outputList ? ArdasUncraftingTableModConfig.getOutputBlacklist() : ArdasUncraftingTableModConfig.getInputBlacklist();
	}

	/**
	 * Trims the raw text and lower-cases it with the root locale, then resolves it in the item
	 * registry. For example " Minecraft:Stone " is parsed as minecraft:stone. Null, blank,
	 * unparsable and unregistered input all give empty rather than an exception.
	 */
	private static Optional<Item> lookup(String raw) {
		String s = raw == null ? "" : raw.trim().toLowerCase(Locale.ROOT);
		if (s.isEmpty())
			return Optional.empty();
		try {
			Identifier id = Identifier.parse(s);
			return BuiltInRegistries.ITEM.getOptional(id);
		} catch (Exception ignored) {
			return Optional.empty();
		}
	}

	@Override
	protected void init() {
		// Reset on every rebuild, so stack creation gets one new attempt each time the widgets are
		// rebuilt.
		iconsUnavailable = false;
		int cx = this.width / 2;

		// Whatever is left after the fixed header/footer rows is what the list may use.
		int listTop = 90;
		// The list uses the space from y = 90 down to 58 pixels above the bottom, with at least
		// one row. With a height of 240 that is (182 - 90) / 20 = 4 rows.
		int listBottom = this.height - 58;
		rowsPerPage = Math.max(1, (listBottom - listTop) / ROW_H);
		// Ceiling division with a floor of one page, so an empty list shows page 1 of 1. For
		// example 9 entries at 4 rows give (9 + 3) / 4 = 3 pages.
		int pages = Math.max(1, (list().size() + rowsPerPage - 1) / rowsPerPage);
		// Clamps page into 0 .. pages - 1. This covers a window that shrank, a removal that
		// emptied the last page, and the Integer.MAX_VALUE that addTyped sets to jump to the end.
		page = Math.max(0, Math.min(page, pages - 1));

		// Which list this screen edits: input or output.
		this.addRenderableWidget(Button.builder(
				Component.translatable(outputList
						? "gui.ardas_uncrafting_table.config.list_output"
						: "gui.ardas_uncrafting_table.config.list_input"),
				b -> {
					// rebuildWidgets throws this box away, so its text is stored in typed and
					// restored by setValue in the next init. Page and status are reset so the
					// other list opens at its start with no stale message.
					typed = idBox.getValue();
					outputList = !outputList;
					page = 0;
					status = Component.empty();
					this.rebuildWidgets();
				}).bounds(cx - 120, 24, 240, 20).build());

		idBox = new EditBox(this.font, cx - 96, 50, 150, 20, Component.empty());
		idBox.setMaxLength(128);
		idBox.setHint(Component.translatable("gui.ardas_uncrafting_table.config.hint"));
		idBox.setValue(typed);
		// Keeps typed in step with every keystroke; the preview in extractRenderState reads it
		// each frame.
		idBox.setResponder(s -> typed = s);
		this.addRenderableWidget(idBox);
		this.setInitialFocus(idBox);

		this.addRenderableWidget(Button.builder(Component.translatable("gui.ardas_uncrafting_table.config.add"), b -> addTyped())
				.bounds(cx + 58, 50, 62, 20).build());

		// Adds one remove button per visible entry, starting at index page * rowsPerPage. The loop
		// stops early on a short last page.
		List<String> entries = list();
		int start = page * rowsPerPage;
		for (int i = 0; i < rowsPerPage && start + i < entries.size(); i++) {
			String id = entries.get(start + i);
			int y = listTop + i * ROW_H;
			// The callback captures the id string, not its index, and remove(Object) drops the
			// first equal entry. It then saves and rebuilds, so later rows shift up and the page
			// is re-clamped.
			this.addRenderableWidget(Button.builder(Component.translatable("gui.ardas_uncrafting_table.config.remove"), b -> {
				typed = idBox.getValue();
				list().remove(id);
				ArdasUncraftingTableModConfig.save();
				status = Component.translatable("gui.ardas_uncrafting_table.config.removed", id);
				statusColor = 0xFFFFAA55;
				this.rebuildWidgets();
			}).bounds(cx + 90, y, 30, 18).build());
		}

		// Pager.
		int bottom = this.height - 52;
		Button prev = this.addRenderableWidget(Button.builder(Component.translatable("gui.ardas_uncrafting_table.config.prev"), b -> {
			typed = idBox.getValue();
			page--;
			this.rebuildWidgets();
		}).bounds(cx - 120, bottom, 30, 20).build());
		// prev is disabled on the first page and next on the last, so the page-- and page++
		// callbacks cannot leave 0 .. pages - 1.
		prev.active = page > 0;
		Button next = this.addRenderableWidget(Button.builder(Component.translatable("gui.ardas_uncrafting_table.config.next"), b -> {
			typed = idBox.getValue();
			page++;
			this.rebuildWidgets();
		}).bounds(cx + 90, bottom, 30, 20).build());
		next.active = page < pages - 1;

		// Always inside the window: rows and paging both stay above this.
		this.addRenderableWidget(Button.builder(Component.translatable("gui.ardas_uncrafting_table.config.done"), b -> onClose())
				.bounds(cx - 100, this.height - 28, 200, 20).build());
	}

	// region Icons

	/** The item's stack, or EMPTY once stack creation has failed. */
	private ItemStack stackOf(Item item) {
		// After one failure, every later call returns EMPTY without trying again until init clears
		// the flag. Callers treat EMPTY as the signal to use the flat texture instead.
		if (iconsUnavailable)
			return ItemStack.EMPTY;
		try {
			return new ItemStack(item);
		} catch (RuntimeException e) {
			iconsUnavailable = true; // stop retrying
			return ItemStack.EMPTY;
		}
	}

	/**
	 * Maps a texture id to {width, height}. NO_TEX marks a texture whose size could not be read,
	 * so failures are cached too.
	 */
	private final Map<Identifier, int[]> flatCache = new HashMap<>();
	private static final int[] NO_TEX = new int[0];

	/** Flat texture found per item id; null when none was found. */
	private final Map<Identifier, Identifier> flatTex = new HashMap<>();

	/** Looks up a plain item or block texture for the id in the loaded resources. */
	private Identifier findFlatTexture(Identifier id) {
		Identifier cached = flatTex.get(id);
		// A stored null means an earlier search found nothing. containsKey tells that apart from
		// an id never searched, so a miss is not searched again every frame.
		if (cached != null || flatTex.containsKey(id))
			return cached;
		Identifier found = null;
		// Without a client instance nothing is searched, and the null result is cached like any
		// other miss.
		if (minecraft != null) {
			String ns = id.getNamespace();
			String p = id.getPath();
			// Candidates are tried in this order and the first one present wins. For example, for
			// ns:foo, ns:textures/item/foo.png is tried before ns:textures/block/foo.png, and then
			// the suffixed block names.
			for (String path : new String[]{
					"item/" + p,
					"block/" + p, "block/" + p + "_top", "block/" + p + "_front",
					"block/" + p + "_side", "block/" + p + "_0"}) {
				try {
					// A candidate that fails to parse or look up is skipped and the next one is
					// tried.
					Identifier tex = Identifier.parse(ns + ":textures/" + path + ".png");
					if (minecraft.getResourceManager().getResource(tex).isPresent()) {
						found = tex;
						break;
					}
				} catch (Exception ignored) {
				}
			}
		}
		flatTex.put(id, found);
		return found;
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTicks) {
		super.extractRenderState(g, mouseX, mouseY, partialTicks);
		int cx = this.width / 2;
		String title = this.title.getString();
		g.text(this.font, title, cx - this.font.width(title) / 2, 10, 0xFFFFFFFF, true);

		// Typed-id preview, directly left of the input box.
		int px = cx - 120;
		// A 20x20 border with an 18x18 dark box at the left end of the input row. The preview icon
		// sits one pixel inside it, at (px + 1, 53).
		g.fill(px - 1, 51, px + 19, 71, 0xFF555555);
		g.fill(px, 52, px + 18, 70, 0xFF222222);
		// Parsed from typed every frame, so the preview follows the box without waiting for Add.
		Optional<Item> typedItem = lookup(typed);
		typedItem.ifPresent(item -> drawIcon(g, item, px + 1, 53));

		// Status line: the feedback just produced, or a live preview of what is typed.
		if (!status.getString().isEmpty()) {
			g.text(this.font, status.getString(), cx - 120, 76, statusColor, false);
		} else if (typedItem.isPresent()) {
			ItemStack st = stackOf(typedItem.get());
			// Shows the display name when a stack exists and falls back to the registry id
			// otherwise.
			String label = st.isEmpty() ? BuiltInRegistries.ITEM.getKey(typedItem.get()).toString()
					: st.getHoverName().getString();
			g.text(this.font, label, cx - 120, 76, 0xFFFFFFFF, false);
		}

		// Existing entries with icons.
		List<String> entries = list();
		if (entries.isEmpty()) {
			String empty = Component.translatable("gui.ardas_uncrafting_table.config.empty").getString();
			// Drawn at y = 100, where the first row would otherwise sit.
			g.text(this.font, empty, cx - this.font.width(empty) / 2, 100, 0xFFAAAAAA, false);
		}
		int start = page * rowsPerPage;
		for (int i = 0; i < rowsPerPage && start + i < entries.size(); i++) {
			String id = entries.get(start + i);
			// Uses the same top of 90 as init so each row lines up with its remove button.
			int y = 90 + i * ROW_H;
			Optional<Item> item = lookup(id);
			// Row background, left of the remove button.
			g.fill(cx - 120, y, cx + 86, y + 18, 0x55000000);
			// There are three cases per row. An item with a stack gets icon, name and grey id. A
			// registered item without a stack goes through drawIcon, and the id moves right only
			// if an icon was drawn. An id missing from the registry stays in the list and is drawn
			// in red.
			ItemStack st = item.map(this::stackOf).orElse(ItemStack.EMPTY);
			if (!st.isEmpty()) {
				g.fakeItem(st, cx - 118, y + 1);
				g.text(this.font, st.getHoverName().getString(), cx - 98, y + 1, 0xFFFFFFFF, false);
				g.text(this.font, id, cx - 98, y + 10, 0xFF888888, false);
			} else if (item.isPresent()) {
				// No stack available; try the flat texture instead.
				if (drawIcon(g, item.get(), cx - 118, y + 1))
					g.text(this.font, id, cx - 98, y + 5, 0xFFDDDDDD, false);
				else
					g.text(this.font, id, cx - 118, y + 5, 0xFFDDDDDD, false);
			} else {
				// Unknown id: kept, shown in red.
				g.text(this.font, id, cx - 118, y + 5, 0xFFFF5555, false);
			}
		}
		// Shown once any stack creation has failed since the last rebuild, just above the pager.
		if (iconsUnavailable) {
			String hint = Component.translatable("gui.ardas_uncrafting_table.config.no_icons").getString();
			g.text(this.font, hint, cx - this.font.width(hint) / 2, this.height - 62, 0xFFFFAA55, false);
		}

		// Page indicator, between the pager buttons.
		int pages = Math.max(1, (entries.size() + rowsPerPage - 1) / rowsPerPage);
		// Uses the same page formula as init; page + 1 makes the number one-based for display.
		String pageText = Component.translatable("gui.ardas_uncrafting_table.config.page", page + 1, pages).getString();
		g.text(this.font, pageText, cx - this.font.width(pageText) / 2, this.height - 46, 0xFFAAAAAA, false);
	}

	/**
	 * Returns whether anything was drawn: the stack if one can be made, else the flat texture
	 * blitted into a 16x16 box. Passing the real pixel size makes the blit take the top-left 16x16
	 * of the file, for example the first frame of a 16x64 strip, rather than squeezing the whole
	 * image.
	 */
	private boolean drawIcon(GuiGraphicsExtractor g, Item item, int x, int y) {
		ItemStack st = stackOf(item);
		if (!st.isEmpty()) {
			g.fakeItem(st, x, y);
			return true;
		}
		// No stack available: draw the plain texture straight from the loaded resources.
		Identifier tex = findFlatTexture(BuiltInRegistries.ITEM.getKey(item));
		if (tex == null)
			return false;
		int[] size = texSize(tex);
		// An empty size means the header could not be read. Nothing is drawn, and the caller shows
		// the id as text only.
		if (size.length == 0)
			return false;
		g.blit(RenderPipelines.GUI_TEXTURED, tex, x, y, 0F, 0F, 16, 16,
				size[0], size[1]);
		return true;
	}

	/** Pixel size of a texture, cached so the resource is not re-read every frame. */
	private int[] texSize(Identifier tex) {
		// Sizes and failures are both cached, so each texture is opened at most once per screen
		// instance.
		int[] cached = flatCache.get(tex);
		if (cached != null)
			return cached;
		int[] size = NO_TEX;
		// get() throws if the resource is absent. That, a read error or a short file all end in
		// NO_TEX through the catch.
		try (InputStream in = minecraft.getResourceManager().getResource(tex).get().open()) {
			byte[] h = in.readNBytes(24);
			// IHDR carries the width and height at byte offsets 16 and 20, big-endian.
			if (h.length == 24) {
				// Each value is built from four bytes, most significant first. Masking with 0xff
				// stops Java's signed bytes from sign-extending.
				int w = (h[16] & 0xff) << 24 | (h[17] & 0xff) << 16 | (h[18] & 0xff) << 8 | (h[19] & 0xff);
				int ht = (h[20] & 0xff) << 24 | (h[21] & 0xff) << 16 | (h[22] & 0xff) << 8 | (h[23] & 0xff);
				// Zero or negative values, such as those with the top bit set, are rejected and
				// leave NO_TEX.
				if (w > 0 && ht > 0)
					size = new int[]{w, ht};
			}
		} catch (Exception ignored) {
		}
		flatCache.put(tex, size);
		return size;
	}

	// endregion

	private void addTyped() {
		String raw = idBox.getValue();
		// Blank input is ignored silently and the status line is left as it was.
		if (raw.trim().isEmpty())
			return;
		Optional<Item> item = lookup(raw);
		if (item.isEmpty()) {
			status = Component.translatable("gui.ardas_uncrafting_table.config.unknown");
			statusColor = 0xFFFF5555;
			return;
		}
		// Stores the canonical registry key, not the typed text. So "Minecraft:Stone" and
		// "minecraft:stone" become the same entry, and the duplicate check below compares like
		// with like.
		String id = BuiltInRegistries.ITEM.getKey(item.get()).toString();
		if (list().contains(id)) {
			status = Component.translatable("gui.ardas_uncrafting_table.config.duplicate");
			statusColor = 0xFFFFAA55;
			return;
		}
		// New entries are appended at the end, which is why the jump below targets the last page.
		list().add(id);
		ArdasUncraftingTableModConfig.save();
		// Cleared before the rebuild so the new box starts empty.
		typed = "";
		status = Component.translatable("gui.ardas_uncrafting_table.config.added", id);
		statusColor = 0xFF55FF55;
		// init's clamp turns this into pages - 1; with 9 entries on 4-row pages that is page index
		// 2.
		page = Integer.MAX_VALUE; // show the page the new entry landed on
		this.rebuildWidgets();
	}

	@Override
	public void onClose() {
		// Goes back to the opening screen instead of closing to the game; without a client
		// instance nothing happens.
		if (minecraft != null)
			minecraft.setScreenAndShow(parent);
	}
}
