// Stand-in for Minecraft's Screen: a full-window GUI page that lays out its widgets in init, draws them, and passes input to them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen implements ContainerEventHandler {
    public static final int KEY_ESCAPE = 256;

    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> renderables = new ArrayList<>();
    private final List<GuiEventListener> children = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) { this.title = title; }

    /** Called each time the screen is shown: takes the window size and builds the widgets afresh. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {}

    protected void rebuildWidgets() {
        clearWidgets();
        init();
    }

    /** Added for input and drawn by render. */
    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    /** Added for input only; the screen does not draw it. */
    protected <T extends GuiEventListener> T addWidget(T widget) {
        children.add(widget);
        return widget;
    }

    protected void clearWidgets() {
        renderables.clear();
        children.clear();
        setFocused((GuiEventListener) null);
    }

    protected void setInitialFocus(GuiEventListener listener) { setFocused(listener); }

    public void onClose() { minecraft.setScreen(null); }

    /** Draws the background, then the widgets. */
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        renderBackground(gui, mouseX, mouseY, partialTick);
        for (AbstractWidget widget : renderables) widget.render(gui, mouseX, mouseY, partialTick);
    }

    /** The darkened menu background, drawn once a frame by render. */
    public static final int BACKGROUND = 0xC0101010;

    public void renderBackground(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        gui.fill(0, 0, width, height, BACKGROUND);
    }

    @Override
    public List<? extends GuiEventListener> children() { return children; }

    /** Escape closes the screen; other keys go to the focused widget. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == KEY_ESCAPE) {
            onClose();
            return true;
        }
        return ContainerEventHandler.super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override public GuiEventListener getFocused() { return focused; }

    @Override
    public void setFocused(GuiEventListener listener) { focused = ContainerEventHandler.moveFocus(focused, listener); }

    @Override public boolean isDragging() { return dragging; }
    @Override public void setDragging(boolean dragging) { this.dragging = dragging; }
}
