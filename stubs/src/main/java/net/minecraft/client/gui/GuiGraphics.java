// Stand-in for Minecraft's GuiGraphics: draws nothing, but records the text, items and fills it is asked to draw, at screen positions.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Vector3f;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** A piece of text drawn with its left edge at x. */
    public record Text(String text, int x, int y, int color) {}

    /** An item drawn as a 16x16 icon with its corner at x, y. */
    public record Item(ItemStack stack, int x, int y) {}

    /** A filled rectangle from x1, y1 to x2, y2. */
    public record Fill(int x1, int y1, int x2, int y2, int color) {}

    private final PoseStack pose = new PoseStack();
    private final List<Text> texts = new ArrayList<>();
    private final List<Item> items = new ArrayList<>();
    private final List<Fill> fills = new ArrayList<>();

    public List<Text> texts() { return texts; }
    public List<Item> items() { return items; }
    public List<Fill> fills() { return fills; }

    public PoseStack pose() { return pose; }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector3f p = onScreen(x, y);
        texts.add(new Text(text, Math.round(p.x), Math.round(p.y), color));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text.getString(), x - font.width(text) / 2, y, color, true);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        Vector3f p = onScreen(x, y);
        items.add(new Item(stack, Math.round(p.x), Math.round(p.y)));
    }

    /** Records the item's name, as the tooltip would show it. */
    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        drawString(font, stack.getHoverName().getString(), x + 12, y - 12, 0xFFFFFFFF, true);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) { fills.add(new Fill(x1, y1, x2, y2, color)); }

    public void renderOutline(int x, int y, int width, int height, int color) {}

    public void blit(ResourceLocation texture, int x, int y, int width, int height,
                     float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {}

    public void enableScissor(int x1, int y1, int x2, int y2) {}

    public void disableScissor() {}

    public void flush() {}

    private Vector3f onScreen(int x, int y) {
        return pose.last().pose().transformPosition(new Vector3f(x, y, 0));
    }
}
