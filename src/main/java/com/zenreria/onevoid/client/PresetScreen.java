/*
 * Lets the player save the current configuration as a named preset, browse saved presets, and
 * load, share, delete or import them through clipboard share codes. Storage goes through
 * PresetStore and AgeSetStore, and encoding and decoding through ShareCodes. Rows of the preset
 * list call back into loadPreset, sharePreset and deletePreset, and any action that changes the
 * saved set refreshes the list. Most outcomes show up in a coloured status line above the bottom
 * buttons; a successful load returns to the parent screen and a decoded import opens a report
 * screen.
 */
package com.zenreria.onevoid.client;

import com.zenreria.onevoid.AgeSetStore;
import com.zenreria.onevoid.PresetStore;
import com.zenreria.onevoid.ShareCodes;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Sub-screen for managing named presets: save the current configuration under
 * a name, list saved presets, load, share or delete them, and import share codes.
 */
public class PresetScreen extends Screen {

    private final OneVoidConfigScreen parent;
    private EditBox nameField;
    private PresetListWidget list;
    /**
     * Starts empty, and render skips the status line while its text is empty.
     */
    private Component status = Component.empty();

    public PresetScreen(OneVoidConfigScreen parent) {
        super(Component.literal("OneVoid Presets"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int cx = this.width / 2;

        // Row 1: [name field][Save (inline, smaller)].
        int fieldW = 214;
        // The 214px field and the 80px Save button 6px after it span cx - 150 to cx + 150, a
        // centred 300px row.
        this.nameField = new EditBox(this.font, cx - 150, 34, fieldW, 20, Component.literal("preset name"));
        this.nameField.setHint(Component.literal("Preset name\u2026"));
        this.nameField.setMaxLength(48);
        addRenderableWidget(this.nameField);
        addRenderableWidget(Button.builder(Component.literal("Save"), b -> saveCurrent())
                .pos(cx - 150 + fieldW + 6, 34).size(80, 20).build());

        int listTop = 66;
        // The list runs from y 66 to 40px above the bottom; a 240px-tall screen gives a 134px
        // list.
        int listH = this.height - listTop - 40;
        this.list = new PresetListWidget(this.minecraft, this.width, listH, listTop, this);
        this.list.refresh(PresetStore.names());
        addRenderableWidget(this.list);

        int by = this.height - 30;
        int bw = 110;
        int gap = 6;
        // Four 110px buttons with three 6px gaps make 458px, so the row starts at cx - 229.
        int totalW = 4 * bw + 3 * gap;
        int startX = cx - totalW / 2;
        addRenderableWidget(Button.builder(Component.literal("Share current"),
                b -> shareCode()).pos(startX, by).size(bw, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Import Code"),
                b -> importCode()).pos(startX + bw + gap, by).size(bw, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Open Folder"),
                b -> openFolder()).pos(startX + 2 * (bw + gap), by).size(bw, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Back"),
                b -> onClose()).pos(startX + 3 * (bw + gap), by).size(bw, 20).build());

        // Focus the name box when the screen opens.
        setInitialFocus(this.nameField);
    }

    /**
     * Uses whatever is in the name field, blank included, as the label; a null code counts as
     * failure and leaves the clipboard unchanged.
     */
    private void shareCode() {
        // Share the CURRENT state (bundled with the name typed in the
        // field as the preset label).
        String code = ShareCodes.exportCurrentPreset(this.nameField.getValue());
        if (code == null) {
            status = Component.literal("Could not build a share code")
                    .withStyle(s -> s.withColor(0xFF5555));
            return;
        }
        minecraft.keyboardHandler.setClipboard(code);
        status = Component.literal("Copied share code to clipboard!")
                .withStyle(s -> s.withColor(0x55FF55));
    }

    private void importCode() {
        // Reads the clipboard and stops with the decoder's own error message when decoding fails.
        String code = minecraft.keyboardHandler.getClipboard();
        ShareCodes.Result r = ShareCodes.decode(code);
        if (!r.ok) {
            status = Component.literal(r.error).withStyle(s -> s.withColor(0xFF5555));
            return;
        }
        String savedAs;
        if (r.kind == ShareCodes.Kind.PRESET) {
            // A preset code replaces the whole selection: reset the parent's
            // selection state, then save under the preset's bundled name.
            parent.resetSelectionState();
            savedAs = r.label.isBlank() ? "Imported preset" : r.label;
            // A failed save leaves savedAs null, and the report screen is opened either way.
            if (!PresetStore.save(savedAs)) savedAs = null;
        } else {
            // An age code is additive: import the ages but leave the current
            // preset selection exactly as the user had it.
            parent.addLoadedAges(r.ages);
            savedAs = r.label.isBlank() ? "Imported age" : r.label;
            // The ages were already added to the parent before this save, so a failed save does
            // not undo them.
            if (!AgeSetStore.save(savedAs, r.ages)) savedAs = null;
        }
        // Opening the report screen replaces this one, so this screen's status line is not shown
        // for a successful decode.
        minecraft.setScreen(new ImportReportScreen(parent, r, savedAs));
    }

    private void openFolder() {
        // Runs PresetStore.ensureDir before the folder's URI is handed to the platform to open.
        PresetStore.ensureDir();
        Util.getPlatform().openUri(PresetStore.presetsDir().toUri());
    }

    private void saveCurrent() {
        String name = this.nameField.getValue();
        // Null or whitespace-only names are refused before anything is written.
        if (name == null || name.isBlank()) {
            this.status = Component.literal("Enter a name first").withStyle(s -> s.withColor(0xFFAA55));
            return;
        }
        // Checked before saving so the message can say Updated or Saved; the message shows the
        // trimmed name.
        boolean overwrote = PresetStore.exists(name);
        if (PresetStore.save(name)) {
            this.status = Component.literal((overwrote ? "Updated \"" : "Saved \"") + name.trim() + "\"")
                    .withStyle(s -> s.withColor(0x55FF55));
            // The list is rebuilt only after a successful save.
            this.list.refresh(PresetStore.names());
        } else {
            this.status = Component.literal("Could not save preset").withStyle(s -> s.withColor(0xFF5555));
        }
    }

    public void loadPreset(String name) {
        // On failure the player stays here and only the status line changes.
        if (PresetStore.load(name)) {
            // Reset the parent's selection state and return to it so the
            // loaded preset is shown there.
            parent.resetSelectionState();
            minecraft.setScreen(parent);
            return;
        }
        this.status = Component.literal("Could not load preset").withStyle(s -> s.withColor(0xFF5555));
    }

    /** Share one saved preset (without loading it): copy its share code to the clipboard. */
    public void sharePreset(String name) {
        // Exports the stored data for that name without loading it; a null code means nothing is
        // copied.
        String code = ShareCodes.exportPreset(name, PresetStore.dataFor(name));
        if (code == null) {
            status = Component.literal("Could not share \"" + name + "\"")
                    .withStyle(s -> s.withColor(0xFF5555));
            return;
        }
        minecraft.keyboardHandler.setClipboard(code);
        status = Component.literal("Copied \"" + name + "\" share code!")
                .withStyle(s -> s.withColor(0x55FF55));
    }

    public void deletePreset(String name) {
        // A failed delete changes nothing, with no status message and no list refresh.
        if (PresetStore.delete(name)) {
            this.status = Component.literal("Deleted \"" + name + "\"").withStyle(s -> s.withColor(0xFFAA55));
            this.list.refresh(PresetStore.names());
        }
    }

    @Override
    public void onClose() {
        // Goes back to the parent without saving anything typed in the name field.
        this.minecraft.setScreen(parent);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Widgets are drawn first, then the title and status text on top of them.
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(this.font, this.title, this.width / 2, 12, 0xFFFFFF);
        if (!status.getString().isEmpty()) {
            g.drawCenteredString(this.font, status, this.width / 2, this.height - 44, 0xFFFFFF);
        }
    }
}
