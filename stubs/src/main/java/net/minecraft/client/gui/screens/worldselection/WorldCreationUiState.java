// Stand-in for Minecraft's WorldCreationUiState: the create-world screen's current settings.
package net.minecraft.client.gui.screens.worldselection;

public class WorldCreationUiState {
    private final WorldCreationContext settings;

    public WorldCreationUiState(WorldCreationContext settings) { this.settings = settings; }

    public WorldCreationContext getSettings() { return settings; }
}
