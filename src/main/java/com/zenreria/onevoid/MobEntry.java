/*
 * Describes one weighted mob choice and its group size, and converts it to and from a CompoundTag.
 * The constructor clamps the weight and the counts, and load() goes through it, so loaded values
 * are clamped the same way. For example, a weight of 0 becomes 0.001, and counts of 0 and -3
 * become 1 and 1.
 */
package com.zenreria.onevoid;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;

/** One mob option inside a {@link MobWave}: an entity type, its relative weight, and the rolled group size. */
public class MobEntry {
    public EntityType<?> type;
    public float weight;
    public int minCount;
    public int maxCount;

    public MobEntry(EntityType<?> type, float weight, int minCount, int maxCount) {
        this.type = type;
        this.weight = LootEntry.clampWeight(weight);
        this.minCount = Math.max(1, minCount);
        this.maxCount = Math.max(this.minCount, maxCount);
    }

    public MobEntry copy() { return new MobEntry(type, weight, minCount, maxCount); }

    public boolean isValid() { return type != null; }

    /** Rolls this entry's group size (uniform in [minCount, maxCount]). */
    public int rollCount(RandomSource random) {
        // The fields are public and can change after construction, so the bounds are clamped again
        // here. With min 2 and max 5, nextInt(4) gives 0 to 3, so the result is 2 to 5.
        int lo = Math.max(1, minCount);
        int hi = Math.max(lo, maxCount);
        return lo == hi ? lo : lo + random.nextInt(hi - lo + 1);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ResourceLocation key = type == null ? null : BuiltInRegistries.ENTITY_TYPE.getKey(type);
        // A null or unregistered type writes no id; load() then returns a null type, which
        // isValid() rejects.
        if (key != null) tag.putString("id", key.toString());
        tag.putFloat("weight", weight);
        tag.putInt("min", minCount);
        tag.putInt("max", maxCount);
        return tag;
    }

    public static MobEntry load(CompoundTag tag) {
        EntityType<?> type = null;
        if (tag.contains("id")) {
            ResourceLocation rl = ResourceLocation.tryParse(tag.getString("id"));
            // getOptional gives null for an unknown id instead of a registry default, so the entry
            // becomes invalid rather than spawning a different mob.
            if (rl != null) type = BuiltInRegistries.ENTITY_TYPE.getOptional(rl).orElse(null);
        }
        float weight = tag.contains("weight") ? tag.getFloat("weight") : 1f;
        int min = tag.contains("min") ? tag.getInt("min") : 1;
        int max = tag.contains("max") ? tag.getInt("max") : min;
        return new MobEntry(type, weight, min, max);
    }
}
