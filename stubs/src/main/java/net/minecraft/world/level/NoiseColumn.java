// Stand-in for Minecraft's NoiseColumn: a column of block states from a given height.
package net.minecraft.world.level;

import net.minecraft.world.level.block.state.BlockState;

public record NoiseColumn(int minY, BlockState[] column) {
}
