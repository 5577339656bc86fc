// Stand-in for Minecraft's AbstractSelectionList: a scrolling column of equal-height rows; each row lays itself out when rendered, and a click goes to the row under it.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractWidget
        implements ContainerEventHandler {
    /** Space above the first row and below the last. */
    private static final int PAD = 4;
    private static final int SCROLLBAR_W = 6;

    protected final Minecraft minecraft;
    protected final int itemHeight;
    private final List<E> children = new ArrayList<>();
    private double scrollAmount;
    private boolean scrolling;
    private GuiEventListener focused;
    private boolean dragging;

    public AbstractSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    @Override
    public List<E> children() { return children; }

    protected void clearEntries() {
        children.clear();
        focused = null;
    }

    protected int addEntry(E entry) {
        children.add(entry);
        return children.size() - 1;
    }

    public int getRowWidth() { return 220; }

    public int getRowLeft() { return getX() + (width - getRowWidth()) / 2; }

    public int getRowTop(int index) { return getY() + PAD - (int) scrollAmount + index * itemHeight; }

    protected int getScrollbarPosition() { return getX() + width - SCROLLBAR_W; }

    /** The row under the point, or null outside the rows. */
    protected E getEntryAtPosition(double x, double y) {
        if (x < getRowLeft() || x >= getRowLeft() + getRowWidth() || y < getY() || y >= getY() + height) return null;
        double offset = y - getY() - PAD + scrollAmount;
        int index = (int) Math.floor(offset / itemHeight);
        return offset >= 0 && index < children.size() ? children.get(index) : null;
    }

    public void setScrollAmount(double amount) { scrollAmount = Mth.clamp(amount, 0, getMaxScroll()); }

    private int getMaxScroll() { return Math.max(0, children.size() * itemHeight + PAD * 2 - height); }

    public void updateSizeAndPosition(int width, int height, int y) {
        this.width = width;
        this.height = height;
        setY(y);
        setScrollAmount(scrollAmount);
    }

    /** Renders every row that shows in the list's band at its place; the hovered row is the one under the mouse. */
    @Override
    protected void renderWidget(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        int bottom = getY() + height;
        E hovered = isMouseOver(mouseX, mouseY) ? getEntryAtPosition(mouseX, mouseY) : null;
        gui.enableScissor(getX(), getY(), getX() + width, bottom);
        for (int i = 0; i < children.size(); i++) {
            int top = getRowTop(i);
            if (top + itemHeight <= getY() || top >= bottom) continue;
            E entry = children.get(i);
            entry.render(gui, i, top, getRowLeft(), getRowWidth(), itemHeight - 4, mouseX, mouseY,
                    entry == hovered, partialTick);
        }
        gui.disableScissor();
        if (getMaxScroll() > 0) {
            int x = getScrollbarPosition();
            // The real list clamps the thumb between 32 and height - 8 pixels; here it only has a
            // floor of 12. For example, a height of 100 with 20 rows of 20 gives 100 * 100 / 408 =
            // 24.
            int thumbH = Math.max(12, height * height / (children.size() * itemHeight + PAD * 2));
            int thumbY = getY() + (int) ((height - thumbH) * scrollAmount / getMaxScroll());
            gui.fill(x, getY(), x + SCROLLBAR_W, bottom, 0xFF000000);
            gui.fill(x, thumbY, x + SCROLLBAR_W, thumbY + thumbH, 0xFF808080);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isMouseOver(mouseX, mouseY)) return false;
        if (button == 0 && getMaxScroll() > 0 && mouseX >= getScrollbarPosition()) {
            scrolling = true;
            scrollTo(mouseY);
            return true;
        }
        E entry = getEntryAtPosition(mouseX, mouseY);
        if (entry != null && entry.mouseClicked(mouseX, mouseY, button)) {
            setFocused(entry);
            setDragging(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (scrolling && button == 0) {
            scrollTo(mouseY);
            return true;
        }
        return ContainerEventHandler.super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        scrolling = false;
        return ContainerEventHandler.super.mouseReleased(mouseX, mouseY, button);
    }

    /** One wheel notch moves one row. */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!isMouseOver(mouseX, mouseY)) return false;
        // The real list moves half a row per notch.
        setScrollAmount(scrollAmount - scrollY * itemHeight);
        return true;
    }

    /** Places the scrollbar thumb at the point's share of the list's height. */
    private void scrollTo(double mouseY) {
        // In the real list a click on the bar does not move it, and a drag adds dragY scaled by
        // max scroll over the free track length. Here the position jumps to the pointer: a mouseY
        // halfway down the list gives half of getMaxScroll.
        setScrollAmount((mouseY - getY()) / height * getMaxScroll());
    }

    @Override public GuiEventListener getFocused() { return focused; }

    @Override
    public void setFocused(GuiEventListener listener) { focused = ContainerEventHandler.moveFocus(focused, listener); }

    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        if (!focused) setFocused((GuiEventListener) null);
    }

    @Override public boolean isDragging() { return dragging; }
    @Override public void setDragging(boolean dragging) { this.dragging = dragging; }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput out) {}

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        /** Draws the row at its place; rows with widgets move them there. */
        public abstract void render(GuiGraphics gui, int index, int top, int left, int width, int height,
                                    int mouseX, int mouseY, boolean hovering, float partialTick);
    }
}
