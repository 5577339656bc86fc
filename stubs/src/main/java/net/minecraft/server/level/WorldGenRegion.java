// Stand-in for Minecraft's WorldGenRegion: the area a generation step works on (not modelled).
package net.minecraft.server.level;

public class WorldGenRegion {
}
