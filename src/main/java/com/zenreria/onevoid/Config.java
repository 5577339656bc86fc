/*
 * Builds the common config spec with one integer setting, spawnY, defaulting to 64 and bounded to
 * 0 through 320.
 */
package com.zenreria.onevoid;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * OneVoid common config.
 */
public class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.IntValue SPAWN_Y = BUILDER
            .comment("Y coordinate where the magic block sits")
            .defineInRange("spawnY", 64, 0, 320);

    /**
     * SPEC must be built after every define call on BUILDER, since the static initializers run in
     * declaration order.
     */
    static final ModConfigSpec SPEC = BUILDER.build();
}
