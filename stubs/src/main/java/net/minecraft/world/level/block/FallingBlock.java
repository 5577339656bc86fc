// Stand-in for Minecraft's FallingBlock: a block (sand, gravel) that falls when nothing is below it.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class FallingBlock extends Block {
    public FallingBlock(BlockBehaviour.Properties properties) { super(properties); }
}
