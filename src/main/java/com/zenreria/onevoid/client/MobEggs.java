package com.zenreria.onevoid.client;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;

/** Resolves an entity type to its matching spawn-egg item, used as the
 *  display icon where mobs appear (picker grid, editor list). */
public final class MobEggs {
    private MobEggs() {}

    public static ItemStack eggFor(EntityType<?> type) {
        // A null type or a type without an egg falls back to a plain egg, so callers always get a
        // stack.
        if (type == null) return new ItemStack(Items.EGG);
        var egg = SpawnEggItem.byId(type);
        return egg != null ? new ItemStack(egg) : new ItemStack(Items.EGG);
    }
}
