// Stand-in for Minecraft's Holder: a reference to a registry value.
package net.minecraft.core;

public interface Holder<T> {
    T value();
}
