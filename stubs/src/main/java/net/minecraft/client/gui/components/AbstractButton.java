// Stand-in for Minecraft's AbstractButton: a widget that is pressed by a click and draws its message.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    public void onClick(double mouseX, double mouseY) { onPress(); }

    @Override
    protected void renderWidget(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // A plain fill stands in for the real button sprites. Long messages are drawn whole rather
        // than clipped and scrolled as in the real button.
        gui.fill(getX(), getY(), getX() + width, getY() + height, isHoveredOrFocused() ? 0xFF8080A0 : 0xFF606060);
        gui.drawCenteredString(Minecraft.getInstance().font, getMessage(), getX() + width / 2,
                getY() + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    protected void defaultButtonNarrationText(NarrationElementOutput out) {}
}
