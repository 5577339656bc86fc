/*
 * A Minecraft client screen, opened from a world-creation screen, that edits the static
 * OneBlockConfig settings for one selected dimension's ordered list of ages. A scrollable left
 * column holds the dimension rows, mode checkboxes and numeric fields; each is registered with a
 * content-space Y and repositioned by applyLeftScroll. The right side holds an age strip, a
 * Blocks/Chest Loot tab row and two list widgets, only one of them visible at a time. Edits are
 * written straight into the config objects, through field responders and through public callbacks
 * that list widgets and picker screens call. Selection state (dimension, age index, chest id,
 * group id, tab) lives in fields that survive rebuildWidgets, which reruns init to rebuild every
 * widget from that state.
 */
package com.zenreria.onevoid.client;

import com.zenreria.onevoid.Age;
import com.zenreria.onevoid.ChestTable;
import com.zenreria.onevoid.ContentNode;
import com.zenreria.onevoid.LootEntry;
import com.zenreria.onevoid.MobWave;
import com.zenreria.onevoid.OneBlockConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

public class OneVoidConfigScreen extends Screen {

    /**
     * World-creation screen that onClose returns to; it is also handed to the dimension picker so
     * that screen can get back to it.
     */
    private final CreateWorldScreen parent;

    /**
     * Config key of the dimension being edited; every active* accessor resolves through it, and
     * removing this dimension falls back to the overworld.
     */
    private String selectedDim = "minecraft:overworld";

    /**
     * Which right-hand tab is shown: true shows chest loot, false shows blocks. It survives
     * rebuilds, and init reads it to choose the action buttons.
     */
    private boolean showLoot = false;
    /**
     * Position in activeAges(). It can go stale when ages are removed or the dimension changes, so
     * activeAge clamps it before every read.
     */
    private int ageIndex = 0;
    /**
     * Id of the chest table shown in the loot tab. Null, or an id no longer present, makes
     * selectedChest fall back to the first table.
     */
    private String selectedChestId = null;
    /**
     * Collection that new blocks, waves and chest tables are routed into; null keeps them at top
     * level.
     */
    private String selectedGroupId = null;

    private Button blocksTab;
    private Button lootTab;

    private Checkbox voidBlockToggle;
    private Checkbox agesOffToggle;
    private Checkbox infoToggle;

    /**
     * Age-strip layout positions computed in init; render reads them to draw the "drops" label,
     * which is text rather than a widget.
     */
    private int ageStripTop;
    private int ageDropsLabelX;
    private int ageDropsLabelY;
    private boolean ageStripVisible;

    /**
     * Top of the right-hand lists, used to place the empty-loot hints.
     */
    private int rightListTop;

    private BlockListWidget blockList;
    private LootListWidget lootList;

    private EditBox nameField;
    private EditBox dropsField;
    private EditBox chestNameField;

    private EditBox missField;
    private EditBox decayField;

    private Button prevChest;
    private Button nextChest;

    private Button presetsButton;
    private Button resetButton;
    private Button doneButton;

    /**
     * Parallel lists pairing each left-column widget with its Y in content coordinates (0 = top of
     * the scrolled content). Entries must be appended together, which trackLeft does, so that
     * indices line up.
     */
    private final List<AbstractWidget> leftWidgets  = new ArrayList<>();
    private final List<Integer>        leftBaseY    = new ArrayList<>();
    /**
     * Content-space Y of the two text labels that render draws above the miss and decay fields.
     */
    private int labelMissY;
    private int labelDecayY;
    /**
     * Pixels the left column is scrolled down; applyLeftScroll keeps it within 0..maxLeftScroll().
     */
    private int leftScroll;
    /**
     * Total height of the left content, taken from the final cursor in init.
     */
    private int leftContentH;
    private int leftViewTop;
    private int leftViewBottom;
    private boolean draggingLeftScroll;

    private int leftW;
    private int leftX;
    private int leftContentRight;
    private int leftScrollBarX;
    private int leftScrollTrackW;

    private int rightX;
    private int rightW;

    private int pad;
    private int footerH;
    private int titleH;
    private int gap;
    private int listHeaderH;

    public OneVoidConfigScreen(CreateWorldScreen parent) {
        super(Component.literal("OneVoid Configuration"));
        this.parent = parent;
    }

    /**
     * Derives every layout value from the current screen size; init calls it first because all
     * placement reads these fields. Example for 854x480: pad = clamp(9,4,10) = 9, footerH =
     * clamp(30,26,34) = 30, leftW = clamp(256,140,210) = 210, leftContentRight = 219, rightX =
     * 219+6+8 = 233, rightW = 854-233-9 = 612, and the left view spans 20..450.
     */
    private void computeMetrics() {
        pad = Mth.clamp(Math.min(width, height) / 50, 4, 10);
        footerH = Mth.clamp(height / 16, 26, 34);
        titleH = 16;
        listHeaderH = 14;
        leftScrollTrackW = 6;
        gap = 8;
        int idealLeft = width * 30 / 100;
        leftW = Mth.clamp(idealLeft, 140, 210);
        // Narrow screens replace the width with 38% of the screen, kept within 120..150; a width
        // of 320 gives 121.
        if (width < 360) leftW = Mth.clamp(width * 38 / 100, 120, 150);
        leftX = pad;
        leftContentRight = leftX + leftW;
        leftScrollBarX = leftContentRight + 2;
        rightX = leftContentRight + leftScrollTrackW + gap;
        // The right area is never narrower than 80, even if that pushes it past the screen edge on
        // very small windows.
        rightW = Math.max(80, width - rightX - pad);
        leftViewTop = titleH + 4;
        leftViewBottom = height - footerH;
    }

    /**
     * Furthest scroll offset is the content height minus the view height, never negative; viewH is
     * forced to at least 1. For example, content 600 in a 430-pixel view gives 170.
     */
    private int maxLeftScroll() {
        int viewH = Math.max(1, leftViewBottom - leftViewTop);
        return Math.max(0, leftContentH - viewH);
    }

    private void clampLeftScroll() { leftScroll = Mth.clamp(leftScroll, 0, maxLeftScroll()); }

    /**
     * Places every tracked left widget for the current scroll and recomputes its visibility and
     * activity. It must rerun after any change to scroll, grindMode or showLoot. Example: base
     * 100, scroll 30, view top 20 gives y = 90.
     */
    private void applyLeftScroll() {
        clampLeftScroll();
        boolean voidBlock = OneBlockConfig.grindMode;
        for (int i = 0; i < leftWidgets.size(); i++) {
            AbstractWidget w = leftWidgets.get(i);
            int base = leftBaseY.get(i);
            int y = leftViewTop + base - leftScroll;
            w.setY(y);
            // A partially overlapping widget counts as in view; render clips it with a scissor.
            boolean inView = y + w.getHeight() > leftViewTop && y < leftViewBottom;
            // The miss and decay fields appear only in Void Block (grindMode) mode; render draws
            // their labels under the same condition.
            boolean voidOnly = (w == missField || w == decayField);
            boolean modeOk = !voidOnly || voidBlock;
            w.visible = inView && modeOk;
            // Hidden widgets are also deactivated so they cannot take clicks or keyboard focus.
            w.active = w.visible && isLeftWidgetEnabled(w);
        }
    }

    /**
     * A tab button is disabled while its own tab is showing; every other widget is enabled.
     */
    private boolean isLeftWidgetEnabled(AbstractWidget w) {
        if (w == blocksTab) return showLoot;
        if (w == lootTab)   return !showLoot;
        return true;
    }

    /**
     * Thumb height is proportional to view/content, with a minimum of 12. Example: view 430 and
     * content 600 give 430*430/600 = 308.
     */
    private int leftScrollBarHeight() {
        int viewH = leftViewBottom - leftViewTop;
        return Math.max(12, viewH * viewH / Math.max(1, leftContentH));
    }

    /**
     * Maps scroll 0..max linearly onto the free track below the thumb. The long cast keeps
     * track*scroll from overflowing int. Example: track 122, scroll 85, max 170 gives an offset of
     * 61, so y = 81.
     */
    private int leftScrollBarY() {
        int viewH = leftViewBottom - leftViewTop;
        int barH = leftScrollBarHeight();
        int track = Math.max(1, viewH - barH);
        int max = maxLeftScroll();
        if (max <= 0) return leftViewTop;
        return leftViewTop + (int) ((long) track * leftScroll / max);
    }

    private int leftScrollBarW() { return Math.max(4, leftScrollTrackW); }

    /**
     * The hit area is widened by 2 pixels on each side of the bar. It reports nothing when there
     * is nothing to scroll.
     */
    private boolean isOverLeftScrollTrack(double mx, double my) {
        if (maxLeftScroll() <= 0) return false;
        int barX = leftScrollBarX;
        int barW = leftScrollBarW();
        return mx >= barX - 2 && mx <= barX + barW + 2
                && my >= leftViewTop && my <= leftViewBottom;
    }

    /**
     * Centers the thumb on the cursor by subtracting half the thumb, normalizing by the track,
     * clamping to 0..1 and scaling by max. Example: my 200, top 20, barH 308, track 122 gives
     * (200-20-154)/122 ≈ 0.213, and 0.213*170 ≈ 36.
     */
    private void scrollLeftToMouseY(double my) {
        int viewH = leftViewBottom - leftViewTop;
        int barH = leftScrollBarHeight();
        int track = Math.max(1, viewH - barH);
        double rel = (my - leftViewTop - barH * 0.5) / track;
        leftScroll = (int) Math.round(Mth.clamp(rel, 0.0, 1.0) * maxLeftScroll());
        applyLeftScroll();
    }

    /**
     * The only way left widgets are added. addWidget registers input without rendering, because
     * render draws these itself inside the left scissor.
     */
    private void trackLeft(AbstractWidget w, int contentY) {
        leftWidgets.add(w);
        leftBaseY.add(contentY);
        addWidget(w);
    }

    /**
     * Ages for the selected dimension, as provided by OneBlockConfig. The age editors below add,
     * remove and reorder within the returned list.
     */
    public List<Age> activeAges()     { return OneBlockConfig.agesForId(selectedDim); }

    /**
     * Guarantees an age. An empty list is seeded with one age named by the dimension prefix (e.g.
     * "Nether 1"), then ageIndex is clamped into range; with two ages, an index of 3 becomes 1.
     */
    public Age activeAge() {
        List<Age> ages = activeAges();
        if (ages.isEmpty()) {
            Age seed = new Age(dimAgePrefix() + " 1", 50);
            ages.add(seed);
            ageIndex = 0;
        }
        if (ageIndex >= ages.size()) ageIndex = ages.size() - 1;
        if (ageIndex < 0) ageIndex = 0;
        return ages.get(ageIndex);
    }

    public Map<Block, Float> activeBlockWeights() { return activeAge().blockWeights; }
    public List<MobWave> activeWaves()           { return activeAge().waves; }

    /**
     * Resolves and repairs the chest selection. With no tables it clears the id and returns null;
     * with an unknown id it picks the first table and stores that table's id.
     */
    public ChestTable selectedChest()            {
        Age age = activeAge();
        if (age.chestTables.isEmpty()) { selectedChestId = null; return null; }
        ChestTable t = age.findChest(selectedChestId);
        if (t == null) { t = age.chestTables.get(0); selectedChestId = t.id; }
        return t;
    }

    /**
     * Read-only view; it yields an immutable empty list when no chest table exists.
     */
    public List<LootEntry> activeLoot()          {
        ChestTable t = selectedChest();
        return t == null ? List.of() : t.loot;
    }

    /**
     * Mutable variant for the index-based editors. With no chest it hands back a fresh empty list,
     * so their bounds checks simply reject every index.
     */
    public List<LootEntry> activeLootMutable()   {
        ChestTable t = selectedChest();
        return t == null ? new ArrayList<>() : t.loot;
    }

    @Override
    protected void init() {
        // The tracked lists are cleared because a rebuild discards the old widgets; stale entries
        // would be repositioned and drawn twice.
        leftWidgets.clear();
        leftBaseY.clear();
        computeMetrics();

        int lx = leftX;
        int lw = leftW;
        int cy = 0;

        // Screens under 280 pixels tall get tighter rows and gaps.
        boolean compact = height < 280;
        int row = compact ? 18 : 20;
        int vGap = compact ? 3 : 5;
        int sectionGap = compact ? 6 : 10;
        int fieldH = 18;
        int labelH = 10;

        int half = (lw - 4) / 2;
        int ctrlW = row;

        // Each dimension gets one row: a star marking the start dimension, a selector, and a
        // remove button for non-vanilla dimensions only. The selector shrinks to make room for
        // that button; with lw 210 and row 20 it is 186 wide, or 162 for a custom dimension.
        for (final String id : OneBlockConfig.allDimIds()) {
            boolean custom = !OneBlockConfig.isVanillaDim(id);
            boolean isStart = id.equals(currentStartId());
            boolean selected = id.equals(selectedDim);
            int selW = lw - ctrlW - 4 - (custom ? ctrlW + 4 : 0);

            // The star rebuilds after changing the start dimension so every row's glyph is
            // redrawn.
            Button star = Button.builder(
                    Component.literal(isStart ? "★" : "☆"),
                    b -> { setStartDim(id); rebuildWidgets(); }
            ).size(ctrlW, row).build();
            star.setX(lx);
            trackLeft(star, cy);

            Button sel = Button.builder(
                    Component.literal((selected ? "▶ " : "") + dimLabel(id)),
                    b -> setDimension(id)
            ).size(selW, row).build();
            sel.setX(lx + ctrlW + 4);
            trackLeft(sel, cy);

            if (custom) {
                Button rem = Button.builder(
                        Component.literal("✕"),
                        b -> { removeDim(id); rebuildWidgets(); }
                ).size(ctrlW, row).build();
                rem.setX(lx + ctrlW + 4 + selW + 4);
                trackLeft(rem, cy);
            }
            cy += row + vGap;
        }

        Button addDim = Button.builder(Component.literal("+ Add dimension"),
                b -> minecraft.setScreen(new DimensionPickerScreen(this, parent)))
                .size(lw, row).build();
        addDim.setX(lx);
        trackLeft(addDim, cy);
        cy += row + sectionGap;

        // Turning Ages Off on resets the age index and chest selection. Any change scrolls to the
        // top and rebuilds, since the age strip on the right appears or disappears.
        agesOffToggle = Checkbox.builder(Component.literal("Ages Off"), font)
                .pos(lx, 0)
                .selected(OneBlockConfig.agesOff)
                .onValueChange((cb, val) -> {
                    OneBlockConfig.agesOff = val;
                    if (val) { ageIndex = 0; selectedChestId = null; }
                    leftScroll = 0; // force top-of-list reset
                    rebuildWidgets();
                })
                .build();
        trackLeft(agesOffToggle, cy);
        cy += row + vGap + 2;

        // Captured once per init to decide whether the age strip is built below.
        final boolean agesOn = !OneBlockConfig.agesOff;

        // The name and drops fields are always created, but they are positioned and added only
        // inside the age strip when ages are on; reloadAgeFields writes into them either way.
        nameField = new EditBox(font, 0, 0, 100, row, Component.literal("age name"));
        nameField.setMaxLength(40);
        nameField.setHint(Component.literal("Age name"));
        // A blank name is stored as "Age" while the box itself keeps showing the blank text.
        nameField.setResponder(s -> activeAge().name = s.isBlank() ? "Age" : s);

        dropsField = new EditBox(font, 0, 0, 44, row, Component.literal("drops"));
        // The filter accepts 0 to 5 digits, including empty. Empty text fails parseInt and is
        // ignored, so the previous count is kept.
        dropsField.setFilter(s -> s.matches("\\d{0,5}"));
        dropsField.setResponder(s -> {
            try { activeAge().dropsToAdvance = Math.max(0, Integer.parseInt(s)); }
            catch (NumberFormatException ignored) {}
        });

        chestNameField = new EditBox(font, 0, 0, 100, row, Component.literal("chest name"));
        chestNameField.setMaxLength(32);
        chestNameField.setHint(Component.literal("Chest name"));
        // The block list is refreshed here only while the Blocks tab is showing.
        chestNameField.setResponder(s -> {
            ChestTable t = selectedChest();
            if (t != null) t.name = s.isBlank() ? "Chest" : s;
            if (blockList != null && !showLoot) blockList.refresh(activeAge());
        });

        // Toggling Void Block reruns applyLeftScroll so the miss and decay fields show or hide at
        // once without a rebuild.
        voidBlockToggle = Checkbox.builder(Component.literal("Void Block"), font)
                .pos(lx, 0)
                .selected(OneBlockConfig.grindMode)
                .onValueChange((cb, val) -> {
                    OneBlockConfig.grindMode = val;
                    applyLeftScroll();
                })
                .build();
        trackLeft(voidBlockToggle, cy);
        cy += row + vGap + 2;

        infoToggle = Checkbox.builder(Component.literal("Block Info"), font)
                .pos(lx, 0)
                .selected(OneBlockConfig.showBlockInfo)
                .onValueChange((cb, val) -> OneBlockConfig.showBlockInfo = val)
                .build();
        trackLeft(infoToggle, cy);
        cy += row + vGap + 2;

        // The label positions are recorded and the cursor advances past them; render draws the
        // text at these content positions.
        labelMissY = cy;
        cy += labelH + 1;

        // Percentage box accepting up to 3 digits, clamped to 0..99 and stored as a fraction. "25"
        // stores 0.25 and "150" stores 0.99; empty text never reaches here because makeIntBox
        // skips it.
        missField = makeIntBox(lx, lw, "miss", "\\d{0,3}",
                s -> { try {
                    int v = Math.min(99, Math.max(0, Integer.parseInt(s)));
                    OneBlockConfig.nothingLock = v / 100f;
                } catch (NumberFormatException ignored) {} });
        // Shows the stored fraction back as a rounded percent, e.g. 0.25 becomes "25".
        missField.setValue(String.valueOf(Math.round(OneBlockConfig.nothingLock * 100f)));
        trackLeft(missField, cy);
        cy += fieldH + vGap + 2;

        labelDecayY = cy;
        cy += labelH + 1;

        // Its filter allows up to 3 digits with an optional point and up to two decimals, so
        // partial input like "1." passes. The responder skips "" and "." and clamps to 0..10, so
        // "12.5" stores 10.
        decayField = new EditBox(font, lx, 0, lw, fieldH, Component.literal("drop"));
        decayField.setValue(String.valueOf(OneBlockConfig.dropPenalty));
        decayField.setFilter(s -> s.matches("\\d{0,3}(\\.\\d{0,2})?"));
        decayField.setResponder(s -> {
            if (s.isEmpty() || s.equals(".")) return;
            try {
                OneBlockConfig.dropPenalty = Math.min(10.0f, Math.max(0f, Float.parseFloat(s)));
            } catch (NumberFormatException ignored) {}
        });
        trackLeft(decayField, cy);
        cy += fieldH + 8;

        // The final cursor is the content height; applyLeftScroll then clamps any saved scroll to
        // it.
        leftContentH = cy;
        applyLeftScroll();

        // The age strip is built as: numbered chips, +, −, a 4-pixel break, ◀ and ▶, then a
        // save/load button at the far right. Each chip advances 23 pixels, so chip i sits at
        // rightX + 23*i.
        ageStripVisible = agesOn;
        int sRow = Math.max(16, row - 2);
        int sGap = 2;
        int chipW = 20; // age chips, +/- and the ◀/▶ move buttons share this width
        int hy = leftViewTop;
        ageStripTop = hy;
        if (agesOn) {
            List<Age> ages = activeAges();
            int cxp = rightX;
            for (int i = 0; i < ages.size(); i++) {
                final int idx = i;
                Button chip = Button.builder(Component.literal(String.valueOf(i + 1)),
                        b -> selectAge(idx)).size(chipW, sRow).build();
                chip.setX(cxp); chip.setY(hy);
                // The current age's chip is disabled to mark it as selected.
                if (i == ageIndex) chip.active = false;
                addRenderableWidget(chip);
                cxp += chipW + 3;
            }
            Button addChip = Button.builder(Component.literal("+"), b -> addAge())
                    .size(chipW, sRow).build();
            addChip.setX(cxp); addChip.setY(hy);
            addRenderableWidget(addChip);
            cxp += chipW + 3;
            Button remChip = Button.builder(Component.literal("−"), b -> removeAge())
                    .size(chipW, sRow).build();
            remChip.setX(cxp); remChip.setY(hy);
            // Removal is disabled when only one age remains, matching removeAge's own guard.
            remChip.active = ages.size() > 1;
            addRenderableWidget(remChip);
            cxp += chipW + 3 + 4;
            Button moveLeft = Button.builder(Component.literal("◀"), b -> moveAge(-1))
                    .size(chipW, sRow).build();
            moveLeft.setX(cxp); moveLeft.setY(hy);
            moveLeft.active = ageIndex > 0;
            addRenderableWidget(moveLeft);
            cxp += chipW + 3;
            Button moveRight = Button.builder(Component.literal("▶"), b -> moveAge(1))
                    .size(chipW, sRow).build();
            moveRight.setX(cxp); moveRight.setY(hy);
            moveRight.active = ageIndex < ages.size() - 1;
            addRenderableWidget(moveRight);

            // Age save/load button sits at the right end of the chip row.
            // Below it, the name field takes the left, the "drops" label follows it,
            // and the count box hugs the right edge — all equal height.
            ItemButton ageIo = new ItemButton(rightX + rightW - chipW, hy, chipW, sRow,
                    new ItemStack(Items.PAPER),
                    b -> minecraft.setScreen(new AgeSetScreen(this)));
            ageIo.setTooltip(Tooltip.create(Component.literal("Save / load this age")));
            addRenderableWidget(ageIo);
            hy += sRow + sGap;

            final int dropsBoxW = 40;
            final int dropsLabelW = font.width("drops");
            // The name field takes what is left after the 40-pixel drops box, the label and 12
            // pixels of spacing, with a minimum of 60. With rightW 612 and a 30-pixel label this
            // gives 530.
            int nameW = Math.max(60, rightW - dropsBoxW - dropsLabelW - 12);
            nameField.setX(rightX); nameField.setY(hy); nameField.setHeight(sRow); nameField.setWidth(nameW);
            addRenderableWidget(nameField);
            ageDropsLabelX = rightX + nameW + 4;
            // Vertically centers 8-pixel text in the row: sRow 18 gives an offset of 5.
            ageDropsLabelY = hy + (sRow - 8) / 2;
            dropsField.setX(rightX + rightW - dropsBoxW); dropsField.setY(hy);
            dropsField.setHeight(sRow); dropsField.setWidth(dropsBoxW);
            addRenderableWidget(dropsField);
            hy += sRow + sGap;
        }

        // -------- Tab row (label + action buttons) --------
        int tRow = sRow + 4;
        // Each tab is a third of (rightW - 8), capped at 70; rightW 612 gives 70.
        int tabW = Math.min(70, (rightW - 8) / 3);
        blocksTab = Button.builder(Component.literal("Blocks"), b -> setContentTab(false))
                .size(tabW, tRow).build();
        lootTab   = Button.builder(Component.literal("Chest Loot"), b -> setContentTab(true))
                .size(tabW, tRow).build();
        blocksTab.setX(rightX);                 blocksTab.setY(hy); blocksTab.active = showLoot;
        lootTab.setX(rightX + tabW + 3);        lootTab.setY(hy);   lootTab.active   = !showLoot;
        addRenderableWidget(blocksTab);
        addRenderableWidget(lootTab);

        // action buttons fill what remains of the row, all with a + badge
        int ctxX = rightX + tabW * 2 + 8;
        int sq = tRow;           // square action button edge
        int sGapX = 3;
        // In the blocks tab, buttons are placed from the right edge leftward: the k-th sits at
        // rightX + rightW - k*sq - (k-1)*gap.
        if (!showLoot) {
            // blocks context: stack growing leftward from the right edge — +wave, +block, +collection, +start items
            ItemButton addWaveBtn = new ItemButton(rightX + rightW - sq, hy, sq, sq,
                    new ItemStack(Items.ZOMBIE_SPAWN_EGG),
                    b -> addNewWave()).withPlusBadge();
            addWaveBtn.setTooltip(Tooltip.create(Component.literal("Add a mob wave")));
            addRenderableWidget(addWaveBtn);

            ItemButton addBlockBtn = new ItemButton(rightX + rightW - sq * 2 - sGapX, hy, sq, sq,
                    new ItemStack(Items.GRASS_BLOCK),
                    b -> minecraft.setScreen(new BlockPickerScreen(this))).withPlusBadge();
            addBlockBtn.setTooltip(Tooltip.create(Component.literal("Add block to pool")));
            addRenderableWidget(addBlockBtn);

            ItemButton newGroupBtn = new ItemButton(rightX + rightW - sq * 3 - sGapX * 2, hy, sq, sq,
                    new ItemStack(Items.BUNDLE),
                    b -> addCollection()).withPlusBadge();
            newGroupBtn.setTooltip(Tooltip.create(Component.literal("New collection (folder)")));
            addRenderableWidget(newGroupBtn);

            ItemButton startItemsBtn = new ItemButton(rightX + rightW - sq * 4 - sGapX * 3, hy, sq, sq,
                    new ItemStack(Items.PLAYER_HEAD),
                    b -> addStartItem()).withPlusBadge();
            startItemsBtn.setTooltip(Tooltip.create(
                    Component.literal("Start items — a collection given to the player on first join")));
            addRenderableWidget(startItemsBtn);
        } else {
            // loot context: +chest and +item on the left, pager + name filling the rest
            ItemButton newChestBtn = new ItemButton(ctxX, hy, sq, sq,
                    new ItemStack(Items.CHEST),
                    b -> addNewChestTable()).withPlusBadge();
            newChestBtn.setTooltip(Tooltip.create(Component.literal("New chest table")));
            addRenderableWidget(newChestBtn);

            ItemButton addItemBtn = new ItemButton(ctxX + sq + sGapX, hy, sq, sq,
                    new ItemStack(Items.DIAMOND),
                    b -> minecraft.setScreen(new ItemPickerScreen(this))).withPlusBadge();
            addItemBtn.setTooltip(Tooltip.create(Component.literal("Add item to this chest")));
            addRenderableWidget(addItemBtn);

            // The chest pager puts < after the two add buttons, > flush right, and the chest name
            // field between them with a minimum width of 24.
            int pagerX = ctxX + sq * 2 + sGapX * 2 + 4;
            int pagerEnd = rightX + rightW;
            prevChest = Button.builder(Component.literal("<"), b -> shiftChest(-1))
                    .size(sq, sq).build();
            nextChest = Button.builder(Component.literal(">"), b -> shiftChest(1))
                    .size(sq, sq).build();
            prevChest.setX(pagerX); prevChest.setY(hy); addRenderableWidget(prevChest);
            nextChest.setX(pagerEnd - sq); nextChest.setY(hy); addRenderableWidget(nextChest);

            int nameW = Math.max(24, pagerEnd - sq - (pagerX + sq + 2) - 2);
            chestNameField.setX(pagerX + sq + 2); chestNameField.setY(hy);
            chestNameField.setHeight(sq); chestNameField.setWidth(nameW);
            addRenderableWidget(chestNameField);
        }

        hy += tRow + 3;

        // -------- Lists --------
        int listY = hy;
        // Both lists fill down to the view bottom, with a minimum of 40. Both are always built;
        // refreshLists hides the one for the other tab.
        int listH = Math.max(40, leftViewBottom - listY);
        rightListTop = listY;

        blockList = new BlockListWidget(minecraft, rightW, listH, listY, BlockListWidget.ROW_H, this);
        blockList.updateSizeAndPosition(rightW, listH, listY);
        blockList.setX(rightX);

        lootList = new LootListWidget(minecraft, rightW, listH, listY, LootListWidget.ROW_H, this);
        lootList.updateSizeAndPosition(rightW, listH, listY);
        lootList.setX(rightX);

        addRenderableWidget(blockList);
        addRenderableWidget(lootList);

        // -------- Footer --------
        int fy = height - footerH + 4;
        int fGap = 4;
        int nBtns = 2;
        // The two footer buttons split the right width, bounded to 52..110. If they would overflow
        // the whole screen they shrink to fit it, with a minimum of 40. Example: rightW 612 gives
        // 304, capped to 110, for a total of 224.
        int btnW = Math.min(110, Math.max(52, (rightW - fGap * (nBtns - 1)) / nBtns));
        int total = btnW * nBtns + fGap * (nBtns - 1);
        if (total > width - pad * 2) {
            btnW = Math.max(40, (width - pad * 2 - fGap * (nBtns - 1)) / nBtns);
            total = btnW * nBtns + fGap * (nBtns - 1);
        }
        // The buttons are centered under the right area, then clamped inside the screen padding.
        // Example: 233 + (612-224)/2 = 427.
        int fLeft = rightX + Math.max(0, (rightW - total) / 2);
        fLeft = Mth.clamp(fLeft, pad, Math.max(pad, width - pad - total));
        int step = btnW + fGap;

        presetsButton = Button.builder(Component.literal("Presets"),
                        b -> minecraft.setScreen(new PresetScreen(this)))
                .pos(fLeft, fy).size(btnW, 20).build();

        doneButton = Button.builder(Component.literal("Done"), b -> onClose())
                .pos(fLeft + step, fy).size(btnW, 20).build();

        // Reset sits under the left column, its width tied to leftW within 48..72.
        int resetW = Mth.clamp(leftW, 48, 72);
        resetButton = Button.builder(Component.literal("Reset"), b -> {
            // A client preference can skip the confirmation; otherwise the confirm screen is given
            // doReset to run.
            if (ClientPrefs.skipResetConfirm()) doReset();
            else minecraft.setScreen(new ResetConfirmScreen(this, this::doReset));
        }).pos(leftX, fy).size(resetW, 20).build();

        addRenderableWidget(presetsButton);
        addRenderableWidget(resetButton);
        addRenderableWidget(doneButton);

        // Fields and lists are loaded only now that every widget exists, since these helpers skip
        // null widgets.
        reloadAgeFields();
        refreshLists();
        updateTabHighlight();
    }

    private void doReset() {
        // Restores default ages and returns to the first age at the top of the scroll. The rebuild
        // clamps the age index and repairs the chest selection through activeAge and
        // selectedChest.
        OneBlockConfig.resetDefaultAges();
        ageIndex = 0;
        leftScroll = 0;
        rebuildWidgets(); // init reloads the fields and lists and rebuilds the age strip
    }

    /**
     * Clears selection state without rebuilding; the next init lays out from these defaults.
     */
    public void resetSelectionState() {
        showLoot = false;
        ageIndex = 0;
        selectedChestId = null;
        leftScroll = 0;
    }

    /**
     * Builds a single-line box whose regex must match the whole text. Empty text is ignored, so
     * clearing the box never writes a value.
     */
    private EditBox makeIntBox(int x, int w, String name, String filter,
                               Consumer<String> onChange) {
        EditBox box = new EditBox(font, x, 0, w, 18, Component.literal(name));
        box.setFilter(s -> s.matches(filter));
        box.setResponder(s -> { if (s.isEmpty()) return; onChange.accept(s); });
        return box;
    }

    /**
     * Prefix for new age names: vanilla Nether and End get their own prefix, and any other
     * dimension uses "Age".
     */
    private String dimAgePrefix() {
        if ("minecraft:the_nether".equals(selectedDim)) return "Nether";
        if ("minecraft:the_end".equals(selectedDim))    return "End";
        return "Age";
    }

    /**
     * Short display names for the three vanilla dimensions; other ids are shown as-is.
     */
    private String dimLabel(String id) {
        if ("minecraft:overworld".equals(id))  return "Overworld";
        if ("minecraft:the_nether".equals(id)) return "Nether";
        if ("minecraft:the_end".equals(id))    return "End";
        return id;
    }

    /** Dimension the island starts in (overworld unless set). */
    private String currentStartId() {
        return OneBlockConfig.startDimensionId == null
                ? "minecraft:overworld" : OneBlockConfig.startDimensionId;
    }

    /**
     * The overworld is stored as null so it matches the null default that currentStartId reads
     * back.
     */
    private void setStartDim(String id) {
        OneBlockConfig.startDimensionId =
                "minecraft:overworld".equals(id) ? null : id;
    }

    /**
     * If the removed dimension was being edited, editing falls back to the overworld; the caller
     * rebuilds afterwards.
     */
    private void removeDim(String id) {
        OneBlockConfig.removeCustomDim(id);
        if (id.equals(selectedDim)) selectedDim = "minecraft:overworld";
    }

    /**
     * Switching dimension resets the age, chest and scroll positions, since the old indices belong
     * to another age list.
     */
    private void setDimension(String id) {
        selectedDim = id;
        ageIndex = 0;
        selectedChestId = null;
        leftScroll = 0;
        reloadAgeFields();
        refreshLists();
        updateTabHighlight();
        applyLeftScroll();
        rebuildWidgets();
    }

    /**
     * Entering the loot tab first calls selectedChest so a missing or stale chest id is repaired
     * before the fields load.
     */
    private void setContentTab(boolean loot) {
        showLoot = loot;
        if (loot) selectedChest();
        reloadAgeFields();
        refreshLists();
        rebuildWidgets();
    }

    /** Open the editor for a specific chest table's loot. */
    public void openChestLootEditor(String chestId) {
        selectedChestId = chestId;
        setContentTab(true);
    }

    /**
     * Steps the age selection without wrapping: index 0 with delta -1 stays 0. The chest selection
     * is cleared because chests belong to an age.
     */
    private void shiftAge(int delta) {
        List<Age> ages = activeAges();
        if (ages.isEmpty()) return;
        ageIndex = Math.max(0, Math.min(ages.size() - 1, ageIndex + delta));
        selectedChestId = null;
        reloadAgeFields();
        refreshLists();
        updateTabHighlight();
        applyLeftScroll();
    }

    /**
     * Finds the current chest's index (0 if the id is missing) and steps it, clamped. With three
     * tables at index 2, +1 stays at 2.
     */
    private void shiftChest(int delta) {
        Age age = activeAge();
        if (age.chestTables.isEmpty()) return;
        int idx = 0;
        for (int i = 0; i < age.chestTables.size(); i++) {
            if (age.chestTables.get(i).id.equals(selectedChestId)) { idx = i; break; }
        }
        idx = Math.max(0, Math.min(age.chestTables.size() - 1, idx + delta));
        selectedChestId = age.chestTables.get(idx).id;
        reloadAgeFields();
        refreshLists();
        applyLeftScroll();
    }

    /**
     * New tables are named by count (two existing give "Chest 3") and selected. syncContent runs
     * before routing, which searches age.content for the new chest's leaf.
     */
    private void addNewChestTable() {
        Age age = activeAge();
        int n = age.chestTables.size() + 1;
        ChestTable t = age.addChestTable("Chest " + n);
        selectedChestId = t.id;
        age.syncContent();
        routeIntoSelection(age, ContentNode.Kind.CHEST, t.id);
        showLoot = true;
        reloadAgeFields();
        refreshLists();
        updateTabHighlight();
        applyLeftScroll();
    }

    public String selectedDimLabel() { return dimLabel(selectedDim); }
    public String selectedAgeName()  {
        Age a = activeAge();
        return a.name == null ? "Age" : a.name;
    }

    /**
     * Copy of the active age wrapped as a one-element list, for the save/load screen.
     */
    public List<Age> copySelectedAge() {
        return Age.copyList(List.of(activeAge()));
    }

    /**
     * Copies of the loaded ages are inserted right after the current age, and the first of them is
     * selected. With 3 ages and index 1, they go in at 2.
     */
    public void addLoadedAges(List<Age> loaded) {
        if (loaded == null || loaded.isEmpty()) return;
        List<Age> ages = activeAges();
        int at = Math.min(ageIndex + 1, ages.size());
        ages.addAll(at, Age.copyList(loaded));
        ageIndex = at;
        selectedChestId = null;
        reloadAgeFields();
        refreshLists();
        rebuildWidgets();
    }

    /**
     * Out-of-range requests are clamped to the ends of the list.
     */
    private void selectAge(int i) {
        List<Age> ages = activeAges();
        ageIndex = Math.max(0, Math.min(ages.size() - 1, i));
        selectedChestId = null;
        reloadAgeFields();
        refreshLists();
        rebuildWidgets();
    }

    /**
     * Appends an age named by prefix and new count (a third End age is "End 3") and selects it.
     */
    private void addAge() {
        List<Age> ages = activeAges();
        int n = ages.size() + 1;
        Age a = new Age(dimAgePrefix() + " " + n, 50);
        ages.add(a);
        ageIndex = ages.size() - 1;
        selectedChestId = null;
        reloadAgeFields();
        refreshLists();
        rebuildWidgets();
    }

    /**
     * Never drops below one age. After removal the previous age is selected; removing index 0
     * keeps 0.
     */
    private void removeAge() {
        List<Age> ages = activeAges();
        if (ages.size() <= 1) return;
        ages.remove(ageIndex);
        ageIndex = Math.max(0, ageIndex - 1);
        selectedChestId = null;
        reloadAgeFields();
        refreshLists();
        rebuildWidgets();
    }

    /**
     * Moves the current age one step by removing and reinserting it, and the selection follows it.
     * Moves past either end do nothing.
     */
    private void moveAge(int delta) {
        List<Age> ages = activeAges();
        int j = ageIndex + delta;
        if (j < 0 || j >= ages.size()) return;
        Age a = ages.remove(ageIndex);
        ages.add(j, a);
        ageIndex = j;
        selectedChestId = null;
        reloadAgeFields();
        refreshLists();
        rebuildWidgets();
    }

    /**
     * Pushes the active age and chest into the editable fields and pager. Each widget is
     * null-checked because these fields are assigned only during init.
     */
    private void reloadAgeFields() {
        Age age = activeAge();
        if (nameField != null) nameField.setValue(age.name == null ? "" : age.name);
        if (dropsField != null) dropsField.setValue(String.valueOf(age.dropsToAdvance));
        ChestTable chest = selectedChest();
        if (chestNameField != null) {
            chestNameField.setValue(chest == null ? "" : (chest.name == null ? "" : chest.name));
            // With no chest table the name field is emptied and made read-only.
            chestNameField.setEditable(chest != null);
        }
        if (prevChest != null) {
            // Both pager arrows are disabled with one table or none; otherwise each end disables
            // its own arrow.
            int idx = chestIndex();
            int count = age.chestTables.size();
            prevChest.active = count > 1 && idx > 0;
            nextChest.active = count > 1 && idx < count - 1;
        }
    }

    /**
     * Position of the selected chest, or 0 when its id is absent.
     */
    private int chestIndex() {
        Age age = activeAge();
        for (int i = 0; i < age.chestTables.size(); i++) {
            if (age.chestTables.get(i).id.equals(selectedChestId)) return i;
        }
        return 0;
    }

    /**
     * Reloads both lists and shows exactly one of them for the current tab. The loot list is also
     * inactive when no chest exists.
     */
    private void refreshLists() {
        if (blockList != null) {
            blockList.refresh(activeAge());
            blockList.visible = !showLoot;
            blockList.active = !showLoot;
        }
        if (lootList != null) {
            ChestTable t = selectedChest();
            lootList.refresh(t == null ? List.of() : t.loot);
            lootList.visible = showLoot;
            lootList.active = showLoot && t != null;
        }
    }

    private void updateTabHighlight() {
        applyLeftScroll();
    }

    /**
     * Removes the block's weight and clears its self-drop flag in the active age.
     */
    public void removeBlock(Block b) {
        activeBlockWeights().remove(b);
        activeAge().setSelfDrop(b, false);     // clear its self-drop flag too
        refreshLists();
    }

    /** Turn self-drop on or off for a block in the active age. */
    public void setBlockSelfDrop(Block b, boolean selfDrop) {
        activeAge().setSelfDrop(b, selfDrop);
    }

    /**
     * Opens the editor for the first wave with this id; an unknown id does nothing.
     */
    public void openWaveEditor(String waveId) {
        for (MobWave w : activeWaves()) {
            if (w.id.equals(waveId)) {
                minecraft.setScreen(new WaveEditorScreen(this, w));
                return;
            }
        }
    }

    /**
     * A null id removes nothing.
     */
    public void removeWave(String id) {
        activeWaves().removeIf(w -> id != null && id.equals(w.id));
        refreshLists();
    }

    // ---- Collections (folders grouping the age's content) ----

    private void addCollection() {
        Age age = activeAge();
        age.syncContent();
        age.content.add(ContentNode.group("Collection " + (countGroups(age) + 1)));
        showLoot = false;
        refreshLists();
        updateTabHighlight();
        applyLeftScroll();
    }

    private int countGroups(Age age) {
        int n = 0;
        for (ContentNode c : age.content) if (c.isGroup()) n++;
        return n;
    }

    /**
     * Only the first group with this id is flipped.
     */
    public void toggleCollapse(String groupId) {
        for (ContentNode n : activeAge().content) {
            if (n.isGroup() && n.groupId.equals(groupId)) { n.collapsed = !n.collapsed; break; }
        }
        refreshLists();
    }

    /**
     * A blank or null name is stored as "Collection".
     */
    public void renameCollection(String groupId, String name) {
        for (ContentNode n : activeAge().content) {
            if (n.isGroup() && n.groupId.equals(groupId)) {
                n.groupName = (name == null || name.isBlank()) ? "Collection" : name;
                break;
            }
        }
    }

    /**
     * The group is removed and its children are reinserted at its old top-level position in their
     * order. A start-kit group's children are dropped with it.
     */
    public void removeCollection(String groupId) {
        List<ContentNode> content = activeAge().content;
        for (int i = 0; i < content.size(); i++) {
            ContentNode n = content.get(i);
            if (n.isGroup() && groupId.equals(n.groupId)) {
                content.remove(i);
                if (!n.startKit) content.addAll(i, n.children); // release items back to top level
                n.children.clear();
                break;
            }
        }
        refreshLists();
    }

    /* ---- Group selection (the "now assigning to" folder) ---- */

    /** Group new blocks/waves are dropped into, or null = top-level. */
    public String selectedGroupId() { return selectedGroupId; }

    /** Toggle which collection new content routes into (clicking the same folder deselects it). */
    public void toggleSelectCollection(String groupId) {
        // Clicking the selected collection again deselects it.
        selectedGroupId = (groupId != null && groupId.equals(selectedGroupId)) ? null : groupId;
    }

    /**
     * Route a freshly-added top-level leaf into the selected collection, if any and valid.
     * Leaves the node at its given position otherwise.
     */
    private void routeIntoSelection(Age age, ContentNode.Kind kind, String refId) {
        if (selectedGroupId == null || refId == null) return;
        ContentNode group = null;
        for (ContentNode n : age.content) {
            if (n.isGroup() && selectedGroupId.equals(n.groupId)) { group = n; break; }
        }
        if (group == null || group.startKit) return; // start-kit can't take blocks/waves
        for (int i = 0; i < age.content.size(); i++) {
            ContentNode n = age.content.get(i);
            if (n.isLeaf() && n.kind == kind && refId.equals(n.refId)) {
                age.content.remove(i);
                group.children.add(n);
                group.collapsed = false;
                return;
            }
        }
    }

    /* ---- Start items (the player inventory kit) ---- */

    /** The per-age collection that holds start items; created on first use. */
    private ContentNode ensureStartKitGroup() {
        Age age = activeAge();
        age.syncContent();
        for (ContentNode n : age.content) {
            if (n.isGroup() && n.startKit) return n;
        }
        ContentNode g = ContentNode.group("Start Items");
        g.startKit = true;
        age.content.add(0, g);                  // pin to the top of the collections
        ContentNode.assignDistinctColors(age.content);
        return g;
    }

    /** Pick an item and add it to the start-items collection. */
    public void addStartItem() {
        ensureStartKitGroup();
        showLoot = false;
        updateTabHighlight();
        minecraft.setScreen(new ItemPickerScreen(this, item -> {
            ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
            if (key != null) {
                ensureStartKitGroup().children.add(ContentNode.itemLeaf(key.toString(), 1));
            }
            refreshLists();
        }));
    }

    /**
     * Checks top level first, then removes the node from the first group that holds it.
     */
    public void removeContentLeaf(ContentNode node) {
        List<ContentNode> content = activeAge().content;
        if (content.remove(node)) { refreshLists(); return; }
        for (ContentNode g : content) {
            if (g.isGroup() && g.children.remove(node)) break;
        }
        refreshLists();
    }

    /**
     * Names the wave by count, routes it like other content, then opens its editor.
     */
    private void addNewWave() {
        Age age = activeAge();
        List<MobWave> waves = age.waves;
        MobWave w = new MobWave("Wave " + (waves.size() + 1));
        waves.add(w);
        age.syncContent();
        routeIntoSelection(age, ContentNode.Kind.WAVE, w.id);
        showLoot = false;
        refreshLists();
        updateTabHighlight();
        applyLeftScroll();
        minecraft.setScreen(new WaveEditorScreen(this, w));
    }

    /**
     * Used by the wave editor; unlike addNewWave it neither syncs content nor routes into a
     * collection.
     */
    public MobWave newWaveFromEditor() {
        List<MobWave> waves = activeWaves();
        MobWave w = new MobWave("Wave " + (waves.size() + 1));
        waves.add(w);
        showLoot = false;
        refreshLists();
        updateTabHighlight();
        applyLeftScroll();
        return w;
    }

    /**
     * Clearing a removed selection lets selectedChest pick the first remaining table, or null.
     */
    public void removeChestTable(String id) {
        activeAge().removeChestTable(id);
        if (id != null && id.equals(selectedChestId)) selectedChestId = null;
        selectedChest();
        reloadAgeFields();
        refreshLists();
    }

    public void updateWeight(Block b, float weight) {
        activeBlockWeights().put(b, LootEntry.clampWeight(weight));
    }

    public void updateChestPoolWeight(String id, float weight) {
        ChestTable t = activeAge().findChest(id);
        // Pool weight is floored at 0; spawn chance below is kept in 0..1, so 1.5 becomes 1.
        if (t != null) t.poolWeight = Math.max(0f, weight);
    }

    public void updateChestChance(String id, float chance) {
        ChestTable t = activeAge().findChest(id);
        if (t != null) t.spawnChance = Math.max(0f, Math.min(1f, chance));
    }

    public void setChestOneOff(String id, boolean oneOff) {
        ChestTable t = activeAge().findChest(id);
        if (t != null) t.oneOff = oneOff;
    }

    /**
     * putIfAbsent keeps an existing weight. Only a block that is new gets a content leaf routed
     * into the selected collection.
     */
    public void addBlock(Block b) {
        Age age = activeAge();
        boolean isNew = !age.blockWeights.containsKey(b);
        age.blockWeights.putIfAbsent(b, 1.0f);
        if (isNew) {
            age.syncContent();
            routeIntoSelection(age, ContentNode.Kind.BLOCK, Age.blockId(b));
        }
        showLoot = false;
        refreshLists();
        updateTabHighlight();
    }

    /**
     * Creates "Chest 1" if the age has no table. An item already present (matched by identity) has
     * its max count raised by one, up to 64, instead of being duplicated; a new item gets weight 1
     * and count 1..1.
     */
    public void addLootItem(Item item) {
        ChestTable t = selectedChest();
        if (t == null) {
            t = activeAge().addChestTable("Chest 1");
            selectedChestId = t.id;
        }
        for (LootEntry e : t.loot) {
            if (e.item == item) {
                e.maxCount = Math.min(64, e.maxCount + 1);
                showLoot = true;
                reloadAgeFields();
                refreshLists();
                updateTabHighlight();
                return;
            }
        }
        t.loot.add(new LootEntry(item, 1.0f, 1, 1));
        showLoot = true;
        reloadAgeFields();
        refreshLists();
        updateTabHighlight();
    }

    /**
     * Invalid indices are ignored.
     */
    public void removeLoot(int index) {
        List<LootEntry> loot = activeLootMutable();
        if (index >= 0 && index < loot.size()) { loot.remove(index); refreshLists(); }
    }

    /**
     * The minimum is at least 1, and the maximum is raised to match it: min 5 with max 3 sets max
     * to 5.
     */
    public void updateLootMin(int index, int min) {
        List<LootEntry> loot = activeLootMutable();
        if (index < 0 || index >= loot.size()) return;
        LootEntry e = loot.get(index);
        e.minCount = Math.max(1, min);
        if (e.maxCount < e.minCount) e.maxCount = e.minCount;
    }

    /**
     * The maximum can never go below the current minimum.
     */
    public void updateLootMax(int index, int max) {
        List<LootEntry> loot = activeLootMutable();
        if (index < 0 || index >= loot.size()) return;
        LootEntry e = loot.get(index);
        e.maxCount = Math.max(e.minCount, max);
    }

    @Override
    public void onClose() { Minecraft.getInstance().setScreen(parent); }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The horizontal band from leftX to rightX includes the scrollbar and the gap. Each notch
        // moves 14 pixels, and scrolling down (negative scrollY) increases the offset;
        // applyLeftScroll clamps the result.
        if (mouseX >= leftX && mouseX < rightX && mouseY >= leftViewTop && mouseY < leftViewBottom
                && maxLeftScroll() > 0) {
            leftScroll = (int) (leftScroll - scrollY * 14.0);
            applyLeftScroll();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A press on the track jumps the thumb to the cursor and starts a drag that mouseDragged
        // continues.
        if (button == 0 && isOverLeftScrollTrack(mouseX, mouseY)) {
            scrollLeftToMouseY(mouseY);
            draggingLeftScroll = true;
            return true;
        }
        // A left row hanging past the view's bottom is clipped there, so Reset below it comes first.
        if (mouseY >= leftViewBottom && resetButton.mouseClicked(mouseX, mouseY, button)) return true;
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Continues the drag while the button is held; it stops once nothing remains to scroll.
        if (draggingLeftScroll && button == 0 && maxLeftScroll() > 0) {
            scrollLeftToMouseY(mouseY);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Ending a drag consumes the release so no widget underneath receives it.
        if (button == 0 && draggingLeftScroll) {
            draggingLeftScroll = false;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // super draws the registered renderables (age strip, tabs, lists, footer); the tracked
        // left widgets are drawn below under a scissor.
        super.render(gui, mouseX, mouseY, partialTick);

        // The shadow is drawn 1 pixel lower and right in translucent black before the white title.
        gui.drawString(font, title.getString(), leftX + 1, 5, 0x80000000, false);
        gui.drawString(font, title, leftX, 4, 0xFFFFFFFF, false);

        // A one-pixel divider is drawn halfway through the gap between the columns.
        int divX = rightX - gap / 2;
        gui.fill(divX, leftViewTop, divX + 1, leftViewBottom, 0x40FFFFFF);

        if (ageStripVisible) {
            gui.drawString(font, "drops", ageDropsLabelX, ageDropsLabelY, 0xFFE0E0E0, false);
        }

        // In the loot tab an empty state shows a centered hint about a third of the way down the
        // list: one message when no chest exists, another when the chest has no entries.
        if (showLoot && lootList != null && selectedChest() == null) {
            String hint = "No chest tables — use the chest + icon";
            int hx = rightX + Math.max(0, (rightW - font.width(hint)) / 2);
            int hintY = rightListTop + Math.max(20, (leftViewBottom - rightListTop) / 3);
            gui.drawString(font, hint, hx, hintY, 0xFFAAAAAA, false);
        } else if (showLoot && lootList != null && activeLoot().isEmpty()) {
            String hint = "Empty loot — use the item + icon to add items";
            int hx = rightX + Math.max(0, (rightW - font.width(hint)) / 2);
            int hintY = rightListTop + Math.max(20, (leftViewBottom - rightListTop) / 3);
            gui.drawString(font, hint, hx, hintY, 0xFFAAAAAA, false);
        }

        // The scissor clips the left column to its view window so rows scrolled partly out are cut
        // off.
        gui.enableScissor(leftX - 1, leftViewTop, leftContentRight + 1, leftViewBottom);
        if (OneBlockConfig.grindMode) {
            drawScrolledLabel(gui, "Nothing chance %", leftX, labelMissY, 0xFFE0E0E0);
            drawScrolledLabel(gui, "Drop penalty", leftX, labelDecayY, 0xFFE0E0E0);
        }
        for (AbstractWidget w : leftWidgets) if (w.visible) w.render(gui, mouseX, mouseY, partialTick);
        gui.disableScissor();

        // The track is drawn first, then the thumb, which turns fully opaque while dragging.
        if (maxLeftScroll() > 0) {
            int barH = leftScrollBarHeight();
            int barY = leftScrollBarY();
            int barX = leftScrollBarX;
            int barW = leftScrollBarW();
            gui.fill(barX, leftViewTop, barX + barW, leftViewBottom, 0x80000000);
            int thumbColor = draggingLeftScroll ? 0xFFFFFFFF : 0xE0FFFFFF;
            gui.fill(barX, barY, barX + barW, barY + barH, thumbColor);
        }
    }

    /**
     * Converts a content Y to screen Y like applyLeftScroll does, skips labels wholly outside the
     * view, and draws a dark shadow 1 pixel down and right.
     */
    private void drawScrolledLabel(GuiGraphics gui, String text, int x, int contentY, int color) {
        int y = leftViewTop + contentY - leftScroll;
        if (y + 9 < leftViewTop || y > leftViewBottom) return;
        gui.drawString(font, text, x + 1, y + 1, 0xC0000000, false);
        gui.drawString(font, text, x, y, color, false);
    }
}
