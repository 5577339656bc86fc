// Stand-in for Minecraft's Registry: ids to values and back, in registration order, with an optional default value.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    /** Loads the class that fills this registry before its first read. */
    private final Runnable bootstrap;
    private volatile boolean bootstrapped;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId, Runnable bootstrap) {
        this.key = key;
        this.defaultId = defaultId;
        this.bootstrap = bootstrap;
    }

    private void ensure() {
        if (!bootstrapped && bootstrap != null) {
            bootstrapped = true;
            bootstrap.run();
        }
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * Registration is accepted at any time here, while Minecraft rejects registering into a
     * registry that has been frozen.
     */
    public synchronized <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    /**
     * An unregistered value gives null even when a default id is set, unlike Minecraft's defaulted
     * registries, which return the default id.
     */
    public ResourceLocation getKey(T value) {
        ensure();
        return byValue.get(value);
    }

    /** The value under this id; the default value (or null without one) for an unknown id. */
    public T get(ResourceLocation id) {
        ensure();
        T value = id == null ? null : byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    public Optional<T> getOptional(ResourceLocation id) {
        ensure();
        return Optional.ofNullable(id == null ? null : byId.get(id));
    }

    public boolean containsKey(ResourceLocation id) {
        ensure();
        return byId.containsKey(id);
    }

    public Set<ResourceLocation> keySet() {
        ensure();
        return byId.keySet();
    }

    public Stream<T> stream() {
        ensure();
        return byId.values().stream();
    }

    @Override public java.util.Iterator<T> iterator() { return stream().iterator(); }
}
