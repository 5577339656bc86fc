/*
 * Square 18-pixel button that draws an item stack over a tinted background and hands its item to a
 * callback when pressed. The tint depends on a selection predicate checked on every frame, so the
 * highlight follows whatever state the predicate reads without the button being rebuilt.
 */
package com.zenreria.onevoid.client;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A small fixed-size square button that renders an item icon and returns
 * its picked Item. Color-based highlight on hover/selection.
 */
public class ItemIconButton extends AbstractButton {

    public static final int SIZE = 18;

    private final Item item;
    private final ItemStack stack;
    private final Consumer<Item> onPick;
    /**
     * May be null; renderWidget then treats the item as never selected.
     */
    private final Predicate<Item> selected;

    public ItemIconButton(Item item, Consumer<Item> onPick,
                          Predicate<Item> selected) {
        super(0, 0, SIZE, SIZE, item.getName(item.getDefaultInstance()));
        this.item = item;
        this.stack = new ItemStack(item);
        this.onPick = onPick;
        this.selected = selected;
    }

    public Item getItem() { return item; }
    public ItemStack getStack() { return stack; }

    @Override
    public void onPress() {
        onPick.accept(item);
    }

    @Override
    protected void renderWidget(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        // Selection takes precedence over hover or focus: a selected item keeps its tint, and
        // gains an outline, even under the cursor.
        boolean sel = selected != null && selected.test(item);
        // Background tint
        int color = sel ? 0x8033CC33 :       // accent highlight
                    (isHoveredOrFocused() ? 0x80FFFFFF : 0x40000000);
        gui.fill(x, y, x + SIZE, y + SIZE, color);
        // The icon is inset one pixel so the 16-pixel item image sits inside the 18-pixel square.
        Icons.render(gui, stack, x + 1, y + 1);
        if (sel) {
            gui.renderOutline(x, y, SIZE, SIZE, 0xFF44FF44);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput out) {
        defaultButtonNarrationText(out);
    }
}
