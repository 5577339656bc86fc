/*
 * Registers VoidChunkGenerator's codec in the chunk generator registry as onevoid:void through an
 * Architectury deferred register. register must run during mod setup so that dimensions naming
 * this generator can be decoded.
 */
package com.zenreria.onevoid.world;

import com.mojang.serialization.MapCodec;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.chunk.ChunkGenerator;

public final class VoidDimension {

    public static final DeferredRegister<MapCodec<? extends ChunkGenerator>> CHUNK_GENERATORS =
            DeferredRegister.create("onevoid", Registries.CHUNK_GENERATOR);

    public static final RegistrySupplier<MapCodec<? extends ChunkGenerator>> VOID_GEN =
            CHUNK_GENERATORS.register("void", () -> VoidChunkGenerator.CODEC);

    private VoidDimension() {
    }

    public static void register() {
        // Submits the queued void entry to the platform registry.
        CHUNK_GENERATORS.register();
    }
}
