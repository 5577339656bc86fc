/*
 * Lets the player name and save the age selected in the parent config screen. It lists saved ages
 * from AgeSetStore with buttons to load, share or delete each one, plus a bottom bar to share the
 * current age, import a clipboard code, open the storage folder or go back. Every list change or
 * scroll calls rebuildRows, which clears and re-adds all widgets. The handlers and render share
 * the saved names, a pixel scroll offset and a coloured status line.
 */
package com.zenreria.onevoid.client;

import com.zenreria.onevoid.Age;
import com.zenreria.onevoid.AgeSetStore;
import com.zenreria.onevoid.PresetStore;
import com.zenreria.onevoid.ShareCodes;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** Save, load, share and import ages. "Save current" stores the selected age; loading
 *  a saved age inserts it after the current one. */
public class AgeSetScreen extends Screen {
    private final OneVoidConfigScreen parent;
    private EditBox nameField;
    /**
     * Last result message; it persists until another action replaces it and is drawn only while
     * its text is non-empty.
     */
    private Component status = Component.empty();
    private List<String> saved = List.of();
    /**
     * Pixel offset into the row list, kept within 0..maxScroll() by mouseScrolled.
     */
    private int scroll = 0;
    private int rowsTop, rowsBottom;
    private static final int ROW_H = 22;

    public AgeSetScreen(OneVoidConfigScreen parent) {
        super(Component.literal("OneVoid \u2014 Save / Load Age"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int cx = this.width / 2;
        nameField = new EditBox(this.font, cx - 150, 40, 214, 20, Component.literal("ages name"));
        nameField.setHint(Component.literal("Name this age\u2026"));
        nameField.setMaxLength(48);
        addRenderableWidget(nameField);
        addRenderableWidget(Button.builder(Component.literal("Save current"), b -> saveCurrent())
                .pos(cx + 70, 40).size(80, 20).build());

        // The saved names and the row-area bounds must be set before rebuildRows, which lays rows
        // out against them; rowsBottom keeps 40 px free for the button bar.
        saved = AgeSetStore.names();
        rowsTop = 74;
        rowsBottom = this.height - 40;
        rebuildRows();
        setInitialFocus(nameField);
    }

    private void rebuildRows() {
        // Clearing drops every widget, including the name field, so the same EditBox is re-added
        // and keeps whatever text was typed.
        this.clearWidgets();
        addRenderableWidget(nameField);
        int cx = this.width / 2;
        addRenderableWidget(Button.builder(Component.literal("Save current"), b -> saveCurrent())
                .pos(cx + 70, 40).size(80, 20).build());

        // Rows are laid out by absolute y, shifted up by the scroll offset. A row is built only if
        // its top lies at most one row height above rowsTop and its button ends by rowsBottom, so
        // a partly scrolled-off top row still appears and no row reaches the bottom bar.
        int y = rowsTop - scroll;
        for (String name : saved) {
            // Example: with rowsTop 74 and scroll 44, the first row sits at y 30, above the 52
            // cutoff, so it is skipped, while the second row at y 52 is built.
            if (y >= rowsTop - ROW_H && y + 20 <= rowsBottom) {
                // Clicking the name itself loads the age, just as the Load button does.
                addRenderableWidget(Button.builder(Component.literal(name), b -> loadSet(name))
                        .bounds(cx - 150, y, 164, 20).build());
                addRenderableWidget(Button.builder(Component.literal("Share"), b -> shareSet(name))
                        .bounds(cx + 18, y, 48, 20).build());
                addRenderableWidget(Button.builder(Component.literal("Load"), b -> loadSet(name))
                        .bounds(cx + 70, y, 48, 20).build());
                addRenderableWidget(Button.builder(Component.literal("\u2715"), b -> deleteSet(name))
                        .bounds(cx + 122, y, 28, 20).build());
            }
            y += ROW_H;
        }

        // Bottom bar: four equal buttons centred on the screen.
        int by = this.height - 30;
        int bw = 110, gap = 6, step = bw + gap;
        // Four 110 px buttons with three 6 px gaps span 458 px, so the buttons begin at cx - 229,
        // cx - 113, cx + 3 and cx + 119.
        int start = cx - ((4 * bw + 3 * gap) / 2);
        addRenderableWidget(Button.builder(Component.literal("Share current"), b -> shareCode())
                .pos(start, by).size(bw, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Import Code"), b -> importCode())
                .pos(start + step, by).size(bw, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Open Folder"), b -> openFolder())
                .pos(start + 2 * step, by).size(bw, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Back"), b -> onClose())
                .pos(start + 3 * step, by).size(bw, 20).build());
    }

    /** Copy a saved age's share code to the clipboard. */
    private void shareSet(String name) {
        String code = ShareCodes.exportAges(name, AgeSetStore.load(name));
        // When the exporter returns null, the failure is shown in red and nothing is copied.
        if (code == null) {
            status = Component.literal("Could not share \"" + name + "\"")
                    .withStyle(s -> s.withColor(0xFF5555));
            return;
        }
        minecraft.keyboardHandler.setClipboard(code);
        status = Component.literal("Copied \"" + name + "\" age code!")
                .withStyle(s -> s.withColor(0x55FF55));
    }

    /** Copy the selected age to the clipboard as a share code. */
    private void shareCode() {
        // The name field's text, which may be empty, becomes the code's label, and the age comes
        // from the parent's current selection rather than from a saved set.
        String code = ShareCodes.exportAges(nameField.getValue(), parent.copySelectedAge());
        if (code == null) {
            status = Component.literal("Could not build a share code")
                    .withStyle(s -> s.withColor(0xFF5555));
            return;
        }
        minecraft.keyboardHandler.setClipboard(code);
        status = Component.literal("Copied age share code to clipboard!")
                .withStyle(s -> s.withColor(0x55FF55));
    }

    /** Decode a clipboard share code as a preset or ages, save it locally,
     *  then show a report of what was imported. */
    private void importCode() {
        String code = minecraft.keyboardHandler.getClipboard();
        ShareCodes.Result r = ShareCodes.decode(code);
        // A failed decode shows the decoder's own error message and leaves this screen open.
        if (!r.ok) {
            status = Component.literal(r.error).withStyle(s -> s.withColor(0xFF5555));
            return;
        }
        String savedAs;
        if (r.kind == ShareCodes.Kind.PRESET) {
            // A preset import resets the parent's selection state and saves through PresetStore;
            // an ages import adds the decoded ages to the parent and saves them as an age set.
            // Blank labels fall back to a default name, and a failed save passes null to the
            // report screen.
            parent.resetSelectionState();
            savedAs = r.label.isBlank() ? "Imported preset" : r.label;
            if (!PresetStore.save(savedAs)) savedAs = null;
        } else {
            parent.addLoadedAges(r.ages);
            savedAs = r.label.isBlank() ? "Imported age" : r.label;
            if (!AgeSetStore.save(savedAs, r.ages)) savedAs = null;
        }
        minecraft.setScreen(new ImportReportScreen(parent, r, savedAs));
    }

    /** Open the age-sets folder in the OS file manager. */
    private void openFolder() {
        // The folder is created first so the file manager has a target to open; a failure to
        // create it is ignored and the open is still attempted.
        try { Files.createDirectories(AgeSetStore.dir()); } catch (IOException ignored) {}
        Util.getPlatform().openUri(AgeSetStore.dir().toUri());
    }

    private void saveCurrent() {
        String name = nameField.getValue();
        // Null or blank names are rejected with an orange prompt; on success the status echoes the
        // trimmed name.
        if (name == null || name.isBlank()) {
            status = Component.literal("Enter a name first").withStyle(s -> s.withColor(0xFFAA55));
            return;
        }
        if (AgeSetStore.save(name, parent.copySelectedAge())) {
            status = Component.literal("Saved age \"" + name.trim() + "\"")
                    .withStyle(s -> s.withColor(0x55FF55));
            // Reloading the names and rebuilding the rows makes the new entry appear at once.
            saved = AgeSetStore.names();
            rebuildRows();
        } else {
            status = Component.literal("Could not save age").withStyle(s -> s.withColor(0xFF5555));
        }
    }

    private void loadSet(String name) {
        List<Age> ages = AgeSetStore.load(name);
        // A null or empty load counts as failure and keeps this screen open; on success the ages
        // go to the parent and the parent screen is shown.
        if (ages == null || ages.isEmpty()) {
            status = Component.literal("Could not load age").withStyle(s -> s.withColor(0xFF5555));
            return;
        }
        parent.addLoadedAges(ages);
        minecraft.setScreen(parent);
    }

    private void deleteSet(String name) {
        // A failed delete changes nothing, not even the status line.
        if (AgeSetStore.delete(name)) {
            status = Component.literal("Deleted \"" + name + "\"")
                    .withStyle(s -> s.withColor(0xFFAA55));
            saved = AgeSetStore.names();
            rebuildRows();
        }
    }

    private int maxScroll() {
        // Total row height minus the visible area, never negative. For example, 10 saved ages on a
        // 240 px tall screen give 220 - (200 - 74) = 94.
        return Math.max(0, saved.size() * ROW_H - (rowsBottom - rowsTop));
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        // Scrolling up gives a positive dy and so reduces the offset. One notch of dy 1 moves one
        // 22 px row, and the int cast truncates, so dy 0.5 moves 11.
        scroll = Mth.clamp(scroll - (int) (dy * ROW_H), 0, maxScroll());
        rebuildRows();
        return true;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // Widgets are drawn first, then the title and captions on top of them.
        super.render(gui, mouseX, mouseY, partialTick);
        gui.drawCenteredString(this.font, title, this.width / 2, 12, 0xFFFFFF);
        gui.drawCenteredString(this.font,
                Component.literal("Saving: " + parent.selectedAgeName()
                        + "  (" + parent.selectedDimLabel() + ")"),
                this.width / 2, 26, 0xFFAAAAAA);

        if (saved.isEmpty()) {
            gui.drawCenteredString(this.font, Component.literal("No saved ages yet \u2014 name one above and Save current."),
                    this.width / 2, this.height / 2, 0xFF888888);
        } else {
            gui.drawCenteredString(this.font, Component.literal("Load inserts the saved age after the current one."),
                    this.width / 2, this.height - 58, 0xFF777777);
        }
        if (!status.getString().isEmpty()) {
            gui.drawCenteredString(this.font, status, this.width / 2, this.height - 44, 0xFFFFFF);
        }
    }
}
