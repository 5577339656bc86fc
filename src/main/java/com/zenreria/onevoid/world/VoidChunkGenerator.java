/*
 * Generates chunks that stay empty. fillFromNoise hands back the chunk without placing blocks, and
 * carving, surface, structure, decoration and mob-spawn steps all do nothing, while structure
 * searches find nothing. Height queries report the bottom of the level, and an empty base column.
 * The biome source still goes to the superclass, so chunks keep biomes. minY, height and seaLevel
 * come from the constructor or from the codec and are returned unchanged by getMinY, getGenDepth
 * and getSeaLevel.
 */
package com.zenreria.onevoid.world;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.jetbrains.annotations.Nullable;

public class VoidChunkGenerator extends ChunkGenerator {

    /**
     * The group order must match the constructor parameters, because apply passes them
     * positionally. Missing height fields decode as -64, 384 and -63.
     */
    public static final MapCodec<VoidChunkGenerator> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(
                    BiomeSource.CODEC.fieldOf("biome_source").forGetter(g -> g.biomeSource),
                    Codec.INT.optionalFieldOf("min_y", -64).forGetter(g -> g.minY),
                    Codec.INT.optionalFieldOf("height", 384).forGetter(g -> g.height),
                    Codec.INT.optionalFieldOf("sea_level", -63).forGetter(g -> g.seaLevel)
            ).apply(instance, VoidChunkGenerator::new)
    );

    /**
     * RuntimeVoider fills these from the level's dimension type and the replaced generator's sea
     * level.
     */
    private final int minY;
    private final int height;
    private final int seaLevel;

    public VoidChunkGenerator(BiomeSource biomeSource, int minY, int height, int seaLevel) {
        super(biomeSource);
        this.minY = minY;
        this.height = height;
        this.seaLevel = seaLevel;
    }

    @Override
    protected MapCodec<? extends ChunkGenerator> codec() {
        // Returns the instance registered as "void" in VoidDimension, so a saved level using this
        // generator can be decoded again.
        return CODEC;
    }

    @Override
    public void applyCarvers(WorldGenRegion region, long seed, RandomState random,
                             BiomeManager biomeManager, StructureManager structureManager,
                             ChunkAccess chunk, GenerationStep.Carving step) {
    }

    @Override
    public void buildSurface(WorldGenRegion region, StructureManager structureManager,
                             RandomState random, ChunkAccess chunk) {
    }

    @Override
    public void spawnOriginalMobs(WorldGenRegion region) {
    }

    @Override
    public int getGenDepth() {
        // Returns the total height, not the top Y. For minY -64 and height 384, the top block is
        // at Y 319.
        return this.height;
    }

    @Override
    public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState random,
                                                        StructureManager structureManager,
                                                        ChunkAccess chunk) {
        // Completes at once with the chunk unchanged, so no terrain is ever placed.
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public int getSeaLevel() {
        return this.seaLevel;
    }

    @Override
    public int getMinY() {
        return this.minY;
    }

    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type,
                             LevelHeightAccessor level, RandomState random) {
        // Every heightmap type reports the bottom of the level, because no column holds any block.
        return level.getMinBuildHeight();
    }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor level, RandomState random) {
        // A zero-length block array starting at the bottom means the column is empty all the way
        // up.
        return new NoiseColumn(level.getMinBuildHeight(), new BlockState[0]);
    }

    @Override
    public void addDebugScreenInfo(List<String> info, RandomState random, BlockPos pos) {
        info.add("OneVoid empty chunk generator");
    }

    @Override
    public void createStructures(RegistryAccess registryAccess,
                                 ChunkGeneratorStructureState structureState,
                                 StructureManager structureManager, ChunkAccess chunk,
                                 StructureTemplateManager templateManager) {
    }

    @Override
    public void createReferences(WorldGenLevel level,
                                 StructureManager structureManager, ChunkAccess chunk) {
    }

    @Override
    public void applyBiomeDecoration(WorldGenLevel level,
                                     ChunkAccess chunk, StructureManager structureManager) {
    }

    @Override
    public @Nullable Pair<BlockPos, Holder<Structure>> findNearestMapStructure(
            ServerLevel level, HolderSet<Structure> structures,
            BlockPos pos, int searchRadius, boolean skipKnownStructures) {
        // Null means no structure found, so structure searches through this generator always come
        // up empty.
        return null;
    }
}
