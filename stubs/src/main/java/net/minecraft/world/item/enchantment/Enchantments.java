/* Stand-in for Minecraft's Enchantments: the keys the project names, and (as facts of the game)
 * each one's weight, maximum level and curse tag, which the stand-in world's enchantment registry
 * holds. */
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.EnchantmentTags;

public final class Enchantments {
    private static final List<Holder.Reference<Enchantment>> HOLDERS = new ArrayList<>();

    public static final ResourceKey<Enchantment> PROTECTION = register("protection", 10, 4, false);
    public static final ResourceKey<Enchantment> FIRE_PROTECTION = register("fire_protection", 5, 4, false);
    public static final ResourceKey<Enchantment> FEATHER_FALLING = register("feather_falling", 5, 4, false);
    public static final ResourceKey<Enchantment> BLAST_PROTECTION = register("blast_protection", 2, 4, false);
    public static final ResourceKey<Enchantment> PROJECTILE_PROTECTION = register("projectile_protection", 5, 4, false);
    public static final ResourceKey<Enchantment> RESPIRATION = register("respiration", 2, 3, false);
    public static final ResourceKey<Enchantment> AQUA_AFFINITY = register("aqua_affinity", 2, 1, false);
    public static final ResourceKey<Enchantment> THORNS = register("thorns", 1, 3, false);
    public static final ResourceKey<Enchantment> DEPTH_STRIDER = register("depth_strider", 2, 3, false);
    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness", 10, 5, false);
    public static final ResourceKey<Enchantment> LOOTING = register("looting", 2, 3, false);
    public static final ResourceKey<Enchantment> UNBREAKING = register("unbreaking", 5, 3, false);
    public static final ResourceKey<Enchantment> MENDING = register("mending", 2, 1, false);
    public static final ResourceKey<Enchantment> EFFICIENCY = register("efficiency", 10, 5, false);
    public static final ResourceKey<Enchantment> FORTUNE = register("fortune", 2, 3, false);
    public static final ResourceKey<Enchantment> BINDING_CURSE = register("binding_curse", 1, 1, true);
    public static final ResourceKey<Enchantment> VANISHING_CURSE = register("vanishing_curse", 1, 1, true);

    private Enchantments() {
    }

    /**
     * Minecraft's Enchantments holds only the resource keys, and each enchantment's data is loaded
     * from data packs into the world's registry. Here registering a key also builds its registry
     * holder, with the weight, the maximum level and, for curses only, the curse tag.
     */
    private static ResourceKey<Enchantment> register(String path, int weight, int maxLevel, boolean curse) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(path));
        HOLDERS.add(new Holder.Reference<>(key, new Enchantment(weight, maxLevel), curse ? Set.of(EnchantmentTags.CURSE) : Set.of()));
        return key;
    }

    /** The holders of the world's enchantment registry. */
    public static List<Holder.Reference<Enchantment>> holders() {
        return HOLDERS;
    }
}
