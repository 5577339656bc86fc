/*
 * Holds one age's progression data: an advance threshold, weighted blocks, a self-drop block set,
 * chest tables, mob waves and a content tree whose leaves refer to those entries by id. Ages are
 * built with the chaining block methods, deep-copied with copy, and round-tripped through NBT with
 * save and load. The list helpers apply the same per-age calls to a whole ladder. Loading ends
 * with syncContent, which reconciles the content tree with the real blocks, chests and waves. When
 * no chest_tables list is present, loading first migrates the older single-chest fields.
 */
package com.zenreria.onevoid;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * One level of the progression ladder: the number of drops needed to advance plus
 * the blocks, chest tables and mob waves that belong to this age.
 */
public class Age {
    public String name = "Age";
    /**
     * The two-argument constructor and load clamp this to at least 0, but a direct write to the
     * field is not clamped.
     */
    public int dropsToAdvance = 50;
    /** Blocks unlocked for this age, with relative pick weights. */
    public final LinkedHashMap<Block, Float> blockWeights = new LinkedHashMap<>();
    /** Blocks from this age that drop themselves. */
    public final LinkedHashSet<Block> selfDropBlocks = new LinkedHashSet<>();
    /** Reusable loot tables privately owned by this age. */
    public final ArrayList<ChestTable> chestTables = new ArrayList<>();
    /** Mob waves of this age. */
    public final ArrayList<MobWave> waves = new ArrayList<>();
    /** Per-age average spacing, at least 1 when saved. */
    public int avgSpacing = 1200;

    /** Content tree of folders and refs to this age's blocks, chests, waves and items. */
    public final ArrayList<ContentNode> content = new ArrayList<>();

    /**
     * Leaves every field at its default, and load starts from this and overwrites only the keys
     * present in the tag.
     */
    public Age() {}

    public Age(String name, int dropsToAdvance) {
        this.name = name;
        // Negative thresholds are stored as 0, so -5 becomes 0.
        this.dropsToAdvance = Math.max(0, dropsToAdvance);
    }

    /**
     * The copy gets fresh collections, and its tables, waves and nodes are copied through their
     * own copy methods. ChestTable.copy keeps the same id, so content leaves in the copy still
     * resolve against the copied tables.
     */
    public Age copy() {
        Age a = new Age(name, dropsToAdvance);
        a.avgSpacing = avgSpacing;
        a.blockWeights.putAll(blockWeights);
        a.selfDropBlocks.addAll(selfDropBlocks);
        for (ChestTable t : chestTables) a.chestTables.add(t.copy());
        for (MobWave w : waves) a.waves.add(w.copy());
        for (ContentNode n : content) a.content.add(n.copy());
        return a;
    }

    public Age block(Block block, float weight) {
        // Re-adding a block replaces its weight but keeps its original position in the
        // LinkedHashMap. The weight passes through LootEntry.clampWeight first.
        blockWeights.put(block, LootEntry.clampWeight(weight));
        return this;
    }

    public Age block(Block block, int weight) {
        // The int overload widens to float and goes through the same clamping.
        return block(block, (float) weight);
    }

    /** Whether {@code block} drops itself. */
    public boolean isSelfDrop(Block block) {
        return selfDropBlocks.contains(block);
    }

    public void setSelfDrop(Block block, boolean selfDrop) {
        // Set semantics make a repeated add or a remove of an absent block a no-op.
        if (selfDrop) selfDropBlocks.add(block);
        else selfDropBlocks.remove(block);
    }

    // ---- chest tables ----

    /** Find a chest table by id, or {@code null}. */
    public ChestTable findChest(String id) {
        // A null id never matches, even a table whose own id is null.
        if (id == null) return null;
        for (ChestTable t : chestTables) if (id.equals(t.id)) return t;
        return null;
    }

    /** Add a new empty chest table and return it. */
    public ChestTable addChestTable(String name) {
        // The table gets a fresh random UUID from ChestTable's constructor. It has no content leaf
        // until syncContent runs.
        ChestTable t = new ChestTable(name);
        chestTables.add(t);
        return t;
    }

    public boolean removeChestTable(String id) {
        // Returns true if at least one table was removed, and a null id removes nothing. Content
        // leaves pointing at a removed table remain until syncContent prunes them.
        return chestTables.removeIf(t -> id != null && id.equals(t.id));
    }

    /** True if any chest table in this age has real loot. */
    public boolean hasAnyChestLoot() {
        // Tables whose entries are all invalid do not count, because this delegates to
        // ChestTable.hasLoot.
        for (ChestTable t : chestTables) if (t.hasLoot()) return true;
        return false;
    }

    // ---- per-age save/load ----

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // A null name is written as "Age", so load always finds a name key.
        tag.putString("name", name == null ? "Age" : name);
        tag.putInt("drops_to_advance", dropsToAdvance);
        // Only the saved value is clamped, so an in-memory 0 saves as 1 and the field itself is
        // unchanged.
        tag.putInt("avg_spacing", Math.max(1, avgSpacing));
        tag.put("blocks", saveBlockMap(blockWeights));
        tag.put("blocks_self_drop", saveBlockList(selfDropBlocks));

        ListTag chests = new ListTag();
        for (ChestTable t : chestTables) chests.add(t.save());
        tag.put("chest_tables", chests);

        ListTag waveList = new ListTag();
        for (MobWave w : waves) waveList.add(w.save());
        tag.put("waves", waveList);

        ListTag contentList = new ListTag();
        for (ContentNode n : content) contentList.add(n.save());
        tag.put("content", contentList);
        return tag;
    }

    public static Age load(CompoundTag tag) {
        Age a = new Age();
        // Each key is optional, and missing keys keep the no-arg defaults; for example, a tag with
        // no avg_spacing leaves 1200.
        if (tag.contains("name")) a.name = tag.getString("name");
        if (tag.contains("drops_to_advance")) a.dropsToAdvance = Math.max(0, tag.getInt("drops_to_advance"));
        if (tag.contains("avg_spacing")) a.avgSpacing = Math.max(1, tag.getInt("avg_spacing"));
        if (tag.contains("blocks")) a.blockWeights.putAll(loadBlockMap(tag.getCompound("blocks")));
        if (tag.contains("blocks_self_drop", Tag.TAG_LIST)) {
            // Only string elements are read from the list, and ids that are malformed or resolve
            // to air are skipped.
            loadBlockList(tag.getList("blocks_self_drop", Tag.TAG_STRING), a.selfDropBlocks);
        }

        // A chest_tables list marks the newer format. Blocks must already be loaded here, because
        // migration reads and removes the chest block weight.
        if (tag.contains("chest_tables", Tag.TAG_LIST)) {
            ListTag list = tag.getList("chest_tables", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) a.chestTables.add(ChestTable.load(list.getCompound(i)));
        } else {
            migrateLegacyChest(tag, a);
        }

        if (tag.contains("waves", Tag.TAG_LIST)) {
            ListTag list = tag.getList("waves", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) a.waves.add(MobWave.load(list.getCompound(i)));
        }

        if (tag.contains("content", Tag.TAG_LIST)) {
            ListTag list = tag.getList("content", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) a.content.add(ContentNode.load(list.getCompound(i)));
        }
        // This runs after every list is filled, so stale leaves are pruned and leaves are added
        // for new entries, including a migrated chest table.
        a.syncContent();
        return a;
    }

    /**
     * Migrate the older per-age single-chest fields (chest_one_off/rolls/loot and
     * the blocks[chest] weight) into one ChestTable. A {@code minecraft:chest}
     * block weight becomes the table's pool weight.
     */
    private static void migrateLegacyChest(CompoundTag tag, Age a) {
        boolean oneOff = false;
        // chest_one_off wins when present, and otherwise any positive chest_chance counts as
        // one-off.
        if (tag.contains("chest_one_off")) oneOff = tag.getBoolean("chest_one_off");
        else if (tag.contains("chest_chance")) oneOff = tag.getFloat("chest_chance") > 0f; // legacy chance field
        // A missing rolls value defaults to 3, and a stored 0 or negative value becomes 1.
        int rolls = tag.contains("chest_rolls") ? Math.max(1, tag.getInt("chest_rolls")) : 3;

        ArrayList<LootEntry> loot = new ArrayList<>();
        if (tag.contains("loot", Tag.TAG_LIST)) {
            ListTag list = tag.getList("loot", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                LootEntry e = LootEntry.load(list.getCompound(i));
                // Invalid loot entries are dropped during migration, so they cannot make a table
                // appear.
                if (e.isValid()) loot.add(e);
            }
        }

        // The pool weight is chosen in this order: a chest block weight of 4 gives 4 and removes
        // chest from the blocks; with no chest weight but some loot or oneOff, it gives 1;
        // otherwise it stays 0.
        float poolWeight = 0f;
        if (a.blockWeights.containsKey(Blocks.CHEST)) {
            poolWeight = Math.max(0f, a.blockWeights.get(Blocks.CHEST));
            a.blockWeights.remove(Blocks.CHEST); // now a real pool entry, not a block
        } else if (!loot.isEmpty() || oneOff) {
            poolWeight = 1f;
        }

        // A chest weight of 0 with no loot and not one-off creates no table, yet the chest block
        // has still been removed from the block weights.
        if (!loot.isEmpty() || oneOff || poolWeight > 0f) {
            ChestTable t = new ChestTable("Chest");
            t.oneOff = oneOff;
            t.rolls = rolls;
            t.poolWeight = poolWeight;
            t.loot.addAll(loot);
            a.chestTables.add(t);
        }
    }

    // ---- whole-ladder (de)serialisation helpers ----

    public static ListTag saveList(List<Age> ages) {
        ListTag list = new ListTag();
        // Ages are saved in ladder order, and loadList reads them back in the same order.
        for (Age a : ages) list.add(a.save());
        return list;
    }

    public static ArrayList<Age> loadList(ListTag list) {
        ArrayList<Age> ages = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) ages.add(load(list.getCompound(i)));
        return ages;
    }

    public static ArrayList<Age> copyList(List<Age> src) {
        // Each age is copied deeply through copy, so the new ladder shares no mutable lists with
        // the source.
        ArrayList<Age> out = new ArrayList<>(src.size());
        for (Age a : src) out.add(a.copy());
        return out;
    }

    // ---- Content tree ----

    public static String blockId(Block b) {
        ResourceLocation key = BuiltInRegistries.BLOCK.getKey(b);
        // Gives null when the registry returns no key, and callers skip such blocks.
        return key == null ? null : key.toString();
    }

    /**
     * Scans blockWeights linearly, comparing the leaf's refId with each block's id string. A
     * registered block that is absent from this age resolves to null.
     */
    public Block blockFor(ContentNode n) {
        if (n == null || n.kind != ContentNode.Kind.BLOCK) return null;
        for (Block b : blockWeights.keySet())
            if (n.refId != null && n.refId.equals(blockId(b))) return b;
        return null;
    }

    public ChestTable chestFor(ContentNode n) {
        // A null refId is safe here, because findChest returns null for it.
        return n != null && n.kind == ContentNode.Kind.CHEST ? findChest(n.refId) : null;
    }

    public MobWave waveFor(ContentNode n) {
        if (n == null || n.kind != ContentNode.Kind.WAVE) return null;
        for (MobWave w : waves) if (n.refId != null && n.refId.equals(w.id)) return w;
        return null;
    }

    /** Resolve an Item leaf's ref to the live Item, or null if missing/unloaded/air. */
    public Item itemFor(ContentNode n) {
        // Malformed ids fail in tryParse and return null before the registry lookup.
        if (n == null || n.kind != ContentNode.Kind.ITEM || n.refId == null) return null;
        var rl = ResourceLocation.tryParse(n.refId);
        if (rl == null) return null;
        Item it = BuiltInRegistries.ITEM.get(rl);
        // Air is treated as missing, so air refs count as absent in leafExists and get pruned.
        return it == Items.AIR ? null : it;
    }

    private boolean leafExists(ContentNode n) {
        return switch (n.kind) {
            case BLOCK -> blockFor(n) != null;
            case CHEST -> chestFor(n) != null;
            case WAVE -> waveFor(n) != null;
            case ITEM -> itemFor(n) != null;
            // Any other kind counts as existing, so such nodes are never pruned.
            default -> true;
        };
    }

    /** Prune deleted refs, add top-level leaves for real entries missing from Content, and recolor. */
    public void syncContent() {
        // Pruning covers top-level leaves and the direct children of top-level groups; deeper
        // levels are not visited.
        content.removeIf(n -> n.isLeaf() && !leafExists(n));
        for (ContentNode g : content) if (g.isGroup()) g.children.removeIf(c -> !leafExists(c));

        Set<String> haveB = new HashSet<>(), haveC = new HashSet<>(), haveW = new HashSet<>();
        // Refs are collected from the same two levels, so an entry already placed inside a
        // top-level group gets no duplicate top-level leaf.
        collectRefs(content, haveB, haveC, haveW);
        for (ContentNode g : content) if (g.isGroup()) collectRefs(g.children, haveB, haveC, haveW);

        // Missing entries are appended at top level in list order. For example, if blocks hold
        // stone and dirt and content has only a stone leaf, a dirt leaf is added. Items get no
        // automatic leaf.
        for (Block b : blockWeights.keySet()) {
            String id = blockId(b);
            if (id != null && !haveB.contains(id)) content.add(ContentNode.leaf(ContentNode.Kind.BLOCK, id));
        }
        for (ChestTable t : chestTables)
            if (!haveC.contains(t.id)) content.add(ContentNode.leaf(ContentNode.Kind.CHEST, t.id));
        for (MobWave w : waves)
            if (!haveW.contains(w.id)) content.add(ContentNode.leaf(ContentNode.Kind.WAVE, w.id));

        // Colors are reassigned on every sync, after pruning and additions.
        ContentNode.assignDistinctColors(content);
    }

    private static void collectRefs(List<ContentNode> nodes, Set<String> b, Set<String> c, Set<String> w) {
        for (ContentNode n : nodes) {
            // Item leaves and group nodes match none of these kinds and add no refs.
            if (n.kind == ContentNode.Kind.BLOCK) b.add(n.refId);
            else if (n.kind == ContentNode.Kind.CHEST) c.add(n.refId);
            else if (n.kind == ContentNode.Kind.WAVE) w.add(n.refId);
        }
    }

    private static CompoundTag saveBlockMap(Map<Block, Float> map) {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<Block, Float> e : map.entrySet()) {
            ResourceLocation key = BuiltInRegistries.BLOCK.getKey(e.getKey());
            // Negative weights are saved as 0, and blocks without a registry key are silently
            // dropped.
            if (key != null) tag.putFloat(key.toString(), Math.max(0f, e.getValue()));
        }
        return tag;
    }

    private static ListTag saveBlockList(LinkedHashSet<Block> blocks) {
        ListTag list = new ListTag();
        for (Block b : blocks) {
            ResourceLocation key = BuiltInRegistries.BLOCK.getKey(b);
            // Blocks without a registry key are left out of the saved list.
            if (key != null) list.add(StringTag.valueOf(key.toString()));
        }
        return list;
    }

    private static void loadBlockList(ListTag list, LinkedHashSet<Block> out) {
        for (int i = 0; i < list.size(); i++) {
            ResourceLocation rl = ResourceLocation.tryParse(list.getString(i));
            if (rl == null) continue;
            Block block = BuiltInRegistries.BLOCK.get(rl);
            // Null and air results are skipped, so air never enters the self-drop set.
            if (block != null && block != Blocks.AIR) out.add(block);
        }
    }

    private static LinkedHashMap<Block, Float> loadBlockMap(CompoundTag tag) {
        LinkedHashMap<Block, Float> map = new LinkedHashMap<>();
        for (String key : tag.getAllKeys()) {
            ResourceLocation rl = ResourceLocation.tryParse(key);
            if (rl == null) continue;
            Block block = BuiltInRegistries.BLOCK.get(rl);
            // Air is rejected here, along with null, so it can never become a weighted block.
            if (block == null || block == Blocks.AIR) continue; // skip unknown blocks
            float w;
            try {
                // If the float read throws, the value is read as an int instead. Either way, a
                // negative result is stored as 0.
                w = tag.getFloat(key);
            } catch (Exception ignored) {
                w = tag.getInt(key); // fall back to an int read
            }
            map.put(block, Math.max(0f, w));
        }
        return map;
    }
}
