// Stand-in for Minecraft's Structure: a generated structure kind (not modelled).
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
