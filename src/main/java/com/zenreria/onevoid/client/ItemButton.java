package com.zenreria.onevoid.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.world.item.ItemStack;

/**
 * A button of any size that shows an item icon instead of text. With {@link #withPlusBadge()} it
 * also carries a small "+" badge, marking it as an "add" action.
 */
public class ItemButton extends Button {

    private final ItemStack stack;
    private boolean plusBadge;

    public ItemButton(int x, int y, int width, int height, ItemStack stack, OnPress onPress) {
        // The message is the item's name, which the default button narration reads out.
        super(x, y, width, height, stack.getHoverName(), onPress);
        this.stack = stack;
    }

    /**
     * Returns this button, so the call can be chained onto the constructor.
     */
    public ItemButton withPlusBadge() {
        this.plusBadge = true;
        return this;
    }

    @Override
    protected void renderWidget(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        gui.fill(x, y, x + width, y + height, isHoveredOrFocused() ? 0x80FFFFFF : 0x40000000);
        // The 16 px icon is centred in the button, whatever its size.
        Icons.render(gui, stack, x + (width - 16) / 2, y + (height - 16) / 2);
        if (plusBadge) {
            // The badge is a 7 px square in the bottom-right corner, drawn over the icon.
            gui.fill(x + width - 8, y + height - 8, x + width - 1, y + height - 1, 0xFF2E7D32);
            gui.drawString(Minecraft.getInstance().font, "+", x + width - 7, y + height - 9, 0xFFFFFFFF, false);
        }
    }
}
