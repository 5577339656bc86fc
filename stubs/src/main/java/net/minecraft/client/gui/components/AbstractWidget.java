// Stand-in for Minecraft's AbstractWidget: a control with position, size, message, tooltip, visibility, hover and focus; a left click inside calls onClick.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener, NarratableEntry {
    protected int width;
    protected int height;
    private int x;
    private int y;
    public boolean visible = true;
    public boolean active = true;
    protected boolean isHovered;
    private boolean focused;
    private Component message;
    private Tooltip tooltip;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** Draws the widget when visible; the hover state comes from the mouse position. */
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // Unlike Minecraft's widget, nothing here shows the tooltip while the mouse hovers;
        // setTooltip only stores it for getTooltip.
        if (!visible) return;
        isHovered = contains(mouseX, mouseY);
        renderWidget(gui, mouseX, mouseY, partialTick);
    }

    protected abstract void renderWidget(GuiGraphics gui, int mouseX, int mouseY, float partialTick);

    protected abstract void updateWidgetNarration(NarrationElementOutput out);

    public void onClick(double mouseX, double mouseY) {}

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Unlike Minecraft, no click sound is played before onClick; only the left button (0)
        // counts.
        if (button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return active && visible && contains(mouseX, mouseY);
    }

    private boolean contains(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }

    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }

    public Tooltip getTooltip() { return tooltip; }
    public void setTooltip(Tooltip tooltip) { this.tooltip = tooltip; }

    public boolean isHovered() { return isHovered; }
    public boolean isHoveredOrFocused() { return isHovered || focused; }

    @Override public boolean isFocused() { return focused; }
    @Override public void setFocused(boolean focused) { this.focused = focused; }
}
