// Stand-in for Minecraft's StructureManager: structure lookup during generation (not modelled).
package net.minecraft.world.level;

public class StructureManager {
}
