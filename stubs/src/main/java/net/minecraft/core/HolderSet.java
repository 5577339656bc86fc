// Stand-in for Minecraft's HolderSet: a set of registry references.
package net.minecraft.core;

public interface HolderSet<T> {
}
