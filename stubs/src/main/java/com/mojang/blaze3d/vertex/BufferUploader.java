// Stand-in for Minecraft's BufferUploader: draws nothing, but counts the meshes and vertices it is asked to draw.
package com.mojang.blaze3d.vertex;

public final class BufferUploader {
    private static int meshes;
    private static int vertices;

    private BufferUploader() {}

    public static void drawWithShader(MeshData mesh) {
        meshes++;
        vertices += mesh.vertexCount();
    }

    /** Stand-in only: meshes drawn since the last reset. */
    public static int meshesDrawn() { return meshes; }

    /** Stand-in only: vertices drawn since the last reset. */
    public static int verticesDrawn() { return vertices; }

    /** Stand-in only: starts the counts again from zero. */
    public static void resetCounts() {
        meshes = 0;
        vertices = 0;
    }
}
