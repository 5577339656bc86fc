// Stand-in for Minecraft's ParticleTypes: the particles the mod sends.
package net.minecraft.core.particles;

/**
 * The particle kinds are plain objects here, while Minecraft registers each particle type.
 */
public final class ParticleTypes {
    public static final SimpleParticleType END_ROD = new SimpleParticleType("minecraft:end_rod");
    public static final SimpleParticleType HAPPY_VILLAGER = new SimpleParticleType("minecraft:happy_villager");
    public static final SimpleParticleType SCULK_SOUL = new SimpleParticleType("minecraft:sculk_soul");
    public static final SimpleParticleType SOUL = new SimpleParticleType("minecraft:soul");

    private ParticleTypes() {}
}
