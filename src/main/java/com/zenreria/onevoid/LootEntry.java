package com.zenreria.onevoid;

import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** A weighted dupe item with a stack range. */
public class LootEntry {
    /** Smallest allowed weight. */
    public static final float MIN_WEIGHT = 0.001f;
    /** Largest allowed weight. */
    public static final float MAX_WEIGHT = 9999f;

    public Item item;
    /** Probability weight (relative chance to be picked). Fractional allowed. */
    public float weight;
    /** Stack size range rolled per dupe: count uniform in [minCount, maxCount]. */
    public int minCount;
    public int maxCount;

    public LootEntry(Item item, float weight, int minCount, int maxCount) {
        this.item = item == null ? Items.AIR : item;
        this.weight = clampWeight(weight);
        this.minCount = Math.max(1, minCount);
        // max is raised to at least min. For example, (5, 2) gives the fixed range 5..5.
        this.maxCount = Math.max(this.minCount, maxCount);
    }

    public LootEntry copy() { return new LootEntry(item, weight, minCount, maxCount); }

    /** Clamps a weight into the entry's allowed range, substituting a sane default (1) for junk input. */
    public static float clampWeight(float w) {
        // NaN or infinite input becomes 1. Finite values are clamped, so 0 becomes 0.001 and 20000
        // becomes 9999.
        if (Float.isNaN(w) || Float.isInfinite(w)) return 1f;
        return Math.max(MIN_WEIGHT, Math.min(MAX_WEIGHT, w));
    }

    /** Formats a weight compactly for UI display: whole numbers drop the ".0"; fractions keep up to 3 places. */
    public static String formatWeight(float w) {
        // Values within 1e-4 of a whole number print as that integer. For example, 2.00003 prints
        // "2".
        if (Math.abs(w - Math.rint(w)) < 1e-4f) return String.valueOf((int) Math.rint(w));
        String s = String.format(Locale.ROOT, "%.3f", w);
        // This strips trailing zeros left by %.3f. For example, "1.500" becomes "1.5" and "0.250"
        // becomes "0.25".
        while (s.contains(".") && (s.endsWith("0") || s.endsWith("."))) {
            s = s.substring(0, s.length() - 1);
            if (s.endsWith(".")) { s = s.substring(0, s.length() - 1); break; }
        }
        return s;
    }

    /** Rolls a fresh stack for this entry. */
    public ItemStack roll(RandomSource random) {
        if (item == null || item == Items.AIR) return ItemStack.EMPTY;
        int lo = Math.max(1, minCount);
        int hi = Math.max(lo, maxCount);
        // nextInt's bound is exclusive, so the +1 makes hi reachable. For example, lo=2 and hi=4
        // rolls 2, 3 or 4.
        int count = lo == hi ? lo : lo + random.nextInt(hi - lo + 1);
        return new ItemStack(item, count);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
        if (key != null) tag.putString("id", key.toString());
        tag.putFloat("weight", weight);
        tag.putInt("min", minCount);
        tag.putInt("max", maxCount);
        return tag;
    }

    public static LootEntry load(CompoundTag tag) {
        Item item = Items.AIR;
        if (tag.contains("id")) {
            ResourceLocation rl = ResourceLocation.tryParse(tag.getString("id"));
            if (rl != null) {
                // The item registry returns air for unknown ids, which leaves the entry invalid
                // instead of null.
                Item resolved = BuiltInRegistries.ITEM.get(rl);
                if (resolved != null) item = resolved;
            }
        }
        float weight = 1f;
        if (tag.contains("weight")) {
            // Whole-number weights stored as ints still load, so 3 becomes 3.0f, which is then
            // clamped by the constructor.
            weight = (tag.contains("weight", Tag.TAG_FLOAT) || tag.contains("weight", Tag.TAG_DOUBLE))
                    ? tag.getFloat("weight") : tag.getInt("weight"); // non-floating weights are read as ints
        }
        int min = tag.contains("min") ? tag.getInt("min") : 1;
        int max = tag.contains("max") ? tag.getInt("max") : min;
        return new LootEntry(item, weight, min, max);
    }

    public boolean isValid() {
        return item != null && item != Items.AIR;
    }
}
