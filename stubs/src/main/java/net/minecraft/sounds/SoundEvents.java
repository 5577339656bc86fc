// Stand-in for Minecraft's SoundEvents: the sounds the mod plays, named minecraft:<lower-case name>.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = of("amethyst_block_chime");
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = of("amethyst_block_resonate");
    public static final SoundEvent CHEST_LOCKED = of("chest_locked");
    public static final SoundEvent ENDER_DRAGON_GROWL = of("ender_dragon_growl");
    public static final SoundEvent END_PORTAL_FRAME_FILL = of("end_portal_frame_fill");
    public static final SoundEvent SCULK_BLOCK_BREAK = of("sculk_block_break");
    public static final SoundEvent SCULK_BLOCK_CHARGE = of("sculk_block_charge");
    public static final SoundEvent SCULK_CATALYST_BLOOM = of("sculk_catalyst_bloom");
    public static final SoundEvent SCULK_SHRIEKER_SHRIEK = of("sculk_shrieker_shriek");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = of("ui_toast_challenge_complete");
    public static final SoundEvent WARDEN_AGITATED = of("warden_agitated");
    public static final SoundEvent WARDEN_AMBIENT = of("warden_ambient");
    public static final SoundEvent WARDEN_ANGRY = of("warden_angry");
    public static final SoundEvent WARDEN_HEARTBEAT = of("warden_heartbeat");
    public static final SoundEvent WARDEN_LISTENING_ANGRY = of("warden_listening_angry");
    public static final SoundEvent WARDEN_NEARBY_CLOSE = of("warden_nearby_close");
    public static final SoundEvent WARDEN_NEARBY_CLOSER = of("warden_nearby_closer");
    public static final SoundEvent WARDEN_ROAR = of("warden_roar");
    public static final SoundEvent WARDEN_TENDRIL_CLICKS = of("warden_tendril_clicks");
    public static final SoundEvent WITHER_AMBIENT = of("wither_ambient");
    public static final SoundEvent WITHER_SPAWN = of("wither_spawn");

    private SoundEvents() {}

    /**
     * The id is minecraft: plus the lower-case field name; Minecraft's own ids are dotted paths
     * such as entity.warden.roar.
     */
    private static SoundEvent of(String name) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
