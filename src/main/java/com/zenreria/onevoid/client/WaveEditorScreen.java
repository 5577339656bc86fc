/*
 * Edits one MobWave in place on a two-column screen, with the name, pick weight and the active
 * age's wave spacing on the left and the wave's mob list on the right. Each responder writes
 * straight into the wave or into the parent's active age, so changes apply as they are typed and
 * there is no cancel step. init calls computeMetrics first, then places widgets from those
 * coordinates and records the label rows that render draws later. The public mob methods keep each
 * entry's counts consistent and refresh the list whenever the mob list itself changes.
 */
package com.zenreria.onevoid.client;

import com.zenreria.onevoid.LootEntry;
import com.zenreria.onevoid.MobEntry;
import com.zenreria.onevoid.MobWave;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;

public class WaveEditorScreen extends Screen {

    /**
     * Back and Escape both return here, and the parent also supplies the active age for the
     * spacing field and new waves for addAnotherWave.
     */
    private final OneVoidConfigScreen parent;
    private final MobWave wave;

    private EditBox nameField;
    private MobListWidget list;

    /**
     * Layout values are recomputed by computeMetrics at the start of every init, then read by both
     * init and render.
     */
    private int pad;
    private int footerH;
    private int titleH;

    private int leftX;
    private int leftW;
    private int rightX;
    private int rightW;
    private int gap;

    private int viewTop;
    private int viewBottom;

    private int listHeaderH;

    /**
     * Rows are recorded in init so render can draw each label just above its field.
     */
    private int labelWeightY;
    private int labelSpacingY;

    public WaveEditorScreen(OneVoidConfigScreen parent, MobWave wave) {
        super(Component.literal("Edit Wave"));
        this.parent = parent;
        this.wave = wave;
    }

    /**
     * For a 854x480 screen, pad is 480/50=9, footerH is 30, and leftW is 256 clamped to 220. That
     * gives rightX=9+220+8=237, rightW=854-237-9=608, viewTop=20 and viewBottom=450.
     */
    private void computeMetrics() {
        this.pad = Mth.clamp(Math.min(this.width, this.height) / 50, 4, 10);
        this.footerH = Mth.clamp(this.height / 16, 26, 34);
        this.titleH = 16;
        this.listHeaderH = 14;
        this.gap = 8;

        int idealLeft = this.width * 30 / 100;
        this.leftW = Mth.clamp(idealLeft, 150, 220);
        // On narrow screens the left column takes 40% instead. For example, width 320 gives 128,
        // which is clamped up to 130.
        if (this.width < 360) this.leftW = Mth.clamp(this.width * 40 / 100, 130, 160);

        this.leftX = pad;
        this.rightX = leftX + this.leftW + gap;
        // The right column is never narrower than 80, even when that makes it run past the screen
        // edge.
        this.rightW = Math.max(80, this.width - rightX - pad);

        this.viewTop = titleH + 4;
        this.viewBottom = this.height - footerH;
    }

    @Override
    protected void init() {
        computeMetrics();

        int lx = leftX;
        int lw = this.leftW;
        int row = 20;
        int vGap = 5;
        int sectionGap = 10;
        int labelH = 10;

        int cy = viewTop;

        // ---- Wave name ----
        this.nameField = new EditBox(this.font, lx, cy, lw, row, Component.literal("wave name"));
        this.nameField.setMaxLength(32);
        this.nameField.setHint(Component.literal("Wave name"));
        this.nameField.setValue(this.wave.name == null ? "" : this.wave.name);
        // A blank name is stored as "Wave", while the field keeps showing what was typed.
        this.nameField.setResponder(s -> this.wave.name = s.isBlank() ? "Wave" : s);
        addRenderableWidget(this.nameField);
        cy += row + sectionGap;

        // ---- Weight ----
        this.labelWeightY = cy;
        cy += labelH + 1;
        EditBox weightField = new EditBox(this.font, lx, cy, lw, row, Component.literal("w"));
        weightField.setMaxLength(6);
        // The filter allows up to three integer digits plus an optional point and up to two
        // decimals. "12.5" passes, "1234" is rejected, and with the length limit the largest value
        // is "999.99".
        weightField.setFilter(s -> s.matches("\\d{0,3}(\\.\\d{0,2})?"));
        weightField.setValue(LootEntry.formatWeight(this.wave.weight));
        weightField.setResponder(s -> {
            // Mid-edit states such as empty or a lone point keep the previous weight. "3." still
            // parses as 3.0.
            if (s.isEmpty() || s.equals(".")) return;
            try {
                this.wave.weight = Math.max(0f, Float.parseFloat(s));
            } catch (NumberFormatException ignored) {
            }
        });
        addRenderableWidget(weightField);
        cy += row + sectionGap;

        // ---- Spacing ----
        this.labelSpacingY = cy;
        cy += labelH + 1;
        EditBox spacingField = new EditBox(this.font, lx, cy, lw, row, Component.literal("n"));
        spacingField.setMaxLength(6);
        // Only digits are allowed, so the value can't be negative. "0" is stored as 1, and the
        // value goes to the parent's active age, so every wave of that age shares it.
        spacingField.setFilter(s -> s.matches("\\d{0,6}"));
        spacingField.setValue(String.valueOf(Math.max(1, this.parent.activeAge().avgSpacing)));
        spacingField.setResponder(s -> {
            if (s.isEmpty()) return;
            try {
                this.parent.activeAge().avgSpacing = Math.max(1, Integer.parseInt(s));
            } catch (NumberFormatException ignored) {
            }
        });
        addRenderableWidget(spacingField);
        cy += row + sectionGap;

        int listY = viewTop + listHeaderH;
        // The list starts below its header and is at least 40 high, even on short screens.
        int listH = Math.max(40, viewBottom - listY);
        this.list = new MobListWidget(this.minecraft, this.rightW, listH, listY, MobListWidget.ROW_H, this);
        this.list.updateSizeAndPosition(this.rightW, listH, listY);
        this.list.setX(this.rightX);
        this.list.refresh(this.wave.mobs);
        addRenderableWidget(this.list);


        // The buttons sit 4 pixels below the top of the footer strip.
        int fy = this.height - this.footerH + 4;
        Button addWave = Button.builder(Component.literal("+ Add Wave"), b -> addAnotherWave())
                .pos(lx, fy).size(lw, 20).build();
        addRenderableWidget(addWave);

        int rGap = 4;
        // Each right button takes half the column minus the gap. With rightW 608 that is 302, so
        // Back starts at rightX+306, flush with the right edge.
        int rHalf = Math.max(60, (this.rightW - rGap) / 2);
        Button addMob = Button.builder(Component.literal("+ Add Mob"),
                        b -> this.minecraft.setScreen(new EntityPickerScreen(this)))
                .pos(this.rightX, fy).size(rHalf, 20).build();
        addRenderableWidget(addMob);
        Button back = Button.builder(Component.literal("Back"), b -> onClose())
                .pos(this.rightX + this.rightW - rHalf, fy).size(rHalf, 20).build();
        addRenderableWidget(back);
    }

    private void addAnotherWave() {
        MobWave next = this.parent.newWaveFromEditor();
        // The new editor replaces this one, and its parent is still the config screen, so Back
        // skips this editor.
        this.minecraft.setScreen(new WaveEditorScreen(this.parent, next));
    }

    // ---- API for list / picker ----

    public void addMob(EntityType<?> type) {
        // The mob is appended with fixed starting values. The list is refreshed only if init has
        // already created it.
        this.wave.mobs.add(new MobEntry(type, 1f, 1, 1));
        if (this.list != null) this.list.refresh(this.wave.mobs);
    }

    /**
     * An out-of-range index is ignored here, as in updateMobMax and removeMob.
     */
    public void updateMobMin(int index, int value) {
        if (index < 0 || index >= this.wave.mobs.size()) return;
        MobEntry e = this.wave.mobs.get(index);
        // The minimum is at least 1 and pushes the maximum up with it. With max 3, setting min 5
        // makes max 5.
        e.minCount = Math.max(1, value);
        if (e.maxCount < e.minCount) e.maxCount = e.minCount;
    }

    public void updateMobMax(int index, int value) {
        if (index < 0 || index >= this.wave.mobs.size()) return;
        MobEntry e = this.wave.mobs.get(index);
        // The maximum can't fall below the minimum: with min 4, a value of 2 becomes 4. Neither
        // count update refreshes the list.
        e.maxCount = Math.max(e.minCount, value);
    }

    public void removeMob(int index) {
        if (index < 0 || index >= this.wave.mobs.size()) return;
        this.wave.mobs.remove(index);
        if (this.list != null) this.list.refresh(this.wave.mobs);
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(this.parent);
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // Widgets are drawn first, so the titles, divider and labels below appear on top of them.
        super.render(gui, mouseX, mouseY, partialTick);

        gui.drawString(this.font, this.title.getString(), leftX + 1, 5, 0x80000000, false);
        gui.drawString(this.font, this.title, leftX, 4, 0xFFFFFFFF, false);

        // The one-pixel divider sits in the middle of the gap between the columns.
        int divX = rightX - gap / 2;
        gui.fill(divX, viewTop, divX + 1, viewBottom, 0x40FFFFFF);

        String listTitle = "Mobs in this wave (spawn as full mobs)";
        gui.drawString(this.font, listTitle, rightX + 1, viewTop + 3, 0x80000000, false);
        gui.drawString(this.font, listTitle, rightX, viewTop + 2, 0xFFE0E0E0, false);

        if (this.list != null && this.wave.mobs.isEmpty()) {
            String hint = "No mobs yet — use + Add Mob";
            // The hint is centred in the right column. With the 854x480 metrics,
            // hy=20+14+max(20,143)=177.
            int hx = rightX + Math.max(0, (rightW - this.font.width(hint)) / 2);
            int hy = viewTop + listHeaderH + Math.max(20, (viewBottom - viewTop) / 3);
            gui.drawString(this.font, hint, hx, hy, 0xFFAAAAAA, false);
        }

        drawLabel(gui, "Pick weight (this wave)", labelWeightY, 0xFFFFCC88);
        drawLabel(gui, "Waves: ~1 per N blocks (age)", labelSpacingY, 0xFFE0E0E0);
    }

    private void drawLabel(GuiGraphics gui, String text, int y, int color) {
        drawLabel(gui, text, leftX, y, color);
    }

    /**
     * A translucent black copy one pixel down and right gives the text its shadow.
     */
    private void drawLabel(GuiGraphics gui, String text, int x, int y, int color) {
        gui.drawString(this.font, text, x + 1, y + 1, 0xC0000000, false);
        gui.drawString(this.font, text, x, y, color, false);
    }
}
