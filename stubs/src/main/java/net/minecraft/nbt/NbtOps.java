// Stand-in for Minecraft's NbtOps: DynamicOps over NBT tags, used to convert NBT to and from JSON.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.stream.Stream;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}

    @Override public Tag empty() { return EndTag.INSTANCE; }

    // Every generic number becomes a DoubleTag.
    @Override public Tag createNumeric(Number n) { return DoubleTag.valueOf(n.doubleValue()); }

    @Override public Tag createByte(byte v) { return ByteTag.valueOf(v); }

    @Override public Tag createShort(short v) { return ShortTag.valueOf(v); }

    @Override public Tag createInt(int v) { return IntTag.valueOf(v); }

    @Override public Tag createLong(long v) { return LongTag.valueOf(v); }

    @Override public Tag createFloat(float v) { return FloatTag.valueOf(v); }

    @Override public Tag createDouble(double v) { return DoubleTag.valueOf(v); }

    @Override public Tag createBoolean(boolean v) { return ByteTag.valueOf((byte) (v ? 1 : 0)); }

    @Override public Tag createString(String v) { return StringTag.valueOf(v); }

    // Elements that do not fit the list (empty values, or a type other than the first element's) are dropped.
    @Override public Tag createList(Stream<Tag> input) {
        ListTag list = new ListTag();
        input.forEach(list::add);
        return list;
    }

    // Entries with an empty value are dropped; keys are read with getAsString.
    @Override public Tag createMap(Stream<Pair<Tag, Tag>> input) {
        CompoundTag compound = new CompoundTag();
        input.forEach(p -> {
            if (p.getSecond().getId() != Tag.TAG_END) compound.put(p.getFirst().getAsString(), p.getSecond());
        });
        return compound;
    }

    @Override public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number: " + input.getAsString());
    }

    @Override public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string: " + input.getAsString());
    }

    @Override public DataResult<Boolean> getBooleanValue(Tag input) {
        return getNumberValue(input).map(n -> n.byteValue() != 0);
    }

    @Override public DataResult<Stream<Tag>> getStream(Tag input) {
        return input instanceof ListTag l ? DataResult.success(l.stream()) : DataResult.error(() -> "Not a list: " + input.getAsString());
    }

    @Override public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        if (!(input instanceof CompoundTag c)) return DataResult.error(() -> "Not a compound: " + input.getAsString());
        return DataResult.success(c.getAllKeys().stream().map(k -> Pair.of(createString(k), c.get(k))));
    }

    @Override public <U> U convertTo(DynamicOps<U> out, Tag input) {
        if (input instanceof ByteTag t) return out.createByte(t.getAsByte());
        if (input instanceof ShortTag t) return out.createShort(t.getAsShort());
        if (input instanceof IntTag t) return out.createInt(t.getAsInt());
        if (input instanceof LongTag t) return out.createLong(t.getAsLong());
        if (input instanceof FloatTag t) return out.createFloat(t.getAsFloat());
        if (input instanceof DoubleTag t) return out.createDouble(t.getAsDouble());
        if (input instanceof StringTag t) return out.createString(t.getAsString());
        if (input instanceof ListTag l) return out.createList(l.stream().map(t -> convertTo(out, t)));
        if (input instanceof CompoundTag c) {
            return out.createMap(c.getAllKeys().stream().map(k -> Pair.of(out.createString(k), convertTo(out, c.get(k)))));
        }
        // Any tag not matched above, including byte, int and long array tags, becomes out.empty()
        // here, whereas Minecraft's NbtOps turns those arrays into the matching byte, int or long
        // lists.
        return out.empty();
    }
}
