// Stand-in for Minecraft's KeyMapping: a named key binding whose held state the host sets.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private boolean down;

    /** The default key and the category only matter to a real controls menu, so they are not kept. */
    public KeyMapping(String name, int keyCode, String category) { this.name = name; }

    public String getName() { return name; }

    public boolean isDown() { return down; }
    public void setDown(boolean down) { this.down = down; }
}
