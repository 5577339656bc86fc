// Stand-in for Minecraft's ChunkAccess: a chunk being generated (not modelled).
package net.minecraft.world.level.chunk;

public class ChunkAccess {
}
