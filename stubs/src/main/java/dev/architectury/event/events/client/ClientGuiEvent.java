// Stand-in for Architectury's ClientGuiEvent: the HUD-render event.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;

/**
 * The invoker calls each listener in registration order.
 */
public interface ClientGuiEvent {
    Event<RenderHud> RENDER_HUD = new Event<>(listeners -> (gui, delta) -> {
        for (RenderHud listener : listeners) listener.renderHud(gui, delta);
    });

    @FunctionalInterface
    interface RenderHud {
        void renderHud(GuiGraphics gui, DeltaTracker delta);
    }
}
