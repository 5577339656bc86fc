// Stand-in for Minecraft's HolderLookup: the registry access handed to saved data (not read here).
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
