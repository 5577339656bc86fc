// Stand-in for Minecraft's MeshData: a built mesh, kept as its mode and vertex count.
package com.mojang.blaze3d.vertex;

public record MeshData(VertexFormat.Mode mode, int vertexCount) {
}
