// Stand-in for Architectury's DeferredRegister: entries collected for one registry and added to it by register().
package dev.architectury.registry.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DeferredRegister<T> {
    private final String modId;
    private final ResourceKey<Registry<T>> key;
    private final List<Entry<? extends T>> entries = new ArrayList<>();

    private DeferredRegister(String modId, ResourceKey<Registry<T>> key) {
        this.modId = modId;
        this.key = key;
    }

    public static <T> DeferredRegister<T> create(String modId, ResourceKey<Registry<T>> key) {
        return new DeferredRegister<>(modId, key);
    }

    public <R extends T> RegistrySupplier<R> register(String name, Supplier<? extends R> supplier) {
        Entry<R> entry = new Entry<>(ResourceLocation.fromNamespaceAndPath(modId, name), supplier);
        entries.add(entry);
        return entry;
    }

    /** Creates every entry and adds it to the registry. */
    @SuppressWarnings("unchecked")
    public void register() {
        // A second call is not refused here, unlike Architectury, which throws; here each entry
        // would be created and registered again. An entry added after this call is never
        // registered, so its get throws.
        Registry<T> registry = (Registry<T>) BuiltInRegistries.REGISTRY.get(key.location());
        if (registry == null) throw new IllegalStateException("No registry " + key.location());
        for (Entry<? extends T> e : entries) e.create(registry);
    }

    private static final class Entry<R> implements RegistrySupplier<R> {
        private final ResourceLocation id;
        private final Supplier<? extends R> supplier;
        private R value;

        Entry(ResourceLocation id, Supplier<? extends R> supplier) {
            this.id = id;
            this.supplier = supplier;
        }

        @SuppressWarnings("unchecked")
        <T> void create(Registry<T> registry) {
            value = supplier.get();
            registry.register(id, (T) value);
        }

        @Override public ResourceLocation getId() { return id; }
        @Override public boolean isPresent() { return value != null; }

        @Override
        public R get() {
            if (value == null) throw new NullPointerException("Registry object not present: " + id);
            return value;
        }
    }
}
