// Stand-in for Minecraft's Level: a dimension's identity, height range, random and game time.
package net.minecraft.world.level;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.dimension.DimensionType;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name));
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public DimensionType dimensionType() { return dimensionType; }

    public abstract long getGameTime();

    public abstract boolean addFreshEntity(Entity entity);

    @Override public int getMinBuildHeight() { return dimensionType.minY(); }
    @Override public int getHeight() { return dimensionType.height(); }
}
