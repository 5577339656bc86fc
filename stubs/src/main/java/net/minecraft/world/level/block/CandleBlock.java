// Stand-in for Minecraft's CandleBlock: a candle that is lit or not.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class CandleBlock extends Block {
    public CandleBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Only LIT; Minecraft's CandleBlock also defines candles and waterlogged.
        builder.add(BlockStateProperties.LIT);
    }
}
