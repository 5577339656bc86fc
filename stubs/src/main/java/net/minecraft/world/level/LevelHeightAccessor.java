// Stand-in for Minecraft's LevelHeightAccessor: the vertical extent of a level.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getMinBuildHeight();
    int getHeight();
}
