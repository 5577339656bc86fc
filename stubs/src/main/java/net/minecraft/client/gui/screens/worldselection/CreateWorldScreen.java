// Stand-in for Minecraft's CreateWorldScreen: the world-creation page, here only holding the settings a preset editor reads.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CreateWorldScreen extends Screen {
    private final WorldCreationUiState uiState;

    public CreateWorldScreen(WorldCreationContext settings) {
        super(Component.literal("Create New World"));
        this.uiState = new WorldCreationUiState(settings);
    }

    public WorldCreationUiState getUiState() { return uiState; }
}
