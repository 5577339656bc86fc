package com.zenreria.onevoid;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.RandomSource;

/**
 * A named mob-wave definition: a weighted list of mob options plus a trigger
 * (independent chance OR every-N-breaks) and a spawn weight.
 */
public class MobWave {
    public String id;
    public String name = "Wave";

    /** false = independent-chance activation; true = fires every {@link #everyNBreaks} breaks. */
    public boolean everyN = false;
    /** Independent-chance activation probability (0..1). */
    public float chance = 0.1f;
    /** Independent-trigger gate: the wave only becomes eligible once this many breaks have been mined.
     *  0 = no gate. */
    public int startAfterBreaks = 30;

    /** Every-N-breaks activation period (clamped ≥1 when saved or loaded). */
    public int everyNBreaks = 20;

    /** Spawn weight among eligible waves when one is chosen. */
    public float weight = 1f;

    public final ArrayList<MobEntry> mobs = new ArrayList<>();

    public MobWave() {
        this.id = UUID.randomUUID().toString();
    }

    public MobWave(String name) {
        this();
        this.name = name == null || name.isBlank() ? "Wave" : name;
    }

    public MobWave copy() {
        MobWave w = new MobWave();
        // The id is kept, so the copy refers to the same wave. Use copyAsNew when a distinct wave
        // is needed.
        w.id = this.id;
        w.name = this.name;
        w.everyN = this.everyN;
        w.chance = this.chance;
        w.startAfterBreaks = this.startAfterBreaks;
        w.everyNBreaks = this.everyNBreaks;
        w.weight = this.weight;
        for (MobEntry e : this.mobs) w.mobs.add(e.copy());
        return w;
    }

    /** Like {@link #copy()} but with a FRESH id. */
    public MobWave copyAsNew() {
        MobWave w = copy();
        w.id = UUID.randomUUID().toString();
        return w;
    }

    public boolean hasMobs() {
        for (MobEntry e : mobs) if (e.isValid()) return true;
        return false;
    }

    /** Weighted pick of a mob entry; null if none valid. */
    public MobEntry rollMob(RandomSource random) {
        float total = 0f;
        // The total counts only valid entries with positive weight. The pick loop must skip
        // exactly the same entries or the odds shift.
        for (MobEntry e : mobs) if (e.isValid() && e.weight > 0f) total += e.weight;
        if (total <= 0f) return null;
        // For example, weights 1 and 3 give total 4. A roll below 1 picks the first entry and a
        // roll from 1 up to 4 picks the second.
        float roll = random.nextFloat() * total;
        float acc = 0f;
        MobEntry last = null;
        for (MobEntry e : mobs) {
            if (!e.isValid() || e.weight <= 0f) continue;
            last = e;
            acc += e.weight;
            if (roll < acc) return e;
        }
        // Float rounding can leave roll at or above the final sum, so the last eligible entry is
        // returned instead of null.
        return last;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", id == null ? UUID.randomUUID().toString() : id);
        tag.putString("name", name == null ? "Wave" : name);
        tag.putBoolean("every_n", everyN);
        tag.putFloat("chance", chance);
        // A negative gate is written as 0 and a period below 1 as 1, so a loaded every-N period is
        // never zero.
        tag.putInt("start_after", Math.max(0, startAfterBreaks));
        tag.putInt("every_n_breaks", Math.max(1, everyNBreaks));
        // Unlike entry weights, a wave weight may be 0. Only negatives are raised to 0.
        tag.putFloat("weight", Math.max(0f, weight));
        ListTag list = new ListTag();
        // Entries with no entity type are not written, so they disappear after a save and load.
        for (MobEntry e : mobs) if (e.isValid()) list.add(e.save());
        tag.put("mobs", list);
        return tag;
    }

    public static MobWave load(CompoundTag tag) {
        MobWave w = new MobWave();
        if (tag.contains("id")) w.id = tag.getString("id");
        if (tag.contains("name")) w.name = tag.getString("name");
        if (tag.contains("every_n")) w.everyN = tag.getBoolean("every_n");
        if (tag.contains("chance")) w.chance = tag.getFloat("chance");
        if (tag.contains("start_after")) w.startAfterBreaks = Math.max(0, tag.getInt("start_after"));
        if (tag.contains("every_n_breaks")) w.everyNBreaks = Math.max(1, tag.getInt("every_n_breaks"));
        if (tag.contains("weight")) w.weight = Math.max(0f, tag.getFloat("weight"));
        if (tag.contains("mobs", Tag.TAG_LIST)) {
            ListTag list = tag.getList("mobs", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                MobEntry e = MobEntry.load(list.getCompound(i));
                if (e.isValid()) w.mobs.add(e);
            }
        }
        // This covers a stored id or name that was present but blank, which would otherwise
        // replace the constructor's defaults.
        if (w.id == null || w.id.isBlank()) w.id = UUID.randomUUID().toString();
        if (w.name == null || w.name.isBlank()) w.name = "Wave";
        return w;
    }

    public static ArrayList<MobWave> copyList(List<MobWave> src) {
        ArrayList<MobWave> out = new ArrayList<>(src.size());
        // Each wave is deep-copied with its id kept, so edits to the returned list leave the
        // source untouched.
        for (MobWave w : src) out.add(w.copy());
        return out;
    }
}
