/*
 * Searchable grid of entity types shown as spawn-egg buttons, built as a list whose entries each
 * hold up to ten buttons side by side. setEntities keeps the full list, and applyFilter rebuilds
 * rows from a matching subset or from the full list. Each rebuild scrolls back to the top. Every
 * button calls the same onPick callback with its type.
 */
package com.zenreria.onevoid.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

/**
 * A scrollable grid of mob spawn-egg buttons. Mirrors ItemGridList:
 * a single-column ContainerObjectSelectionList whose entries each pack
 * several MobIconButtons in a row.
 */
public class MobGridList extends ContainerObjectSelectionList<MobGridList.Row> {

    public static final int ICONS_PER_ROW = 10;
    /**
     * Each slot is the 18-pixel button plus 2 pixels of spacing, so a full row is 200 wide.
     */
    public static final int SLOT = MobIconButton.SIZE + 2;

    private final Consumer<EntityType<?>> onPick;
    /**
     * Unfiltered copy, kept so clearing the search can restore every entity.
     */
    private final List<EntityType<?>> source = new ArrayList<>();

    public MobGridList(Minecraft mc, int width, int height, int y,
                       Consumer<EntityType<?>> onPick) {
        // Row height is SLOT + 4 = 24, leaving room around the buttons placed at top + 2.
        super(mc, width, height, y, SLOT + 4);
        this.onPick = onPick;
    }

    public void setEntities(List<EntityType<?>> entities) {
        source.clear();
        source.addAll(entities);
        rebuild(source);
    }

    public void applyFilter(String filter) {
        if (filter == null || filter.isBlank()) {
            rebuild(source);
        } else {
            // Matching is case-insensitive and checks both the display name and the registry id,
            // so a query like 'minecraft:' matches every type whose id has that namespace.
            String q = filter.toLowerCase();
            List<EntityType<?>> out = new ArrayList<>();
            for (EntityType<?> t : source) {
                String name = t.getDescription().getString().toLowerCase();
                ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(t);
                String id = key == null ? "" : key.toString().toLowerCase();
                if (name.contains(q) || id.contains(q)) out.add(t);
            }
            rebuild(out);
        }
    }

    private void rebuild(List<EntityType<?>> entities) {
        clearEntries();
        // Chunks into rows of ten, so 23 types give rows of 10, 10 and 3; each Row copies its
        // slice into its own buttons.
        for (int i = 0; i < entities.size(); i += ICONS_PER_ROW) {
            int end = Math.min(i + ICONS_PER_ROW, entities.size());
            addEntry(new Row(entities.subList(i, end)));
        }
        // Resets the scroll so a shorter filtered list is not left scrolled past its end.
        setScrollAmount(0);
    }

    /**
     * At most 220 wide, which is enough for the 200-pixel row of icons.
     */
    @Override
    public int getRowWidth() { return Math.min(this.width - 20, 220); }

    @Override
    protected int getScrollbarPosition() { return this.getX() + this.width - 6; }

    public class Row extends ContainerObjectSelectionList.Entry<Row> {
        private final List<MobIconButton> buttons;

        Row(List<EntityType<?>> entities) {
            this.buttons = new ArrayList<>(entities.size());
            for (EntityType<?> t : entities) {
                buttons.add(new MobIconButton(t, MobGridList.this.onPick));
            }
        }

        @Override
        public List<? extends GuiEventListener> children() { return buttons; }

        @Override
        public List<? extends NarratableEntry> narratables() { return buttons; }

        @Override
        public void render(GuiGraphics gui, int index, int top, int left, int width, int height,
                           int mouseX, int mouseY, boolean hovering, float partialTick) {
            int totalWidth = ICONS_PER_ROW * SLOT;
            // Centres using a full row's width even for a short last row, so its icons line up
            // under the columns above; with a row width of 220 the icons start at left + 10.
            int startX = left + (width - totalWidth) / 2;
            int y = top + 2;
            for (int i = 0; i < buttons.size(); i++) {
                MobIconButton btn = buttons.get(i);
                btn.setX(startX + i * SLOT);
                btn.setY(y);
                btn.render(gui, mouseX, mouseY, partialTick);
            }
        }
    }
}
