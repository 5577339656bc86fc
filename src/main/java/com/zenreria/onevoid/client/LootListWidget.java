/*
 * Scrollable list of the config screen's loot entries, one two-line row each, with icon, name and
 * delete button on top and minimum and maximum count boxes below. refresh rebuilds every row from
 * a list. Each row's callbacks report edits back to the config screen by the entry's list
 * position, so those positions are only correct until the list changes and refresh runs again.
 * Mouse events are dropped while the widget is hidden.
 */
package com.zenreria.onevoid.client;

import com.zenreria.onevoid.LootEntry;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Scrollable list of existing loot entries on the config screen, with
 * delete buttons and inline min/max boxes. Ignores mouse input while hidden.
 */
public class LootListWidget extends ContainerObjectSelectionList<LootListWidget.Entry> {

    private final OneVoidConfigScreen parent;

    public LootListWidget(Minecraft mc, int width, int height, int y, int itemHeight, OneVoidConfigScreen parent) {
        super(mc, width, height, y, itemHeight);
        this.parent = parent;
    }

    /**
     * Clears before adding, so calling it twice gives one row per entry rather than duplicates; an
     * empty list leaves no rows.
     */
    public void refresh(List<LootEntry> loot) {
        clearEntries();
        for (int i = 0; i < loot.size(); i++) {
            addEntry(new Entry(i, loot.get(i), parent));
        }
    }

    @Override
    public boolean mouseClicked(double x, double y, int button) {
        // Short-circuits to false while hidden, so clicks pass on to other widgets instead of
        // reaching invisible rows.
        return visible && super.mouseClicked(x, y, button);
    }

    @Override public boolean mouseDragged(double x, double y, int button, double dx, double dy) {
        return visible && super.mouseDragged(x, y, button, dx, dy);
    }
    @Override public boolean mouseReleased(double x, double y, int button) {
        return visible && super.mouseReleased(x, y, button);
    }
    @Override public boolean mouseScrolled(double x, double y, double dx, double dy) {
        return visible && super.mouseScrolled(x, y, dx, dy);
    }

    @Override
    public int getRowWidth() {
        // Rows are at least 220 wide even when the widget is narrower; otherwise they are 24
        // pixels narrower than the widget.
        return Math.max(220, this.width - 24);
    }

    @Override
    protected int getScrollbarPosition() {
        return this.getX() + this.width - 6;
    }

    /** Height of one entry row (name row plus min/max row). */
    public static final int ROW_H = 40;

    public class Entry extends ContainerObjectSelectionList.Entry<Entry> {
        private final int index;
        private final LootEntry loot;
        private final EditBox minBox, maxBox;
        private final Button delete;
        private final ItemStack stack;

        Entry(int index, LootEntry loot, OneVoidConfigScreen parent) {
            this.index = index;
            this.loot = loot;
            // Built once per row and reused every frame for the icon and the name.
            this.stack = new ItemStack(loot.item);
            // Only non-empty digit strings of up to four characters reach this callback, so values
            // run from 0 to 9999; the catch guards against a parse failure.
            this.minBox = numBox("Min", 36, String.valueOf(loot.minCount), s -> {
                try { parent.updateLootMin(index, Integer.parseInt(s)); } catch (NumberFormatException ignored) {}
            });
            this.maxBox = numBox("Max", 36, String.valueOf(loot.maxCount), s -> {
                try { parent.updateLootMax(index, Integer.parseInt(s)); } catch (NumberFormatException ignored) {}
            });
            // Passes the captured position, not the entry object, to removeLoot.
            this.delete = Button.builder(Component.literal("X"), b -> parent.removeLoot(index))
                    .size(20, 18).build();
        }

        /**
         * Boxes start at 0,0 because render places them each frame. The filter rejects an edit
         * such as '12a' or a fifth digit and keeps the old text. Clearing the box passes the
         * filter, but the responder skips empty text, so the model keeps its last value.
         */
        private static EditBox numBox(String name, int w, String value, Consumer<String> onChange) {
            EditBox box = new EditBox(Minecraft.getInstance().font, 0, 0, w, 16, Component.literal(name));
            box.setValue(value);
            box.setMaxLength(4);
            box.setFilter(s -> s.matches("\\d{0,4}"));
            box.setResponder(s -> { if (!s.isEmpty()) onChange.accept(s); });
            box.setEditable(true);
            return box;
        }

        /**
         * This order is the click order: minimum box, then maximum box, then delete.
         */
        @Override public List<? extends GuiEventListener> children() {
            return List.of(minBox, maxBox, delete);
        }
        @Override public List<? extends NarratableEntry> narratables() {
            return List.of(minBox, maxBox, delete);
        }
        /** Make every row child clickable (EditBox, Button) and focus the one hit. */
        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            for (GuiEventListener child : children()) {
                // The first child that consumes the click takes focus, so typing goes to that box;
                // returning false lets the list handle the click.
                if (child.mouseClicked(mouseX, mouseY, button)) {
                    setFocused(child);
                    return true;
                }
            }
            return false;
        }

        @Override public void render(GuiGraphics gui, int index, int top, int left, int width, int height,
                                     int mouseX, int mouseY, boolean hovering, float partialTick) {
            var font = Minecraft.getInstance().font;
            // ─── Top row: item icon + name + delete button ───
            int iconX = left + 4;
            int iconY = top + 2;
            gui.renderItem(stack, iconX, iconY);

            // The 20-wide delete button sits 2 pixels from the row's right edge.
            int delX = left + width - 22;
            delete.setX(delX);
            delete.setY(top + 2);
            delete.render(gui, mouseX, mouseY, partialTick);

            String name = loot.item.getName(stack).getString();
            // Space left for the name: with left 0 and width 220, delX is 198 and the name starts
            // at 26, so 198 − 26 − 6 = 166 pixels; it is never less than 20.
            int maxNameW = Math.max(20, delX - (iconX + 22) - 6);
            if (font.width(name) > maxNameW) {
                // Cuts the name so that it fits the width together with the ellipsis.
                name = font.plainSubstrByWidth(name, maxNameW - font.width("…")) + "…";
            }
            gui.drawString(font, name, iconX + 22, top + 6, 0xFFFFFFFF);

            // ─── Bottom row: Min and Max aligned horizontally ───
            int fieldY = top + 20;
            int labelY = fieldY + 4;
            int x = left + 4;
            int gap = 10;

            gui.drawString(font, "Min", x, labelY, 0xFFD0D0D0, false);
            // Each box sits after its label, a space and 2 more pixels; the next label follows 36
            // + 10 pixels further on.
            x += font.width("Min ") + 2;
            minBox.setX(x); minBox.setY(fieldY); minBox.setWidth(36);
            minBox.render(gui, mouseX, mouseY, partialTick);
            x += 36 + gap;

            gui.drawString(font, "Max", x, labelY, 0xFFD0D0D0, false);
            x += font.width("Max ") + 2;
            maxBox.setX(x); maxBox.setY(fieldY); maxBox.setWidth(36);
            maxBox.render(gui, mouseX, mouseY, partialTick);
        }
    }
}
