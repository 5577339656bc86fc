/*
 * Keeps the OneBlock configuration in a level's saved-data storage under one fixed name:
 * per-dimension Age lists, mode toggles, the start-dimension choice, custom void dimension ids and
 * the Nothing-luck and charge tuning values. get() fetches or creates the instance through
 * factory(); a freshly constructed instance starts with empty Age lists, while load() rebuilds one
 * from NBT and marks it fromDisk. load() also reads older layouts, turning a flat block-to-weight
 * map into a single Age and appending wave lists stored per dimension to that dimension's first
 * Age. The lookup helpers map a dimension key to its Age list and clamp phase indexes into range.
 */
package com.zenreria.onevoid;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.saveddata.SavedData;

public class OneBlockConfigData extends SavedData {

    private static final String DATA_NAME = "onevoid_block_config";

    public ArrayList<Age> overworldAges = new ArrayList<>();
    public ArrayList<Age> netherAges = new ArrayList<>();
    public ArrayList<Age> endAges = new ArrayList<>();
    public boolean grindMode = false;
    public boolean agesOff = false; // ages disabled
    public boolean showBlockInfo = true;
    public int startDimension = 0;
    public LinkedHashSet<String> voidDimensions = new LinkedHashSet<>();
    public LinkedHashMap<String, ArrayList<Age>> customAges = new LinkedHashMap<>();
    public String startDimensionId = null; // custom void-dimension id used as start, or null

    // Nothing-luck config:
    public float nothingLock = 0.70f;
    public float dropPenalty = 1.0f;
    public int chestIntervalBreaks = 25;
    public float chargeDrainPerBreak = 0.005f;
    public float chargeRecoverNearPerSec = 0.001f;
    public float chargeRecoverAwayMul = 8f;
    public float chargeNearRadius = 16f;
    public float chargeMaxFatigueNothing = 0.99f;

    /**
     * Only load() sets this to true, so an instance built by the constructor because nothing was
     * saved keeps false and can be told apart from one read from disk.
     */
    public boolean fromDisk = false;

    /**
     * The level's data storage caches the instance under DATA_NAME, so repeated calls on the same
     * level return the same object and the constructor runs only when nothing is saved or cached.
     */
    public static OneBlockConfigData get(ServerLevel overworld) {
        return overworld.getDataStorage().computeIfAbsent(factory(), DATA_NAME);
    }

    /**
     * The null third argument means no vanilla data-fixer type is applied; older formats are
     * handled by load() itself.
     */
    public static SavedData.Factory<OneBlockConfigData> factory() {
        return new SavedData.Factory<>(
                OneBlockConfigData::new,
                OneBlockConfigData::load,
                null);
    }

    // ---- Dimension helpers (configured ages + per-age waves) ----

    public List<Age> agesFor(ResourceKey<Level> dim) {
        // Identity comparison works because the built-in level keys are interned ResourceKey
        // instances.
        if (dim == Level.NETHER) return netherAges;
        if (dim == Level.END) return endAges;
        if (dim == Level.OVERWORLD) return overworldAges;
        // Custom dimensions are looked up by their id string; an id with no entry here falls back
        // to the overworld list instead of creating a pool as OneBlockConfig.agesForId does.
        List<Age> custom = customAges.get(dim.location().toString());
        return custom != null ? custom : overworldAges;
    }

    // Waves for a given dimension and phase index (clamped into range).
    public List<MobWave> wavesForAge(ResourceKey<Level> dim, int ageIndex) {
        Age age = ageAt(dim, ageIndex);
        // Returns the Age's own wave list, so changes made by a caller change the stored config;
        // the empty fallback is immutable.
        return age == null ? List.of() : age.waves;
    }

    // The Age for a given dimension and phase index (clamped into range), or null.
    public Age ageAt(ResourceKey<Level> dim, int index) {
        List<Age> ages = agesFor(dim);
        if (ages.isEmpty()) return null;
        // Clamps both ends: with 4 ages, index 7 gives 3 and index -2 gives 0, so reaching the
        // last phase keeps returning it.
        int i = Math.max(0, Math.min(index, ages.size() - 1));
        return ages.get(i);
    }

    // Block weights for a given dimension and phase index.
    public Map<Block, Float> weightsForAge(ResourceKey<Level> dim, int ageIndex) {
        Age age = ageAt(dim, ageIndex);
        // As with waves, the live weight map is returned when an Age exists, otherwise an
        // immutable empty map.
        return age == null ? Map.of() : age.blockWeights;
    }

    // ---- Save / Load ----

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        // Every field is written on each save; startDimensionId is written only when set, so a
        // later load leaves it null.
        tag.put("overworld_ages", Age.saveList(overworldAges));
        tag.put("nether_ages", Age.saveList(netherAges));
        tag.put("end_ages", Age.saveList(endAges));
        tag.putBoolean("grind_mode", grindMode);
        tag.putBoolean("ages_off", agesOff);
        tag.putBoolean("show_block_info", showBlockInfo);
        tag.putInt("start_dimension", startDimension);
        ListTag voidDims = new ListTag();
        for (String id : voidDimensions) voidDims.add(StringTag.valueOf(id));
        tag.put("void_dimensions", voidDims);
        if (startDimensionId != null) tag.putString("start_dimension_id", startDimensionId);
        // Each custom dimension id becomes a key of a nested compound that holds that dimension's
        // Age list.
        CompoundTag customAgesTag = new CompoundTag();
        for (Map.Entry<String, ArrayList<Age>> e : customAges.entrySet()) {
            customAgesTag.put(e.getKey(), Age.saveList(e.getValue()));
        }
        tag.put("custom_ages", customAgesTag);
        tag.putFloat("nothing_lock", nothingLock);
        tag.putFloat("drop_penalty", dropPenalty);
        tag.putInt("chest_interval_breaks", chestIntervalBreaks);
        tag.putFloat("charge_drain", chargeDrainPerBreak);
        tag.putFloat("charge_recover", chargeRecoverNearPerSec);
        tag.putFloat("charge_away_mul", chargeRecoverAwayMul);
        tag.putFloat("charge_radius", chargeNearRadius);
        tag.putFloat("charge_max_nothing", chargeMaxFatigueNothing);
        return tag;
    }

    public static OneBlockConfigData load(CompoundTag tag, HolderLookup.Provider provider) {
        OneBlockConfigData d = new OneBlockConfigData();

        // ---- Ages ----
        if (tag.contains("overworld_ages", Tag.TAG_LIST)) {
            // The current list format wins when present; the legacy compound key is read only if
            // the list is absent.
            d.overworldAges = Age.loadList(tag.getList("overworld_ages", Tag.TAG_COMPOUND));
        } else if (tag.contains("overworld")) {
            // Legacy: plain overworld block->weight map -> single Age.
            d.overworldAges = legacyAgesFromMap(loadMap(tag.getCompound("overworld")), "Legacy");
        }
        if (tag.contains("nether_ages", Tag.TAG_LIST)) {
            d.netherAges = Age.loadList(tag.getList("nether_ages", Tag.TAG_COMPOUND));
        } else if (tag.contains("nether")) {
            // Legacy: nether was a flat block map -> single Age.
            d.netherAges = legacyAgesFromMap(loadMap(tag.getCompound("nether")), "Legacy Nether");
        }
        // The End has no legacy map form, so a missing key leaves the empty default list.
        if (tag.contains("end_ages", Tag.TAG_LIST)) {
            d.endAges = Age.loadList(tag.getList("end_ages", Tag.TAG_COMPOUND));
        }

        // ---- Legacy global waves -> assign to each configured dimension's Age 0 ----
        migrateLegacyWaves(d.overworldAges, loadWaves(tag, "overworld_waves"));
        migrateLegacyWaves(d.netherAges, loadWaves(tag, "nether_waves"));
        migrateLegacyWaves(d.endAges, loadWaves(tag, "end_waves"));

        d.grindMode = tag.contains("grind_mode") && tag.getBoolean("grind_mode");
        d.agesOff = tag.contains("ages_off") && tag.getBoolean("ages_off");
        // Unlike the other booleans, this one defaults to true when the key is missing.
        d.showBlockInfo = !tag.contains("show_block_info") || tag.getBoolean("show_block_info");
        if (tag.contains("start_dimension")) d.startDimension = tag.getInt("start_dimension");
        if (tag.contains("void_dimensions", Tag.TAG_LIST)) {
            ListTag voidDims = tag.getList("void_dimensions", Tag.TAG_STRING);
            for (int i = 0; i < voidDims.size(); i++) d.voidDimensions.add(voidDims.getString(i));
        }
        if (tag.contains("start_dimension_id")) d.startDimensionId = tag.getString("start_dimension_id");
        if (tag.contains("custom_ages", Tag.TAG_COMPOUND)) {
            CompoundTag ca = tag.getCompound("custom_ages");
            // Custom ages must be filled before custom_waves is read, since migration looks each
            // dimension up in this map.
            for (String k : ca.getAllKeys()) d.customAges.put(k, Age.loadList(ca.getList(k, Tag.TAG_COMPOUND)));
        }
        // Legacy per-custom-dimension waves -> that dimension's Age 0.
        if (tag.contains("custom_waves", Tag.TAG_COMPOUND)) {
            CompoundTag cw = tag.getCompound("custom_waves");
            // A wave key with no matching custom ages yields null here, which migrateLegacyWaves
            // ignores.
            for (String k : cw.getAllKeys()) migrateLegacyWaves(d.customAges.get(k), loadWaves(cw, k));
        }
        if (tag.contains("nothing_lock")) d.nothingLock = tag.getFloat("nothing_lock");
        if (tag.contains("drop_penalty")) d.dropPenalty = tag.getFloat("drop_penalty");
        if (tag.contains("chest_interval_breaks")) d.chestIntervalBreaks = tag.getInt("chest_interval_breaks");
        if (tag.contains("charge_drain")) d.chargeDrainPerBreak = tag.getFloat("charge_drain");
        if (tag.contains("charge_recover")) d.chargeRecoverNearPerSec = tag.getFloat("charge_recover");
        if (tag.contains("charge_away_mul")) d.chargeRecoverAwayMul = tag.getFloat("charge_away_mul");
        if (tag.contains("charge_radius")) d.chargeNearRadius = tag.getFloat("charge_radius");
        if (tag.contains("charge_max_nothing")) d.chargeMaxFatigueNothing = tag.getFloat("charge_max_nothing");

        d.fromDisk = true;
        return d;
    }

    /**
     * Wraps a legacy map in one Age whose second constructor argument is 0, the value the default
     * lists give their last Age.
     */
    private static ArrayList<Age> legacyAgesFromMap(Map<Block, Float> map, String name) {
        ArrayList<Age> ages = new ArrayList<>();
        Age age = new Age(name, 0);
        age.blockWeights.putAll(map);
        ages.add(age);
        return ages;
    }

    private static Map<Block, Float> loadMap(CompoundTag tag) {
        Map<Block, Float> map = new LinkedHashMap<>();
        for (String key : tag.getAllKeys()) {
            ResourceLocation rl = ResourceLocation.tryParse(key);
            // Keys that are not valid resource locations are skipped instead of failing the whole
            // load.
            if (rl == null) continue;
            Block block = BuiltInRegistries.BLOCK.get(rl);
            // The block registry returns air for an unknown id, so this check drops blocks that no
            // longer exist as well as air itself.
            if (block == null || block == Blocks.AIR) continue;
            float w;
            try {
                w = tag.getFloat(key);
            } catch (Exception ex) {
                // Falls back to reading the value as an int if the float read throws.
                w = tag.getInt(key);
            }
            // Negative weights are clamped, so a stored -2 becomes 0.
            map.put(block, Math.max(0f, w));
        }
        return map;
    }

    private static void migrateLegacyWaves(List<Age> ages, List<MobWave> legacy) {
        if (ages == null || ages.isEmpty() || legacy == null || legacy.isEmpty()) return;
        // Appends to the first Age's live wave list; load() calls this once per legacy key, so the
        // waves are added only once.
        ages.get(0).waves.addAll(legacy);
    }

    /**
     * Returns an empty list when the key is missing or not a list, which makes the migration calls
     * above do nothing.
     */
    private static ArrayList<MobWave> loadWaves(CompoundTag tag, String key) {
        ArrayList<MobWave> out = new ArrayList<>();
        if (tag.contains(key, Tag.TAG_LIST)) {
            ListTag list = tag.getList(key, Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                out.add(MobWave.load(list.getCompound(i)));
            }
        }
        return out;
    }
}
