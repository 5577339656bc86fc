// Stand-in for Minecraft's CompoundTag: an insertion-ordered map of named NBT tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    /**
     * Keeps insertion order, which Minecraft's CompoundTag does not promise because it is backed
     * by a hash map.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag tag) { return tags.put(Objects.requireNonNull(key), Objects.requireNonNull(tag)); }

    public void putByte(String key, byte v) { put(key, ByteTag.valueOf(v)); }

    public void putShort(String key, short v) { put(key, ShortTag.valueOf(v)); }

    public void putInt(String key, int v) { put(key, IntTag.valueOf(v)); }

    public void putLong(String key, long v) { put(key, LongTag.valueOf(v)); }

    public void putFloat(String key, float v) { put(key, FloatTag.valueOf(v)); }

    public void putDouble(String key, double v) { put(key, DoubleTag.valueOf(v)); }

    public void putString(String key, String v) { put(key, StringTag.valueOf(v)); }

    public void putBoolean(String key, boolean v) { putByte(key, (byte) (v ? 1 : 0)); }

    public Tag get(String key) { return tags.get(key); }

    public Set<String> getAllKeys() { return tags.keySet(); }

    public boolean contains(String key) { return tags.containsKey(key); }

    public boolean contains(String key, int type) {
        Tag t = tags.get(key);
        return t != null && (type == TAG_ANY_NUMERIC ? t instanceof NumericTag : t.getId() == type);
    }

    private Number number(String key) { return tags.get(key) instanceof NumericTag n ? n.getAsNumber() : 0; }

    public byte getByte(String key) { return number(key).byteValue(); }

    public short getShort(String key) { return number(key).shortValue(); }

    public int getInt(String key) { return number(key).intValue(); }

    public long getLong(String key) { return number(key).longValue(); }

    public float getFloat(String key) { return number(key).floatValue(); }

    public double getDouble(String key) { return number(key).doubleValue(); }

    public boolean getBoolean(String key) { return getByte(key) != 0; }

    public String getString(String key) { return tags.get(key) instanceof StringTag s ? s.getAsString() : ""; }

    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag getList(String key, int elementType) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == elementType)) return l;
        return new ListTag();
    }

    public void remove(String key) { tags.remove(key); }

    public int size() { return tags.size(); }

    public boolean isEmpty() { return tags.isEmpty(); }

    @Override public byte getId() { return TAG_COMPOUND; }

    @Override public CompoundTag copy() {
        CompoundTag out = new CompoundTag();
        tags.forEach((k, v) -> out.tags.put(k, v.copy()));
        return out;
    }

    /**
     * Keys and values are joined without quotes or number suffixes, so a string and a number can
     * print alike, while Minecraft's SNBT output quotes strings and marks number types.
     */
    @Override public String getAsString() {
        return tags.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue().getAsString())
                .collect(Collectors.joining(",", "{", "}"));
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }

    @Override public int hashCode() { return tags.hashCode(); }
}
