package com.zenreria.onevoid.client;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Safe icon rendering for GUI item grids.
 *
 * <p>{@link #render} catches any exception thrown while drawing an item,
 * never lets it propagate, and draws a failed-texture placeholder so the
 * grid keeps rendering.
 */
public final class Icons {
    private Icons() {}

    /** Items that have thrown when rendered — drawn as a placeholder thereafter. */
    private static final Set<Item> BROKEN = ConcurrentHashMap.newKeySet();

    private static final ResourceLocation FAILED_TEX =
            ResourceLocation.fromNamespaceAndPath("onevoid", "textures/gui/failed_texture.png");

    /** Renders {@code stack} safely at ({@code x}, {@code y}) (16x16). */
    public static void render(GuiGraphics gui, ItemStack stack, int x, int y) {
        // An item that failed once is not passed to renderItem again, so the failing call is not
        // repeated every frame.
        if (stack != null && BROKEN.contains(stack.getItem())) {
            placeholder(gui, x, y);
            return;
        }
        PoseStack.Pose top = gui.pose().last();
        try {
            gui.renderItem(stack, x, y);
        } catch (Throwable t) {
            // Never let a bad item crash the client. Remember it and fall back.
            if (stack != null) BROKEN.add(stack.getItem());
            // Undo render state the failed call may have left pushed before
            // drawing the fallback, down to the caller's own pose.
            try { while (gui.pose().last() != top) gui.pose().popPose(); } catch (Throwable ignored) {}
            try { gui.flush(); } catch (Throwable ignored) {}
            placeholder(gui, x, y);
        }
    }

    /**
     * Fills the same 16x16 cell an item icon would use.
     */
    private static void placeholder(GuiGraphics gui, int x, int y) {
        try {
            // Draws the whole 512x512 texture scaled into a 16x16 cell.
            gui.blit(FAILED_TEX, x, y, 16, 16,
                    0.0F, 0.0F, 512, 512, 512, 512);
        } catch (Throwable t) {
            // Final fallback: a small magenta/black checker.
            gui.fill(x, y, x + 8, y + 8, 0xFFF800F8);
            gui.fill(x + 8, y, x + 16, y + 8, 0xFF000000);
            gui.fill(x, y + 8, x + 8, y + 16, 0xFF000000);
            gui.fill(x + 8, y + 8, x + 16, y + 16, 0xFFF800F8);
        }
    }
}
