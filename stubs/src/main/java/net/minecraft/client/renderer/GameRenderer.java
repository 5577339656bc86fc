// Stand-in for Minecraft's GameRenderer: names the position-colour shader (there is none: rendering does nothing).
package net.minecraft.client.renderer;

public class GameRenderer {
    public static Object getPositionColorShader() { return null; }
}
