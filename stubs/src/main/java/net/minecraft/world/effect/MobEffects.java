// Stand-in for Minecraft's MobEffects: the effects the mod gives players.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect DARKNESS = new MobEffect("minecraft:darkness");
    /**
     * Minecraft names this effect mining_fatigue, and MOVEMENT_SLOWDOWN slowness.
     */
    public static final MobEffect DIG_SLOWDOWN = new MobEffect("minecraft:dig_slowdown");
    public static final MobEffect HUNGER = new MobEffect("minecraft:hunger");
    public static final MobEffect LUCK = new MobEffect("minecraft:luck");
    public static final MobEffect MOVEMENT_SLOWDOWN = new MobEffect("minecraft:movement_slowdown");
    public static final MobEffect REGENERATION = new MobEffect("minecraft:regeneration");
    public static final MobEffect SATURATION = new MobEffect("minecraft:saturation");

    private MobEffects() {}
}
