// Stand-in for Minecraft's StringTag: an immutable NBT string.
package net.minecraft.nbt;

import java.util.Objects;

public final class StringTag implements Tag {
    private final String value;

    private StringTag(String value) { this.value = Objects.requireNonNull(value); }

    /**
     * Always builds a new tag, whereas Minecraft hands back one shared tag for an empty string;
     * equality is the same either way.
     */
    public static StringTag valueOf(String value) { return new StringTag(value); }

    @Override public byte getId() { return TAG_STRING; }

    @Override public Tag copy() { return this; }

    @Override public String getAsString() { return value; }

    @Override public boolean equals(Object o) { return o instanceof StringTag s && value.equals(s.value); }

    @Override public int hashCode() { return value.hashCode(); }
}
