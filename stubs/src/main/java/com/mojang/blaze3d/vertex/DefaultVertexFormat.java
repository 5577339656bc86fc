// Stand-in for Minecraft's DefaultVertexFormat: the position-and-colour vertex layout.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat();

    private DefaultVertexFormat() {}
}
