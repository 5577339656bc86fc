package com.zenreria.onevoid.client;

import com.zenreria.onevoid.OneBlockManager;

import dev.architectury.event.events.client.ClientGuiEvent;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.presets.WorldPreset;

/**
 * Client-side event registration: the full-HUD key binding, the HUD
 * overlay renderer and the HUD callbacks used by OneBlockManager.
 */
public final class OneVoidClientEvents {

    /** Registry key of the mod's void world preset. */
    public static final ResourceKey<WorldPreset> VOID_WORLD_PRESET =
            ResourceKey.create(Registries.WORLD_PRESET,
                    ResourceLocation.fromNamespaceAndPath("onevoid", "void_world"));

    private OneVoidClientEvents() {}

    /**
     * This registers the full-HUD key, the HUD overlay renderer and the OneBlockManager callbacks.
     */
    public static void init() {
        // Key mapping for showing the full HUD
        KeyMappingRegistry.register(OneVoidKeys.SHOW_FULL_HUD);

        // HUD overlay
        ClientGuiEvent.RENDER_HUD.register(OneVoidHud::render);

        // Wire the HUD bounce and flash effects into OneBlockManager's callbacks
        OneBlockManager.HUD_ON_NOTHING = OneVoidHud::triggerBounce;
        OneBlockManager.HUD_ON_DROP = OneVoidHud::triggerFlash;
    }
}
