package com.zenreria.onevoid;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-level persisted progress under DATA_NAME: one {@link DimState} per dimension id, plus the
 * players who already got their start kit and start dimension.
 */
public class OneBlockData extends SavedData {

    private static final String DATA_NAME = "onevoid_block_data";

    private final Map<String, DimState> states = new HashMap<>();
    /** UUID strings of players already started in this world. */
    public final Set<String> spawnedPlayers = new LinkedHashSet<>();

    public static OneBlockData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(factory(), DATA_NAME);
    }

    public static SavedData.Factory<OneBlockData> factory() {
        return new SavedData.Factory<>(OneBlockData::new, OneBlockData::load, null);
    }

    /** The dimension's state, created empty on first use. */
    public DimState state(ResourceKey<Level> dim) {
        return states.computeIfAbsent(dim.location().toString(), k -> new DimState());
    }

    public int ageIndex(ResourceKey<Level> dim) { return state(dim).ageIndex; }
    public void setAgeIndex(ResourceKey<Level> dim, int index) { state(dim).ageIndex = index; }

    public int ageDrops(ResourceKey<Level> dim) { return state(dim).ageDrops; }
    public void setAgeDrops(ResourceKey<Level> dim, int drops) { state(dim).ageDrops = drops; }

    public int totalMined(ResourceKey<Level> dim) { return state(dim).totalMined; }
    public void addMined(ResourceKey<Level> dim, int n) {
        state(dim).totalMined += n;
        setDirty();
    }

    /** Delivered chest tables are kept among the dimension's claimed one-off ids. */
    public boolean isChestDelivered(ResourceKey<Level> dim, String tableId) { return state(dim).oneOffClaimed.contains(tableId); }
    public void markChestDelivered(ResourceKey<Level> dim, String tableId) {
        state(dim).oneOffClaimed.add(tableId);
        setDirty();
    }

    public int chestCounter(ResourceKey<Level> dim) { return state(dim).chestCounter; }
    public void setChestCounter(ResourceKey<Level> dim, int counter) { state(dim).chestCounter = counter; }

    /** The announced wave: the game time its mobs arrive and the mob id. Neither is persisted. */
    public void setWaveIncoming(ResourceKey<Level> dim, long until, String mobId) {
        DimState s = state(dim);
        s.waveIncoming = until;
        s.incomingMob = mobId;
    }

    public long waveIncomingUntil(ResourceKey<Level> dim) { return state(dim).waveIncoming; }
    public String waveIncomingMob(ResourceKey<Level> dim) { return state(dim).incomingMob; }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        CompoundTag dims = new CompoundTag();
        for (Map.Entry<String, DimState> e : states.entrySet()) dims.put(e.getKey(), e.getValue().save());
        tag.put("dims", dims);
        tag.put("spawned_players", DimState.toStringList(spawnedPlayers));
        return tag;
    }

    public static OneBlockData load(CompoundTag tag, HolderLookup.Provider provider) {
        OneBlockData d = new OneBlockData();
        CompoundTag dims = tag.getCompound("dims");
        for (String id : dims.getAllKeys()) d.states.put(id, DimState.load(dims.getCompound(id)));
        DimState.loadStringSet(tag, "spawned_players", d.spawnedPlayers);
        return d;
    }
}
