/*
 * Square 18-pixel button that shows the spawn egg for an entity type and passes that type to a
 * callback when pressed.
 */
package com.zenreria.onevoid.client;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

/**
 * A small fixed-size square button that renders a mob's spawn egg and returns
 * its EntityType. Mirrors ItemIconButton; used in the mob picker grid.
 */
public class MobIconButton extends AbstractButton {

    public static final int SIZE = 18;

    private final EntityType<?> type;
    private final ItemStack egg;
    private final Consumer<EntityType<?>> onPick;

    public MobIconButton(EntityType<?> type, Consumer<EntityType<?>> onPick) {
        super(0, 0, SIZE, SIZE, type.getDescription());
        this.type = type;
        // Resolved once here; MobEggs falls back to a plain egg when a type has no spawn egg.
        this.egg = MobEggs.eggFor(type);
        this.onPick = onPick;
    }

    public EntityType<?> getType() { return type; }
    public ItemStack getStack() { return egg; }

    @Override
    public void onPress() {
        onPick.accept(type);
    }

    @Override
    protected void renderWidget(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        // Only hover or focus changes the tint; unlike the item button there is no selected state.
        int color = isHoveredOrFocused() ? 0x80FFFFFF : 0x40000000;
        gui.fill(x, y, x + SIZE, y + SIZE, color);
        // The egg icon is inset one pixel inside the square.
        gui.renderItem(egg, x + 1, y + 1);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput out) {
        defaultButtonNarrationText(out);
    }
}
