// Stand-in for Minecraft's Items: air, a block item for each block that has one, and the items the mod and its tests name.
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));

    static {
        // Wall torches and crops get no item here, so byBlock gives air for them, while Minecraft
        // maps wall torches to the torch items and crops to their seed or crop items.
        Set<Block> noItem = Set.of(Blocks.AIR, Blocks.WATER, Blocks.WALL_TORCH, Blocks.SOUL_WALL_TORCH,
                Blocks.WHEAT, Blocks.CARROTS, Blocks.POTATOES, Blocks.BEETROOTS);
        for (Block b : BuiltInRegistries.BLOCK.stream().toList()) {
            if (!noItem.contains(b)) {
                register(BuiltInRegistries.BLOCK.getKey(b).getPath(), new BlockItem(b, new Item.Properties()));
            }
        }
    }

    public static final Item GRASS_BLOCK = Item.byBlock(Blocks.GRASS_BLOCK);
    public static final Item CHEST = Item.byBlock(Blocks.CHEST);
    public static final Item PAPER = register("paper", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item EGG = register("egg", new Item(new Item.Properties().stacksTo(16)));
    public static final Item BUNDLE = register("bundle", new Item(new Item.Properties().stacksTo(1)));
    /**
     * This is a plain item here, not the player head block item it is in Minecraft.
     */
    public static final Item PLAYER_HEAD = register("player_head", new Item(new Item.Properties()));
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", new Item(new Item.Properties().durability(59)));
    public static final Item ZOMBIE_SPAWN_EGG = egg(EntityType.ZOMBIE);
    public static final Item SKELETON_SPAWN_EGG = egg(EntityType.SKELETON);
    public static final Item CREEPER_SPAWN_EGG = egg(EntityType.CREEPER);
    public static final Item SPIDER_SPAWN_EGG = egg(EntityType.SPIDER);
    public static final Item COW_SPAWN_EGG = egg(EntityType.COW);
    public static final Item PIG_SPAWN_EGG = egg(EntityType.PIG);
    public static final Item SHEEP_SPAWN_EGG = egg(EntityType.SHEEP);
    public static final Item CHICKEN_SPAWN_EGG = egg(EntityType.CHICKEN);

    private Items() {}

    private static Item register(String name, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item);
    }

    private static Item egg(EntityType<?> type) {
        String name = BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath() + "_spawn_egg";
        return register(name, new SpawnEggItem(type, new Item.Properties()));
    }
}
