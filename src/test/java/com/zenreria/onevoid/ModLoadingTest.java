package com.zenreria.onevoid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenreria.onevoid.client.OneVoidKeys;
import com.zenreria.onevoid.world.VoidChunkGenerator;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Job 22 and the start: what the loader finds registered once it has constructed OneVoid. */
class ModLoadingTest extends ServerTest {

    @Test
    void loadingRegistersTheBlocksTheVoidGeneratorTheCommonConfigAndTheKey() {
        assertSame(OneVoid.MAGIC_BLOCK.get(), BuiltInRegistries.BLOCK.get(ResourceLocation.parse("onevoid:magic_block")));
        assertSame(OneVoid.EXAMPLE_BLOCK.get(), BuiltInRegistries.BLOCK.get(ResourceLocation.parse("onevoid:example_block")));
        assertSame(VoidChunkGenerator.CODEC, BuiltInRegistries.CHUNK_GENERATOR.get(ResourceLocation.parse("onevoid:void")));
        ModConfigSpec.IntValue spawnY = ((ModConfigSpec) Host.modContainer().getConfig(ModConfig.Type.COMMON)).getValue("spawnY");
        assertEquals(List.of(64, 0, 320), List.of(spawnY.get(), spawnY.getMin(), spawnY.getMax()));
        assertTrue(Minecraft.getInstance().options.keyMappings.contains(OneVoidKeys.SHOW_FULL_HUD));
    }

    @Test
    void theVoidPresetRunsTheVoidGeneratorInAllThreeDimensionsWithItsHeights() {
        start();
        for (Level level : server.getAllLevels()) {
            assertInstanceOf(VoidChunkGenerator.class, ((net.minecraft.server.level.ServerLevel) level).getChunkSource().getGenerator());
        }
        ChunkGenerator overworldGen = overworld.getChunkSource().getGenerator();
        ChunkGenerator netherGen = server.getLevel(Level.NETHER).getChunkSource().getGenerator();
        assertEquals(List.of(-64, 384, -63), List.of(overworldGen.getMinY(), overworldGen.getGenDepth(), overworldGen.getSeaLevel()));
        assertEquals(List.of(0, 256, 0), List.of(netherGen.getMinY(), netherGen.getGenDepth(), netherGen.getSeaLevel()));
        assertEquals(overworld.getMinBuildHeight(), overworldGen.getBaseHeight(0, 0, null, overworld, null));
    }
}
