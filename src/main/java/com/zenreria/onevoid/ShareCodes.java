package com.zenreria.onevoid;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

/**
 * Copy/paste "share codes" so a preset or a whole ages setup can travel between two operators
 * without either of them hand-editing a file — the in-game counterpart to {@link PresetStore}'s on-disk files.
 *
 * <p>A code is {@code PREFIX + base64url(gzipped NBT)}:
 * <ul>
 *   <li>{@code OVP1} — a full <b>preset</b> (the whole settings snapshot: ages, waves, drops, void-world set).</li>
 *   <li>{@code OVA1} — just an <b>ages timeline</b> (a bare {@code List<Age>}, no other settings).</li>
 * </ul>
 *
 * <p>Applying a preset code writes the same {@link OneBlockConfig} statics the preset loader writes. Decoding scans
 * the block, item and entity <em>ids</em> it references and reports the ones this world can't resolve (missing mods).
 */
public final class ShareCodes {
    private static final String PRESET_PREFIX = "OVP1:";
    private static final String AGES_PREFIX   = "OVA1:";
    /** Human-readable name baked into the code (the preset/ages label), carried alongside the data. */
    private static final String KEY_LABEL = "share_label";
    /** Heap budget for an unpacked code, the same bound the game applies to NBT arriving over the network. */
    private static final long MAX_NBT_BYTES = 2097152L;

    private ShareCodes() {}

    public enum Kind { PRESET, AGES }

    /** The outcome of decoding (and, for a preset, applying) a share code. */
    public static final class Result {
        public final boolean ok;
        public final Kind kind;
        public final String label;
        /** Decoded ages; empty for a preset. */
        public final List<Age> ages;
        /** Referenced ids this world doesn't have (missing mods). */
        public final List<String> missing;
        public final String error;

        private Result(boolean ok, Kind kind, String label, List<Age> ages, List<String> missing, String error) {
            // Label, ages and missing are never null for callers. Error is null on success.
            this.ok = ok; this.kind = kind; this.label = label == null ? "" : label;
            this.ages = ages == null ? List.of() : ages;
            this.missing = missing == null ? List.of() : missing; this.error = error;
        }
        /**
         * A failed result has a null kind.
         */
        static Result fail(String message) { return new Result(false, null, "", null, null, message); }
    }

    // === Export ===

    /** Encode the CURRENT live settings as a preset code under {@code label}. */
    public static String exportCurrentPreset(String label) { return exportPreset(label, PresetStore.snapshot()); }

    /** Encode a given settings snapshot as a preset code under {@code label}. */
    public static String exportPreset(String label, CompoundTag data) {
        if (data == null) return null;
        // The label is written into data itself, so the caller's tag keeps a share_label key
        // afterwards. A blank label is not written, and decode then reports "".
        putLabel(data, label);
        return encode(data, PRESET_PREFIX);
    }

    /** Encode an ages timeline (a copy of the given list) as an ages code under {@code label}. */
    public static String exportAges(String label, List<Age> ages) {
        if (ages == null) return null;
        CompoundTag tag = new CompoundTag();
        // The timeline is stored under "ages", the key decode reads back.
        tag.put("ages", Age.saveList(new ArrayList<>(ages)));
        putLabel(tag, label);
        return encode(tag, AGES_PREFIX);
    }

    // === Import ===

    /** Decode a code and, for a preset, apply it live. Ages are returned and left for the caller to load. */
    public static Result decode(String raw) {
        if (raw == null || raw.isBlank()) return Result.fail("Clipboard is empty — copy a share code first.");
        String code = raw.trim();
        Kind kind; String body;
        if      (code.startsWith(PRESET_PREFIX)) { kind = Kind.PRESET; body = code.substring(PRESET_PREFIX.length()); }
        else if (code.startsWith(AGES_PREFIX))   { kind = Kind.AGES;   body = code.substring(AGES_PREFIX.length()); }
        else return Result.fail("That doesn't look like a Void Block share code.");

        // Drop any whitespace (a code wrapped across lines still belongs together) before decoding.
        body = body.replaceAll("\\s+", "");
        byte[] bytes;
        // The URL decoder expects '-' and '_' and accepts the missing padding that encode leaves
        // out. A '+' or '/' from standard Base64 fails here.
        try { bytes = Base64.getUrlDecoder().decode(body); }
        catch (IllegalArgumentException bad) {
            OneVoid.LOGGER.warn("OneVoid share code has invalid characters", bad);
            return Result.fail("This code has stray characters — copy the whole code again (a code block avoids formatting).");
        }
        CompoundTag tag;
        // 2097152 bytes is 2 MiB. Over-budget, truncated and non-gzip data all throw here and
        // share the cut-off message. Catching Throwable stops errors raised while unpacking from
        // escaping as well.
        try { tag = NbtIo.readCompressed(new ByteArrayInputStream(bytes), NbtAccounter.create(MAX_NBT_BYTES)); }
        catch (Throwable t) {
            OneVoid.LOGGER.warn("Failed to unpack OneVoid share code", t);
            return Result.fail("This code looks cut off — the full code didn't come through. Re-copy all of it and try again.");
        }
        if (tag == null) return Result.fail("This code looks cut off — the full code didn't come through.");

        String label = tag.contains(KEY_LABEL) ? tag.getString(KEY_LABEL) : "";
        // TreeSet sorts the reported ids and removes duplicates.
        Set<String> missing = new TreeSet<>();
        try {
            if (kind == Kind.PRESET) {
                // The scan runs first, but missing ids never stop the apply. The preset goes live
                // and the ids are only reported.
                scanPreset(tag, missing);
                PresetStore.apply(tag);
                return new Result(true, Kind.PRESET, label, null, new ArrayList<>(missing), null);
            } else {
                // An absent or mistyped "ages" key yields an empty list, so the result is ok with
                // no ages.
                ListTag ageList = tag.getList("ages", Tag.TAG_COMPOUND);
                scanAgeList(ageList, missing);
                List<Age> ages = Age.loadList(ageList);
                return new Result(true, Kind.AGES, label, ages, new ArrayList<>(missing), null);
            }
        } catch (Throwable t) {
            OneVoid.LOGGER.error("Failed to apply OneVoid share code", t);
            return Result.fail("Something went wrong reading this share code.");
        }
    }

    // === Missing-ref scan ===

    private static void scanPreset(CompoundTag preset, Set<String> missing) {
        // Absent age lists read as empty and add nothing. The custom maps are checked with
        // contains first because their keys are dimension ids.
        scanAgeList(preset.getList("overworld_ages", Tag.TAG_COMPOUND), missing);
        scanAgeList(preset.getList("nether_ages", Tag.TAG_COMPOUND), missing);
        scanAgeList(preset.getList("end_ages", Tag.TAG_COMPOUND), missing);
        if (preset.contains("custom_ages", Tag.TAG_COMPOUND)) {
            CompoundTag ca = preset.getCompound("custom_ages");
            for (String k : ca.getAllKeys()) scanAgeList(ca.getList(k, Tag.TAG_COMPOUND), missing);
        }
        // Legacy single-waves are folded into stage 1 by apply; they may carry mob ids to check.
        scanWaveList(preset.getList("overworld_waves", Tag.TAG_COMPOUND), missing);
        scanWaveList(preset.getList("nether_waves", Tag.TAG_COMPOUND), missing);
        scanWaveList(preset.getList("end_waves", Tag.TAG_COMPOUND), missing);
        if (preset.contains("custom_waves", Tag.TAG_COMPOUND)) {
            CompoundTag cw = preset.getCompound("custom_waves");
            for (String k : cw.getAllKeys()) scanWaveList(cw.getList(k, Tag.TAG_COMPOUND), missing);
        }
    }

    private static void scanAgeList(ListTag ages, Set<String> missing) {
        for (int i = 0; i < ages.size(); i++) scanAge(ages.getCompound(i), missing);
    }

    private static void scanAge(CompoundTag age, Set<String> missing) {
        if (age.contains("blocks", Tag.TAG_COMPOUND)) {
            CompoundTag blocks = age.getCompound("blocks");
            for (String id : blocks.getAllKeys()) checkBlock(id, missing);
        }
        if (age.contains("blocks_self_drop", Tag.TAG_LIST)) {
            ListTag self = age.getList("blocks_self_drop", Tag.TAG_STRING);
            for (int i = 0; i < self.size(); i++) checkBlock(self.getString(i), missing);
        }
        if (age.contains("chest_tables", Tag.TAG_LIST)) {
            ListTag tables = age.getList("chest_tables", Tag.TAG_COMPOUND);
            for (int i = 0; i < tables.size(); i++) {
                CompoundTag t = tables.getCompound(i);
                if (t.contains("loot", Tag.TAG_LIST)) {
                    ListTag loot = t.getList("loot", Tag.TAG_COMPOUND);
                    for (int j = 0; j < loot.size(); j++) {
                        CompoundTag e = loot.getCompound(j);
                        if (e.contains("id")) checkItem(e.getString("id"), missing);
                    }
                }
            }
        }
        if (age.contains("waves", Tag.TAG_LIST)) scanWaveList(age.getList("waves", Tag.TAG_COMPOUND), missing);
    }

    private static void scanWaveList(ListTag waves, Set<String> missing) {
        for (int i = 0; i < waves.size(); i++) {
            CompoundTag w = waves.getCompound(i);
            if (w.contains("mobs", Tag.TAG_LIST)) {
                ListTag mobs = w.getList("mobs", Tag.TAG_COMPOUND);
                for (int j = 0; j < mobs.size(); j++) {
                    CompoundTag m = mobs.getCompound(j);
                    if (m.contains("id")) checkEntity(m.getString("id"), missing);
                }
            }
        }
    }

    private static void checkBlock(String id, Set<String> missing) {
        // A malformed id, for which tryParse gives null, is reported as missing too.
        ResourceLocation rl = ResourceLocation.tryParse(id);
        if (rl == null || BuiltInRegistries.BLOCK.getOptional(rl).isEmpty()) missing.add(id);
    }

    private static void checkItem(String id, Set<String> missing) {
        ResourceLocation rl = ResourceLocation.tryParse(id);
        if (rl == null || BuiltInRegistries.ITEM.getOptional(rl).isEmpty()) missing.add(id);
    }

    private static void checkEntity(String id, Set<String> missing) {
        ResourceLocation rl = ResourceLocation.tryParse(id);
        if (rl == null || BuiltInRegistries.ENTITY_TYPE.getOptional(rl).isEmpty()) missing.add(id);
    }

    // === Encode helpers ===

    private static void putLabel(CompoundTag tag, String label) {
        if (label != null && !label.isBlank()) tag.putString(KEY_LABEL, label.trim());
    }

    private static String encode(CompoundTag tag, String prefix) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            NbtIo.writeCompressed(tag, bos);
            // The URL-safe alphabet without '=' padding leaves only letters, digits, '-' and '_'
            // after the prefix, which is what decode expects.
            return prefix + Base64.getUrlEncoder().withoutPadding().encodeToString(bos.toByteArray());
        } catch (Throwable t) { OneVoid.LOGGER.error("Failed to encode OneVoid share code", t); return null; }
    }
}
