// Stand-in for Minecraft's BiomeSource: where a generator's biomes come from, kept as its type id.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public class BiomeSource {
    public static final Codec<BiomeSource> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<BiomeSource> parse(DynamicOps<T> ops, T input) {
            return ops.get(input, "type").flatMap(ops::getStringValue).map(BiomeSource::new);
        }
    };

    private final String type;

    public BiomeSource(String type) { this.type = type; }

    public String type() { return type; }
}
