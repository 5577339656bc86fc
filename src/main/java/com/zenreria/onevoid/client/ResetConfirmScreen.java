/*
 * Asks before running a reset action that the caller passes in as a Runnable. Reset runs that
 * action and returns to the parent screen; Cancel or closing returns without running it. When the
 * checkbox is ticked at the moment Reset is pressed, a client preference to skip this confirmation
 * is stored before the action runs.
 */
package com.zenreria.onevoid.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Confirmation sub-screen for resetting the configuration. Presents a
 * "Never ask again" checkbox; if checked on Reset, the client preference to
 * skip this confirmation is set.
 */
public class ResetConfirmScreen extends Screen {

    private final Screen parent;
    private final Runnable onConfirm;
    private Checkbox neverAsk;

    public ResetConfirmScreen(Screen parent, Runnable onConfirm) {
        super(Component.literal("Reset configuration?"));
        this.parent = parent;
        this.onConfirm = onConfirm;
    }

    @Override
    protected void init() {
        int cx = this.width / 2;
        int cy = this.height / 2;

        // Each call to init builds the checkbox unticked, so its state is not carried over from an
        // earlier build.
        this.neverAsk = Checkbox.builder(Component.literal("Never ask again"), this.font)
                .pos(cx - 70, cy + 4)
                .selected(false)
                .build();
        addRenderableWidget(this.neverAsk);

        addRenderableWidget(Button.builder(Component.literal("Reset"), b -> {
            // Only a ticked box writes the preference; leaving it unticked never clears a flag set
            // earlier.
            if (this.neverAsk.selected()) {
                ClientPrefs.setSkipResetConfirm(true);
            }
            this.onConfirm.run();
            // The parent is shown only after the action has run.
            this.minecraft.setScreen(this.parent);
        }).pos(cx - 104, cy + 34).size(100, 20).build());

        // Cancel goes through onClose, so it behaves the same as closing the screen.
        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> onClose())
                .pos(cx + 4, cy + 34).size(100, 20).build());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        int cx = this.width / 2;
        int cy = this.height / 2;
        // All text is placed relative to the screen centre, above the checkbox at cy + 4 and the
        // buttons at cy + 34.
        g.drawCenteredString(this.font, this.title, cx, cy - 50, 0xFFFFFFFF);
        g.drawCenteredString(this.font,
                Component.literal("This wipes your blocks, ages and collections"), cx, cy - 28, 0xFFE0A0A0);
        g.drawCenteredString(this.font,
                Component.literal("back to defaults — it can't be undone."), cx, cy - 16, 0xFFE0A0A0);
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(this.parent);
    }
}
