package com.zenreria.onevoid.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.zenreria.onevoid.OneBlockData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Client-side sky overlay: when the current dimension's charge drops below
 * the threshold, a coloured vertical-gradient dome is drawn right after the
 * sky, darkening the horizon to a pulsing red.
 */
@EventBusSubscriber(modid = "onevoid", value = Dist.CLIENT)
public final class OneVoidSkyTint {

    // charge < this flips tinting on. Singleplayer reads server state directly;
    // dedicated-server clients would need a packet.
    private static final float THRESHOLD = 0.3f;
    private static final float DOME_RADIUS = 220f;
    private static final int LON_SIDES = 24; // longitude subdivisions around the y axis
    private static final int LAT_STEPS_UP = 8;
    private static final int LAT_STEPS_DN = 4;
    // {latitude, r, g, b, alpha}; alpha gets multiplied by the pulse scale.
    // Each band interpolates between two adjacent stops.
    private static final float[][] LAT_STOPS = {
        {(float) (-Math.PI / 2), 0.0f, 0.0f, 0.0f, 1.0f}, // looking straight down → black
        {-0.10f, 0.0f, 0.0f, 0.0f, 1.0f}, // below horizon → pure black
        {0.0f, 0.9f, 0.08f, 0.08f, 0.9f}, // horizon → bloody red (max alpha)
        {0.2f, 0.85f, 0.08f, 0.08f, 0.65f}, // ~11° up
        {0.5f, 0.8f, 0.10f, 0.10f, 0.4f}, // ~29° up
        {0.9f, 0.8f, 0.12f, 0.12f, 0.2f}, // ~51° up
        {(float) (Math.PI / 2), 0.8f, 0.15f, 0.15f, 0.0f}, // zenith → fully transparent
    };

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        // Charge is only readable here when the server runs in this process.
        MinecraftServer server = mc.getSingleplayerServer();
        if (server == null) return; // multiplayer would need a sync packet
        ServerLevel here = server.getLevel(mc.level.dimension());
        if (here == null) return;
        OneBlockData data = OneBlockData.get(here);
        float charge = data.state(mc.level.dimension()).charge;
        if (charge >= THRESHOLD) return;

        // Fraction below the threshold sets the strength: charge 0.15 gives 1 - 0.15/0.3 = 0.5,
        // and charge 0 gives 1. A negative charge gives more than 1, which is why the alpha is
        // clamped later.
        float intensity = 1f - (charge / THRESHOLD);

        long tick = mc.level.getGameTime();
        // breath stays in [0, 1]. The period is 2π/0.1 ≈ 63 ticks, which is about 3.1 s at 20
        // ticks per second.
        float breath = (float) (Math.sin(tick * 0.1) * 0.5 + 0.5); // ~3s cycle
        // The pulse swings the strength between 50% and 100% of its charge-based value.
        intensity *= 0.5f + 0.5f * breath;
        // A nearly invisible dome is skipped rather than drawn.
        if (intensity < 0.01f) return;

        renderDome(event.getPoseStack(), intensity);
    }

    private static void renderDome(PoseStack ps, float intensity) {
        ps.pushPose();
        // Camera-relative is fine — dome always centered on camera.
        Matrix4f mat = ps.last().pose();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Culling is off so the quads show from inside the dome whatever their winding.
        RenderSystem.disableCull();
        // The overlay must not write depth, or it would hide terrain drawn after the sky. This is
        // restored at the end.
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);

        // One band per pair of adjacent stops. Seven stops make six bands, and with 24 sides that
        // is 144 quads.
        for (int s = 0; s < LAT_STOPS.length - 1; s++) {
            float[] cLo = LAT_STOPS[s];
            float[] cHi = LAT_STOPS[s + 1];
            float latLo = cLo[0];
            float latHi = cHi[0];
            float rLo = (float) (Math.cos(latLo) * DOME_RADIUS);
            float yLo = (float) (Math.sin(latLo) * DOME_RADIUS);
            float rHi = (float) (Math.cos(latHi) * DOME_RADIUS);
            float yHi = (float) (Math.sin(latHi) * DOME_RADIUS);
            // The stop alpha times the intensity can exceed 1 when intensity is above 1.
            float aLo = Math.min(1f, cLo[4] * intensity);
            float aHi = Math.min(1f, cHi[4] * intensity);

            for (int i = 0; i < LON_SIDES; i++) {
                double l1 = (2 * Math.PI * i) / LON_SIDES;
                double l2 = (2 * Math.PI * (i + 1)) / LON_SIDES;
                float x1Lo = (float) (Math.cos(l1) * rLo);
                float z1Lo = (float) (Math.sin(l1) * rLo);
                float x2Lo = (float) (Math.cos(l2) * rLo);
                float z2Lo = (float) (Math.sin(l2) * rLo);
                float x1Hi = (float) (Math.cos(l1) * rHi);
                float z1Hi = (float) (Math.sin(l1) * rHi);
                float x2Hi = (float) (Math.cos(l2) * rHi);
                float z2Hi = (float) (Math.sin(l2) * rHi);

                // Vertex order lo1, lo2, hi2, hi1 closes each quad. Colour and alpha blend between
                // the two stops across the band.
                bb.addVertex(mat, x1Lo, yLo, z1Lo).setColor(cLo[1], cLo[2], cLo[3], aLo);
                bb.addVertex(mat, x2Lo, yLo, z2Lo).setColor(cLo[1], cLo[2], cLo[3], aLo);
                bb.addVertex(mat, x2Hi, yHi, z2Hi).setColor(cHi[1], cHi[2], cHi[3], aHi);
                bb.addVertex(mat, x1Hi, yHi, z1Hi).setColor(cHi[1], cHi[2], cHi[3], aHi);
            }
        }

        // The buffer always holds 144 quads here, so it is never empty.
        MeshData mesh = bb.buildOrThrow();
        BufferUploader.drawWithShader(mesh);

        // These lines undo the state changes above, so later stages get depth writes, culling and
        // no blending again.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        ps.popPose();
    }
}
