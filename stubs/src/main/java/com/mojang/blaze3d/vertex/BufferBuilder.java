// Stand-in for Minecraft's BufferBuilder: counts the vertices added to it (their data is dropped).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class BufferBuilder {
    private final VertexFormat.Mode mode;
    private int vertices;

    BufferBuilder(VertexFormat.Mode mode) { this.mode = mode; }

    public BufferBuilder addVertex(Matrix4f pose, float x, float y, float z) {
        vertices++;
        return this;
    }

    public BufferBuilder setColor(float red, float green, float blue, float alpha) { return this; }

    /** The collected mesh; throws when no vertex was added. */
    public MeshData buildOrThrow() {
        if (vertices == 0) throw new IllegalStateException("BufferBuilder was empty");
        return new MeshData(mode, vertices);
    }
}
