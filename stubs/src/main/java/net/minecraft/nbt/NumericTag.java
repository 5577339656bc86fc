// Stand-in for Minecraft's NumericTag: an NBT number readable as any primitive number type.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();

    public byte getAsByte() { return getAsNumber().byteValue(); }

    public short getAsShort() { return getAsNumber().shortValue(); }

    public int getAsInt() { return getAsNumber().intValue(); }

    public long getAsLong() { return getAsNumber().longValue(); }

    public float getAsFloat() { return getAsNumber().floatValue(); }

    public double getAsDouble() { return getAsNumber().doubleValue(); }

    @Override public Tag copy() { return this; }

    /**
     * Gives the bare number, whereas Minecraft adds a type suffix, as in 1b for a byte.
     */
    @Override public String getAsString() { return String.valueOf(getAsNumber()); }

    @Override public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && getAsNumber().equals(((NumericTag) o).getAsNumber());
    }

    @Override public int hashCode() { return getAsNumber().hashCode(); }
}
