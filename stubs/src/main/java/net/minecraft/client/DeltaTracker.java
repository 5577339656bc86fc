// Stand-in for Minecraft's DeltaTracker: the frame timing handed to HUD renderers (nothing reads it here).
package net.minecraft.client;

public class DeltaTracker {
}
