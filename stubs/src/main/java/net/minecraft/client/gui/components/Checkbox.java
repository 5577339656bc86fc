// Stand-in for Minecraft's Checkbox: a box with a label; a click toggles it and reports the new value.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractButton {
    private static final int BOX = 17;

    public interface OnValueChange {
        void onValueChange(Checkbox checkbox, boolean value);
    }

    private boolean selected;
    private final OnValueChange onValueChange;

    private Checkbox(int x, int y, Component message, Font font, boolean selected, OnValueChange onValueChange) {
        super(x, y, BOX + 4 + font.width(message), BOX, message);
        this.selected = selected;
        this.onValueChange = onValueChange;
    }

    public static Builder builder(Component message, Font font) { return new Builder(message, font); }

    public boolean selected() { return selected; }

    @Override
    public void onPress() {
        selected = !selected;
        if (onValueChange != null) onValueChange.onValueChange(this, selected);
    }

    @Override
    protected void renderWidget(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // Draws plain coloured squares where Minecraft's checkbox draws sprite textures.
        gui.fill(getX(), getY(), getX() + BOX, getY() + BOX, selected ? 0xFF40A040 : 0xFF404040);
        gui.drawString(Minecraft.getInstance().font, getMessage(), getX() + BOX + 4, getY() + (BOX - 8) / 2,
                0xFFE0E0E0, true);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput out) {}

    public static class Builder {
        private final Component message;
        private final Font font;
        private int x, y;
        private boolean selected;
        private OnValueChange onValueChange;
        private Tooltip tooltip;

        private Builder(Component message, Font font) {
            this.message = message;
            this.font = font;
        }

        public Builder pos(int x, int y) { this.x = x; this.y = y; return this; }
        public Builder selected(boolean selected) { this.selected = selected; return this; }
        public Builder onValueChange(OnValueChange onValueChange) { this.onValueChange = onValueChange; return this; }
        public Builder tooltip(Tooltip tooltip) { this.tooltip = tooltip; return this; }

        public Checkbox build() {
            Checkbox box = new Checkbox(x, y, message, font, selected, onValueChange);
            box.setTooltip(tooltip);
            return box;
        }
    }
}
