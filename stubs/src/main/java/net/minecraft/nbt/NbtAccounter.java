// Stand-in for Minecraft's NbtAccounter: a byte budget charged while NBT is read.
package net.minecraft.nbt;

/**
 * Counts bytes only, and here NbtIo, not this class, limits nesting depth.
 */
public class NbtAccounter {
    private final long quota;
    private long usage;

    private NbtAccounter(long quota) { this.quota = quota; }

    public static NbtAccounter create(long maxBytes) { return new NbtAccounter(maxBytes); }

    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(Long.MAX_VALUE); }

    public void accountBytes(long bytes) {
        usage = bytes > quota - usage ? Long.MAX_VALUE : usage + bytes;
        if (usage > quota) throw new NbtAccounterException("NBT is larger than the allowed " + quota + " bytes");
    }
}
