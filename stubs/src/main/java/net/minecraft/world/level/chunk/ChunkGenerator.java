// Stand-in for Minecraft's ChunkGenerator: what makes a dimension's chunks; decoded by its registered "type". No terrain is generated here.
package net.minecraft.world.level.chunk;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class ChunkGenerator {
    /** Decodes any generator: the "type" field names the registered codec that reads the rest. */
    public static final Codec<ChunkGenerator> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<ChunkGenerator> parse(DynamicOps<T> ops, T input) {
            return ops.get(input, "type").flatMap(ops::getStringValue).flatMap(type -> {
                MapCodec<? extends ChunkGenerator> codec = BuiltInRegistries.CHUNK_GENERATOR.get(ResourceLocation.tryParse(type));
                if (codec == null) return DataResult.error(() -> "Unknown chunk generator type " + type);
                return codec.decode(ops, input).map(g -> (ChunkGenerator) g);
            });
        }
    };

    protected final BiomeSource biomeSource;

    public ChunkGenerator(BiomeSource biomeSource) { this.biomeSource = biomeSource; }

    /** Registers the built-in generator types. */
    public static void bootstrap() {
        // Only flat is registered here; Minecraft also registers the noise and debug generators.
        BuiltInRegistries.CHUNK_GENERATOR.register(ResourceLocation.withDefaultNamespace("flat"), FlatLevelSource.CODEC);
    }

    protected abstract MapCodec<? extends ChunkGenerator> codec();

    public BiomeSource getBiomeSource() { return biomeSource; }

    public abstract void applyCarvers(WorldGenRegion region, long seed, RandomState random, BiomeManager biomeManager,
                                      StructureManager structureManager, ChunkAccess chunk, GenerationStep.Carving step);

    public abstract void buildSurface(WorldGenRegion region, StructureManager structureManager, RandomState random, ChunkAccess chunk);

    public abstract void spawnOriginalMobs(WorldGenRegion region);

    public abstract int getGenDepth();

    public abstract CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState random,
                                                                 StructureManager structureManager, ChunkAccess chunk);

    public abstract int getSeaLevel();

    public abstract int getMinY();

    public abstract int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random);

    public abstract NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor level, RandomState random);

    public abstract void addDebugScreenInfo(List<String> info, RandomState random, BlockPos pos);

    /**
     * Empty body here; Minecraft's generator places structure starts in the chunk.
     */
    public void createStructures(RegistryAccess registryAccess, ChunkGeneratorStructureState structureState,
                                 StructureManager structureManager, ChunkAccess chunk, StructureTemplateManager templateManager) {}

    /**
     * Empty here; Minecraft's records references to nearby structure starts.
     */
    public void createReferences(WorldGenLevel level, StructureManager structureManager, ChunkAccess chunk) {}

    /**
     * Empty here; Minecraft's places biome features and structure pieces.
     */
    public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {}

    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures,
                                                                     BlockPos pos, int searchRadius, boolean skipKnownStructures) {
        // Always null here; Minecraft's searches structure placements within the radius.
        return null;
    }
}
