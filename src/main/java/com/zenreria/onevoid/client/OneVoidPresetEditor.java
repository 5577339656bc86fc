/*
 * Registers a client-side editor for the onevoid:void_world world preset, so customizing that
 * preset on the create-world screen opens OneVoidConfigScreen. It subscribes on the mod event bus,
 * where the editor registration event is posted.
 */
package com.zenreria.onevoid.client;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterPresetEditorsEvent;

@EventBusSubscriber(modid = "onevoid", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class OneVoidPresetEditor {

    /**
     * The key must match the preset's registry name, or the editor is never attached to it.
     */
    public static final ResourceKey<WorldPreset> VOID_WORLD_KEY = ResourceKey.create(Registries.WORLD_PRESET,
            ResourceLocation.fromNamespaceAndPath("onevoid", "void_world"));

    @SubscribeEvent
    public static void onRegister(RegisterPresetEditorsEvent event) {
        // Each time the editor opens, a new screen is built from the create-world screen alone.
        event.register(VOID_WORLD_KEY, (createWorldScreen, worldCreationContext) -> new OneVoidConfigScreen(
                createWorldScreen));
    }
}
