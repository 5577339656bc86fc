/*
 * Full-screen multi-select picker with a searchable grid of every registered item except air on
 * the right and a panel of staged items on the left. Clicking a grid icon toggles that item in an
 * insertion-ordered set, and clicking a panel row removes it. The Add button feeds each staged
 * item to the onPick callback and returns to the parent screen, while Cancel and Escape return
 * without calling it. The grid reads the same set through a membership predicate, so its
 * highlights and the panel stay in step.
 */
package com.zenreria.onevoid.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Picker with a grid of item icons. Multi-select: clicking an item toggles
 * it into the "staged" list shown in the left panel. "Add" commits all
 * staged items to the parent via onPick, then returns to the parent.
 */
public class ItemPickerScreen extends Screen {

    private final Screen parent;
    private final Consumer<Item> onPick;
    private final List<Item> allItems;
    /**
     * Insertion order matters, because panel rows, row hit-testing and commit all iterate this set
     * in the order items were staged.
     */
    private final LinkedHashSet<Item> staged = new LinkedHashSet<>();

    private EditBox search;
    private ItemGridList grid;
    private Button addButton;

    private static final int PAD = 10;
    private static final int PANEL_W = 168;
    private static final int LIST_TOP = 60;
    private static final int ROW_H = 20;

    public ItemPickerScreen(OneVoidConfigScreen parent) {
        this(parent, parent::addLootItem);
    }

    public ItemPickerScreen(Screen parent, Consumer<Item> onPick) {
        super(Component.literal("Select Items"));
        this.parent = parent;
        this.onPick = onPick;
        // Built once per screen and reused each time init runs, sorted by display name so the grid
        // is alphabetical.
        this.allItems = BuiltInRegistries.ITEM.stream()
                .filter(i -> i != Items.AIR)
                .sorted(Comparator.comparing(i -> i.getName(i.getDefaultInstance()).getString()))
                .toList();
    }

    @Override
    protected void init() {
        // With PAD 10 the grid starts at x = 188, right of the 168-wide panel, and keeps an
        // 8-pixel right margin.
        int gridX = PANEL_W + PAD * 2;   // shifted right to make room for staged list
        int gridW = width - gridX - 8;

        search = new EditBox(font, gridX, 30, Math.max(120, gridW - 12), 20, Component.literal("search"));
        search.setHint(Component.literal("Search items..."));
        // The search box is created before the grid, so the responder checks grid for null.
        search.setResponder(s -> { if (grid != null) grid.applyFilter(s); });
        addRenderableWidget(search);

        int gridTop = LIST_TOP;
        int gridHeight = height - gridTop - 40;
        grid = new ItemGridList(minecraft, gridW, gridHeight, gridTop,
                this::toggle, staged::contains);
        grid.setItems(allItems);
        grid.setX(gridX);
        addRenderableWidget(grid);

        int cx = width / 2;
        // The label is fixed here; render refreshes it every frame because toggling never touches
        // the button.
        addButton = Button.builder(addLabel(), b -> commit())
                .pos(cx - 104, height - 30).size(100, 20).build();
        addRenderableWidget(addButton);
        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> minecraft.setScreen(parent))
                .pos(cx + 4, height - 30).size(100, 20).build());

        setInitialFocus(search);
    }

    private Component addLabel() {
        return Component.literal("Add (" + staged.size() + ")");
    }

    private void toggle(Item item) {
        if (!staged.remove(item)) {
            staged.add(item);
        }
    }

    private void commit() {
        for (Item item : staged) {
            onPick.accept(item);
        }
        // Return to the parent screen
        minecraft.setScreen(parent);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Left-click on a staged item removes it
        if (button == 0 && mouseX >= PAD && mouseX <= PAD + PANEL_W && mouseY >= LIST_TOP) {
            // The row index is measured from the panel's top: with LIST_TOP 60 and ROW_H 20, a
            // click at y = 105 gives idx 2, the third staged item.
            int idx = (int) ((mouseY - LIST_TOP) / ROW_H);
            // Copies the set so a row can be looked up by position.
            List<Item> list = new ArrayList<>(staged);
            // Clicks below the last staged row render draws fall through to the normal widgets.
            if (idx >= 0 && idx < list.size() && idx < Math.max(1, (height - 40 - LIST_TOP) / ROW_H)) {
                // Removing consumes the click, so the grid and buttons never see it. The row limit
                // matches render's maxRows, so the '+N more' line cannot be clicked away.
                staged.remove(list.get(idx));
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // Widgets are drawn first so the title, panel and tooltip layer over them.
        super.render(gui, mouseX, mouseY, partialTick);
        gui.drawCenteredString(font, title, width / 2, 12, 0xFFFFFF);

        if (addButton != null) addButton.setMessage(addLabel());

        // Staged panel background + header
        gui.drawString(font, "Add list (" + staged.size() + ")", PAD, 46, 0xFFFFFF, false);
        int panelLeft = PAD;
        int panelRight = PAD + PANEL_W;
        gui.fill(panelLeft, LIST_TOP - 2, panelRight, height - 40, 0x30000000);

        // Staged items; rows that don't fit are summarised as a count
        int maxRows = Math.max(1, (height - 40 - LIST_TOP) / ROW_H);
        int i = 0;
        for (Item item : staged) {
            // Once maxRows rows are drawn, one summary line takes the next slot: with height 240,
            // maxRows is 7, so nine staged items show seven rows and '+2 more'.
            if (i >= maxRows) {
                gui.drawString(font, "+" + (staged.size() - maxRows) + " more",
                        panelLeft + 4, LIST_TOP + i * ROW_H + 6, 0xFFAAAAAA, false);
                break;
            }
            int y = LIST_TOP + i * ROW_H;
            Icons.render(gui, new ItemStack(item), panelLeft + 2, y + 1);
            String name = item.getName(item.getDefaultInstance()).getString();
            // Text starts 22 pixels in, so a 144-pixel limit keeps it inside the 168-wide panel.
            int maxW = PANEL_W - 24;
            gui.drawString(font, font.plainSubstrByWidth(name, maxW), panelLeft + 22, y + 6, 0xFFE0E0E0, false);
            i++;
        }
        if (staged.isEmpty()) {
            gui.drawString(font, "Click items to add", panelLeft + 4, LIST_TOP + 6, 0xFF808080, false);
        }

        // Tooltip for hovered grid item
        if (grid != null) {
            // Scans every grid row for a hovered icon button; the first one found gets a tooltip
            // and the method returns, so at most one tooltip is drawn.
            for (ItemGridList.Row entry : grid.children()) {
                for (GuiEventListener child : entry.children()) {
                    if (child instanceof ItemIconButton ib && ib.isHovered()) {
                        try {
                            gui.renderTooltip(font, ib.getStack(), mouseX, mouseY);
                        } catch (Throwable ignored) {}
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onClose() {
        // Escape behaves like Cancel: staged items are dropped and onPick is not called.
        Minecraft.getInstance().setScreen(parent);
    }
}
