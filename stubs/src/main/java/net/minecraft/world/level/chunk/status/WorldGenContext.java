// Stand-in for Minecraft's WorldGenContext: the level's generator and generation helpers, kept on its ChunkMap.
package net.minecraft.world.level.chunk.status;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public record WorldGenContext(ServerLevel level, ChunkGenerator generator, StructureTemplateManager structureManager,
                              Object lightEngine, Object mainThreadMailBox) {
}
