// Stand-in for Minecraft's text Style: a colour and a bold flag.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, null);

    private final Integer color;
    private final Boolean bold;

    private Style(Integer color, Boolean bold) {
        this.color = color;
        this.bold = bold;
    }

    public Style withColor(int rgb) { return new Style(rgb & 0xFFFFFF, bold); }
    public Style withColor(ChatFormatting format) { return format.getColor() == null ? this : withColor(format.getColor()); }
    public Style withBold(Boolean bold) { return new Style(color, bold); }
    public Style applyFormat(ChatFormatting format) {
        return format == ChatFormatting.BOLD ? withBold(true) : withColor(format);
    }

    /** The RGB colour, or null when none is set. */
    public Integer getColor() { return color; }
    public boolean isBold() { return bold != null && bold; }
}
