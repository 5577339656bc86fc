// Stand-in for Architectury's RegistrySupplier: a value that is there once its DeferredRegister has registered.
package dev.architectury.registry.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public interface RegistrySupplier<T> extends Supplier<T> {
    ResourceLocation getId();

    boolean isPresent();
}
