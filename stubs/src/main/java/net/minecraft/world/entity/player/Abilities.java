// Stand-in for Minecraft's player Abilities: creative building and the like.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
}
