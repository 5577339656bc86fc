// Stand-in for Minecraft's Entity: a positioned thing in a level with tags, a name and saved flags. No physics.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class Entity {
    private final EntityType<?> type;
    protected Level level;
    private double x, y, z;
    private float yRot, xRot;
    private final Set<String> tags = new HashSet<>();
    private boolean removed;
    private Component customName;
    private boolean customNameVisible, invisible, noGravity, silent, invulnerable;
    protected UUID uuid = UUID.randomUUID();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public UUID getUUID() { return uuid; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public Direction getDirection() { return Direction.fromYRot(yRot); }

    /**
     * Ignores its arguments: this stub keeps no velocity.
     */
    public void setDeltaMovement(double dx, double dy, double dz) {}

    public void discard() { removed = true; }
    public boolean isRemoved() { return removed; }

    public Set<String> getTags() { return tags; }
    /**
     * Minecraft refuses a new tag once an entity has 1024; this stub has no limit.
     */
    public boolean addTag(String tag) { return tags.add(tag); }

    public void setCustomName(Component name) { customName = name; }
    public Component getCustomName() { return customName; }
    public void setCustomNameVisible(boolean v) { customNameVisible = v; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setInvisible(boolean v) { invisible = v; }
    public boolean isInvisible() { return invisible; }
    public void setNoGravity(boolean v) { noGravity = v; }
    public boolean isNoGravity() { return noGravity; }
    public void setSilent(boolean v) { silent = v; }
    public boolean isSilent() { return silent; }
    public void setInvulnerable(boolean v) { invulnerable = v; }
    public boolean isInvulnerable() { return invulnerable; }

    /** Writes position, flags and tags (not the type id). */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        ListTag pos = new ListTag();
        pos.add(net.minecraft.nbt.DoubleTag.valueOf(x));
        pos.add(net.minecraft.nbt.DoubleTag.valueOf(y));
        pos.add(net.minecraft.nbt.DoubleTag.valueOf(z));
        tag.put("Pos", pos);
        tag.putBoolean("Invisible", invisible);
        tag.putBoolean("NoGravity", noGravity);
        tag.putBoolean("Silent", silent);
        tag.putBoolean("Invulnerable", invulnerable);
        ListTag tagList = new ListTag();
        for (String t : tags) tagList.add(StringTag.valueOf(t));
        tag.put("Tags", tagList);
        addAdditionalSaveData(tag);
        return tag;
    }

    /** Reads back what saveWithoutId writes. */
    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        if (pos.size() == 3) {
            setPos(((net.minecraft.nbt.NumericTag) pos.get(0)).getAsDouble(),
                    ((net.minecraft.nbt.NumericTag) pos.get(1)).getAsDouble(),
                    ((net.minecraft.nbt.NumericTag) pos.get(2)).getAsDouble());
        }
        invisible = tag.getBoolean("Invisible");
        noGravity = tag.getBoolean("NoGravity");
        silent = tag.getBoolean("Silent");
        invulnerable = tag.getBoolean("Invulnerable");
        tags.clear();
        ListTag tagList = tag.getList("Tags", Tag.TAG_STRING);
        for (int i = 0; i < tagList.size(); i++) tags.add(tagList.getString(i));
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {}
    protected void readAdditionalSaveData(CompoundTag tag) {}
}
