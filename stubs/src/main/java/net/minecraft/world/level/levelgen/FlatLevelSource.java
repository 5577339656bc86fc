// Stand-in for Minecraft's FlatLevelSource: a plain, non-void generator for ordinary dimensions (its terrain is not generated here).
package net.minecraft.world.level.levelgen;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;

public class FlatLevelSource extends ChunkGenerator {
    /**
     * Reads only biome_source; Minecraft's codec reads a settings object with layers.
     */
    public static final MapCodec<FlatLevelSource> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(BiomeSource.CODEC.fieldOf("biome_source").forGetter(g -> g.biomeSource))
                    .apply(instance, FlatLevelSource::new));

    public FlatLevelSource(BiomeSource biomeSource) { super(biomeSource); }

    @Override protected MapCodec<? extends ChunkGenerator> codec() { return CODEC; }
    @Override public void applyCarvers(WorldGenRegion region, long seed, RandomState random, BiomeManager biomeManager,
                                       StructureManager structureManager, ChunkAccess chunk, GenerationStep.Carving step) {}
    @Override public void buildSurface(WorldGenRegion region, StructureManager structureManager, RandomState random, ChunkAccess chunk) {}
    @Override public void spawnOriginalMobs(WorldGenRegion region) {}
    @Override public int getGenDepth() { return 384; }
    @Override public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState random,
                                                                  StructureManager structureManager, ChunkAccess chunk) {
        // The chunk comes back unfilled; Minecraft's fills it with the configured layers.
        return CompletableFuture.completedFuture(chunk);
    }
    @Override public int getSeaLevel() { return -63; }
    @Override public int getMinY() { return -64; }
    @Override public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        // A fixed four blocks above the bottom; Minecraft's sums the layer heights.
        return level.getMinBuildHeight() + 4;
    }
    @Override public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor level, RandomState random) {
        // An empty column here; Minecraft's holds the layer blocks.
        return new NoiseColumn(level.getMinBuildHeight(), new BlockState[0]);
    }
    @Override public void addDebugScreenInfo(List<String> info, RandomState random, BlockPos pos) {}
}
