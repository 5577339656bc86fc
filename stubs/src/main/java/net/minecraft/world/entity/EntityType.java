// Stand-in for Minecraft's EntityType: a registered entity kind with its category, name and factory.
package net.minecraft.world.entity;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class EntityType<T extends Entity> {
    public static final EntityType<Mob> ZOMBIE = register("zombie", Mob::new, MobCategory.MONSTER);
    public static final EntityType<Mob> SKELETON = register("skeleton", Mob::new, MobCategory.MONSTER);
    public static final EntityType<Mob> CREEPER = register("creeper", Mob::new, MobCategory.MONSTER);
    public static final EntityType<Mob> SPIDER = register("spider", Mob::new, MobCategory.MONSTER);
    public static final EntityType<Mob> COW = register("cow", Mob::new, MobCategory.CREATURE);
    public static final EntityType<Mob> PIG = register("pig", Mob::new, MobCategory.CREATURE);
    public static final EntityType<Mob> SHEEP = register("sheep", Mob::new, MobCategory.CREATURE);
    public static final EntityType<Mob> CHICKEN = register("chicken", Mob::new, MobCategory.CREATURE);
    /**
     * ITEM and FALLING_BLOCK get no factory, so create gives null for them, unlike Minecraft,
     * where both construct an entity.
     */
    public static final EntityType<ItemEntity> ITEM = register("item", null, MobCategory.MISC);
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", ArmorStand::new, MobCategory.MISC);
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = register("falling_block", null, MobCategory.MISC);
    public static final EntityType<Player> PLAYER = register("player", null, MobCategory.MISC);

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;

    private EntityType(EntityFactory<T> factory, MobCategory category) {
        this.factory = factory;
        this.category = category;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, MobCategory category) {
        return BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(name), new EntityType<>(factory, category));
    }

    /** A new entity of this type in the level, or null for types that cannot be created bare. */
    public T create(Level level) { return factory == null ? null : factory.create(this, level); }

    public MobCategory getCategory() { return category; }

    /**
     * A literal built from the registry key, where Minecraft gives a translatable component.
     */
    public Component getDescription() { return Component.literal(Block.displayName(BuiltInRegistries.ENTITY_TYPE.getKey(this))); }

    public static Optional<EntityType<?>> byString(String id) {
        ResourceLocation rl = ResourceLocation.tryParse(id);
        return rl == null ? Optional.empty() : BuiltInRegistries.ENTITY_TYPE.getOptional(rl);
    }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this)); }
}
