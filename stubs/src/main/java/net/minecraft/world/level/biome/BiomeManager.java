// Stand-in for Minecraft's BiomeManager: biome lookup during generation (not modelled).
package net.minecraft.world.level.biome;

public class BiomeManager {
}
