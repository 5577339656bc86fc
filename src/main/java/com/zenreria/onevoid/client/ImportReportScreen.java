/*
 * Reports the result of a share-code import and then returns to the config screen through OK or
 * Escape. render builds the whole report from the result and savedAs values every frame. The lines
 * are a heading and a line on what was applied. A line naming where the import was saved appears
 * only if it was saved. The last part either confirms nothing was lost or lists the missing
 * entries up to a cap.
 */
package com.zenreria.onevoid.client;

import com.zenreria.onevoid.ShareCodes;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Shown after a share-code import: what was applied, what was saved locally,
 * and every entry that did not come over because its mod isn't installed.
 */
public class ImportReportScreen extends Screen {
    /**
     * Caps the listed entries so the list stays above the OK button. Any extra entries are summed
     * up in one line.
     */
    private static final int MAX_LISTED = 14;
    private final OneVoidConfigScreen parent;
    private final ShareCodes.Result result;
    /** Name the import was saved under; null or blank if nothing was saved. */
    private final String savedAs;

    public ImportReportScreen(OneVoidConfigScreen parent, ShareCodes.Result result, String savedAs) {
        super(Component.literal("Import complete"));
        this.parent = parent;
        this.result = result;
        this.savedAs = savedAs;
    }

    @Override
    protected void init() {
        int cx = this.width / 2;
        this.addRenderableWidget(Button.builder(Component.literal("OK"), b -> this.onClose())
                .pos(cx - 75, this.height - 32).size(150, 20).build());
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(parent);
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        super.render(gui, mouseX, mouseY, partialTick);

        int cx = this.width / 2;
        int y = 40;

        // Any kind other than PRESET is described as an age set.
        String kind = result.kind == ShareCodes.Kind.PRESET ? "a full preset" : "an age set";
        // A blank label adds nothing, and any other label is appended in curly quotes after a
        // space.
        String label = result.label.isBlank() ? "" : " “" + result.label + "”";
        gui.drawCenteredString(font,
                Component.literal("Imported " + kind + label).withStyle(s -> s.withColor(0x55FF55)),
                cx, y, 0xFFFFFF);
        y += 18;

        // Age counts pick singular or plural, so 1 gives "Added 1 age" and 3 gives "Added 3 ages".
        String applied = result.kind == ShareCodes.Kind.PRESET
                ? "Applied to your whole setup."
                : "Added " + result.ages.size() + (result.ages.size() == 1 ? " age" : " ages")
                    + " to this dimension.";
        gui.drawCenteredString(font, Component.literal(applied), cx, y, 0xFFCCCCCC);
        y += 14;

        if (savedAs != null && !savedAs.isBlank()) {
            String where = result.kind == ShareCodes.Kind.PRESET ? "Presets" : "Save / Load Age";
            gui.drawCenteredString(font,
                    Component.literal("Saved as “" + savedAs + "” — find it in " + where + ".")
                            .withStyle(s -> s.withColor(0xFFAAD4FF)),
                    cx, y, 0xFFFFFFFF);
        }
        // The missing section starts at a fixed y of 88 whether or not the saved line was drawn,
        // so the layout does not shift between the two cases.
        y = 88;

        List<String> missing = result.missing;
        if (missing.isEmpty()) {
            gui.drawCenteredString(font,
                    Component.literal("Everything came over cleanly.")
                            .withStyle(s -> s.withColor(0xFFAAFFAA)),
                    cx, y, 0xFFFFFF);
            // Returning here skips the warning and list when there is nothing missing.
            return;
        }

        gui.drawCenteredString(font,
                Component.literal(missing.size() + (missing.size() == 1 ? " thing" : " things")
                        + " couldn't come over (their mod isn't installed):")
                        .withStyle(s -> s.withColor(0xFFFFAA55)),
                cx, y, 0xFFFFFF);
        y += 20;

        // With 20 missing entries, 14 are drawn 12 pixels apart from y 108, and the line after
        // them reads "…and 6 more (see log)".
        int shown = Math.min(missing.size(), MAX_LISTED);
        for (int i = 0; i < shown; i++) {
            gui.drawCenteredString(font, Component.literal(missing.get(i)), cx, y, 0xFF999999);
            y += 12;
        }
        if (missing.size() > MAX_LISTED) {
            gui.drawCenteredString(font,
                    Component.literal("…and " + (missing.size() - MAX_LISTED) + " more (see log)"),
                    cx, y, 0xFF777777);
        }
    }
}
