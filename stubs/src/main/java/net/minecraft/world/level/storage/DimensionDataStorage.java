// Stand-in for Minecraft's DimensionDataStorage: a level's named SavedData, loaded from and written to <name>.dat files.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path folder;
    private final HolderLookup.Provider registries;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path folder, HolderLookup.Provider registries) {
        this.folder = folder;
        this.registries = registries;
    }

    /** The data of this name: already open, else read from its file, else made fresh. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData open = cache.get(name);
        if (open != null) return (T) open;
        T data;
        Path file = folder.resolve(name + ".dat");
        if (Files.exists(file)) {
            try {
                CompoundTag root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
                data = factory.deserializer().apply(root.getCompound("data"), registries);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        } else {
            data = factory.constructor().get();
        }
        cache.put(name, data);
        return data;
    }

    /** Writes every dirty entry to its file. */
    public synchronized void save() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            if (!e.getValue().isDirty()) continue;
            // Only the data tag is written; Minecraft also adds a DataVersion tag.
            CompoundTag root = new CompoundTag();
            root.put("data", e.getValue().save(new CompoundTag(), registries));
            try {
                Files.createDirectories(folder);
                NbtIo.writeCompressed(root, folder.resolve(e.getKey() + ".dat"));
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
            e.getValue().setDirty(false);
        }
    }
}
