// Stand-in for Minecraft's NarrationElementOutput: where a widget would put its narration (nothing narrates here).
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
