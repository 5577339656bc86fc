// Stand-in for Minecraft's NarratableEntry: marks a widget the screen reader can describe (nothing narrates here).
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
