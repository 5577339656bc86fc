package com.zenreria.onevoid;

import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * A reusable loot table an age can place as a chest. Lives privately on an age
 * and is referenced by id from the age's content entries.
 */
public class ChestTable {
    /** Stable identity (UUID string) so content refs can point at it. */
    public String id;
    public String name = "Chest";
    /** Whether this table is one-off. */
    public boolean oneOff = false;
    /** Loot rolls per chest. */
    public int rolls = 1;
    /** Weight when competing in the age's pool. */
    public float poolWeight = 1.0f;
    /** Spawn probability, clamped to 0-1. */
    public float spawnChance = 0.05f;
    public final ArrayList<LootEntry> loot = new ArrayList<>();

    public ChestTable() {
        // Each construction gets a fresh id. load then overwrites it when the tag has one.
        this.id = UUID.randomUUID().toString();
    }

    public ChestTable(String name) {
        this();
        this.name = (name == null || name.isBlank()) ? "Chest" : name;
    }

    public ChestTable copy() {
        ChestTable t = new ChestTable();
        // The same id is kept, so the copy answers to existing content refs. Use copyAsNew for a
        // distinct table.
        t.id = id;
        t.name = name;
        t.oneOff = oneOff;
        t.rolls = rolls;
        t.poolWeight = poolWeight;
        t.spawnChance = spawnChance;
        for (LootEntry e : loot) t.loot.add(e.copy());
        return t;
    }

    /** A copy that keeps the existing display name but a brand-new id. */
    public ChestTable copyAsNew() {
        ChestTable t = copy();
        t.id = UUID.randomUUID().toString();
        return t;
    }

    /** True if any loot entry has a real item. */
    public boolean hasLoot() {
        for (LootEntry e : loot) if (e.isValid()) return true;
        return false;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // A null id gets a random one only in the tag, not in the field, so repeated saves write
        // different ids.
        tag.putString("id", id == null ? UUID.randomUUID().toString() : id);
        tag.putString("name", name == null ? "Chest" : name);
        tag.putBoolean("one_off", oneOff);
        tag.putInt("rolls", Math.max(1, rolls));
        tag.putFloat("pool_weight", Math.max(0f, poolWeight));
        tag.putFloat("spawn_chance", Math.max(0f, Math.min(1f, spawnChance)));
        ListTag list = new ListTag();
        for (LootEntry e : loot) {
            // Only valid entries are written, so empty rows disappear on save.
            if (e.isValid()) list.add(e.save());
        }
        tag.put("loot", list);
        return tag;
    }

    public static ChestTable load(CompoundTag tag) {
        ChestTable t = new ChestTable();
        if (tag.contains("id")) t.id = tag.getString("id");
        if (tag.contains("name")) t.name = tag.getString("name");
        if (tag.contains("one_off")) t.oneOff = tag.getBoolean("one_off");
        if (tag.contains("rolls")) t.rolls = Math.max(1, tag.getInt("rolls"));
        if (tag.contains("pool_weight")) {
            try {
                t.poolWeight = Math.max(0f, tag.getFloat("pool_weight"));
            } catch (Exception ignored) {
                // Used if the float read throws.
                t.poolWeight = Math.max(0f, tag.getInt("pool_weight"));
            }
        }
        if (tag.contains("spawn_chance")) t.spawnChance = Math.max(0f, Math.min(1f, tag.getFloat("spawn_chance")));
        if (tag.contains("loot", Tag.TAG_LIST)) {
            ListTag list = tag.getList("loot", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                LootEntry e = LootEntry.load(list.getCompound(i));
                if (e.isValid()) t.loot.add(e);
            }
        }
        // Missing or blank fields are repaired, so a loaded table always has an id and a name.
        if (t.id == null || t.id.isBlank()) t.id = UUID.randomUUID().toString();
        if (t.name == null || t.name.isBlank()) t.name = "Chest";
        return t;
    }
}
