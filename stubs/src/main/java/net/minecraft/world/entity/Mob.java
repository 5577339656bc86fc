// Stand-in for Minecraft's Mob: a spawnable creature (no AI here).
package net.minecraft.world.entity;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

public class Mob extends LivingEntity {
    private MobSpawnType spawnType;

    public Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public SpawnGroupData finalizeSpawn(LevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
                                        SpawnGroupData groupData) {
        this.spawnType = spawnType;
        return groupData;
    }

    /** How finalizeSpawn was told this mob came to be, or null before it ran. */
    public MobSpawnType getSpawnType() { return spawnType; }
}
