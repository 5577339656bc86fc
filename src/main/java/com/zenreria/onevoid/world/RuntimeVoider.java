package com.zenreria.onevoid.world;

import com.zenreria.onevoid.OneVoid;

import java.lang.reflect.Field;

import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.status.WorldGenContext;
import net.minecraft.world.level.dimension.DimensionType;

/**
 * Converts an already-loaded dimension to void at runtime by swapping its
 * ChunkGenerator to {@link VoidChunkGenerator} — without recreating the level.
 *
 * The original ServerLevel object stays in place; only newly-generated chunks
 * switch to void.
 *
 * The generator lives in a WorldGenContext field on ChunkMap, which is located
 * by its type rather than by name.
 *
 * Existing already-generated chunks are NOT deleted — they keep their blocks.
 */
public final class RuntimeVoider {

    /**
     * Cached after the first lookup. It is only filled inside the synchronized voidLevel.
     */
    private static volatile Field WGC_FIELD;

    private RuntimeVoider() {}

    /** True once this level's ChunkGenerator is our VoidChunkGenerator. */
    public static boolean isVoid(ServerLevel level) {
        return level.getChunkSource().getGenerator() instanceof VoidChunkGenerator;
    }

    /**
     * Swap the live level's ChunkGenerator to VoidChunkGenerator. Idempotent.
     * Returns true if the level is now void (already was, or was just converted).
     */
    public static synchronized boolean voidLevel(ServerLevel level) {
        // Returns early so repeated calls skip the reflection and do not wrap an already-void
        // generator.
        if (isVoid(level)) return true;
        try {
            ServerChunkCache cache = level.getChunkSource();
            ChunkMap chunkMap = cache.chunkMap;
            // Selects the first declared field whose type is exactly WorldGenContext.
            Field field = worldGenContextField();
            WorldGenContext ctx = (WorldGenContext) field.get(chunkMap);
            // The original biome source is reused so biome queries in new chunks behave as before.
            ChunkGenerator original = ctx.generator();

            // Same biome source and sea level as the original, same height range as the level's dim type.
            DimensionType type = level.dimensionType();
            VoidChunkGenerator voidGen = new VoidChunkGenerator(
                    original.getBiomeSource(), type.minY(), type.height(), original.getSeaLevel());

            WorldGenContext replacement = new WorldGenContext(
                    ctx.level(), voidGen, ctx.structureManager(),
                    ctx.lightEngine(), ctx.mainThreadMailBox());
            // This is the only mutation. Any failure before it leaves the level with its original
            // generator.
            field.set(chunkMap, replacement);

            OneVoid.LOGGER.info("OneVoid: voided dimension {} at runtime",
                    level.dimension().location());
            return true;
        } catch (Throwable t) {
            OneVoid.LOGGER.error("OneVoid: failed to void dimension {} at runtime — leaving it normal",
                    level.dimension().location(), t);
            return false;
        }
    }

    private static Field worldGenContextField() throws NoSuchFieldException {
        Field cached = WGC_FIELD;
        if (cached != null) return cached;
        for (Field f : ChunkMap.class.getDeclaredFields()) {
            if (f.getType() == WorldGenContext.class) {
                f.setAccessible(true);
                WGC_FIELD = f;
                return f;
            }
        }
        throw new NoSuchFieldException("no WorldGenContext field on ChunkMap");
    }
}
