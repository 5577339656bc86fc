// Stand-in for Minecraft's chat Component: literal text with a style and appended siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component extends com.mojang.brigadier.Message {
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    static MutableComponent literal(String text) { return new MutableComponent(text); }

    static MutableComponent empty() { return new MutableComponent(""); }
}
