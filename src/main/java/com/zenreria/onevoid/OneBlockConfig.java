package com.zenreria.onevoid;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Global mutable config state. The three built-in age lists are final and are refilled in place,
 * so any reference a caller holds stays live.
 */
public class OneBlockConfig {
    public static final ArrayList<Age> OVERWORLD_AGES = new ArrayList<>();
    public static final ArrayList<Age> NETHER_AGES = new ArrayList<>();
    public static final ArrayList<Age> END_AGES = new ArrayList<>();

    // Canonical ids of the built-in dimensions.
    public static final String OVERWORLD_ID = "minecraft:overworld";
    public static final String NETHER_ID = "minecraft:the_nether";
    public static final String END_ID = "minecraft:the_end";

    public static boolean isVanillaDim(String id) {
        return OVERWORLD_ID.equals(id) || NETHER_ID.equals(id) || END_ID.equals(id);
    }

    // Every dimension id the config knows about: the three built-ins plus custom
    // void dimensions.
    public static List<String> allDimIds() {
        List<String> out = new ArrayList<>(List.of(OVERWORLD_ID, NETHER_ID, END_ID));
        out.addAll(voidDimensions);
        return out;
    }

    // Custom (modded / void) dimension phase lists, created on demand.
    public static final LinkedHashMap<String, ArrayList<Age>> customAges = new LinkedHashMap<>();

    // Live phase list for an arbitrary dimension id. Built-ins resolve to their own
    // lists; a custom dimension gets a lazily-created generic list.
    public static ArrayList<Age> agesForId(String id) {
        if (NETHER_ID.equals(id)) return NETHER_AGES;
        if (END_ID.equals(id)) return END_AGES;
        if (OVERWORLD_ID.equals(id)) return OVERWORLD_AGES;
        // An unregistered id also gets a pool stored here without being added to voidDimensions,
        // so a lookup alone grows customAges.
        return customAges.computeIfAbsent(id, k -> genericPool());
    }

    // Register a custom void dimension by id. Built-ins and duplicates are ignored.
    public static void addCustomDim(String id) {
        // A duplicate add returns early, so an existing pool is kept, not reset.
        if (isVanillaDim(id) || voidDimensions.contains(id)) return;
        voidDimensions.add(id);
        // put replaces any pool agesForId already created for this id, so edits made to that pool
        // before registering are lost.
        customAges.put(id, genericPool());
    }

    // Unregister a custom dimension and drop its pool. Built-ins can't be removed;
    // clearing the start-dimension selection if it pointed here.
    public static void removeCustomDim(String id) {
        // id must be non-null, because id.equals is called below. An unregistered id only affects
        // the start-dimension check.
        if (isVanillaDim(id)) return;
        voidDimensions.remove(id);
        customAges.remove(id);
        if (id.equals(startDimensionId)) startDimensionId = null;
    }

    // Default filler for a fresh custom void world.
    public static ArrayList<Age> genericPool() {
        // Each call builds a new list, so custom dimensions never share or mutate one another's
        // pools.
        ArrayList<Age> ages = new ArrayList<>();
        // The weights sum to 18, so stone carries 4 of 18. It uses 0, the same value each default
        // list gives its last age.
        ages.add(new Age("Void Start", 0)
                .block(Blocks.STONE, 4).block(Blocks.DIRT, 3).block(Blocks.COBBLESTONE, 3)
                .block(Blocks.OAK_LOG, 2)
                .block(Blocks.IRON_ORE, 2).block(Blocks.COAL_ORE, 2)
                .block(Blocks.COPPER_ORE, 1).block(Blocks.GOLD_ORE, 1));
        return ages;
    }

    public static boolean grindMode = false;
    public static boolean agesOff = false; // true = ages disabled
    public static boolean showBlockInfo = true;
    public static int startDimension = 0;
    // Non-vanilla dimensions that run OneBlock.
    public static final LinkedHashSet<String> voidDimensions = new LinkedHashSet<>();
    public static String startDimensionId = null; // custom void-dimension id used as start, or null

    // Nothing-luck fatigue:
    public static float nothingLock = 0.70f;    // chance of Nothing at full charge
    public static float dropPenalty = 1.0f;     // penalty applied to non-Nothing drops
    public static float chargeDrainPerBreak = 0.005f; // charge lost per break
    public static float chargeRecoverNearPerSec = 0.001f; // charge regained/sec while a player is near the pedestal
    public static float chargeRecoverAwayMul = 8f;        // multiplier when no player is near
    public static float chargeNearRadius = 16f;
    public static float chargeMaxFatigueNothing = 0.99f;

    static {
        // This runs after the field initializers above it. The lists at the top must already
        // exist, so this block has to stay below them.
        resetDefaultAges();
    }

    // Rebuild the default phase lists, discarding any current contents.
    public static void resetDefaultAges() {
        // Clear-then-addAll keeps the same list objects, so lists already returned by
        // agesForOverworld and the others see the reset.
        OVERWORLD_AGES.clear();
        NETHER_AGES.clear();
        END_AGES.clear();
        OVERWORLD_AGES.addAll(defaultOverworldAges());
        NETHER_AGES.addAll(defaultNetherAges());
        END_AGES.addAll(defaultEndAges());
    }

    /**
     * These return the live lists, not copies, so callers' changes alter the config.
     */
    public static List<Age> agesForOverworld() { return OVERWORLD_AGES; }
    public static List<Age> agesForNether() { return NETHER_AGES; }
    public static List<Age> agesForEnd() { return END_AGES; }

    // Flatten a list of ages into a combined block->weight map.
    public static Map<Block, Float> flattenBlocks(List<Age> ages) {
        // A LinkedHashMap keeps blocks in first-seen order. An empty age list gives an empty map.
        LinkedHashMap<Block, Float> map = new LinkedHashMap<>();
        for (Age age : ages) {
            for (Map.Entry<Block, Float> e : age.blockWeights.entrySet()) {
                // The same block in several ages sums its weights. In the default overworld, stone
                // is 3 + 3 + 2 = 8.
                map.merge(e.getKey(), e.getValue(), Float::sum);
            }
        }
        return map;
    }

    // ---- Default ages ----

    private static ArrayList<Age> defaultOverworldAges() {
        ArrayList<Age> ages = new ArrayList<>();
        ages.add(new Age("Beginnings", 40)
                .block(Blocks.DIRT, 4).block(Blocks.GRASS_BLOCK, 2).block(Blocks.STONE, 3)
                .block(Blocks.COBBLESTONE, 3).block(Blocks.OAK_LOG, 3)
                .block(Blocks.SAND, 2).block(Blocks.GRAVEL, 2).block(Blocks.COAL_ORE, 1));
        ages.add(new Age("Stoneworks", 60)
                .block(Blocks.STONE, 3).block(Blocks.COBBLESTONE, 3).block(Blocks.ANDESITE, 2)
                .block(Blocks.DIORITE, 2).block(Blocks.GRANITE, 2)
                .block(Blocks.IRON_ORE, 3).block(Blocks.COPPER_ORE, 2).block(Blocks.COAL_ORE, 2)
                .block(Blocks.CLAY, 1).block(Blocks.OAK_LOG, 1));
        ages.add(new Age("Expansion", 80)
                .block(Blocks.STONE, 2).block(Blocks.DEEPSLATE, 2)
                .block(Blocks.IRON_ORE, 2).block(Blocks.GOLD_ORE, 2).block(Blocks.REDSTONE_ORE, 2)
                .block(Blocks.LAPIS_ORE, 1).block(Blocks.DIAMOND_ORE, 1)
                .block(Blocks.OAK_LOG, 1).block(Blocks.SPRUCE_LOG, 1)
                .block(Blocks.SAND, 1).block(Blocks.GRAVEL, 1));
        // final age
        ages.add(new Age("The Deep", 0)
                .block(Blocks.DEEPSLATE, 3)
                .block(Blocks.DEEPSLATE_IRON_ORE, 2).block(Blocks.DEEPSLATE_GOLD_ORE, 2)
                .block(Blocks.DEEPSLATE_DIAMOND_ORE, 1).block(Blocks.DEEPSLATE_REDSTONE_ORE, 2)
                .block(Blocks.AMETHYST_BLOCK, 1).block(Blocks.CALCITE, 1)
                .block(Blocks.TUFF, 2).block(Blocks.OBSIDIAN, 1));
        return ages;
    }

    private static ArrayList<Age> defaultNetherAges() {
        ArrayList<Age> ages = new ArrayList<>();
        ages.add(new Age("Arrival", 40)
                .block(Blocks.NETHERRACK, 5).block(Blocks.BLACKSTONE, 2)
                .block(Blocks.SOUL_SAND, 2).block(Blocks.SOUL_SOIL, 1)
                .block(Blocks.BASALT, 2).block(Blocks.GRAVEL, 1));
        ages.add(new Age("Nether Riches", 60)
                .block(Blocks.NETHERRACK, 3).block(Blocks.NETHER_QUARTZ_ORE, 3)
                .block(Blocks.NETHER_GOLD_ORE, 3).block(Blocks.GLOWSTONE, 2)
                .block(Blocks.BLACKSTONE, 2).block(Blocks.CRIMSON_NYLIUM, 1)
                .block(Blocks.WARPED_NYLIUM, 1).block(Blocks.MAGMA_BLOCK, 1));
        ages.add(new Age("Bastion Depths", 0)
                .block(Blocks.BLACKSTONE, 3).block(Blocks.GILDED_BLACKSTONE, 1)
                .block(Blocks.NETHER_GOLD_ORE, 2).block(Blocks.ANCIENT_DEBRIS, 1)
                .block(Blocks.BASALT, 2).block(Blocks.CRYING_OBSIDIAN, 1)
                .block(Blocks.SHROOMLIGHT, 1).block(Blocks.NETHER_BRICKS, 1));
        return ages;
    }

    private static ArrayList<Age> defaultEndAges() {
        ArrayList<Age> ages = new ArrayList<>();
        ages.add(new Age("Outer Void", 50)
                .block(Blocks.END_STONE, 6).block(Blocks.OBSIDIAN, 1).block(Blocks.PURPUR_BLOCK, 1));
        ages.add(new Age("The Islands", 0)
                .block(Blocks.END_STONE, 4).block(Blocks.END_STONE_BRICKS, 2)
                .block(Blocks.PURPUR_BLOCK, 2).block(Blocks.PURPUR_PILLAR, 1)
                .block(Blocks.OBSIDIAN, 1).block(Blocks.MAGMA_BLOCK, 1));
        return ages;
    }
}
