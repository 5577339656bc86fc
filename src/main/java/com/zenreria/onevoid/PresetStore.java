package com.zenreria.onevoid;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import dev.architectury.platform.Platform;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * Level-independent named Void Block presets, one JSON file per preset under
 * {@code <config>/onevoid/presets/}. A preset snapshots the live {@link OneBlockConfig} scalars + ages/waves
 * and nothing else.
 */
public final class PresetStore {
    /**
     * Every preset file is a JSON object with the display name under "name" and the settings tag,
     * converted to JSON, under "data".
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_DATA = "data";
    /** Pretty-printed so a preset file is something a human can actually read and hand-edit. */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private PresetStore() {}

    /**
     * Resolved on each call from the platform config folder, so the location never depends on the
     * loaded world.
     */
    public static Path presetsDir() { return configDir().resolve("onevoid").resolve("presets"); }
    private static Path configDir() { return Platform.getConfigFolder(); }

    /** Create the presets folder (no-op if it already exists). */
    public static void ensureDir() {
        // A folder that already exists is not an error. A failure is only logged, and writeJson
        // creates the folder again before each write.
        try { Files.createDirectories(presetsDir()); }
        catch (IOException e) { OneVoid.LOGGER.error("Failed to create OneVoid presets folder {}", presetsDir(), e); }
    }

    /** Stored preset names, sorted case-insensitively. */
    public static List<String> names() {
        List<String> out = new ArrayList<>();
        // Files with a missing, blank or unreadable name are left out. Two files holding the same
        // name both appear here.
        for (Path file : listFiles()) {
            String name = readName(file);
            if (name != null && !name.isBlank()) out.add(name);
        }
        // Locale.ROOT keeps the order independent of the system language.
        out.sort(Comparator.comparing(s -> s.toLowerCase(Locale.ROOT)));
        return out;
    }

    /** Snapshot the live settings into a preset of this name — overwriting an existing one in place. False on a bad name. */
    public static boolean save(String name) {
        if (name == null || name.isBlank()) return false;
        // The stored name is trimmed, and the file stem is derived from this trimmed form.
        String display = name.trim();
        JsonObject root = new JsonObject();
        root.addProperty(KEY_NAME, display);
        root.add(KEY_DATA, toJson(snapshot()));
        // A preset matched ignoring case keeps its file and takes this casing as its stored name.
        // A new preset gets a free stem, e.g. "Nether Rush" becomes nether_rush.json, or
        // nether_rush-1.json when that file is taken.
        Path existing = findFile(display);
        Path target = existing != null ? existing : uniquePath(fileNameFor(display));
        return writeJson(target, root);
    }

    /** Apply the named preset live. False if there's no preset by that name. */
    public static boolean load(String name) {
        if (name == null) return false;
        Path file = findFile(name);
        if (file == null) return false;
        try {
            JsonObject root = readJson(file);
            if (!root.has(KEY_DATA)) return false;
            // A "data" value that is not a JSON object becomes an empty tag. Applying it still
            // resets the fields apply always resets, such as grind mode and the void dimension
            // set.
            apply(fromJson(root.get(KEY_DATA)));
            return true;
        } catch (Exception e) {
            OneVoid.LOGGER.error("Failed to load OneVoid preset {}", file, e);
            return false;
        }
    }

    /** Remove the named preset's file. False on a bad name or if no such preset exists. */
    public static boolean delete(String name) {
        if (name == null) return false;
        Path file = findFile(name);
        if (file == null) return false;
        // Returns true even if the file disappeared between the lookup and the delete.
        try { Files.deleteIfExists(file); return true; }
        catch (IOException e) { OneVoid.LOGGER.error("Failed to delete OneVoid preset {}", file, e); return false; }
    }

    public static boolean exists(String name) { return findFile(name) != null; }

    /** The stored settings of a named preset. Null if the preset is missing or unreadable. */
    public static CompoundTag dataFor(String name) {
        if (name == null) return null;
        Path file = findFile(name);
        if (file == null) return null;
        try {
            JsonObject root = readJson(file);
            if (!root.has(KEY_DATA)) return null;
            return fromJson(root.get(KEY_DATA));
        } catch (Exception e) {
            OneVoid.LOGGER.error("Failed to read OneVoid preset data {}", file, e);
            return null;
        }
    }

    /** Package the CURRENT live settings (global AND per-dim, scalars + ages + waves) into one tag. */
    static CompoundTag snapshot() {
        // Keys written here must match the ones apply reads. A key absent on load falls back to
        // apply's rule for that field.
        CompoundTag t = new CompoundTag();
        t.put("overworld_ages", Age.saveList(OneBlockConfig.OVERWORLD_AGES));
        t.put("nether_ages",    Age.saveList(OneBlockConfig.NETHER_AGES));
        t.put("end_ages",       Age.saveList(OneBlockConfig.END_AGES));
        t.putBoolean("grind_mode", OneBlockConfig.grindMode);
        t.putBoolean("ages_off",   OneBlockConfig.agesOff);
        t.putBoolean("show_block_info", OneBlockConfig.showBlockInfo);
        t.putInt("start_dimension", OneBlockConfig.startDimension);
        // The set of detached start dimensions, so the void footprint survives a preset round trip;
        // an external custom start id is also persisted.
        ListTag voidDims = new ListTag();
        for (String id : OneBlockConfig.voidDimensions) voidDims.add(StringTag.valueOf(id));
        t.put("void_dimensions", voidDims);
        // Written only when set, so apply restores null when the key is absent.
        if (OneBlockConfig.startDimensionId != null) t.putString("start_dimension_id", OneBlockConfig.startDimensionId);
        // Custom-dimension ages, keyed by dimension id, so a live-built theme survives a preset round trip.
        CompoundTag customAgesTag = new CompoundTag();
        for (Map.Entry<String, ArrayList<Age>> e : OneBlockConfig.customAges.entrySet())
            customAgesTag.put(e.getKey(), Age.saveList(e.getValue()));
        t.put("custom_ages", customAgesTag);
        t.putFloat("nothing_lock",   OneBlockConfig.nothingLock);
        t.putFloat("drop_penalty",   OneBlockConfig.dropPenalty);
        t.putFloat("charge_drain",   OneBlockConfig.chargeDrainPerBreak);
        t.putFloat("charge_recover", OneBlockConfig.chargeRecoverNearPerSec);
        t.putFloat("charge_away_mul", OneBlockConfig.chargeRecoverAwayMul);
        t.putFloat("charge_radius",  OneBlockConfig.chargeNearRadius);
        t.putFloat("charge_max_nothing", OneBlockConfig.chargeMaxFatigueNothing);
        return t;
    }

    /** Apply a snapshot to the LIVE config. An older saved tag may lack the 3D age lists (then the legacy
     *  single waves list migrates into those dims' stage-1 age); a missing age list or numeric scalar leaves
     *  the current live setting untouched. */
    static void apply(CompoundTag t) {
        // Ages first, so the legacy-wave migration below has a stage-1 age to fold into.
        if (t.contains("overworld_ages", Tag.TAG_LIST)) { OneBlockConfig.OVERWORLD_AGES.clear(); OneBlockConfig.OVERWORLD_AGES.addAll(Age.loadList(t.getList("overworld_ages", Tag.TAG_COMPOUND))); }
        if (t.contains("nether_ages",    Tag.TAG_LIST)) { OneBlockConfig.NETHER_AGES.clear();    OneBlockConfig.NETHER_AGES.addAll(Age.loadList(t.getList("nether_ages", Tag.TAG_COMPOUND))); }
        if (t.contains("end_ages",       Tag.TAG_LIST)) { OneBlockConfig.END_AGES.clear();       OneBlockConfig.END_AGES.addAll(Age.loadList(t.getList("end_ages", Tag.TAG_COMPOUND))); }
        // Old single-wave saves carried the mobs separately from the timeline: fold them into each
        // dimension's stage-1 age.
        migrateLegacyWaves(t, "overworld_waves", OneBlockConfig.OVERWORLD_AGES);
        migrateLegacyWaves(t, "nether_waves",    OneBlockConfig.NETHER_AGES);
        migrateLegacyWaves(t, "end_waves",       OneBlockConfig.END_AGES);
        // Unlike the age lists and numeric scalars, these fields are reset when absent. Grind mode
        // and ages-off fall back to false.
        OneBlockConfig.grindMode = t.contains("grind_mode") && t.getBoolean("grind_mode");
        OneBlockConfig.agesOff   = t.contains("ages_off")   && t.getBoolean("ages_off");
        // Default ON: absent on a pre-existing save → keep showing the readout.
        OneBlockConfig.showBlockInfo = !t.contains("show_block_info") || t.getBoolean("show_block_info");
        if (t.contains("start_dimension")) OneBlockConfig.startDimension = t.getInt("start_dimension");
        // Cleared before the refill, so a snapshot replaces the set rather than merging into it.
        // An absent list leaves it empty.
        OneBlockConfig.voidDimensions.clear();
        if (t.contains("void_dimensions", Tag.TAG_LIST)) {
            ListTag voidDims = t.getList("void_dimensions", Tag.TAG_STRING);
            for (int i = 0; i < voidDims.size(); i++) OneBlockConfig.voidDimensions.add(voidDims.getString(i));
        }
        OneBlockConfig.startDimensionId = t.contains("start_dimension_id") ? t.getString("start_dimension_id") : null;
        OneBlockConfig.customAges.clear();
        if (t.contains("custom_ages", Tag.TAG_COMPOUND)) {
            CompoundTag ca = t.getCompound("custom_ages");
            for (String k : ca.getAllKeys()) OneBlockConfig.customAges.put(k, new ArrayList<>(Age.loadList(ca.getList(k, Tag.TAG_COMPOUND))));
        }
        // This must follow the custom_ages load because it looks up each dimension's fresh list.
        // Waves for an id with no custom ages are dropped.
        if (t.contains("custom_waves", Tag.TAG_COMPOUND)) {
            CompoundTag cw = t.getCompound("custom_waves");
            for (String k : cw.getAllKeys()) migrateLegacyWaves(cw, k, OneBlockConfig.customAges.get(k));
        }
        if (t.contains("nothing_lock"))   OneBlockConfig.nothingLock   = t.getFloat("nothing_lock");
        if (t.contains("drop_penalty"))   OneBlockConfig.dropPenalty   = t.getFloat("drop_penalty");
        if (t.contains("charge_drain"))   OneBlockConfig.chargeDrainPerBreak    = t.getFloat("charge_drain");
        if (t.contains("charge_recover")) OneBlockConfig.chargeRecoverNearPerSec = t.getFloat("charge_recover");
        if (t.contains("charge_away_mul")) OneBlockConfig.chargeRecoverAwayMul  = t.getFloat("charge_away_mul");
        if (t.contains("charge_radius"))  OneBlockConfig.chargeNearRadius       = t.getFloat("charge_radius");
        if (t.contains("charge_max_nothing")) OneBlockConfig.chargeMaxFatigueNothing = t.getFloat("charge_max_nothing");
    }

    /** Read a list under {@code key} and fold it into stage 1 (the first age) of that dimension's list.
     *  Used both for the oldest single-wave saves (top-level key, per dimension) and for pre-ages {@code custom_waves}
     *  (nested under the dimension id). No-op if the age list is null or empty. */
    private static void migrateLegacyWaves(CompoundTag t, String key, List<Age> ages) {
        // Waves are appended to stage 1 and never replace what that age already holds.
        if (ages == null || ages.isEmpty() || !t.contains(key, Tag.TAG_LIST)) return;
        ListTag list = t.getList(key, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) ages.get(0).waves.add(MobWave.load(list.getCompound(i)));
    }

    private static JsonElement toJson(CompoundTag tag) { return NbtOps.INSTANCE.convertTo(JsonOps.INSTANCE, tag); }

    private static CompoundTag fromJson(JsonElement json) {
        Tag tag = JsonOps.INSTANCE.convertTo(NbtOps.INSTANCE, json);
        return tag instanceof CompoundTag c ? c : new CompoundTag();
    }

    private static List<Path> listFiles() {
        Path dir = presetsDir();
        // A missing folder means no presets rather than an error.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> stream = Files.list(dir)) {
            // The extension is matched ignoring case. Sorting fixes the order findFile scans, so
            // when two files hold the same name the first path wins.
            return stream.filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".json"))
                    .sorted()
                    .toList();
        } catch (IOException e) {
            OneVoid.LOGGER.error("Failed to list OneVoid presets in {}", dir, e);
            return List.of();
        }
    }

    /** Find the preset file whose embedded name matches {@code name} (case-insensitive), or null. */
    private static Path findFile(String name) {
        String target = name.trim();
        for (Path file : listFiles()) {
            String stored = readName(file);
            if (stored != null && stored.equalsIgnoreCase(target)) return file;
        }
        return null;
    }

    private static String readName(Path file) {
        try {
            JsonObject root = readJson(file);
            // A "name" value that is not a string throws and is caught, so that file counts as
            // unnamed.
            return root.has(KEY_NAME) ? root.get(KEY_NAME).getAsString() : null;
        } catch (Exception ignored) {
            return null;
        }
    }

    /** A filesystem-safe stem from a display name (letters, digits, dash, underscore only). */
    private static String fileNameFor(String name) {
        // Example: "Nether Rush!" becomes "nether_rush_" here and "nether_rush" after the edge
        // underscores are stripped. Non-ASCII letters are replaced as well.
        String base = name.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9-_]+", "_");
        base = base.replaceAll("^_+|_+$", "");
        // A name with no usable characters, e.g. "!!!", falls back to the stem "preset".
        return base.isEmpty() ? "preset" : base;
    }

    private static Path uniquePath(String stem) {
        Path dir = presetsDir();
        Path candidate = dir.resolve(stem + ".json");
        int n = 1;
        // Numbering starts at 1, giving stem.json, then stem-1.json, then stem-2.json.
        while (Files.exists(candidate)) { candidate = dir.resolve(stem + "-" + n + ".json"); n++; }
        return candidate;
    }

    private static JsonObject readJson(Path file) throws IOException {
        try (BufferedReader reader = Files.newBufferedReader(file)) {
            // A top-level value that is not an object throws here, and every caller catches it.
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static boolean writeJson(Path path, JsonObject root) {
        try {
            // Creating the folder here lets a save succeed even if ensureDir never ran or failed.
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(root));
            return true;
        } catch (IOException e) {
            OneVoid.LOGGER.error("Failed to write OneVoid preset to {}", path, e);
            return false;
        }
    }
}
