// Stand-in for Minecraft's SpawnEggItem: the spawn egg of an entity type.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;

public class SpawnEggItem extends Item {
    private static final Map<EntityType<?>, SpawnEggItem> BY_ID = new HashMap<>();

    private final EntityType<?> type;

    public SpawnEggItem(EntityType<?> type, Properties properties) {
        super(properties);
        this.type = type;
        BY_ID.put(type, this);
    }

    public EntityType<?> getType() { return type; }

    /** The spawn egg of this type, or null when it has none. */
    public static SpawnEggItem byId(EntityType<?> type) {
        Items.AIR.hashCode();
        return BY_ID.get(type);
    }
}
