// Stand-in for DataFixerUpper's DynamicOps: builds and reads values of one data format (NBT, JSON).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number n);

    T createByte(byte v);

    T createShort(short v);

    T createInt(int v);

    T createLong(long v);

    T createFloat(float v);

    T createDouble(double v);

    T createBoolean(boolean v);

    T createString(String v);

    T createList(Stream<T> input);

    T createMap(Stream<Pair<T, T>> input);

    default T createMap(Map<T, T> map) {
        return createMap(map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue())));
    }

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    // The value stored under key; an error when input is not a map or has no such key.
    default DataResult<T> get(T input, String key) {
        return getMapValues(input).flatMap(entries -> entries
                .filter(p -> getStringValue(p.getFirst()).result().filter(key::equals).isPresent())
                .findFirst()
                .map(p -> DataResult.success(p.getSecond()))
                .orElseGet(() -> DataResult.error(() -> "No key " + key + " in " + input)));
    }

    <U> U convertTo(DynamicOps<U> outOps, T input);
}
