// Stand-in for Minecraft's ChunkMap: holds the level's WorldGenContext, from which its generator is read.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.status.WorldGenContext;

public class ChunkMap {
    private WorldGenContext worldGenContext;

    public ChunkMap(WorldGenContext worldGenContext) { this.worldGenContext = worldGenContext; }

    ChunkGenerator generator() { return worldGenContext.generator(); }
}
