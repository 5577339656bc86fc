// Stand-in for Minecraft's RegistryAccess: a server's registries as handed to saved data and world generation.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {};
}
