// Stand-in for Minecraft's EndDragonFight: the End's dragon fight, present until a level drops it.
package net.minecraft.world.level.dimension.end;

public class EndDragonFight {
}
