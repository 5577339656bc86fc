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
import net.minecraft.world.level.block.Block;

/**
 * A flat, compact block-picker grid: fixed columns of {@link IconButton}s with a
 * scrollbar. The row width is capped so columns stay a fixed size instead of
 * stretching across the whole window.
 */
public class BlockGridList extends ContainerObjectSelectionList<BlockGridList.Row> {

    /**
     * 10 icons of 20 px make a 200 px row, which fits inside the 220 px width cap.
     */
    public static final int ICONS_PER_ROW = 10;
    public static final int SLOT = 20;           // width of one icon button

    private final Consumer<Block> onPick;
    private final Predicate<Block> selected;
    /**
     * Holds the full unfiltered set, so each filter is applied to all blocks rather than to the
     * last result.
     */
    private final List<Block> source = new ArrayList<>();

    public BlockGridList(Minecraft mc, int width, int height, int y,
                         Consumer<Block> onPick, Predicate<Block> selected) {
        // Rows are 24 px tall: a 20 px icon drawn 2 px below the row top.
        super(mc, width, height, y, 24);
        this.onPick = onPick;
        this.selected = selected;
    }

    /** Replace the full block set. */
    public void setBlocks(List<Block> blocks) {
        source.clear();
        source.addAll(blocks);
        rebuild(source);
    }

    /** Show only blocks whose name or registry id contains {@code filter}
     *  (case-insensitive). A blank filter shows everything. */
    public void applyFilter(String filter) {
        if (filter == null || filter.isBlank()) {
            rebuild(source);
            return;
        }
        // The name and the registry id are both lowercased, so matching ignores case on both
        // sides.
        String f = filter.toLowerCase();
        List<Block> out = new ArrayList<>();
        for (Block b : source) {
            String name = b.getName().getString().toLowerCase();
            String id = BuiltInRegistries.BLOCK.getKey(b).toString();
            if (name.contains(f) || id.toLowerCase().contains(f)) out.add(b);
        }
        rebuild(out);
    }

    private void rebuild(List<Block> blocks) {
        this.clearEntries();
        // Blocks are cut into rows of 10, so 23 blocks give rows of 10, 10 and 3.
        for (int i = 0; i < blocks.size(); i += ICONS_PER_ROW) {
            int end = Math.min(i + ICONS_PER_ROW, blocks.size());
            // Row copies the slice into buttons in its constructor and keeps no view of it, so a
            // later clear of source cannot change an existing row.
            this.addEntry(new Row(blocks.subList(i, end)));
        }
        // The row count may have changed, so scrolling restarts at the top.
        this.setScrollAmount(0);
    }

    @Override
    public int getRowWidth() {
        // Cap the width so our fixed-size columns cluster compactly.
        return Math.min(this.width - 20, 220);
    }

    @Override
    protected int getScrollbarPosition() {
        // The scrollbar sits 6 px in from the list's right edge.
        return this.getX() + this.width - 6;
    }

    /** One grid row: a slice of up to {@link #ICONS_PER_ROW} icon buttons. */
    public class Row extends ContainerObjectSelectionList.Entry<Row> {
        private final List<IconButton> buttons;

        Row(List<Block> blocks) {
            this.buttons = new ArrayList<>(blocks.size());
            for (Block b : blocks) {
                buttons.add(new IconButton(b, onPick, selected));
            }
        }

        @Override public List<? extends GuiEventListener> children() { return buttons; }
        @Override public List<? extends NarratableEntry> narratables() { return buttons; }

        @Override
        public void render(GuiGraphics gui, int index, int top, int left, int width, int height,
                           int mouseX, int mouseY, boolean hovering, float partialTick) {
            // Centre the row's icons within the (narrowed) list width.
            int totalWidth = ICONS_PER_ROW * SLOT;
            // The width of a full row is always used, even for a short last row, so its icons line
            // up with the columns above. With a 220 px row, icons start 10 px in.
            int startX = left + (width - totalWidth) / 2;
            int y = top + 2;
            for (int i = 0; i < buttons.size(); i++) {
                IconButton btn = buttons.get(i);
                // Positions are set on every frame because scrolling moves the row's top.
                btn.setX(startX + i * SLOT);
                btn.setY(y);
                btn.render(gui, mouseX, mouseY, partialTick);
            }
        }
    }
}
