/*
 * Offers a searchable grid of entity types and hands the clicked one to the wave editor that
 * opened it. The first click adds that mob to the parent and closes the picker, so one visit adds
 * one mob. Cancel and Escape return without adding. The search box filters the grid through a
 * responder, and render shows a tooltip for whichever mob icon is under the cursor.
 */
package com.zenreria.onevoid.client;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class EntityPickerScreen extends Screen {
    private final WaveEditorScreen parent;
    private EditBox search;
    private MobGridList grid;
    private final List<EntityType<?>> allTypes;

    public EntityPickerScreen(WaveEditorScreen parent) {
        super(Component.literal("Select Mob"));
        this.parent = parent;
        // Drops every type in the MISC category and sorts the rest by their description text, read
        // once when the screen is built.
        this.allTypes = BuiltInRegistries.ENTITY_TYPE.stream()
                .filter(t -> t.getCategory() != MobCategory.MISC)
                .sorted(Comparator.comparing(t -> t.getDescription().getString()))
                .toList();
    }

    @Override
    protected void init() {
        int cx = this.width / 2;
        search = new EditBox(this.font, cx - 150, 30, 300, 20, Component.literal("search"));
        search.setHint(Component.literal("Search mobs..."));
        // The null check covers text events that arrive before the grid below is assigned.
        search.setResponder(s -> { if (grid != null) grid.applyFilter(s); });
        this.addRenderableWidget(search);

        int gridTop = 60;
        // The grid spans the full width from y 60 and leaves 40 pixels at the bottom for the
        // Cancel button.
        int gridHeight = this.height - gridTop - 40;
        grid = new MobGridList(this.minecraft, this.width, gridHeight, gridTop, this::pick);
        grid.setEntities(allTypes);
        this.addRenderableWidget(grid);

        this.addRenderableWidget(Button.builder(Component.literal("Cancel"),
                btn -> this.minecraft.setScreen(parent))
                .pos(cx - 75, this.height - 30).size(150, 20).build());

        this.setInitialFocus(search);
    }

    private void pick(EntityType<?> type) {
        // The type is passed before the screen switch, so the editor already has it when it shows
        // again.
        parent.addMob(type);
        this.minecraft.setScreen(parent);
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(parent);
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        super.render(gui, mouseX, mouseY, partialTick);
        gui.drawCenteredString(this.font, this.title, this.width / 2, 12, 0xFFFFFF);

        if (grid != null) {
            for (MobGridList.Row entry : grid.children()) {
                for (var child : entry.children()) {
                    if (child instanceof MobIconButton ib && ib.isHovered()) {
                        gui.renderTooltip(this.font, ib.getStack(), mouseX, mouseY);
                        // Stops at the first hovered icon. Since nothing is drawn after the loop,
                        // returning early skips only the rest of the search.
                        return;
                    }
                }
            }
        }
    }
}
