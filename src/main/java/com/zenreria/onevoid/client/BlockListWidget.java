package com.zenreria.onevoid.client;

import com.zenreria.onevoid.Age;
import com.zenreria.onevoid.ChestTable;
import com.zenreria.onevoid.ContentNode;
import com.zenreria.onevoid.LootEntry;
import com.zenreria.onevoid.MobWave;
import com.zenreria.onevoid.OneBlockConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

/**
 * The age-content list: one row per piece of content (a weighted block, a chest table, a wave or an
 * item), plus a header row per collection. A wave's weight is edited inside the wave editor, so its
 * row shows a read-only "weight X" label. Rows scroll inside this widget, and can be dragged (via
 * their grip handle) to reorder.
 */
public class BlockListWidget extends ContainerObjectSelectionList<BlockListWidget.Entry> {

    private final OneVoidConfigScreen parent;
    private Age age;

    public static final int ROW_H = 22;

    // Per-collection rail colors. A grouped row is tinted, indented and start-bordered in its
    // collection's color.
    private static final int[] PALETTE = {
            0xFF4A7BC8, 0xFF5FB86A, 0xFF9B6FD1, 0xFFD1A24A, 0xFF48B5A0,
            0xFFD16A9B, 0xFFD07C4A, 0xFF5AB0D6, 0xFF8FBF3F, 0xFFC05C5C
    };

    /**
     * floorMod keeps the index in range for negative values too. For example, -1 picks the last
     * color and 12 picks the third.
     */
    private static int railColor(int colorIndex) {
        return PALETTE[Math.floorMod(colorIndex, PALETTE.length)];
    }

    /**
     * This replaces the alpha byte and keeps the RGB. For example, tint(0xFF4A7BC8, 0x38) gives
     * 0x384A7BC8. The alpha must be in 0..255.
     */
    private static int tint(int rail, int alpha) {
        return (rail & 0xFFFFFF) | (alpha << 24);
    }

    // Drag-and-drop reorder state. A drag is only armed by pressing a row's grip handle; every other
    // press goes on to the list and its rows as usual.
    private static final long DOUBLE_CLICK_MS = 300;
    private static final int GRIP_W = 12; // grip zone: x in [rowLeft, rowLeft + GRIP_W + 2]
    /** Leading indent for a collection's children. */
    private static final int INDENT = 12;

    private boolean dragging = false;
    private ContentNode dragSource = null;
    private boolean dragIsGroup = false;
    private double dragY = 0;
    // Resolved drop: the list + the node to insert before (null = append) + the indicator y.
    private List<ContentNode> dropList = null;
    private ContentNode dropBefore = null;
    private int dropLineY = 0;

    public BlockListWidget(Minecraft mc, int width, int height, int y, int itemHeight, OneVoidConfigScreen parent) {
        super(mc, width, height, y, itemHeight);
        this.parent = parent;
    }

    public void refresh(Age age) {
        this.age = age;
        clearEntries();
        if (age == null) return;
        // Content is synced before it is read, so the rows are built from the age's current
        // blocks, chests, waves and items.
        age.syncContent();
        for (ContentNode n : age.content) {
            if (n.isGroup()) {
                // A collection: a header row (fold toggle + name + delete), then its children —
                // indented and tinted in the collection's color — when it isn't collapsed.
                int color = railColor(n.colorIndex);
                Entry header = new Entry(n, null, true, false, color, null, null, null, 0f, false, null);
                // The count covers all children, including those hidden while the collection is
                // collapsed.
                header.groupCount = n.children.size();
                addEntry(header);
                if (!n.collapsed) for (ContentNode ch : n.children) addLeaf(ch, n, color, true);
            } else {
                addLeaf(n, null, 0, false);
            }
        }
    }

    /** Add the row for a leaf node; {@code parentGroup}/{@code railColor}/{@code indent} tint children. */
    private void addLeaf(ContentNode node, ContentNode parentGroup, int railColor, boolean indent) {
        switch (node.kind) {
            case BLOCK -> {
                Block b = age.blockFor(node);
                // A block node with no resolvable block gets no row. The same applies to the other
                // kinds below.
                if (b == null) return;
                // A block without a stored weight shows 0.
                float w = age.blockWeights.getOrDefault(b, 0f);
                // "One-off" is a chest-only rule; blocks show "self-drop" instead.
                addEntry(new Entry(node, parentGroup, false, indent, railColor, b, null, null, w, age.isSelfDrop(b), null));
            }
            case CHEST -> {
                ChestTable t = age.chestFor(node);
                if (t != null) addEntry(new Entry(node, parentGroup, false, indent, railColor, null, t, null, t.poolWeight, false, null));
            }
            case WAVE -> {
                MobWave wv = age.waveFor(node);
                if (wv != null) addEntry(new Entry(node, parentGroup, false, indent, railColor, null, null, wv, 0f, false, null));
            }
            case ITEM -> {
                Item it = age.itemFor(node);
                if (it != null) addEntry(new Entry(node, parentGroup, false, indent, railColor, null, null, null, 0f, false, it));
            }
        }
    }

    @Override
    public int getRowWidth() {
        // Leaves room on the right for the scrollbar.
        return Math.max(220, width - 24);
    }

    protected int getScrollbarPosition() {
        return getX() + width - 6; // matches the row width above
    }

    // ---------- Drag reorder ----------

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // A hidden list neither starts a drag nor forwards the press to its rows.
        if (!this.visible) return false;
        if (button == 0 && age != null) {
            Entry e = getEntryAtPosition(mx, my);
            // The press must land on a row and inside the grip strip, x in [rowLeft, rowLeft +
            // 14]. Presses anywhere else fall through to the row widgets.
            if (e != null && mx >= getRowLeft() && mx <= getRowLeft() + GRIP_W + 2) {
                dragging = true;
                dragSource = e.node;
                dragIsGroup = e.isGroup;
                dragY = my;
                // The drop is resolved at press time so a release without any movement still has a
                // valid target and indicator.
                computeDrop(my);
                return true;
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        if (!this.visible) return false;
        if (dragging) {
            // While a drag is armed, every drag event is consumed here, so the list does not
            // scroll or pass the drag to rows.
            dragY = my;
            computeDrop(my);
            return true;
        }
        return super.mouseDragged(mx, my, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        if (!this.visible) return false;
        // Only the left button ends a drag. Releasing another button leaves the drag armed.
        if (dragging && button == 0) {
            finishDrag();
            return true;
        }
        return super.mouseReleased(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        return this.visible && super.mouseScrolled(mx, my, dx, dy);
    }

    /**
     * Resolve the drop from the cursor y: {@code dropList} = the destination list, {@code dropBefore}
     * = the node (in it) to insert before (null = end), and {@code dropLineY} = the indicator y.
     * Top half of a row inserts BEFORE it (at its level); bottom half of a collection header drops
     * INTO that collection as its first child; bottom half of a leaf inserts AFTER it at the same
     * level. A collection being moved always lands at top level.
     */
    private void computeDrop(double my) {
        // The default is an append to the top-level list. It stays in effect when the cursor is
        // past the last row.
        dropList = age.content;
        dropBefore = null;
        List<Entry> vis = children();
        if (vis.isEmpty()) {
            // With no rows, the indicator sits just inside the top edge of the widget.
            dropLineY = getY() + 2;
            return;
        }
        for (int i = 0; i < vis.size(); i++) {
            int top = getRowTop(i);
            int bottom = top + itemHeight;
            // Rows wholly above the cursor are skipped. The first row whose bottom is below the
            // cursor decides the drop.
            if (my >= bottom) continue;
            // itemHeight / 2 is integer division. With a 22px row, the top half is y in [top, top
            // + 11) and the bottom half is [top + 11, top + 22).
            boolean topHalf = my < top + itemHeight / 2;
            resolveDrop(vis.get(i), topHalf, top, bottom);
            return;
        }
        dropLineY = getRowTop(vis.size() - 1) + itemHeight;
    }

    private void resolveDrop(Entry e, boolean topHalf, int top, int bottom) {
        if (dragIsGroup) {
            // Moving a collection: top-level only, before/after the row's top-level anchor.
            ContentNode anchor = e.isGroup ? e.node : (e.parentGroup != null ? e.parentGroup : e.node);
            dropList = age.content;
            // For "after", after() finds the anchor's top-level successor, or null at the end,
            // which means append.
            dropBefore = topHalf ? anchor : after(age.content, anchor);
            dropLineY = topHalf ? top : bottom;
        } else if (e.isGroup) {
            if (topHalf) { // above this collection, at top level
                dropList = age.content;
                dropBefore = e.node;
                dropLineY = top;
            } else { // the first child slot
                dropList = e.node.children;
                // An empty collection has no first child to insert before, so null appends into
                // it.
                dropBefore = e.node.children.isEmpty() ? null : e.node.children.get(0);
                dropLineY = bottom;
            }
        } else {
            List<ContentNode> cont = e.parentGroup == null ? age.content : e.parentGroup.children;
            dropList = cont;
            dropBefore = topHalf ? e.node : after(cont, e.node);
            dropLineY = topHalf ? top : bottom;
        }
    }

    /** The node right after {@code node} in {@code list} (for a "below the row" drop), or null for end. */
    private static ContentNode after(List<ContentNode> list, ContentNode node) {
        int i = list.indexOf(node);
        return (i >= 0 && i + 1 < list.size()) ? list.get(i + 1) : null;
    }

    private void finishDrag() {
        // A drop whose insertion point is the dragged node itself leaves the order unchanged, so
        // nothing is moved or rebuilt. The drag state below is cleared whether or not a move
        // happened.
        if (age != null && dragSource != null && dropList != null && dropBefore != dragSource) {
            // Make sure a group we're dropping into is open, else it looks like it vanished.
            for (ContentNode g : age.content) if (g.isGroup() && g.children == dropList) g.collapsed = false;
            removeNode(dragSource);
            // The index is looked up only after removeNode, so it already accounts for the source
            // leaving the same list. Computing it before removal would put a downward move one
            // slot too far.
            int idx = (dropBefore == null) ? dropList.size() : dropList.indexOf(dropBefore);
            // If dropBefore is no longer in the destination list, the node is appended there
            // instead of being lost, since it was already removed.
            if (idx < 0) idx = dropList.size();
            dropList.add(idx, dragSource);
            // Rows are rebuilt from scratch, so any Entry reference held from before the drop is
            // stale.
            refresh(age); // rebuilds the rows from the reordered content
        }
        dragging = false;
        dragSource = null;
        dropList = null;
        dropBefore = null;
    }

    private void removeNode(ContentNode src) {
        // Only the top level and one level of collection children are searched. This matches the
        // depth that resolveDrop can produce.
        if (age.content.remove(src)) return;
        for (ContentNode g : age.content) if (g.isGroup() && g.children.remove(src)) return;
    }

    @Override
    public void renderWidget(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        super.renderWidget(gui, mouseX, mouseY, partialTick);
        if (!dragging) return;
        // Drop indicator at the resolved insertion line (matches the drop the user will get).
        gui.fill(getRowLeft(), dropLineY - 1, getRowLeft() + getRowWidth(), dropLineY + 1, 0xFF5FA8FF);
        // Ghost: a small boxed icon + label of the dragged node that follows the cursor.
        if (dragSource != null) {
            var font = Minecraft.getInstance().font;
            ItemStack ico;
            String label;
            if (dragSource.isGroup()) {
                ico = new ItemStack(dragSource.startKit
                        ? Items.PLAYER_HEAD : Items.BUNDLE);
                label = dragSource.groupName == null ? "Collection" : dragSource.groupName;
            } else {
                Block b = age.blockFor(dragSource);
                ChestTable t = age.chestFor(dragSource);
                MobWave w = age.waveFor(dragSource);
                Item it = age.itemFor(dragSource);
                // The ghost resolves the kinds in the order wave, chest, item, block.
                if (w != null) {
                    ico = MobEggs.eggFor(w.mobs.isEmpty() ? null : w.mobs.get(0).type);
                    label = w.name == null ? "Wave" : w.name;
                } else if (t != null) {
                    ico = new ItemStack(Items.CHEST);
                    label = t.name == null ? "Chest" : t.name;
                } else if (it != null) {
                    ico = new ItemStack(it);
                    label = it.getName(new ItemStack(it)).getString();
                } else if (b != null) {
                    ico = new ItemStack(b);
                    label = b.getName().getString();
                } else {
                    ico = ItemStack.EMPTY;
                    label = "?";
                }
            }
            int gx = getRowLeft() + 20;
            // Subtracting 8 centres the 16px icon on the cursor.
            int gy = (int) dragY - 8;
            // The 30px covers the icon, its gap and the padding. The box then stretches to fit the
            // label.
            int w = 30 + font.width(label);
            gui.fill(gx - 4, gy - 3, gx + w, gy + 15, 0xC02B3340);
            gui.renderOutline(gx - 4, gy - 3, w + 4, 18, 0xFF5FA8FF);
            Icons.render(gui, ico, gx, gy - 1);
            gui.drawString(font, label, gx + 20, gy + 2, 0xFFEAF2FF);
        }
    }

    public class Entry extends ContainerObjectSelectionList.Entry<Entry> {
        private final ContentNode node;
        private final ContentNode parentGroup; // non-null when this row is a child of a collection
        private final boolean isGroup;
        private final boolean indent;     // leading padding for a collection's child
        private final int railColor;      // the rail/tint color (own for a header, parent's for a child)

        // Collection header
        private EditBox groupName;
        private int groupCount;

        // Leaf: block | chest | wave | item
        private Block block;
        private ChestTable table;
        private MobWave wave;
        private Item item;
        private boolean isChest, isWave, isItem;
        private EditBox weight;     // blocks + chests
        private EditBox count;      // items only
        private Checkbox oneOffBox;
        private Checkbox selfDropBox; // blocks only
        private Button edit;        // chests + waves
        private ItemStack stack;
        private String weightLabel;

        private Button collapse;    // group header only
        private final Button delete;

        private long lastClickMs;   // double-click detection on the chest/wave name
        private int nameZoneRight;  // right boundary of the name zone (for the click hit-test)

        private Entry(ContentNode node, ContentNode parentGroup, boolean isGroup, boolean indent, int railColor,
                      Block b, ChestTable t, MobWave w, float initialWeight, boolean selfDrop, Item item) {
            this.node = node;
            this.parentGroup = parentGroup;
            this.isGroup = isGroup;
            this.indent = indent;
            this.railColor = railColor;
            var font = Minecraft.getInstance().font;

            if (isGroup) {
                collapse = Button.builder(Component.literal(node.collapsed ? "▸" : "▾"),
                        btn -> parent.toggleCollapse(node.groupId)).size(14, 18).build();
                groupName = new EditBox(font, 0, 0, 120, 16, Component.literal("collection name"));
                groupName.setMaxLength(28);
                groupName.setValue(node.groupName == null ? "Collection" : node.groupName);
                groupName.setResponder(s -> parent.renameCollection(node.groupId, s));
                delete = Button.builder(Component.literal("X"),
                        btn -> parent.removeCollection(node.groupId)).size(20, 18).build();
                // Each branch returns early, so each one must assign the final delete field
                // itself.
                return;
            }

            if (node.kind == ContentNode.Kind.ITEM) {
                isItem = true;
                this.item = item;
                this.stack = new ItemStack(item);
                count = new EditBox(font, 0, 0, 40, 16, Component.literal("count"));
                // The box shows at least 1 even when node.count is stored as 0 or negative.
                count.setValue(String.valueOf(Math.max(1, node.count)));
                count.setMaxLength(3);
                // Only up to three digits can be typed, so the responder below never sees a sign
                // or a value above 999.
                count.setFilter(s -> s.matches("\\d{0,3}"));
                count.setResponder(s -> {
                    // An empty box leaves node.count at its previous value until digits are typed
                    // again. "0" is stored as 1.
                    if (s.isEmpty()) return;
                    try { node.count = Math.max(1, Math.min(999, Integer.parseInt(s))); }
                    catch (NumberFormatException ignored) {}
                });
                delete = Button.builder(Component.literal("X"),
                        btn -> parent.removeContentLeaf(node)).size(20, 18).build();
                return;
            }

            this.block = b;
            this.table = t;
            this.wave = w;
            this.isChest = t != null;
            this.isWave = w != null;
            // A wave's icon comes from its first mob. An empty wave passes null.
            this.stack = isWave ? MobEggs.eggFor(w.mobs.isEmpty() ? null : w.mobs.get(0).type)
                    : (isChest ? new ItemStack(Items.CHEST)
                    : new ItemStack(b));

            // The grind setting is captured when the row is built. A row keeps its chance-or-pool
            // behaviour until the list is refreshed.
            boolean grind = OneBlockConfig.grindMode;
            if (isWave) {
                // A wave's weight is edited in the wave editor, so the row only shows it.
                weightLabel = "";
                edit = Button.builder(Component.literal("Edit"),
                        btn -> parent.openWaveEditor(w.id)).size(36, 18).build();
            } else {
                // Blocks + chests both get a weight. Outside grind mode a chest instead shows its
                // spawn chance as a percentage ("Chance%").
                boolean chestChance = isChest && !grind;
                weightLabel = chestChance ? "Chance%" : "Weight";
                // For example, a spawnChance of 0.05 is shown as the value 5 under "Chance%".
                float initial = chestChance ? t.spawnChance * 100f : initialWeight;
                weight = new EditBox(font, 0, 0, 48, 16, Component.literal(weightLabel));
                weight.setValue(LootEntry.formatWeight(initial));
                weight.setMaxLength(8);
                // The filter accepts at most four integer digits and three decimals, for example
                // "1234.567", which is exactly the 8-character limit.
                weight.setFilter(s -> s.matches("\\d{0,4}(\\.\\d{0,3})?"));
                weight.setEditable(true);
                weight.setResponder(s -> {
                    // Partial input such as "" or "." is skipped rather than written as a weight.
                    if (s.isEmpty() || s.equals(".")) return;
                    try {
                        float v = Float.parseFloat(s);
                        if (isChest) {
                            if (grind) parent.updateChestPoolWeight(t.id, v);           // weight into the pool
                            else parent.updateChestChance(t.id, v / 100f);              // chance (0-100%)
                        } else {
                            parent.updateWeight(b, v);
                        }
                    } catch (NumberFormatException ignored) {}
                });
                if (isChest) {
                    oneOffBox = Checkbox.builder(Component.literal("One-off"), font)
                            .pos(0, 0).selected(t.oneOff)
                            .onValueChange((cb, val) -> parent.setChestOneOff(t.id, val)).build();
                    edit = Button.builder(Component.literal("Edit"),
                            btn -> parent.openChestLootEditor(t.id)).size(36, 18).build();
                } else {
                    // Blocks: a self-drop toggle.
                    selfDropBox = Checkbox.builder(Component.literal("Self-drop"), font)
                            .pos(0, 0).selected(selfDrop)
                            .tooltip(Tooltip.create(Component.literal("Drop this block itself instead of rolling its loot table — use for blocks that break into nothing (e.g. luck blocks)."))).onValueChange((cb, val) -> parent.setBlockSelfDrop(b, val)).build();
                }
            }

            // The delete action picks its target by row kind: wave, then chest, then block.
            delete = Button.builder(Component.literal("X"), btn -> {
                if (isWave) parent.removeWave(w.id);
                else if (isChest) parent.removeChestTable(t.id);
                else parent.removeBlock(b);
            }).size(20, 18).build();
        }

        @Override
        public List<? extends GuiEventListener> children() {
            // This order is also the order in which the row offers a press to its widgets. Delete
            // is always present and always last.
            List<GuiEventListener> list = new ArrayList<>();
            if (isGroup) {
                list.add(collapse);
                list.add(groupName);
            } else {
                if (weight != null) list.add(weight);
                if (count != null) list.add(count);
                if (oneOffBox != null) list.add(oneOffBox);
                if (selfDropBox != null) list.add(selfDropBox);
                if (edit != null) list.add(edit);
            }
            list.add(delete);
            return list;
        }

        @Override
        public List<? extends NarratableEntry> narratables() {
            List<NarratableEntry> list = new ArrayList<>();
            if (isGroup) {
                list.add(collapse);
                list.add(groupName);
            } else {
                if (weight != null) list.add(weight);
                if (count != null) list.add(count);
                if (oneOffBox != null) list.add(oneOffBox);
                if (selfDropBox != null) list.add(selfDropBox);
                if (edit != null) list.add(edit);
            }
            list.add(delete);
            return list;
        }

        /**
         * Children get the press first; then a double-click on a chest/wave name opens its editor, and
         * a click on a collection header toggles its selection. Anything else is left unhandled.
         */
        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Widgets win over the row's own click handling. The first one that accepts the press
            // gets focus.
            for (GuiEventListener child : children()) {
                if (child.mouseClicked(mouseX, mouseY, button)) {
                    setFocused(child);
                    return true;
                }
            }
            // nameZoneRight is written during render, so this hit-test uses the layout of the most
            // recent frame. The left bound skips the grip and rail area.
            if (!isGroup && (isChest || isWave) && button == 0
                    && mouseX < nameZoneRight && mouseX > getRowLeft() + INDENT) {
                // Double-click the icon/name to open the editor.
                long now = System.currentTimeMillis();
                if (now - lastClickMs <= DOUBLE_CLICK_MS) {
                    if (isWave) parent.openWaveEditor(wave.id);
                    else parent.openChestLootEditor(table.id);
                    // Resetting to 0 stops a third quick click from counting as a second
                    // double-click and reopening the editor.
                    lastClickMs = 0;
                } else {
                    lastClickMs = now;
                }
                return true;
            }
            // Clicking a collection header (outside its widgets) toggles its selection for a bulk move.
            if (isGroup && button == 0) {
                // This runs only when no header widget (fold, name, delete) took the press.
                parent.toggleSelectCollection(node.groupId);
                return true;
            }
            return false;
        }

        @Override
        public void render(GuiGraphics gui, int index, int top, int left, int width, int height,
                           int mouseX, int mouseY, boolean hovering, float partialTick) {
            var font = Minecraft.getInstance().font;

            // A collection header and its children get a tint of the collection's rail color so they
            // read as one group; the header's tint is stronger.
            if (isGroup) {
                // The fill extends 2px above and below the row so consecutive tinted rows form one
                // band. Headers use alpha 0x38 and children use 0x1C.
                gui.fill(left, top - 2, left + width, top + height + 2, tint(railColor, 0x38));
                // Selection highlight: a gently pulsing white overlay plus an outline.
                String sel = parent.selectedGroupId();
                if (sel != null && sel.equals(node.groupId)) {
                    // ph swings between 0 and 1 about every 2.2 seconds, so the overlay alpha
                    // pulses between 0x14 and 0x44.
                    float ph = 0.5F + 0.5F * (float) Math.sin(Util.getMillis() / 350.0);
                    int a = 0x14 + (int) (0x30 * ph);
                    gui.fill(left, top - 2, left + width, top + height + 2, (a << 24) | 0xFFFFFF);
                    gui.renderOutline(left, top - 2, width, height + 4, 0x90FFFFFF);
                }
            } else if (indent) {
                gui.fill(left, top - 2, left + width, top + height + 2, tint(railColor, 0x1C));
            }
            // The rail: a vertical band in the collection's color.
            if (isGroup || indent) gui.fill(left + INDENT, top - 2, left + INDENT + 2, top + height + 2, railColor);
            // Grip handle — the ONLY part of a row that arms a drag.
            drawGrip(gui, left + 2, top + height / 2 - 6);

            // Delete sits at the far right; the other controls are laid out leftward from it.
            int delX = left + width - 22;
            delete.setX(delX);
            delete.setY(top + height / 2 - 9);
            delete.render(gui, mouseX, mouseY, partialTick);
            // For a header, this bound clips the empty hint. A leaf row overwrites it further down
            // once its controls are placed.
            nameZoneRight = delX - 4;

            if (isGroup) {
                int midY = top + height / 2;
                int hx = left + INDENT + 6; // header starts just right of the rail band
                collapse.setX(hx);
                collapse.setY(midY - 9);
                collapse.render(gui, mouseX, mouseY, partialTick);

                int folderX = hx + 18;
                gui.renderItem(new ItemStack(node.startKit ? Items.PLAYER_HEAD : Items.BUNDLE), folderX, midY - 8);

                // Name box, then the child count right after it.
                int nameX = folderX + 20;
                groupName.setX(nameX);
                groupName.setY(midY - 8);
                groupName.setWidth(120);
                groupName.render(gui, mouseX, mouseY, partialTick);
                // This is the 120px name box plus an 8px gap.
                int afterName = nameX + 128;
                gui.drawString(font, String.valueOf(groupCount), afterName, midY - 4, 0xFFCCCCCC, false);
                if (groupCount == 0) {
                    // Empty collection: a hint, clipped to the room left of the delete button.
                    int hintX = afterName + 22;
                    int avail = nameZoneRight - hintX;
                    // The hint is dropped entirely when fewer than 25px remain.
                    if (avail > 24) {
                        String hint = "empty — drag a row in here";
                        if (font.width(hint) > avail) hint = font.plainSubstrByWidth(hint, avail);
                        gui.drawString(font, hint, hintX, midY - 4, 0xFF7FA8D8, false);
                    }
                }
                return;
            }

            // Children are shifted one more INDENT so they sit right of the rail.
            int iconX = left + INDENT + (indent ? INDENT : 0); // a top-level row starts after the grip
            int midY = top + height / 2;

            Icons.render(gui, stack, iconX, midY - 8);

            // Right cluster: delete (already set) ▸ per-type controls. Each widget is measured here and
            // placed right-to-left; what is left over bounds the name zone (nameZoneRight).
            int rx = delX - 6;

            // Self-drop / One-off checkbox (optional, second from right).
            Checkbox cb = selfDropBox != null ? selfDropBox : oneOffBox;
            if (cb != null) {
                String cbLabel = selfDropBox != null ? "Self-drop" : "One-off";
                // The 20px covers the box itself, then comes the label plus padding. For example,
                // a 40px label gives a 66px checkbox.
                int boxW = 20 + font.width(cbLabel) + 6;
                rx -= boxW;
                cb.setX(rx);
                cb.setY(midY - 10);
                cb.setWidth(boxW);
                cb.render(gui, mouseX, mouseY, partialTick);
                rx -= 6;
            }

            if (edit != null) {
                rx -= 36;
                edit.setX(rx);
                edit.setY(midY - 9);
                edit.render(gui, mouseX, mouseY, partialTick);
                rx -= 6;
            }

            if (weight != null) {
                rx -= 48;
                weight.setX(rx);
                weight.setY(midY - 8);
                weight.setWidth(48);
                weight.render(gui, mouseX, mouseY, partialTick);
                String lbl = weightLabel;
                int lw = font.width(lbl);
                // The caption is drawn to the left of its box, and rx moves past it.
                rx -= lw + 4;
                gui.drawString(font, lbl, rx, midY - 4, 0xFFD0D0D0, false);
                rx -= 6;
            }

            if (count != null) {
                rx -= 40;
                count.setX(rx);
                count.setY(midY - 8);
                count.setWidth(40);
                count.render(gui, mouseX, mouseY, partialTick);
                String lbl = "×";
                int lw = font.width(lbl);
                rx -= lw + 4;
                gui.drawString(font, lbl, rx, midY - 4, 0xFFD0D0D0, false);
                rx -= 6;
            }

            // A wave's weight, read-only (set in the wave editor) — not an EditBox.
            // Measured right-to-left here so the name's clip boundary (nameZoneRight) knows where it is.
            if (isWave) {
                String weightText = "weight " + LootEntry.formatWeight(wave.weight);
                rx -= font.width(weightText);
                gui.drawString(font, weightText, rx, midY - 4, 0xFFD0A0A0, false);
                rx -= 6;
            }

            nameZoneRight = rx; // double-click hit-test + name clipping both bound here

            String name;
            int color;
            if (isWave) {
                name = (wave.name == null ? "Wave" : wave.name) + "  (edit)";
                color = 0xFFFF9E9E;
            } else if (isChest) {
                name = (table.name == null ? "Chest" : table.name) + "  (edit)";
                color = 0xFFFFEE88;
            } else if (isItem) {
                name = item.getName(stack).getString();
                color = 0xFFC8E8FF;
            } else {
                name = block.getName().getString();
                color = 0xFFFFFFFF;
            }
            // Clip the name to the space left of the controls so it never collides with them.
            int nameLeft = iconX + 20;
            // The name keeps at least 12px of room, even when the controls use up the rest.
            int maxNameW = Math.max(12, rx - 4 - nameLeft);
            if (font.width(name) > maxNameW) {
                // Space for the ellipsis is reserved before cutting, so the clipped name plus "…"
                // still fits maxNameW.
                name = font.plainSubstrByWidth(name, maxNameW - font.width("…")) + "…";
            }
            gui.drawString(font, name, nameLeft, midY - 4, color);
        }

        /** Two columns of three dots — the grab handle. */
        private void drawGrip(GuiGraphics gui, int x, int y) {
            int c = 0xFF888888;
            for (int r = 0; r < 3; r++) {
                // The dots are 2x2 and spaced 4px apart, forming a 6x10 handle.
                int gy = y + r * 4;
                gui.fill(x, gy, x + 2, gy + 2, c);
                gui.fill(x + 4, gy, x + 6, gy + 2, c);
            }
        }
    }
}
