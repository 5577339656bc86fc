/*
 * Holds one dimension's progress as public mutable fields and converts it to and from a
 * CompoundTag. save() and load() use the same key names and must stay in step. load() checks for
 * each key before reading it, so a field whose key is missing keeps its declared default, which
 * lets older or partial tags load. zeroTicks, waveIncoming and incomingMob are never written by
 * save(), so they reset to their defaults after every load.
 */
package com.zenreria.onevoid;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Persistent per-dimension state: charge, drop shares, claimed one-off content and wave counters. */
public class DimState {
    /**
     * Keyed by Block objects in memory, but written under the block's registry id string so the
     * map survives a restart.
     */
    public final Map<Block, Float> shares = new HashMap<>();

    public float charge = 1f;
    public int zeroTicks = 0;
    public int decayRadius = OneBlockManager.DECAY_INIT_RADIUS;
    public int ageIndex = 0;
    public int ageDrops = 0;
    /** Total count mined so far. */
    public int totalMined = 0;

    /** Ids of unique content already claimed. */
    public final Set<String> oneOffClaimed = new HashSet<>();
    public int chestCounter = 0;
    public int waveCounter = 0;
    /** The drop count at which the next wave fires. */
    public int waveTarget = 0;
    /** The wave id for the NEXT wave event. */
    public String waveNext = "";

    /** Grace countdown before a wave's mobs appear. */
    public long waveGrace = 0L;

    /** Game time when the announced wave's mobs arrive; 0 = none yet. Not persisted. */
    public long waveIncoming = 0L;
    /** Entity type id of the announced wave's mob (empty = none). Not persisted. */
    public String incomingMob = "";
    /** Position of the One Block, or null if none. */
    public BlockPos magicPos = null;

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.put("shares", saveShares(shares));
        t.putFloat("charge", charge);
        t.putInt("decay_radius", decayRadius);
        t.putInt("age_index", ageIndex);
        t.putInt("age_drops", ageDrops);
        t.putInt("total_mined", totalMined);
        t.put("one_off", toStringList(oneOffClaimed));
        t.putInt("chest_counter", chestCounter);
        t.putInt("wave_counter", waveCounter);
        t.putInt("wave_target", waveTarget);
        t.putString("wave_next", waveNext == null ? "" : waveNext);
        t.putLong("wave_grace", waveGrace);
        // The three coordinates are written only together, and only when a position exists.
        if (magicPos != null) { t.putInt("magic_x", magicPos.getX()); t.putInt("magic_y", magicPos.getY()); t.putInt("magic_z", magicPos.getZ()); }
        return t;
    }

    public static DimState load(CompoundTag t) {
        DimState s = new DimState();
        // getCompound on a missing key gives an empty compound, so shares then stay empty.
        s.shares.putAll(loadShares(t.getCompound("shares")));
        if (t.contains("charge")) s.charge = t.getFloat("charge");
        if (t.contains("decay_radius")) s.decayRadius = t.getInt("decay_radius");
        if (t.contains("age_index")) s.ageIndex = t.getInt("age_index");
        if (t.contains("age_drops")) s.ageDrops = t.getInt("age_drops");
        if (t.contains("total_mined")) s.totalMined = t.getInt("total_mined");
        loadStringSet(t, "one_off", s.oneOffClaimed);
        if (t.contains("chest_counter")) s.chestCounter = t.getInt("chest_counter");
        if (t.contains("wave_counter")) s.waveCounter = t.getInt("wave_counter");
        if (t.contains("wave_target")) s.waveTarget = t.getInt("wave_target");
        s.waveNext = t.getString("wave_next");
        if (t.contains("wave_grace")) s.waveGrace = t.getLong("wave_grace");
        // Only magic_x is checked; magic_y and magic_z are assumed present whenever it is.
        if (t.contains("magic_x")) s.magicPos = new BlockPos(t.getInt("magic_x"), t.getInt("magic_y"), t.getInt("magic_z"));
        return s;
    }

    static CompoundTag saveShares(Map<Block, Float> shares) {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<Block, Float> e : shares.entrySet()) {
            ResourceLocation key = BuiltInRegistries.BLOCK.getKey(e.getKey());
            // A block with no registry key is skipped, so it is lost on the next load.
            if (key != null) tag.putFloat(key.toString(), e.getValue());
        }
        return tag;
    }

    static Map<Block, Float> loadShares(CompoundTag tag) {
        Map<Block, Float> map = new HashMap<>();
        for (String key : tag.getAllKeys()) {
            ResourceLocation rl = ResourceLocation.tryParse(key);
            if (rl == null) continue;
            Block block = BuiltInRegistries.BLOCK.get(rl);
            // The block registry falls back to air for an id it does not know, so the air check
            // also drops ids that no longer resolve. For example, an entry for a block from a
            // removed mod is discarded.
            if (block != null && block != Blocks.AIR) map.put(block, tag.getFloat(key));
        }
        return map;
    }

    static ListTag toStringList(Set<String> set) {
        ListTag list = new ListTag();
        for (String s : set) list.add(StringTag.valueOf(s));
        return list;
    }

    static void loadStringSet(CompoundTag tag, String key, Set<String> out) {
        // Clearing first makes the set match the tag exactly; if the key is missing or is not a
        // list, the set is left empty.
        out.clear();
        if (!tag.contains(key, Tag.TAG_LIST)) return;
        ListTag list = tag.getList(key, Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) out.add(list.getString(i));
    }
}
