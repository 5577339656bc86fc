package com.zenreria.onevoid.client;

import com.zenreria.onevoid.Age;
import com.zenreria.onevoid.OneBlockConfig;
import com.zenreria.onevoid.ServerTest;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.ClientHost;
import standin.Host;

/** A fresh game folder with the template reset and the window at 854x480; screens are opened and used as a player would. */
abstract class ClientTest {
    static final List<Age> OW = OneBlockConfig.OVERWORLD_AGES;

    @TempDir
    Path dir;

    /** A file or folder under the mod's config folder. */
    Path config(String path) { return dir.resolve("config/onevoid").resolve(path); }

    @BeforeEach
    void freshGame() {
        Host.load(dir);
        ServerTest.resetTemplate();
        ClientHost.leave();
        ClientHost.mc().setScreen(null);
        ClientHost.resize(854, 480);
    }

    /** The create-world screen (offering these data-pack dimensions), then Customize on the void preset. */
    static OneVoidConfigScreen editor(String... dims) {
        ClientHost.openCreateWorld(dims);
        return (OneVoidConfigScreen) ClientHost.customize();
    }

    static boolean shows(String text) { return ClientHost.renderText().contains(text); }

    /** The widget with this label on the list row that draws this name. */
    static AbstractWidget inRow(String rowName, String label) {
        int y = rowText(rowName).y();
        return ClientHost.widgets(label).stream().filter(w -> Math.abs(w.getY() + w.getHeight() / 2 - (y + 4)) <= 2)
                .findFirst().orElseThrow(() -> new AssertionError("No \"" + label + "\" on the row " + rowName));
    }

    static GuiGraphics.Text rowText(String rowName) {
        return ClientHost.render().texts().stream().filter(t -> t.text().equals(rowName)).findFirst()
                .orElseThrow(() -> new AssertionError("No row " + rowName));
    }

    /** Clicks the box, deletes its text and types the new text. */
    static void retype(AbstractWidget box, String text) {
        ClientHost.click(box);
        ClientHost.clear((EditBox) box);
        ClientHost.type(text);
    }

    /** The visible widgets with this label once the screen has laid out its list rows. */
    static List<AbstractWidget> rendered(String label) {
        ClientHost.render();
        return ClientHost.widgets(label);
    }

    /** How many times one frame of the open screen drew the menu background. */
    static long backgrounds() {
        return ClientHost.render().fills().stream().filter(f -> f.color() == Screen.BACKGROUND).count();
    }

    /**
     * On an open picker in a 480x270 window, where Add overlaps the staged panel's column: stages
     * the first ten search hits and clicks the left part of Add; returns the staged icons.
     */
    static List<AbstractWidget> stageTenAndClickAddsLeftPart(String searchHint, String search, String hitLabel) {
        ClientHost.resize(480, 270);
        ClientHost.type(searchHint, search);
        List<AbstractWidget> hits = rendered(hitLabel).subList(0, 10);
        hits.forEach(ClientHost::click);
        AbstractWidget add = rendered("Add (10)").get(0);
        ClientHost.clickAt(add.getX() + 10, add.getY() + 10);
        return hits;
    }

    /** Clears the edit box with this label or hint and types the new text. */
    static void retype(String label, String text) {
        ClientHost.clear(label);
        ClientHost.type(text);
    }
}
