// Stand-in for Minecraft's ArmorStand: a stand that can be a marker (no hitbox) and show a name.
package net.minecraft.world.entity.decoration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    private boolean marker;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) { super(type, level); }

    public ArmorStand(Level level, double x, double y, double z) {
        this(EntityType.ARMOR_STAND, level);
        setPos(x, y, z);
    }

    public boolean isMarker() { return marker; }

    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.putBoolean("Marker", marker); }
    @Override protected void readAdditionalSaveData(CompoundTag tag) { marker = tag.getBoolean("Marker"); }
}
