// Stand-in for NeoForge's RegisterPresetEditorsEvent: mods name the editor screen for their world presets (posted on the mod bus).
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.client.gui.screens.worldselection.PresetEditor;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.neoforged.bus.api.Event;

public class RegisterPresetEditorsEvent extends Event {
    private final Map<ResourceKey<WorldPreset>, PresetEditor> editors;

    /** Registrations go into the given map. */
    public RegisterPresetEditorsEvent(Map<ResourceKey<WorldPreset>, PresetEditor> editors) { this.editors = editors; }

    public void register(ResourceKey<WorldPreset> preset, PresetEditor editor) { editors.put(preset, editor); }
}
