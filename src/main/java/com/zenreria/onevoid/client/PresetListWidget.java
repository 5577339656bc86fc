/*
 * Shows saved preset names as a scrollable list with one row per name, each row holding Share,
 * Load and delete buttons whose clicks call back into the owning PresetScreen with that row's
 * name. The screen calls refresh with the current names whenever the saved set changes, and the
 * rows are rebuilt from scratch. Each row places its buttons from the right edge on every render
 * and shortens the name to fit the space left of them.
 */
package com.zenreria.onevoid.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

/** Scrollable list of saved named presets, one Entry per preset. */
public class PresetListWidget extends ContainerObjectSelectionList<PresetListWidget.Entry> {

    /**
     * Row height handed to the superclass; the 20px buttons drawn 2px below a row's top fit inside
     * it.
     */
    public static final int ROW_H = 26;
    private final PresetScreen parent;

    public PresetListWidget(Minecraft mc, int width, int height, int y, PresetScreen parent) {
        super(mc, width, height, y, ROW_H);
        this.parent = parent;
    }

    /**
     * Drops every row and re-adds one per name in list order, so an empty list shows no rows and a
     * repeated name gives repeated rows.
     */
    public void refresh(List<String> names) {
        clearEntries();
        for (String name : names) addEntry(new Entry(name, parent));
    }

    @Override
    public int getRowWidth() {
        // Rows are 20px narrower than the list but never wider than 360; a 300px list gives 280px
        // rows.
        return Math.min(this.width - 20, 360);
    }

    @Override
    protected int getScrollbarPosition() {
        return getX() + this.width - 6;
    }

    public class Entry extends ContainerObjectSelectionList.Entry<Entry> {
        private final String name;
        private final Button share;
        private final Button load;
        private final Button delete;

        /**
         * The buttons are built once per row with only a size; their positions are set in render
         * each frame.
         */
        Entry(String name, PresetScreen parent) {
            this.name = name;
            this.share = Button.builder(Component.literal("Share"), b -> parent.sharePreset(name))
                    .size(48, 20).build();
            this.load = Button.builder(Component.literal("Load"), b -> parent.loadPreset(name))
                    .size(48, 20).build();
            this.delete = Button.builder(Component.literal("X"), b -> parent.deletePreset(name))
                    .size(20, 20).build();
        }

        @Override public List<? extends GuiEventListener> children() { return List.of(share, load, delete); }
        @Override public List<? extends NarratableEntry> narratables() { return List.of(share, load, delete); }

        /**
         * Offers the click to share, load and delete in that order; the first to accept it takes
         * focus and the rest are not asked. Returning false leaves the click unconsumed.
         */
        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            for (GuiEventListener child : children()) {
                if (child.mouseClicked(mouseX, mouseY, button)) {
                    setFocused(child);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void render(GuiGraphics g, int index, int top, int left, int width, int height,
                            int mouseX, int mouseY, boolean hovering, float partialTick) {
            Font font = Minecraft.getInstance().font;

            // Lay out right-aligned: [Share][Load][X], each with 4px gaps.
            int btnH = 20;
            // Worked example with left 100 and width 360: delete sits at 438, Load at 386, Share
            // at 334, each 4px apart.
            int delX = left + width - 2 - 20;        // 20px X
            delete.setX(delX); delete.setY(top + 2); delete.render(g, mouseX, mouseY, partialTick);
            int loadX = delX - 4 - 48;               // 48px Load
            load.setX(loadX);  load.setY(top + 2);   load.render(g, mouseX, mouseY, partialTick);
            int shareX = loadX - 4 - 48;             // 48px Share
            share.setX(shareX); share.setY(top + 2); share.render(g, mouseX, mouseY, partialTick);

            String label = name;
            // The name gets the space between the row's left edge and Share less 8px, but never
            // under 20px; the example above gives 226px.
            int maxNameW = Math.max(20, shareX - left - 8);
            if (font.width(label) > maxNameW) {
                // Cuts the name so the shortened text plus the ellipsis still fits within
                // maxNameW.
                label = font.plainSubstrByWidth(label, maxNameW - font.width("\u2026")) + "\u2026";
            }
            // Text starts at top + 8, so 8px-high text is centred on the buttons, which span top +
            // 2 to top + 22.
            g.drawString(font, label, left + 4, top + (btnH - 8) / 2 + 2, 0xFFFFFFFF);
        }
    }
}
