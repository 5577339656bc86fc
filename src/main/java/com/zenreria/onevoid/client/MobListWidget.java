/*
 * Scrollable list of the wave editor's mobs, one two-line row each, with spawn-egg icon, name and
 * delete button on top and minimum and maximum count boxes below. refresh rebuilds the rows. Each
 * row reports count edits and deletion to the editor by its list position, so positions match only
 * until the editor's mob list changes and refresh runs again. Unlike the loot list, it does not
 * gate mouse events on visibility.
 */
package com.zenreria.onevoid.client;

import com.zenreria.onevoid.MobEntry;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Scrollable list of existing mobs in the open wave editor, each with
 * delete + inline min/max boxes. Mirrors LootListWidget.
 */
public class MobListWidget extends ContainerObjectSelectionList<MobListWidget.Entry> {

    private final WaveEditorScreen parent;

    public MobListWidget(Minecraft mc, int width, int height, int y, int itemHeight,
                         WaveEditorScreen parent) {
        super(mc, width, height, y, itemHeight);
        this.parent = parent;
    }

    public void refresh(List<MobEntry> mobs) {
        // Clears first, so repeated refreshes never duplicate rows; an empty list leaves none.
        clearEntries();
        for (int i = 0; i < mobs.size(); i++) {
            addEntry(new Entry(i, mobs.get(i), parent));
        }
    }

    /**
     * Rows are at least 220 wide; wider widgets give rows 24 pixels narrower than themselves.
     */
    @Override
    public int getRowWidth() { return Math.max(220, this.width - 24); }

    @Override
    protected int getScrollbarPosition() { return this.getX() + this.width - 6; }

    public static final int ROW_H = 40;

    public class Entry extends ContainerObjectSelectionList.Entry<Entry> {
        private final MobEntry mob;
        private final EditBox minBox, maxBox;
        private final Button delete;
        private final ItemStack egg;

        /**
         * The position is captured by the callbacks rather than stored in a field.
         */
        Entry(int index, MobEntry mob, WaveEditorScreen parent) {
            this.mob = mob;
            // A null type still gets an icon, since MobEggs returns a plain egg for it.
            this.egg = MobEggs.eggFor(mob.type);
            // Callbacks get only non-empty strings of up to four digits, so counts run from 0 to
            // 9999.
            this.minBox = numBox(String.valueOf(mob.minCount), s -> {
                try { parent.updateMobMin(index, Integer.parseInt(s)); } catch (NumberFormatException ignored) {}
            });
            this.maxBox = numBox(String.valueOf(mob.maxCount), s -> {
                try { parent.updateMobMax(index, Integer.parseInt(s)); } catch (NumberFormatException ignored) {}
            });
            this.delete = Button.builder(Component.literal("X"), b -> parent.removeMob(index))
                    .size(20, 18).build();
        }

        /**
         * The filter rejects non-digit or over-long edits outright. An empty box passes the filter
         * but is never reported, so the editor keeps the last count.
         */
        private static EditBox numBox(String value, Consumer<String> onChange) {
            EditBox box = new EditBox(Minecraft.getInstance().font, 0, 0, 36, 16, Component.literal("n"));
            box.setValue(value);
            box.setMaxLength(4);
            box.setFilter(s -> s.matches("\\d{0,4}"));
            box.setResponder(s -> { if (!s.isEmpty()) onChange.accept(s); });
            return box;
        }

        @Override public List<? extends GuiEventListener> children() {
            return List.of(minBox, maxBox, delete);
        }
        @Override public List<? extends NarratableEntry> narratables() {
            return List.of(minBox, maxBox, delete);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Tries minimum, maximum, then delete; the first child to consume the click gets
            // focus, and false leaves the click to the list.
            for (GuiEventListener child : children()) {
                if (child.mouseClicked(mouseX, mouseY, button)) {
                    setFocused(child);
                    return true;
                }
            }
            return false;
        }

        @Override public void render(GuiGraphics gui, int index, int top, int left, int width, int height,
                                     int mouseX, int mouseY, boolean hovering, float partialTick) {
            Font font = Minecraft.getInstance().font;
            int iconX = left + 4;
            int iconY = top + 2;
            gui.renderItem(egg, iconX, iconY);

            int delX = left + width - 22;
            delete.setX(delX);
            delete.setY(top + 2);
            delete.render(gui, mouseX, mouseY, partialTick);

            // Null types show as '?' rather than failing on getDescription.
            String name = mob.type == null ? "?" : mob.type.getDescription().getString();
            // Same width rule as the loot list: the room between the name start at iconX + 22 and
            // 6 pixels before the delete button, never less than 20.
            int maxNameW = Math.max(20, delX - (iconX + 22) - 6);
            if (font.width(name) > maxNameW) {
                name = font.plainSubstrByWidth(name, maxNameW - font.width("…")) + "…";
            }
            gui.drawString(font, name, iconX + 22, top + 6, 0xFFFFFFFF);

            int fieldY = top + 20;
            int labelY = fieldY + 4;
            int x = left + 4;
            int gap = 10;

            gui.drawString(font, "Min", x, labelY, 0xFFD0D0D0, false);
            // The box follows its label, a space and 2 more pixels; the Max label starts 46 pixels
            // after the box.
            x += font.width("Min ") + 2;
            minBox.setX(x); minBox.setY(fieldY); minBox.setWidth(36);
            minBox.render(gui, mouseX, mouseY, partialTick);
            x += 36 + gap;

            gui.drawString(font, "Max", x, labelY, 0xFFD0D0D0, false);
            x += font.width("Max ") + 2;
            maxBox.setX(x); maxBox.setY(fieldY); maxBox.setWidth(36);
            maxBox.render(gui, mouseX, mouseY, partialTick);
        }
    }
}
