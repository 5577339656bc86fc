/*
 * Defines a block whose state stores an integer charge level from 0 to 9, defaulting to 4, and a
 * static mapping that turns a float charge into one of those levels.
 */
package com.zenreria.onevoid.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * A block carrying a {@code charge_level} state property 0..{@link #LEVELS}-1,
 * defaulting to 4.
 */
public class MagicBlock extends Block {

    public static final IntegerProperty CHARGE_LEVEL = IntegerProperty.create("charge_level", 0, 9);
    /**
     * Equals the count of values in CHARGE_LEVEL's 0..9 range.
     */
    public static final int LEVELS = 10;

    public MagicBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any().setValue(CHARGE_LEVEL, 4));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CHARGE_LEVEL);
    }

    /** Map a charge fraction to a discrete level. */
    public static int chargeToLevel(float charge) {
        // Bands are 0.2 wide below 1.0 and wider above. For example, 1.2 gives 5, any negative
        // charge gives 0, and 4.0 or more gives 9, as does NaN, since it fails every comparison.
        if (charge < 0.2f) return 0;
        if (charge < 0.4f) return 1;
        if (charge < 0.6f) return 2;
        if (charge < 0.8f) return 3;
        if (charge < 1.0f) return 4;
        if (charge < 1.5f) return 5;
        if (charge < 2.0f) return 6;
        if (charge < 3.0f) return 7;
        if (charge < 4.0f) return 8;
        return 9;
    }
}
