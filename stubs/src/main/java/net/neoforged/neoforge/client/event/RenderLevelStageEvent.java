// Stand-in for NeoForge's RenderLevelStageEvent: posted at points of the level render with the current pose (posted on the game bus).
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.neoforged.bus.api.Event;

public class RenderLevelStageEvent extends Event {
    public enum Stage { AFTER_SKY, AFTER_WEATHER }

    private final Stage stage;
    private final PoseStack poseStack;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack) {
        this.stage = stage;
        this.poseStack = poseStack;
    }

    public Stage getStage() { return stage; }
    public PoseStack getPoseStack() { return poseStack; }
}
