// Stand-in for Minecraft's PresetEditor: makes the screen the create-world "Customize" button opens for a world preset.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.Screen;

public interface PresetEditor {
    Screen createEditScreen(CreateWorldScreen screen, WorldCreationContext context);
}
