// Stand-in for Minecraft's RenderSystem: render-state switches, all doing nothing.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

/**
 * Minecraft's RenderSystem applies each switch to graphics state.
 */
public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
    public static void enableCull() {}
    public static void disableCull() {}
    public static void depthMask(boolean write) {}
    public static void setShader(Supplier<?> shader) {}
}
