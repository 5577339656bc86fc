// Stand-in for Minecraft's VertexFormat: names a vertex layout and the primitive mode.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode { QUADS }
}
