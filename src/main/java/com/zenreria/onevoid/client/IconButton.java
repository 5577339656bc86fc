/*
 * A square clickable cell that draws one block's item icon and reports clicks to a callback.
 * Selection is not stored here: a predicate supplied by the owner is asked on every frame, so the
 * highlight follows outside changes without rebuilding the cell.
 */
package com.zenreria.onevoid.client;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * One 18x18 item-icon cell: renders the block's item, highlights when
 * hovered or selected, and fires {@code onPick} on click.
 */
public class IconButton extends AbstractButton {
    /**
     * 18 pixels leaves a one-pixel margin around the 16-pixel item icon drawn at x + 1, y + 1.
     */
    public static final int SIZE = 18;

    private final Block block;
    private final ItemStack stack;
    private final Consumer<Block> onPick;
    private final Predicate<Block> selected;

    public IconButton(Block block, Consumer<Block> onPick, Predicate<Block> selected) {
        super(0, 0, SIZE, SIZE, Component.literal(block.getName().getString()));
        this.block = block;
        // Built once so rendering does not create a stack every frame.
        this.stack = new ItemStack(block);
        this.onPick = onPick;
        this.selected = selected;
    }

    public Block getBlock() { return block; }
    public ItemStack getStack() { return stack; }

    @Override
    public void onPress() {
        onPick.accept(block);
    }

    @Override
    protected void renderWidget(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        // A null predicate means the cell never shows as selected.
        boolean sel = selected != null && selected.test(block);
        // Selection wins over hover: a selected cell stays green even under the cursor. Otherwise
        // hover or keyboard focus lightens it, and an idle cell gets a faint dark fill.
        int color = sel ? 0x8033CC33 : (this.isHoveredOrFocused() ? 0x80FFFFFF : 0x40000000);
        gui.fill(x, y, x + SIZE, y + SIZE, color);
        Icons.render(gui, stack, x + 1, y + 1);
        if (sel) {
            gui.renderOutline(x, y, SIZE, SIZE, 0xFF44FF44);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput out) {
        // Narration reads the block name fixed in the constructor.
        this.defaultButtonNarrationText(out);
    }
}
