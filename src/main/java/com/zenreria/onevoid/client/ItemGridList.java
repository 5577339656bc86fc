/*
 * Shows items as a scrollable icon grid and reports the clicked item to a callback. setItems keeps
 * a full copy of the items as the source. Each search filters that copy into a new list and
 * rebuilds the rows from it, so clearing the search brings back every item. Rows are created from
 * ten-item slices, and each row places its buttons every frame before drawing them.
 */
package com.zenreria.onevoid.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

/**
 * Scrollable grid of item-stack icons: one row entry per line carrying up to
 * {@link #ICONS_PER_ROW} {@link ItemIconButton}s.
 */
public class ItemGridList extends ContainerObjectSelectionList<ItemGridList.Row> {
    public static final int ICONS_PER_ROW = 10;
    public static final int SLOT = 20;

    private final Consumer<Item> onPick;
    private final Predicate<Item> selected;
    private final List<Item> source = new ArrayList<>();

    public ItemGridList(Minecraft mc, int width, int height, int y,
                        Consumer<Item> onPick, Predicate<Item> selected) {
        // Each row entry is 24 pixels high, leaving room around icons placed 2 pixels below the
        // row top.
        super(mc, width, height, y, 24);
        this.onPick = onPick;
        this.selected = selected;
    }

    public void setItems(List<Item> items) {
        // A copy is taken so the caller's list can change later without affecting the grid.
        this.source.clear();
        this.source.addAll(items);
        rebuild(this.source);
    }

    public void applyFilter(String filter) {
        if (filter == null || filter.isBlank()) {
            rebuild(source);
            return;
        }
        // The match is a lowercase substring test on either form, so "oak" finds an item whose id
        // is "minecraft:oak_log" even if its name differs.
        String q = filter.toLowerCase();
        List<Item> out = new ArrayList<>();
        for (Item item : source) {
            // Match both the display name and the registry id.
            String name = item.getName(item.getDefaultInstance()).getString().toLowerCase();
            String id = BuiltInRegistries.ITEM.getKey(item).toString().toLowerCase();
            if (name.contains(q) || id.contains(q)) out.add(item);
        }
        rebuild(out);
    }

    private void rebuild(List<Item> items) {
        this.clearEntries();
        // Splits the list into rows of ten, so 23 items make rows of 10, 10 and 3.
        for (int i = 0; i < items.size(); i += ICONS_PER_ROW) {
            int end = Math.min(i + ICONS_PER_ROW, items.size());
            // Row copies the slice into its own buttons, so it keeps no view of the list passed
            // in.
            this.addEntry(new Row(items.subList(i, end)));
        }
        // Each rebuild scrolls back to the top, so a new filter never leaves the view past the end
        // of a shorter list.
        this.setScrollAmount(0);
    }

    @Override
    public int getRowWidth() {
        // 220 is ten 20-pixel slots plus 20 pixels of margin. Narrower lists shrink to leave 20
        // pixels.
        return Math.min(this.width - 20, 220);
    }

    @Override
    protected int getScrollbarPosition() {
        return this.getX() + this.width - 6;
    }

    public class Row extends ContainerObjectSelectionList.Entry<Row> {
        private final List<ItemIconButton> buttons;

        Row(List<Item> items) {
            this.buttons = new ArrayList<>(items.size());
            for (Item item : items) {
                this.buttons.add(new ItemIconButton(item, onPick, selected));
            }
        }

        @Override
        public List<? extends GuiEventListener> children() {
            return buttons;
        }

        @Override
        public List<? extends NarratableEntry> narratables() {
            return buttons;
        }

        @Override
        public void render(GuiGraphics gui, int index, int top, int left, int width,
                           int height, int mouseX, int mouseY,
                           boolean hovering, float partialTick) {
            // Centre the row of icons within the list's content width.
            int totalWidth = ICONS_PER_ROW * SLOT;
            int startX = left + (width - totalWidth) / 2;
            int y = top + 2;
            for (int i = 0; i < buttons.size(); i++) {
                ItemIconButton btn = buttons.get(i);
                // Positions are set every frame before drawing, and the button's click area
                // follows them. On a short last row the buttons line up under the columns of full
                // rows instead of being centred on their own.
                btn.setX(startX + i * SLOT);
                btn.setY(y);
                btn.render(gui, mouseX, mouseY, partialTick);
            }
        }
    }
}
