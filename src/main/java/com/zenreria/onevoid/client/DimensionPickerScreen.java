/*
 * Lists dimensions that can be made into void one-block dimensions and calls the config to add the
 * one the user clicks. init rebuilds the candidate list from the create-world screen's dimensions,
 * leaving out the overworld, nether and end and any id already in the config's void set. Rows are
 * real buttons placed at a pixel scroll offset. Each scroll step clears every widget and re-adds
 * only the rows that fit, plus Done.
 */
package com.zenreria.onevoid.client;

import com.zenreria.onevoid.OneBlockConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

/**
 * Lists every non-vanilla dimension in the current create-world scope that is
 * not yet a void dimension, so the user can turn it into a void one-block
 * dimension.
 */
public class DimensionPickerScreen extends Screen {
    private final Screen parent;
    private final CreateWorldScreen create;
    private final List<ResourceLocation> available = new ArrayList<>();

    /**
     * Pixel offset of the first row, kept between 0 and maxScroll on each scroll.
     */
    private int scroll = 0;
    private int rowsTop;
    private int rowsBottom;

    private static final int ROW_H = 22;

    public DimensionPickerScreen(Screen parent, CreateWorldScreen create) {
        super(Component.literal("OneVoid — Add a Void Dimension"));
        this.parent = parent;
        this.create = create;
    }

    private static boolean isBase(ResourceLocation id) {
        // Compares ids with the three vanilla level keys, so a modded dimension that shares a path
        // but not a namespace is still offered.
        return id.equals(Level.OVERWORLD.location())
                || id.equals(Level.NETHER.location())
                || id.equals(Level.END.location());
    }

    @Override
    protected void init() {
        // Cleared and refilled on every init, so a resize also picks up ids added to the config
        // since the screen opened.
        available.clear();
        for (ResourceLocation id : DimVoider.list(create)) {
            if (isBase(id)) continue;
            if (OneBlockConfig.voidDimensions.contains(id.toString())) continue;
            available.add(id);
        }
        rowsTop = 48;
        rowsBottom = this.height - 40;
        rebuild();
    }

    private void rebuild() {
        // Done is removed along with the rows here, which is why it is added again at the end.
        this.clearWidgets();
        int y = rowsTop - scroll;
        for (ResourceLocation id : available) {
            String key = id.toString();
            // A row is kept from one row height above the top down to where its button ends at the
            // bottom, so a partly visible top row still appears and no row reaches Done.
            if (y >= rowsTop - ROW_H && y + 20 <= rowsBottom) {
                this.addRenderableWidget(Button.builder(
                        Component.literal("+  " + key),
                        b -> {
                            // Adding one dimension closes the picker right away, so each visit
                            // adds at most one.
                            OneBlockConfig.addCustomDim(key);
                            this.onClose();
                        }).bounds(this.width / 2 - 150, y, 300, 20).build());
            }
            y += ROW_H;
        }
        this.addRenderableWidget(Button.builder(Component.literal("Done"), b -> this.onClose())
                .bounds(this.width / 2 - 60, this.height - 28, 120, 20).build());
    }

    private int maxScroll() {
        // Ten ids take 220 pixels. On a 240-high screen the row area is 200 - 48 = 152, so the
        // scroll can reach 68. It is 0 when every row fits.
        return Math.max(0, available.size() * ROW_H - (rowsBottom - rowsTop));
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        // One wheel notch (dy = 1) moves one row of 22 pixels, and wheel-up lowers the offset. The
        // event is always consumed, even when the clamp leaves the offset unchanged.
        scroll = Mth.clamp(scroll - (int) (dy * ROW_H), 0, maxScroll());
        rebuild();
        return true;
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partial) {
        super.render(gui, mouseX, mouseY, partial);
        gui.drawCenteredString(font, title, this.width / 2, 16, 0xFFFFFF);

        // The two-line hint shows only when no candidate is left after filtering, which is also
        // when no row buttons exist.
        if (available.isEmpty()) {
            gui.drawCenteredString(font,
                    Component.literal("No more dimensions to add."),
                    this.width / 2, this.height / 2 - 10, 0xFFAAAAAA);
            gui.drawCenteredString(font,
                    Component.literal("Install a mod that adds a dimension to void it here."),
                    this.width / 2, this.height / 2 + 4, 0xFF888888);
        } else {
            gui.drawCenteredString(font,
                    Component.literal("Click a dimension to add it as a void one-block world."),
                    this.width / 2, 32, 0xFFAAAAAA);
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
