// Stand-in for DataFixerUpper's Codec: decodes a value of type A from any DynamicOps format (decoding only).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.Optional;

public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    Codec<Integer> INT = new Codec<>() {
        @Override public <T> DataResult<Integer> parse(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::intValue); }
    };

    Codec<Float> FLOAT = new Codec<>() {
        @Override public <T> DataResult<Float> parse(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::floatValue); }
    };

    Codec<Boolean> BOOL = new Codec<>() {
        @Override public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) { return ops.getBooleanValue(input); }
    };

    Codec<String> STRING = new Codec<>() {
        @Override public <T> DataResult<String> parse(DynamicOps<T> ops, T input) { return ops.getStringValue(input); }
    };

    // A required field: an error when the key is missing.
    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>() {
            @Override public <T> DataResult<A> decode(DynamicOps<T> ops, T input) {
                return ops.get(input, name).flatMap(v -> parse(ops, v));
            }
        };
    }

    // An optional field: defaultValue when the key is missing, an error when its value does not decode.
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>() {
            @Override public <T> DataResult<A> decode(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(entries -> {
                    Optional<T> value = entries
                            .filter(p -> ops.getStringValue(p.getFirst()).result().filter(name::equals).isPresent())
                            .map(Pair::getSecond)
                            .findFirst();
                    return value.isPresent() ? parse(ops, value.get()) : DataResult.success(defaultValue);
                });
            }
        };
    }
}
