package com.zenreria.onevoid;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * A node in the pack's content tree: either a group of leaves or a single leaf.
 *
 * <p>Two kinds of group exist:
 * <ul>
 *   <li><b>Collection</b> (default) — its children are block/chest/item LEAVES. Each Collection gets
 *       its own color (one of {@link #COLOR_COUNT} colors, kept distinct by
 *       {@link #assignDistinctColors(List)}).</li>
 *   <li><b>Start Kit</b> ({@code startKit=true}) — its children are ITEM LEAVES with counts.</li>
 * </ul>
 * <p>Only leaves are kept as children when a group is loaded; nested groups are dropped.
 */
public class ContentNode {

    /** Number of distinct colors available for Collections. */
    public static final int COLOR_COUNT = 10;

    public enum Kind { GROUP, BLOCK, CHEST, WAVE, ITEM }

    private static final Random RNG = new Random();

    public Kind kind;

    // GROUP fields
    public String groupId;
    public String groupName = "Collection";
    public boolean collapsed = false;
    /** Color index for a Collection; reduced to 0..COLOR_COUNT-1 by assignDistinctColors. */
    public int colorIndex = 0;
    /** true = Start Kit (child leaves are ITEMS only); false = Collection. */
    public boolean startKit = false;
    public final ArrayList<ContentNode> children = new ArrayList<>();

    // LEAF fields — registry id as string: block id, chest type name, wave id, or item id
    public String refId;
    /** Stack size for ITEM leaves (at least 1). Unused for other kinds. */
    public int count = 1;

    public static ContentNode group(String name) {
        ContentNode n = new ContentNode();
        n.kind = Kind.GROUP;
        n.groupId = UUID.randomUUID().toString();
        // A null or blank name falls back to "Collection", so a group always has a display name.
        n.groupName = name == null || name.isBlank() ? "Collection" : name;
        // Any int works here because assignDistinctColors wraps it into the palette with floorMod.
        // For example, 123457 becomes color 7.
        n.colorIndex = RNG.nextInt(1_000_000);
        return n;
    }

    public static ContentNode leaf(Kind kind, String refId) {
        ContentNode n = new ContentNode();
        n.kind = kind;
        n.refId = refId;
        return n;
    }

    /** An ITEM leaf with a stack count. */
    public static ContentNode itemLeaf(String itemId, int count) {
        ContentNode n = leaf(Kind.ITEM, itemId);
        // A count below 1 is raised to 1. For example, -5 or 0 becomes a stack of 1.
        n.count = Math.max(1, count);
        return n;
    }

    public boolean isGroup() { return kind == Kind.GROUP; }
    public boolean isLeaf() { return kind != Kind.GROUP; }

    /** Deep copy. */
    public ContentNode copy() {
        ContentNode n = new ContentNode();
        n.kind = kind;
        n.groupId = groupId;
        n.groupName = groupName;
        n.collapsed = collapsed;
        n.colorIndex = colorIndex;
        n.startKit = startKit;
        n.refId = refId;
        n.count = count;
        // Children are copied recursively, so editing the copy's tree never changes the original's
        // children.
        for (ContentNode ch : children) n.children.add(ch.copy());
        return n;
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putString("kind", kind.name());
        if (kind == Kind.GROUP) {
            // A null groupId gets a fresh UUID on every save and is not stored back on the node,
            // so repeated saves write different ids.
            t.putString("gid", groupId == null ? UUID.randomUUID().toString() : groupId);
            t.putString("gname", groupName == null ? "Collection" : groupName);
            t.putBoolean("collapsed", collapsed);
            t.putInt("gcolor", colorIndex);
            if (startKit) t.putBoolean("start_kit", true);
            ListTag kids = new ListTag();
            for (ContentNode ch : children) kids.add(ch.save());
            t.put("children", kids);
        } else {
            t.putString("ref", refId == null ? "" : refId);
            if (kind == Kind.ITEM) t.putInt("count", Math.max(1, count));
        }
        return t;
    }

    public static ContentNode load(CompoundTag t) {
        ContentNode n = new ContentNode();
        // A missing or unknown kind name makes valueOf throw, and the node then loads as a BLOCK
        // leaf instead of failing.
        try { n.kind = Kind.valueOf(t.getString("kind")); }
        catch (IllegalArgumentException e) { n.kind = Kind.BLOCK; }
        if (n.kind == Kind.GROUP) {
            n.groupId = t.contains("gid") ? t.getString("gid") : UUID.randomUUID().toString();
            n.groupName = t.contains("gname") ? t.getString("gname") : "Collection";
            n.collapsed = t.getBoolean("collapsed");
            // A missing color gets a random value, which assignDistinctColors later wraps into
            // range.
            n.colorIndex = t.contains("gcolor") ? t.getInt("gcolor") : RNG.nextInt(1_000_000);
            n.startKit = t.getBoolean("start_kit");
            if (t.contains("children", Tag.TAG_LIST)) {
                // Only compound entries are read, so a children list holding another element type
                // yields no children.
                ListTag kids = t.getList("children", Tag.TAG_COMPOUND);
                for (int i = 0; i < kids.size(); i++) {
                    ContentNode ch = load(kids.getCompound(i));
                    // Only one level of nesting survives a load. A nested group is dropped
                    // together with all of its leaves.
                    if (ch.isLeaf()) n.children.add(ch); // nested groups are ignored
                }
            }
        } else {
            n.refId = t.getString("ref");
            // Stored counts below 1 are raised to 1 on load, matching itemLeaf and save.
            if (n.kind == Kind.ITEM) n.count = t.contains("count") ? Math.max(1, t.getInt("count")) : 1;
        }
        return n;
    }

    /**
     * Gives every group a DISTINCT color. A group whose color (wrapped into the palette) is still free
     * keeps it; a colliding group gets the first free one. If there are more groups than colors, the
     * extras just keep their wrapped color.
     */
    public static void assignDistinctColors(List<ContentNode> content) {
        boolean[] used = new boolean[COLOR_COUNT];
        for (ContentNode n : content) {
            if (!n.isGroup()) continue;
            // floorMod keeps negative colors inside the palette. For example, -3 becomes 7, where
            // % would give -3.
            int res = Math.floorMod(n.colorIndex, COLOR_COUNT);
            // Groups are served in list order, so earlier groups keep their color and later groups
            // are the ones moved on a collision.
            if (!used[res]) { n.colorIndex = res; used[res] = true; continue; }
            int free = -1;
            for (int i = 0; i < COLOR_COUNT; i++) if (!used[i]) { free = i; break; }
            if (free >= 0) { n.colorIndex = free; used[free] = true; }
            else n.colorIndex = res; // more groups than colors — allow a repeat
        }
    }
}
