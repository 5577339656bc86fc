// Stand-in for Minecraft's ContainerObjectSelectionList: a selection list whose rows hold widgets of their own.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

/**
 * Each row keeps its own focused child and drag flag. Setting focus unfocuses the previous child
 * and focuses the new one, except when it is the same child.
 */
public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>>
        extends AbstractSelectionList<E> {
    public ContainerObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(minecraft, width, height, y, itemHeight);
    }

    public abstract static class Entry<E extends Entry<E>> extends AbstractSelectionList.Entry<E>
            implements ContainerEventHandler {
        private GuiEventListener focused;
        private boolean dragging;

        public abstract List<? extends NarratableEntry> narratables();

        @Override public GuiEventListener getFocused() { return focused; }

        @Override
        public void setFocused(GuiEventListener listener) { focused = ContainerEventHandler.moveFocus(focused, listener); }

        @Override public boolean isDragging() { return dragging; }
        @Override public void setDragging(boolean dragging) { this.dragging = dragging; }
    }
}
