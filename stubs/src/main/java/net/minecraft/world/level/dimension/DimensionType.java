// Stand-in for Minecraft's DimensionType: a dimension's height range, for the three built-in types.
package net.minecraft.world.level.dimension;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public record DimensionType(int minY, int height) {
    public static final DimensionType OVERWORLD = new DimensionType(-64, 384);
    public static final DimensionType NETHER = new DimensionType(0, 256);
    public static final DimensionType END = new DimensionType(0, 256);

    private static final Map<String, DimensionType> BY_ID = Map.of(
            "minecraft:overworld", OVERWORLD, "minecraft:the_nether", NETHER, "minecraft:the_end", END);

    /** The built-in type with this id; the overworld type for any other id. */
    public static DimensionType byId(ResourceLocation id) { return BY_ID.getOrDefault(String.valueOf(id), OVERWORLD); }
}
