// Stand-in for Minecraft's player Inventory: 36 slots, the first selected as the main hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[36];
    public int selected = 0;

    public Inventory() { Arrays.fill(items, ItemStack.EMPTY); }

    /**
     * Gives 36 here, while Minecraft's inventory also counts its four armour slots and its offhand
     * slot, giving 41.
     */
    public int getContainerSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    public ItemStack getSelected() { return items[selected]; }

    /** Merges into matching stacks, then empty slots; false when some of the stack did not fit. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (ItemStack s : items) {
            if (stack.isEmpty()) break;
            if (!s.isEmpty() && s.getItem() == stack.getItem() && !s.isDamageableItem() && s.getCount() < s.getMaxStackSize()) {
                int moved = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            if (items[i].isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                items[i] = stack.copyWithCount(moved);
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }

    public int countItem(Item item) {
        int n = 0;
        for (ItemStack s : items) if (s.getItem() == item) n += s.getCount();
        return n;
    }
}
