// Stand-in for Minecraft's ChatFormatting: the formatting codes the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GRAY(0xAAAAAA),
    WHITE(0xFFFFFF),
    BOLD(null);

    private final Integer color;

    ChatFormatting(Integer color) { this.color = color; }

    public Integer getColor() { return color; }
}
