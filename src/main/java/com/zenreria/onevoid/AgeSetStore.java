package com.zenreria.onevoid;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.util.stream.Stream;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

/**
 * Saves/loads a ladder of {@link Age}s as a named set, as pretty-printed JSON files
 * under {@code onevoid/agesets/} in the config folder.
 */
public final class AgeSetStore {

    private static final String KEY_NAME = "name";
    private static final String KEY_AGES = "ages";

    /**
     * Without HTML escaping, names containing characters such as < > & stay readable in the file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private AgeSetStore() {}

    /** Directory holding all ageset files. */
    public static Path dir() {
        return Platform.getConfigFolder().resolve("onevoid").resolve("agesets");
    }

    /** The names of every saved ageset, sorted case-insensitively. */
    public static List<String> names() {
        List<String> out = new ArrayList<>();
        for (Path file : listFiles()) {
            String name = readName(file);
            if (name != null && !name.isBlank()) out.add(name);
        }
        out.sort(Comparator.comparing(s -> s.toLowerCase(Locale.ROOT)));
        return out;
    }

    /** Save {@code ages} under {@code name}, overwriting a set of the same name. */
    public static boolean save(String name, List<Age> ages) {
        if (name == null || name.isBlank() || ages == null) return false;
        // The trimmed name is stored. Lookup ignores case, so "Iron" and "iron " address the same
        // file.
        String display = name.trim();

        JsonObject root = new JsonObject();
        root.addProperty(KEY_NAME, display);
        root.add(KEY_AGES, NbtOps.INSTANCE.convertTo(JsonOps.INSTANCE, Age.saveList(new ArrayList<>(ages))));

        Path existing = findFile(display);
        // An overwritten set keeps its existing file name. A new one is slugified, for example "My
        // Set!" becomes my_set.json, or my_set-1.json if that file exists.
        Path target = existing != null ? existing : uniquePath(fileNameFor(display));
        return writeJson(target, root);
    }

    /** Load an ageset by name, or {@code null} if it is missing/unreadable. */
    public static List<Age> load(String name) {
        if (name == null) return null;
        Path file = findFile(name);
        if (file == null) return null;
        try {
            JsonObject root = readJson(file);
            // A missing key or a non-list value is reported as null, the same as a missing file.
            if (!root.has(KEY_AGES)) return null;
            Tag tag = JsonOps.INSTANCE.convertTo(NbtOps.INSTANCE, root.get(KEY_AGES));
            if (!(tag instanceof ListTag list)) return null;
            return Age.loadList(list);
        } catch (Exception e) {
            OneVoid.LOGGER.error("Failed to load OneVoid ages set {}", file, e);
            return null;
        }
    }

    /** Delete an ageset by name. Returns true if its file was found and no error occurred. */
    public static boolean delete(String name) {
        if (name == null) return false;
        Path file = findFile(name);
        if (file == null) return false;
        try {
            // Still returns true if the file vanished between lookup and delete.
            Files.deleteIfExists(file);
            return true;
        } catch (IOException e) {
            OneVoid.LOGGER.error("Failed to delete OneVoid ages set {}", file, e);
            return false;
        }
    }

    private static List<Path> listFiles() {
        Path d = dir();
        // A missing directory means no sets, not an error.
        if (!Files.isDirectory(d)) return List.of();
        try (Stream<Path> stream = Files.list(d)) {
            // Sorting makes lookups deterministic: when two files hold the same name, the first
            // path wins.
            return stream.filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".json"))
                    .sorted()
                    .toList();
        } catch (IOException e) {
            OneVoid.LOGGER.error("Failed to list OneVoid ages sets in {}", d, e);
            return List.of();
        }
    }

    /** The file whose stored display name matches (case-insensitive), if any. */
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
            // Unreadable, non-object or nameless files all give null.
            return root.has(KEY_NAME) ? root.get(KEY_NAME).getAsString() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Slugify a display name into a safe file name (no extension). */
    private static String fileNameFor(String name) {
        String base = name.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9-_]+", "_");
        base = base.replaceAll("^_+|_+$", "");
        // A name with no ASCII letters or digits falls back to "ageset".
        return base.isEmpty() ? "ageset" : base;
    }

    /** A non-existent path for {@code stem}, appending -1, -2, … to avoid clashes. */
    private static Path uniquePath(String stem) {
        Path d = dir();
        Path candidate = d.resolve(stem + ".json");
        int n = 1;
        while (Files.exists(candidate)) {
            candidate = d.resolve(stem + "-" + n + ".json");
            n++;
        }
        return candidate;
    }

    // ---- JSON file I/O ----

    private static JsonObject readJson(Path file) throws IOException {
        try (BufferedReader reader = Files.newBufferedReader(file)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static boolean writeJson(Path path, JsonObject root) {
        try {
            Files.createDirectories(path.getParent());
            // Replaces any existing content in UTF-8. The write is not atomic.
            Files.writeString(path, GSON.toJson(root));
            return true;
        } catch (IOException e) {
            OneVoid.LOGGER.error("Failed to write OneVoid ages set to {}", path, e);
            return false;
        }
    }
}
