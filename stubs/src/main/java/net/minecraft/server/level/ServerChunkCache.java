// Stand-in for Minecraft's ServerChunkCache: a level's chunk source; its generator is the one in the ChunkMap's WorldGenContext.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;

public class ServerChunkCache {
    public final ChunkMap chunkMap;

    public ServerChunkCache(ChunkMap chunkMap) { this.chunkMap = chunkMap; }

    public ChunkGenerator getGenerator() { return chunkMap.generator(); }
}
