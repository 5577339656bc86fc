// Stand-in for Minecraft's MobCategory: what kind of mob an entity type is.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, AMBIENT, MISC
}
