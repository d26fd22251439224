/* Stand-in for Minecraft's Items: the game's items that the project or its recipes name, with
 * their stack sizes, durability and crafting remainders as facts of the game. */
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Only a few of the game's items exist here. Several that are block items in Minecraft are
 * registered as plain items with no block, so they cannot place or report a block as the game's
 * do: the crafting table, chest, shulker box, wool, logs, planks and slab. Only the blocks listed
 * in Blocks get a BlockItem.
 */
public final class Items {
    public static final Item AIR = item("air", 64);
    public static final Item DIAMOND = item("diamond", 64);
    public static final Item STICK = item("stick", 64);
    public static final Item IRON_INGOT = item("iron_ingot", 64);
    public static final Item IRON_NUGGET = item("iron_nugget", 64);
    public static final Item IRON_BLOCK = item("iron_block", 64);
    public static final Item OAK_LOG = item("oak_log", 64);
    public static final Item OAK_PLANKS = item("oak_planks", 64);
    public static final Item SPRUCE_PLANKS = item("spruce_planks", 64);
    public static final Item BIRCH_PLANKS = item("birch_planks", 64);
    public static final Item OAK_SLAB = item("oak_slab", 64);
    public static final Item CRAFTING_TABLE = item("crafting_table", 64);
    public static final Item CHEST = item("chest", 64);
    public static final Item SHULKER_SHELL = item("shulker_shell", 64);
    public static final Item SHULKER_BOX = item("shulker_box", 1);
    public static final Item PAPER = item("paper", 64);
    public static final Item LEATHER = item("leather", 64);
    public static final Item BOOK = item("book", 64);
    public static final Item ENCHANTED_BOOK = item("enchanted_book", 1);
    public static final Item BUCKET = item("bucket", 16);
    public static final Item MILK_BUCKET = register("milk_bucket", new Item.Properties().stacksTo(1).craftRemainder(BUCKET));
    public static final Item SUGAR = item("sugar", 64);
    public static final Item EGG = item("egg", 16);
    public static final Item WHEAT = item("wheat", 64);
    public static final Item CAKE = item("cake", 1);
    public static final Item STRING = item("string", 64);
    public static final Item WHITE_WOOL = item("white_wool", 64);
    public static final Item RED_WOOL = item("red_wool", 64);
    public static final Item BLUE_WOOL = item("blue_wool", 64);
    public static final Item BLACK_WOOL = item("black_wool", 64);
    public static final Item WHITE_DYE = item("white_dye", 64);
    public static final Item RED_DYE = item("red_dye", 64);
    public static final Item DIRT = item("dirt", 64);
    public static final Item DIAMOND_SWORD = tool("diamond_sword", 1561);
    public static final Item DIAMOND_PICKAXE = tool("diamond_pickaxe", 1561);
    public static final Item DIAMOND_CHESTPLATE = tool("diamond_chestplate", 528);
    public static final Item DIAMOND_BOOTS = tool("diamond_boots", 429);
    public static final Item BOW = tool("bow", 384);
    public static final Item IRON_AXE = tool("iron_axe", 250);
    public static final Item SMOOTH_STONE = block(Blocks.SMOOTH_STONE);
    public static final Item BARREL = block(Blocks.BARREL);
    public static final Item HOPPER = block(Blocks.HOPPER);
    public static final Item REDSTONE_BLOCK = block(Blocks.REDSTONE_BLOCK);
    public static final Item GOLD_BLOCK = block(Blocks.GOLD_BLOCK);
    public static final Item EMERALD_BLOCK = block(Blocks.EMERALD_BLOCK);
    public static final Item NETHER_WART_BLOCK = block(Blocks.NETHER_WART_BLOCK);

    private Items() {
    }

    private static Item register(String path, Item.Properties properties) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(path), new Item(properties));
    }

    private static Item item(String path, int stackSize) {
        return register(path, new Item.Properties().stacksTo(stackSize));
    }

    private static Item tool(String path, int durability) {
        return register(path, new Item.Properties().durability(durability));
    }

    private static Item block(Block block) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        return Registry.register(BuiltInRegistries.ITEM, id, new BlockItem(block, new Item.Properties().useBlockDescriptionPrefix()));
    }
}
