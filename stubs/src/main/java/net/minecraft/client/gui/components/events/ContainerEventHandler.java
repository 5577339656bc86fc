// Stand-in for Minecraft's ContainerEventHandler: passes input on to its children (a press to the first that takes it, which gets focus).
package net.minecraft.client.gui.components.events;

import java.util.List;

public interface ContainerEventHandler extends GuiEventListener {
    List<? extends GuiEventListener> children();

    GuiEventListener getFocused();

    /** Implementations unfocus the previous child and focus the new one (see moveFocus). */
    void setFocused(GuiEventListener focused);

    /** Unfocuses the old child, focuses the new one and returns it. */
    static GuiEventListener moveFocus(GuiEventListener from, GuiEventListener to) {
        if (from != null && from != to) from.setFocused(false);
        if (to != null) to.setFocused(true);
        return to;
    }

    boolean isDragging();
    void setDragging(boolean dragging);

    @Override
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : children()) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                setFocused(child);
                if (button == 0) setDragging(true);
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean mouseReleased(double mouseX, double mouseY, int button) {
        setDragging(false);
        return getFocused() != null && getFocused().mouseReleased(mouseX, mouseY, button);
    }

    @Override
    default boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return getFocused() != null && isDragging() && button == 0
                && getFocused().mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (GuiEventListener child : children()) {
            if (child.isMouseOver(mouseX, mouseY) && child.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;
        }
        return false;
    }

    @Override
    default boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return getFocused() != null && getFocused().keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    default boolean charTyped(char c, int modifiers) {
        return getFocused() != null && getFocused().charTyped(c, modifiers);
    }

    /** A container counts as focused while one of its children is; losing focus clears the child's. */
    @Override default boolean isFocused() { return getFocused() != null; }
    @Override default void setFocused(boolean focused) { if (!focused) setFocused((GuiEventListener) null); }
}
