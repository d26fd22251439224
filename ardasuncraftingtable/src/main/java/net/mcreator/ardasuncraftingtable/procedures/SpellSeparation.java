/*
 * Works out what separating an enchanted stack yields and what it costs in XP. A book with several
 * enchantments becomes one book per enchantment, and an enchanted item becomes a bare copy plus
 * one book holding all its enchantments. enchantsOf and list turn a stack into id-sorted
 * enchantment-level pairs, singleCost and totalCost price them, and plan combines both into a
 * Plan. It also converts player levels to XP, builds a looping colour gradient, and holds seeded
 * samplers that run example inputs through plan.
 */
package net.mcreator.ardasuncraftingtable.procedures;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Spell separation math: splitting enchanted books and extracting
 * enchantments from items, with their XP costs.
 */
public final class SpellSeparation {
    public static final int XP_CAPACITY = 206000;
    // Book splitting prices (XP).
    public static final int BASE_XP = 112;
    /**
     * Books with more enchantments than this are refused as BOOK_TOO_MANY rather than split.
     */
    public static final int MAX_SPLIT = 9;
    public static final double MULT_COMMON = 1.0;
    public static final double MULT_UNCOMMON = 1.5;
    public static final double MULT_RARE = 2.0;
    public static final double MULT_VERY_RARE = 4.0;
    public static final double CURSE_MULT = 10.0;
    /**
     * At 0.5 the top level of an enchantment costs 1.5 times level one, and the levels between are
     * spread linearly.
     */
    public static final double LEVEL_SPREAD = 0.5;
    /**
     * Each enchantment after the first multiplies the whole set's price by this, so three
     * enchantments cost 1.21 times their summed single costs.
     */
    public static final double COMPOUND = 1.1;
    public static final double COST_FACTOR = 0.4;
    // Item spell extraction: 2x book cost.
    public static final double ITEM_EXTRACT_MULT = 2.0;

    private SpellSeparation() {
    }

    /**
     * BOOK_SINGLE and BOOK_TOO_MANY are books that plan will not split, so they carry no outputs
     * and zero cost.
     */
    public enum Kind {
        NONE, BOOK_SPLIT, BOOK_SINGLE, BOOK_TOO_MANY, ITEM_EXTRACT
    }

    public record Ench(Holder<Enchantment> holder, int level) {
    }

    /** Outcome of a separation: its kind, the resulting stacks and the XP cost. */
    public record Plan(Kind kind, List<ItemStack> outputs, int cost) {
    }

    /**
     * Enchanted books keep their enchantments in the stored-enchantments component and other
     * stacks in the enchantments component. Only the component matching the stack's kind is read,
     * and a missing component reads as empty.
     */
    public static ItemEnchantments enchantsOf(ItemStack stack) {
        if (stack.isEmpty())
            return ItemEnchantments.EMPTY;
        if (stack.is(Items.ENCHANTED_BOOK))
            return stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
        return stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    public static boolean isSpellStack(ItemStack stack) {
        return !enchantsOf(stack).isEmpty();
    }

    /**
     * Sorting by registry id string gives a fixed order whatever the map's iteration order, and
     * that order decides the order of the split books.
     */
    public static List<Ench> list(ItemEnchantments enchants) {
        List<Ench> out = new ArrayList<>();
        for (Holder<Enchantment> holder : enchants.keySet())
            out.add(new Ench(holder, enchants.getLevel(holder)));
        out.sort(Comparator.comparing(e -> idOf(e.holder())));
        return out;
    }

    private static String idOf(Holder<Enchantment> holder) {
        return holder.unwrapKey().map(k -> k.identifier().toString()).orElse("");
    }

    // --- Enchantment stat accessors ---
    // Thin wrappers around the enchantment weight and max level calls.
    private static int weightOf(Enchantment enchantment) {
        return enchantment.getWeight();
    }

    private static int maxLevelOf(Enchantment enchantment) {
        return enchantment.getMaxLevel();
    }

    /**
     * Weight 10 or more is common (1.0), 5 to 9 uncommon (1.5), 2 to 4 rare (2.0), and anything
     * lower very rare (4.0).
     */
    public static double rarityMultiplier(Holder<Enchantment> holder) {
        int w = weightOf(holder.value());
        if (w >= 10)
            return MULT_COMMON;
        if (w >= 5)
            return MULT_UNCOMMON;
        if (w >= 2)
            return MULT_RARE;
        return MULT_VERY_RARE;
    }

    /** Unrounded XP cost of one enchantment. */
    public static double singleCost(Ench e) {
        // Example: a weight-5 enchantment with max level 5 at level 3 gives levelMult 1 + 0.5 * 2
        // / 4 = 1.25. That makes 112 * 1.5 * 1.25 = 210, then 84 after the 0.4 factor.
        int max = maxLevelOf(e.holder().value());
        double levelMult = 1.0;
        // Single-level enchantments skip level scaling, which also keeps max - 1 from being zero.
        // Otherwise the level is clamped into 1..max, so an out-of-range level is priced like the
        // nearest valid one.
        if (max > 1) {
            int lvl = Math.max(1, Math.min(e.level(), max));
            levelMult = 1.0 + LEVEL_SPREAD * (lvl - 1) / (max - 1);
        }
        double cost = BASE_XP * rarityMultiplier(e.holder()) * levelMult;
        if (e.holder().is(EnchantmentTags.CURSE))
            cost *= CURSE_MULT;
        return cost * COST_FACTOR;
    }

    /** XP cost of a set of enchantments; item sources pay double. */
    public static int totalCost(List<Ench> enchants, boolean fromItem) {
        if (enchants.isEmpty())
            return 0;
        double sum = 0;
        for (Ench e : enchants)
            sum += singleCost(e);
        // Example: costs 84 and 44.8 sum to 128.8, and times 1.1 that is 141.68, which rounds up
        // to 142 for a book. For an item it doubles to 283.36 and rounds up to 284.
        double total = sum * Math.pow(COMPOUND, enchants.size() - 1);
        if (fromItem)
            total *= ITEM_EXTRACT_MULT;
        // The tiny subtraction stops floating-point error just above a whole number, such as
        // 84.0000000001, from rounding up a whole extra point.
        return (int) Math.ceil(total - 1e-9);
    }

    public static int singleCostRounded(Ench e) {
        return (int) Math.ceil(singleCost(e) - 1e-9);
    }

    public static ItemStack makeBook(List<Ench> enchants) {
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        for (Ench e : enchants)
            mutable.set(e.holder(), e.level());
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        book.set(DataComponents.STORED_ENCHANTMENTS, mutable.toImmutable());
        return book;
    }

    /**
     * A split book gives one single-enchantment book per entry, in id order. An item gives a
     * one-count copy with its enchantments cleared, then one book holding them all, so any extra
     * count on the input does not show in the outputs.
     */
    public static Plan plan(ItemStack input) {
        List<Ench> list = list(enchantsOf(input));
        if (list.isEmpty())
            return new Plan(Kind.NONE, List.of(), 0);
        if (input.is(Items.ENCHANTED_BOOK)) {
            if (list.size() == 1)
                return new Plan(Kind.BOOK_SINGLE, List.of(), 0);
            if (list.size() > MAX_SPLIT)
                return new Plan(Kind.BOOK_TOO_MANY, List.of(), 0);
            List<ItemStack> outputs = new ArrayList<>();
            for (Ench e : list)
                outputs.add(makeBook(List.of(e)));
            return new Plan(Kind.BOOK_SPLIT, outputs, totalCost(list, false));
        }
        ItemStack bare = input.copyWithCount(1);
        bare.set(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        List<ItemStack> outputs = new ArrayList<>();
        outputs.add(bare);
        outputs.add(makeBook(list));
        return new Plan(Kind.ITEM_EXTRACT, outputs, totalCost(list, true));
    }

    /**
     * Unlike the bare item in plan, this keeps the input's full count. An enchanted book becomes
     * the same number of plain books.
     */
    public static ItemStack brokenVersion(ItemStack input) {
        if (input.is(Items.ENCHANTED_BOOK))
            return new ItemStack(Items.BOOK, input.getCount());
        ItemStack copy = input.copy();
        copy.set(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        return copy;
    }

    // --- XP helpers (vanilla level-to-XP math) ---
    public static int totalXpAtLevel(int level) {
        if (level <= 16)
            return level * level + 6 * level;
        if (level <= 31)
            return (int) (2.5 * level * level - 40.5 * level + 360);
        return (int) (4.5 * level * level - 162.5 * level + 2220);
    }

    public static int getPlayerXp(Player player) {
        int base = totalXpAtLevel(player.experienceLevel);
        return base + Math.round(player.experienceProgress * player.getXpNeededForNextLevel());
    }

    // --- Neon gradient ---
    // Green through lime to yellow and back, position wraps every 1.0.
    private static final int[] NEON = {0x0E8A3A, 0xA8E05F, 0xFFF04D};

    /**
     * t wraps into 0..1 and folds into a triangle that peaks at 0.5. Scaled to 0..2, it picks
     * which two neighbouring colours to blend on each channel, and i is capped at 1 so that 2
     * lands fully on the last colour. Example: t = 0.25 gives the middle colour, t = 0.5 the last,
     * and any whole t the first.
     */
    public static int neonColor(double t) {
        double p = t - Math.floor(t);
        double q = p < 0.5 ? p * 2.0 : (1.0 - p) * 2.0;
        double scaled = q * 2.0;
        int i = (int) Math.min(1, Math.floor(scaled));
        double f = scaled - i;
        int a = NEON[i];
        int b = NEON[i + 1];
        int r = (int) Math.round(((a >> 16) & 255) * (1 - f) + ((b >> 16) & 255) * f);
        int g = (int) Math.round(((a >> 8) & 255) * (1 - f) + ((b >> 8) & 255) * f);
        int bl = (int) Math.round((a & 255) * (1 - f) + (b & 255) * f);
        return 0xFF000000 | (r << 16) | (g << 8) | bl;
    }

    // --- Sample provider: synthesizes enchanted inputs with their planned outputs ---
    public record Sample(ItemStack input, List<ItemStack> outputs) {
    }

    private static List<Holder<Enchantment>> allEnchantments(HolderLookup.Provider registries) {
        List<Holder<Enchantment>> all = new ArrayList<>();
        registries.lookupOrThrow(Registries.ENCHANTMENT).listElements().forEach(all::add);
        all.sort(Comparator.comparing(SpellSeparation::idOf));
        return all;
    }

    /**
     * max is held to at least 1 so nextInt never receives zero, and levels are uniform over
     * 1..max.
     */
    private static Ench randomEnch(Holder<Enchantment> holder, Random rnd) {
        int max = Math.max(1, maxLevelOf(holder.value()));
        return new Ench(holder, 1 + rnd.nextInt(max));
    }

    /** Deterministic seeded sampler: books carrying exactly {@code enchants} synthesized enchantments. */
    public static List<Sample> bookSamples(HolderLookup.Provider registries, int enchants, int count) {
        // Each sample draws from a fresh copy of the registry and removes what it picks, so no
        // book repeats an enchantment. The seed depends only on enchants, so equal arguments give
        // equal samples. With enchants of 1 or above MAX_SPLIT, plan returns no outputs.
        List<Holder<Enchantment>> all = allEnchantments(registries);
        List<Sample> samples = new ArrayList<>();
        if (all.size() < enchants)
            return samples;
        Random rnd = new Random(7919L * enchants + 17);
        for (int s = 0; s < count; s++) {
            List<Holder<Enchantment>> pool = new ArrayList<>(all);
            List<Ench> picked = new ArrayList<>();
            for (int i = 0; i < enchants; i++)
                picked.add(randomEnch(pool.remove(rnd.nextInt(pool.size())), rnd));
            picked.sort(Comparator.comparing(e -> idOf(e.holder())));
            ItemStack input = makeBook(picked);
            samples.add(new Sample(input, plan(input).outputs()));
        }
        return samples;
    }

    /** Deterministic seeded sampler: synthesized-enchant items across several base items. */
    public static List<Sample> itemSamples(HolderLookup.Provider registries, int count) {
        List<Holder<Enchantment>> all = allEnchantments(registries);
        List<Sample> samples = new ArrayList<>();
        if (all.isEmpty())
            return samples;
        Item[] items = {Items.DIAMOND_SWORD, Items.DIAMOND_PICKAXE, Items.DIAMOND_CHESTPLATE,
                Items.BOW, Items.IRON_AXE, Items.DIAMOND_BOOTS};
        Random rnd = new Random(104729);
        for (int s = 0; s < count; s++) {
            // Each item gets 1 to 4 distinct enchantments, fewer if the registry is smaller. Base
            // items cycle by sample index, so sample 7 is a diamond pickaxe.
            int n = Math.min(all.size(), 1 + rnd.nextInt(4));
            List<Holder<Enchantment>> pool = new ArrayList<>(all);
            List<Ench> picked = new ArrayList<>();
            for (int i = 0; i < n; i++)
                picked.add(randomEnch(pool.remove(rnd.nextInt(pool.size())), rnd));
            ItemStack input = new ItemStack(items[s % items.length]);
            ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
            for (Ench e : picked)
                mutable.set(e.holder(), e.level());
            // Setting the regular enchantments component makes plan treat the stack as an item and
            // price it with the item multiplier.
            input.set(DataComponents.ENCHANTMENTS, mutable.toImmutable());
            samples.add(new Sample(input, plan(input).outputs()));
        }
        return samples;
    }
}
