/*
 * Runs a block picker screen that is opened from the config screen and returns to it. The user
 * stages blocks in a left-hand panel by clicking icons in a searchable grid, or by clicking rows
 * in the panel to remove them. Add passes the staged blocks to the parent in click order, and
 * Cancel or Escape returns without passing anything. The grid reads the shared staged set through
 * a predicate to highlight its icons, and render relabels the Add button each frame so its count
 * follows the set.
 */
package com.zenreria.onevoid.client;

import com.zenreria.onevoid.OneVoid;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockPickerScreen extends Screen {
    private final OneVoidConfigScreen parent;
    /**
     * Built once per screen: it skips air, blocks with no item form and the mod's two own blocks,
     * and is sorted by display name as it reads at construction.
     */
    private final List<Block> allBlocks;
    /**
     * Insertion order sets both the panel order and the order of commit, and a set cannot stage a
     * block twice. As a field, it survives re-runs of init on resize, while the search box and
     * grid are created anew.
     */
    private final LinkedHashSet<Block> staged = new LinkedHashSet<>();

    private EditBox search;
    private BlockGridList grid;
    private Button addButton;

    private static final int PAD = 10;
    private static final int PANEL_W = 168;
    private static final int LIST_TOP = 60;
    private static final int ROW_H = 20;

    public BlockPickerScreen(OneVoidConfigScreen parent) {
        super(Component.literal("Select Blocks"));
        this.parent = parent;
        this.allBlocks = BuiltInRegistries.BLOCK.stream()
                .filter(b -> b != Blocks.AIR)
                .filter(b -> b.asItem() != Items.AIR)
                .filter(b -> b != OneVoid.MAGIC_BLOCK.get())
                .filter(b -> b != OneVoid.EXAMPLE_BLOCK.get())
                .sorted(Comparator.comparing(b -> b.getName().getString()))
                .toList();
    }

    @Override
    protected void init() {
        // With PAD 10 and PANEL_W 168, the grid starts at x 186. On a 480-wide screen gridW is 286
        // and the search box is 274 wide, never under 120.
        int gridX = PAD + PANEL_W + 8;
        int gridW = width - gridX - 8;

        search = new EditBox(font, gridX, 30, Math.max(120, gridW - 12), 20, Component.literal("search"));
        search.setHint(Component.literal("Search blocks..."));
        // The null check covers text events that arrive before the grid below is assigned.
        search.setResponder(s -> { if (grid != null) grid.applyFilter(s); });
        addRenderableWidget(search);

        int gridTop = LIST_TOP;
        int gridHeight = height - gridTop - 40;
        // The grid does not own the selection: toggle changes the set and staged::contains lets
        // each icon test it.
        grid = new BlockGridList(minecraft, gridW, gridHeight, gridTop, this::toggle, staged::contains);
        grid.setBlocks(allBlocks);
        grid.setX(gridX);
        addRenderableWidget(grid);

        int cx = width / 2;
        addButton = Button.builder(addLabel(),
                b -> commit()).pos(cx - 104, height - 30).size(100, 20).build();
        addRenderableWidget(addButton);
        addRenderableWidget(Button.builder(Component.literal("Cancel"),
                b -> minecraft.setScreen(parent)).pos(cx + 4, height - 30).size(100, 20).build());

        setInitialFocus(search);
    }

    private Component addLabel() {
        return Component.literal("Add (" + staged.size() + ")");
    }

    private void toggle(Block b) {
        // remove returns false when the block was absent, so one call either unstages it or
        // appends it to the end.
        if (!staged.remove(b)) staged.add(b);
    }

    private void commit() {
        // Staged blocks reach the parent only here, so Cancel and Escape drop the whole selection.
        for (Block b : staged) parent.addBlock(b);
        minecraft.setScreen(parent);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A left click inside the staged panel removes the row under the cursor. The row is
        // (mouseY - 60) / 20, so y = 105 gives row 2; only the rows render draws count. The set is
        // copied to a list because LinkedHashSet has no index access.
        if (button == 0 && mouseX >= PAD && mouseX <= PAD + PANEL_W && mouseY >= LIST_TOP) {
            // The check above keeps mouseY at or above LIST_TOP, so the cast truncates a
            // non-negative value and cannot round a row up.
            int idx = (int) ((mouseY - LIST_TOP) / ROW_H);
            List<Block> list = new ArrayList<>(staged);
            if (idx >= 0 && idx < list.size() && idx < Math.max(1, (height - 40 - LIST_TOP) / ROW_H)) {
                staged.remove(list.get(idx));
                // Returning true keeps the click from also reaching the grid or buttons.
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void onClose() {
        Minecraft.getInstance().setScreen(parent);
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        super.render(gui, mouseX, mouseY, partialTick);

        gui.drawCenteredString(font, title, width / 2, 12, 0xFFFFFF);

        // The label is rebuilt every frame because toggles from the grid and removals from the
        // panel do not update the button directly.
        if (addButton != null) addButton.setMessage(addLabel());

        gui.drawString(font, "Add list (" + staged.size() + ")", PAD, 46, 0xFFFFFF, false);
        gui.fill(PAD, LIST_TOP - 2, PAD + PANEL_W, height - 40, 0x30000000);

        // A height of 240 gives (240 - 100) / 20 = 7 rows. With 10 staged blocks, the 8th line
        // reads "+3 more". The max keeps at least one row on very short screens.
        int maxRows = Math.max(1, (height - 40 - LIST_TOP) / ROW_H);
        int i = 0;
        for (Block b : staged) {
            if (i >= maxRows) {
                gui.drawString(font, "+" + (staged.size() - maxRows) + " more",
                        PAD + 4, LIST_TOP + i * ROW_H + 6, 0xFFAAAAAA, false);
                break;
            }
            int y = LIST_TOP + i * ROW_H;
            Icons.render(gui, new ItemStack(b), PAD + 2, y + 1);
            String name = b.getName().getString();
            // The name is cut to fit beside the 16-pixel icon drawn at PAD + 2.
            gui.drawString(font, font.plainSubstrByWidth(name, PANEL_W - 24), PAD + 22, y + 6, 0xFFE0E0E0, false);
            i++;
        }
        if (staged.isEmpty()) {
            gui.drawString(font, "Click blocks to add", PAD + 4, LIST_TOP + 6, 0xFF808080, false);
        }

        Block hov = findHovered(mouseX, mouseY);
        if (hov != null) {
            // A failing tooltip is swallowed so one bad item cannot stop the frame.
            try { gui.renderTooltip(font, new ItemStack(hov), mouseX, mouseY); } catch (Throwable ignored) {}
        }
    }

    private Block findHovered(int mouseX, int mouseY) {
        if (grid == null) return null;
        for (var entry : grid.children()) {
            for (var child : entry.children()) {
                // Takes the first hovered icon it finds across all rows, so at most one tooltip
                // shows.
                if (child instanceof IconButton ib && ib.isHovered()) return ib.getBlock();
            }
        }
        return null;
    }
}
