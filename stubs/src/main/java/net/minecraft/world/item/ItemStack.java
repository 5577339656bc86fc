// Stand-in for Minecraft's ItemStack: an item, a count and the damage taken.
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private int damage;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int n) { count += n; }
    public void shrink(int n) { count -= n; }
    public int getMaxStackSize() { return getItem().getMaxStackSize(); }

    public ItemStack copy() { return copyWithCount(count); }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack s = new ItemStack(item, n);
        s.damage = damage;
        return s;
    }

    /**
     * There is no unbreakable check here, unlike Minecraft.
     */
    public boolean isDamageableItem() { return !isEmpty() && item.getMaxDamage() > 0; }
    public int getDamageValue() { return damage; }
    public int getMaxDamage() { return getItem().getMaxDamage(); }

    /** Takes durability; when the stack breaks it shrinks by one and the callback gets the item. */
    public void hurtAndBreak(int amount, ServerLevel level, ServerPlayer player, Consumer<Item> onBreak) {
        if (!isDamageableItem()) return;
        damage += amount;
        if (damage >= item.getMaxDamage()) {
            Item broken = item;
            shrink(1);
            damage = 0;
            onBreak.accept(broken);
        }
    }

    public net.minecraft.network.chat.Component getHoverName() { return getItem().getName(this); }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
