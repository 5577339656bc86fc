// Stand-in for Minecraft's ChunkGeneratorStructureState: structure placement state (not modelled).
package net.minecraft.world.level.chunk;

public class ChunkGeneratorStructureState {
}
