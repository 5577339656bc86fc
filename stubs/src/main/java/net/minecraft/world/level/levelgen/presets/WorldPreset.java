// Stand-in for Minecraft's WorldPreset: a named set of dimensions to create a world from.
package net.minecraft.world.level.levelgen.presets;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;

public record WorldPreset(Map<ResourceKey<LevelStem>, LevelStem> dimensions) {
}
