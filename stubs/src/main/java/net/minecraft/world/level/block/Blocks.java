// Stand-in for Minecraft's Blocks: every block constant the mod names, registered as minecraft:<lower-case name>.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Most blocks here are plain Block objects with default properties and no state properties of
 * their own, where Minecraft builds each from a dedicated block class with its own states and
 * behaviour.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().air()));
    public static final Block AMETHYST_BLOCK = register("amethyst_block", new Block(Properties.of()));
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", new Block(Properties.of()));
    public static final Block ANDESITE = register("andesite", new Block(Properties.of()));
    /**
     * Basalt has no axis property here, while Minecraft's basalt is a pillar block.
     */
    public static final Block BASALT = register("basalt", new Block(Properties.of()));
    public static final Block BLACKSTONE = register("blackstone", new Block(Properties.of()));
    public static final Block CALCITE = register("calcite", new Block(Properties.of()));
    /**
     * There is no lit or facing state and no fire behaviour here, unlike Minecraft's campfires.
     */
    public static final Block CAMPFIRE = register("campfire", new Block(Properties.of()));
    /**
     * There is no facing property here, unlike Minecraft's carved pumpkins and jack o'lanterns.
     */
    public static final Block CARVED_PUMPKIN = register("carved_pumpkin", new Block(Properties.of()));
    public static final Block CLAY = register("clay", new Block(Properties.of()));
    public static final Block COAL_ORE = register("coal_ore", new Block(Properties.of()));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(Properties.of()));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of()));
    public static final Block COPPER_ORE = register("copper_ore", new Block(Properties.of()));
    public static final Block CRIMSON_NYLIUM = register("crimson_nylium", new Block(Properties.of()));
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", new Block(Properties.of()));
    /**
     * Deepslate has no axis property here, though Minecraft's is placed along an axis.
     */
    public static final Block DEEPSLATE = register("deepslate", new Block(Properties.of()));
    public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", new Block(Properties.of()));
    public static final Block DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", new Block(Properties.of()));
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", new Block(Properties.of()));
    /**
     * There is no lit state here, while Minecraft's redstone ores light up when touched.
     */
    public static final Block DEEPSLATE_REDSTONE_ORE = register("deepslate_redstone_ore", new Block(Properties.of()));
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block(Properties.of()));
    public static final Block DIORITE = register("diorite", new Block(Properties.of()));
    public static final Block DIRT = register("dirt", new Block(Properties.of()));
    public static final Block DIRT_PATH = register("dirt_path", new Block(Properties.of()));
    public static final Block END_STONE = register("end_stone", new Block(Properties.of()));
    public static final Block END_STONE_BRICKS = register("end_stone_bricks", new Block(Properties.of()));
    /**
     * Farmland has no moisture property here.
     */
    public static final Block FARMLAND = register("farmland", new Block(Properties.of()));
    public static final Block GILDED_BLACKSTONE = register("gilded_blackstone", new Block(Properties.of()));
    public static final Block GLOWSTONE = register("glowstone", new Block(Properties.of()));
    public static final Block GOLD_ORE = register("gold_ore", new Block(Properties.of()));
    public static final Block GRANITE = register("granite", new Block(Properties.of()));
    public static final Block ICE = register("ice", new Block(Properties.of()));
    public static final Block IRON_ORE = register("iron_ore", new Block(Properties.of()));
    public static final Block JACK_O_LANTERN = register("jack_o_lantern", new Block(Properties.of()));
    /**
     * Lanterns have no hanging or waterlogged state here.
     */
    public static final Block LANTERN = register("lantern", new Block(Properties.of()));
    public static final Block LAPIS_ORE = register("lapis_ore", new Block(Properties.of()));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(Properties.of()));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", new Block(Properties.of()));
    public static final Block NETHERRACK = register("netherrack", new Block(Properties.of()));
    public static final Block NETHER_BRICKS = register("nether_bricks", new Block(Properties.of()));
    public static final Block NETHER_GOLD_ORE = register("nether_gold_ore", new Block(Properties.of()));
    public static final Block NETHER_QUARTZ_ORE = register("nether_quartz_ore", new Block(Properties.of()));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of()));
    public static final Block PURPUR_BLOCK = register("purpur_block", new Block(Properties.of()));
    public static final Block PURPUR_PILLAR = register("purpur_pillar", new Block(Properties.of()));
    public static final Block REDSTONE_ORE = register("redstone_ore", new Block(Properties.of()));
    public static final Block SHROOMLIGHT = register("shroomlight", new Block(Properties.of()));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new Block(Properties.of()));
    public static final Block SOUL_LANTERN = register("soul_lantern", new Block(Properties.of()));
    public static final Block SOUL_SAND = register("soul_sand", new Block(Properties.of()));
    public static final Block SOUL_SOIL = register("soul_soil", new Block(Properties.of()));
    public static final Block STONE = register("stone", new Block(Properties.of()));
    public static final Block TUFF = register("tuff", new Block(Properties.of()));
    public static final Block WARPED_NYLIUM = register("warped_nylium", new Block(Properties.of()));
    /**
     * Logs, stems and their stripped variants have no axis property here, though Minecraft's are
     * pillar blocks.
     */
    public static final Block ACACIA_LOG = register("acacia_log", new Block(Properties.of()));
    public static final Block BIRCH_LOG = register("birch_log", new Block(Properties.of()));
    public static final Block CHERRY_LOG = register("cherry_log", new Block(Properties.of()));
    public static final Block CRIMSON_STEM = register("crimson_stem", new Block(Properties.of()));
    public static final Block DARK_OAK_LOG = register("dark_oak_log", new Block(Properties.of()));
    public static final Block JUNGLE_LOG = register("jungle_log", new Block(Properties.of()));
    public static final Block MANGROVE_LOG = register("mangrove_log", new Block(Properties.of()));
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of()));
    public static final Block SPRUCE_LOG = register("spruce_log", new Block(Properties.of()));
    public static final Block WARPED_STEM = register("warped_stem", new Block(Properties.of()));
    public static final Block STRIPPED_ACACIA_LOG = register("stripped_acacia_log", new Block(Properties.of()));
    public static final Block STRIPPED_BIRCH_LOG = register("stripped_birch_log", new Block(Properties.of()));
    public static final Block STRIPPED_CHERRY_LOG = register("stripped_cherry_log", new Block(Properties.of()));
    public static final Block STRIPPED_CRIMSON_STEM = register("stripped_crimson_stem", new Block(Properties.of()));
    public static final Block STRIPPED_DARK_OAK_LOG = register("stripped_dark_oak_log", new Block(Properties.of()));
    public static final Block STRIPPED_JUNGLE_LOG = register("stripped_jungle_log", new Block(Properties.of()));
    public static final Block STRIPPED_MANGROVE_LOG = register("stripped_mangrove_log", new Block(Properties.of()));
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", new Block(Properties.of()));
    public static final Block STRIPPED_SPRUCE_LOG = register("stripped_spruce_log", new Block(Properties.of()));
    public static final Block STRIPPED_WARPED_STEM = register("stripped_warped_stem", new Block(Properties.of()));
    /**
     * Random ticks are requested, but the plain randomTick does nothing, so grass and mycelium
     * never spread as they do in Minecraft.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().randomTicks()));
    public static final Block MYCELIUM = register("mycelium", new Block(Properties.of().randomTicks()));
    /**
     * Saplings have no stage property and never grow into trees here.
     */
    public static final Block ACACIA_SAPLING = register("acacia_sapling", new Block(Properties.of().noCollission().randomTicks()));
    public static final Block BIRCH_SAPLING = register("birch_sapling", new Block(Properties.of().noCollission().randomTicks()));
    public static final Block CHERRY_SAPLING = register("cherry_sapling", new Block(Properties.of().noCollission().randomTicks()));
    public static final Block DARK_OAK_SAPLING = register("dark_oak_sapling", new Block(Properties.of().noCollission().randomTicks()));
    public static final Block JUNGLE_SAPLING = register("jungle_sapling", new Block(Properties.of().noCollission().randomTicks()));
    public static final Block MANGROVE_PROPAGULE = register("mangrove_propagule", new Block(Properties.of().noCollission().randomTicks()));
    public static final Block OAK_SAPLING = register("oak_sapling", new Block(Properties.of().noCollission().randomTicks()));
    public static final Block SPRUCE_SAPLING = register("spruce_sapling", new Block(Properties.of().noCollission().randomTicks()));
    /**
     * Crops and sugar cane have no age property and never grow here.
     */
    public static final Block WHEAT = register("wheat", new Block(Properties.of().noCollission().randomTicks()));
    public static final Block CARROTS = register("carrots", new Block(Properties.of().noCollission().randomTicks()));
    public static final Block POTATOES = register("potatoes", new Block(Properties.of().noCollission().randomTicks()));
    public static final Block BEETROOTS = register("beetroots", new Block(Properties.of().noCollission().randomTicks()));
    public static final Block SUGAR_CANE = register("sugar_cane", new Block(Properties.of().noCollission().randomTicks()));
    public static final Block TORCH = register("torch", new Block(Properties.of().noCollission()));
    public static final Block SOUL_TORCH = register("soul_torch", new Block(Properties.of().noCollission()));
    public static final Block SHORT_GRASS = register("short_grass", new Block(Properties.of().noCollission()));
    public static final Block TALL_GRASS = register("tall_grass", new Block(Properties.of().noCollission()));
    public static final Block DEAD_BUSH = register("dead_bush", new Block(Properties.of().noCollission()));
    /**
     * Water is a plain block here with no level property or flow, unlike Minecraft's liquid block.
     */
    public static final Block WATER = register("water", new Block(Properties.of().noCollission()));
    public static final Block WALL_TORCH = register("wall_torch", wallTorch());
    public static final Block SOUL_WALL_TORCH = register("soul_wall_torch", wallTorch());
    public static final Block SAND = register("sand", new FallingBlock(Properties.of()));
    public static final Block GRAVEL = register("gravel", new FallingBlock(Properties.of()));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of()));
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(Properties.of().randomTicks()));
    public static final Block CANDLE = register("candle", new CandleBlock(Properties.of().noCollission()));

    private Blocks() {}

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
    }

    private static Block wallTorch() {
        return new Block(Properties.of().noCollission()) {
            @Override
            protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
                builder.add(BlockStateProperties.HORIZONTAL_FACING);
            }
        };
    }
}
