// Stand-in for Minecraft's Blender: old/new terrain blending (not modelled).
package net.minecraft.world.level.levelgen.blending;

public class Blender {
}
