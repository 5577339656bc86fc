// Stand-in for Minecraft's WorldCreationContext: the dimensions offered by data packs and the ones the new world will have.
package net.minecraft.client.gui.screens.worldselection;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.WorldDimensions;

public record WorldCreationContext(Map<ResourceKey<LevelStem>, LevelStem> datapackDimensions,
                                   WorldDimensions selectedDimensions) {
}
