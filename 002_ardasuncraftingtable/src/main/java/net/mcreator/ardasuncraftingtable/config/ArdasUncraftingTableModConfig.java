package net.mcreator.ardasuncraftingtable.config;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Blacklist entries are compared as exact "namespace:path" strings against the item's registry id,
 * so a misspelled or partial id never matches anything.
 */
public class ArdasUncraftingTableModConfig {
    /**
     * Every define call on this builder must come before SPEC is built below.
     */
    public static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * INPUT blacklist: These items cannot be uncrafted in the Uncrafting Table.
     * Format: "modid:item_path" (e.g. "minecraft:shulker_box")
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> INPUT_BLACKLIST = BUILDER
            .comment(
                    "Bu listedeki item'lar Uncrafting Table'a GIRDI (input) olarak konulamaz.",
                    "Format: \"modid:item_path\" (orn: \"minecraft:shulker_box\")"
            )
            .defineList("inputBlacklist", new ArrayList<>(), obj -> obj instanceof String);

    /**
     * OUTPUT blacklist: Any item listed here is never returned as an ingredient
     * when uncrafting; it is removed from the returned items.
     * Format: "modid:item_path"
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> OUTPUT_BLACKLIST = BUILDER
            .comment(
                    "Bu listedeki item'lar herhangi bir tarifin ciktisi (ingredient) olarak asla",
                    "uretilemez. Bu item'i kullanan TUM tarifler uncraft secimlerinden cikarilir.",
                    "Format: \"modid:item_path\" (orn: \"minecraft:black_dye\")"
            )
            .defineList("outputBlacklist", new ArrayList<>(), obj -> obj instanceof String);

    /**
     * Built last so both lists are part of the spec; a value defined after this line would not
     * belong to it.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();
}
