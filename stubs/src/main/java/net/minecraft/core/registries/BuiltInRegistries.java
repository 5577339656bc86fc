// Stand-in for Minecraft's BuiltInRegistries: blocks, items, entity types and chunk generator codecs, filled on first read.
package net.minecraft.core.registries;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;

public final class BuiltInRegistries {
    private static final ResourceLocation AIR = ResourceLocation.withDefaultNamespace("air");

    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK, AIR, () -> Blocks.AIR.hashCode());
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, AIR, () -> Items.AIR.hashCode());
    /**
     * With no default id here, an unknown id gives null, while Minecraft's entity type registry
     * falls back to pig.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE, null, () -> EntityType.PIG.hashCode());
    public static final Registry<MapCodec<? extends ChunkGenerator>> CHUNK_GENERATOR =
            new Registry<>(Registries.CHUNK_GENERATOR, null, ChunkGenerator::bootstrap);
    /** The registries above, by their registry id. */
    public static final Registry<Registry<?>> REGISTRY = new Registry<>(null, null, null);

    static {
        REGISTRY.register(Registries.BLOCK.location(), BLOCK);
        REGISTRY.register(Registries.ITEM.location(), ITEM);
        REGISTRY.register(Registries.ENTITY_TYPE.location(), ENTITY_TYPE);
        REGISTRY.register(Registries.CHUNK_GENERATOR.location(), CHUNK_GENERATOR);
    }

    private BuiltInRegistries() {}
}
