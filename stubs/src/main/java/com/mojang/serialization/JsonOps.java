// Stand-in for DataFixerUpper's JsonOps: DynamicOps over Gson JSON elements.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {}

    @Override public JsonElement empty() { return JsonNull.INSTANCE; }

    @Override public JsonElement createNumeric(Number n) { return new JsonPrimitive(n); }

    @Override public JsonElement createByte(byte v) { return new JsonPrimitive(v); }

    @Override public JsonElement createShort(short v) { return new JsonPrimitive(v); }

    @Override public JsonElement createInt(int v) { return new JsonPrimitive(v); }

    @Override public JsonElement createLong(long v) { return new JsonPrimitive(v); }

    @Override public JsonElement createFloat(float v) { return new JsonPrimitive(v); }

    @Override public JsonElement createDouble(double v) { return new JsonPrimitive(v); }

    @Override public JsonElement createBoolean(boolean v) { return new JsonPrimitive(v); }

    @Override public JsonElement createString(String v) { return new JsonPrimitive(v); }

    @Override public JsonElement createList(Stream<JsonElement> input) {
        JsonArray array = new JsonArray();
        input.forEach(array::add);
        return array;
    }

    // Keys are read with getAsString.
    @Override public JsonElement createMap(Stream<Pair<JsonElement, JsonElement>> input) {
        JsonObject object = new JsonObject();
        input.forEach(p -> object.add(p.getFirst().getAsString(), p.getSecond()));
        return object;
    }

    @Override public DataResult<Number> getNumberValue(JsonElement input) {
        return input instanceof JsonPrimitive p && p.isNumber() ? DataResult.success(p.getAsNumber()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override public DataResult<String> getStringValue(JsonElement input) {
        return input instanceof JsonPrimitive p && p.isString() ? DataResult.success(p.getAsString()) : DataResult.error(() -> "Not a string: " + input);
    }

    // A JSON boolean, or a number read as true when it is not zero.
    @Override public DataResult<Boolean> getBooleanValue(JsonElement input) {
        if (input instanceof JsonPrimitive p && p.isBoolean()) return DataResult.success(p.getAsBoolean());
        // The real JsonOps tests the number's byteValue, so 256 or 0.5 read as false there; here
        // doubleValue is tested, so both read as true. The real getNumberValue also reads a JSON
        // boolean as 1 or 0, but here it is an error.
        return getNumberValue(input).map(n -> n.doubleValue() != 0);
    }

    @Override public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        return input instanceof JsonArray a ? DataResult.success(StreamSupport.stream(a.spliterator(), false)) : DataResult.error(() -> "Not a list: " + input);
    }

    @Override public DataResult<Stream<Pair<JsonElement, JsonElement>>> getMapValues(JsonElement input) {
        if (!(input instanceof JsonObject o)) return DataResult.error(() -> "Not an object: " + input);
        return DataResult.success(o.entrySet().stream().map(e -> Pair.of(createString(e.getKey()), e.getValue())));
    }

    // Numbers go through createNumeric, booleans through createBoolean, null to outOps.empty().
    @Override public <U> U convertTo(DynamicOps<U> out, JsonElement input) {
        if (input instanceof JsonObject o) {
            return out.createMap(o.entrySet().stream().map(e -> Pair.of(out.createString(e.getKey()), convertTo(out, e.getValue()))));
        }
        if (input instanceof JsonArray a) return out.createList(StreamSupport.stream(a.spliterator(), false).map(e -> convertTo(out, e)));
        if (input instanceof JsonPrimitive p) {
            if (p.isString()) return out.createString(p.getAsString());
            if (p.isBoolean()) return out.createBoolean(p.getAsBoolean());
            // The real JsonOps picks the narrowest exact type instead: 5 goes to createByte, 70000
            // to createInt, 0.5 to createFloat, and createDouble is used only when a float would
            // lose precision.
            return out.createNumeric(p.getAsNumber());
        }
        return out.empty();
    }
}
