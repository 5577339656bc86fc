// Stand-in for Minecraft's Item: an item type with its stack size, durability and display name.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final int maxStackSize;
    private final int maxDamage;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
    }

    /** The block's item form, or air when the block has none. */
    public static Item byBlock(Block block) {
        Item air = Items.AIR;
        return BY_BLOCK.getOrDefault(block, air);
    }

    @Override public Item asItem() { return this; }

    public int getMaxStackSize() { return maxStackSize; }
    public int getMaxDamage() { return maxDamage; }

    /**
     * Builds a literal, title-cased name from the registry id, where Minecraft gives a
     * translatable name from the item's description id.
     */
    public Component getName(ItemStack stack) {
        return Component.literal(Block.displayName(BuiltInRegistries.ITEM.getKey(this)));
    }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage = 0;

        public Properties stacksTo(int size) { maxStackSize = size; return this; }
        public Properties durability(int damage) { maxDamage = damage; maxStackSize = 1; return this; }
    }
}
