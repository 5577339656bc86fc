// Stand-in for Minecraft's client Minecraft: the one client, with its screen, font, keyboard, options, player, level and integrated server.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;

    public Screen screen;
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final Options options = new Options();
    public LocalPlayer player;
    public ClientLevel level;
    public HitResult hitResult;
    private final Window window = new Window(854, 480);
    private MinecraftServer singleplayerServer;

    /** Creates the client and makes it the one getInstance returns. */
    public Minecraft() { instance = this; }

    public static Minecraft getInstance() { return instance; }

    /** Shows the screen (laid out at the gui-scaled window size); null closes it. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public Window getWindow() { return window; }

    public MinecraftServer getSingleplayerServer() { return singleplayerServer; }

    /** Stand-in only: the host sets the integrated server when the player joins a world. */
    public void setSingleplayerServer(MinecraftServer server) { singleplayerServer = server; }
}
