// Stand-in for Minecraft's NbtAccounterException: thrown when reading NBT exceeds its byte budget.
package net.minecraft.nbt;

public class NbtAccounterException extends RuntimeException {
    public NbtAccounterException(String message) { super(message); }
}
