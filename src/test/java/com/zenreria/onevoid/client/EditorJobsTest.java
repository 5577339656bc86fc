/*
 * Drives the mod's world-creation editor through ClientHost clicks, typing, window resizes and
 * scrolling, then checks the results in the static OneBlockConfig state, in the OW age list and in
 * files under the temporary config folder. Each test starts from the base class's fresh game and
 * opens the editor through Customize on the create-world screen. It then walks one workflow:
 * dimensions and modes, the blocks tab, chest loot, waves, reset, presets, age sets, and each add
 * button. Edits show up in the config objects at once, with no save step, so the assertions read
 * those fields directly. Each click changes which screen is open, so the order of steps matters.
 */
package com.zenreria.onevoid.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.ClientHost.click;
import static standin.ClientHost.screen;

import com.zenreria.onevoid.Age;
import com.zenreria.onevoid.AgeSetStore;
import com.zenreria.onevoid.ChestTable;
import com.zenreria.onevoid.ContentNode;
import com.zenreria.onevoid.LootEntry;
import com.zenreria.onevoid.MobWave;
import com.zenreria.onevoid.OneBlockConfig;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.ClientHost;

/** Client jobs 13 to 19 and issue #6, each driven through the screens the mod opens. */
class EditorJobsTest extends ClientTest {
    @Test
    void job13_editorSetsDimensionsModesAndTheAgeStripThenDoneReturns() {
        // The screen is kept so the final Done can be checked to return to this same instance, not
        // a new one.
        CreateWorldScreen create = ClientHost.openCreateWorld("mymod:deep");
        ClientHost.customize();
        click("+ Add dimension");
        // Only one data-pack dimension is offered, so once it is added the picker has nothing left
        // and says so.
        click("+  mymod:deep");
        assertEquals(List.of("mymod:deep"), List.copyOf(OneBlockConfig.voidDimensions));
        click("+ Add dimension");
        assertTrue(shows("No more dimensions to add."));
        click("Done");
        // Clicking the dimension's name selects it; ▶ marks the selected dimension, and its
        // controls include the Void Start choice.
        click("mymod:deep");
        assertTrue(shows("▶ mymod:deep") && shows("Void Start"));
        // The assertion below shows that the third ☆ widget is the one that makes mymod:deep the
        // start dimension.
        click(ClientHost.widgets("☆").get(2));
        assertEquals("mymod:deep", OneBlockConfig.startDimensionId);
        // Removing the dimension also clears a start dimension that pointed at it, and the
        // selection falls back to Overworld.
        click("✕");
        assertTrue(OneBlockConfig.voidDimensions.isEmpty());
        assertNull(OneBlockConfig.startDimensionId);
        assertTrue(shows("▶ Overworld"));

        // Ages Off is a toggle, so the second click turns it back off before the age edits below.
        click("Ages Off");
        assertTrue(OneBlockConfig.agesOff);
        click("Ages Off");
        // After these two clicks grindMode is on and showBlockInfo is off.
        click("Void Block");
        click("Block Info");
        assertTrue(OneBlockConfig.grindMode);
        assertFalse(OneBlockConfig.showBlockInfo);
        // The miss box takes a percentage, so 25 is stored as 0.25; the drop box stores 2.5 as
        // typed.
        retype("miss", "25");
        retype("drop", "2.5");
        assertEquals(0.25f, OneBlockConfig.nothingLock);
        assertEquals(2.5f, OneBlockConfig.dropPenalty);

        // Selects the second age on the strip, so the name and drops boxes edit OW.get(1).
        click("2");
        retype("Age name", "Iron Age");
        retype("drops", "75");
        assertEquals("Iron Age", OW.get(1).name);
        assertEquals(75, OW.get(1).dropsToAdvance);
        // + appends a fifth age named after its position; ◀ moves it from index 4 to 3; − then
        // deletes that selected age, leaving the four original names with the rename.
        click("+");
        assertEquals("Age 5", OW.get(4).name);
        click("◀");
        assertEquals("Age 5", OW.get(3).name);
        click("−");
        assertEquals(List.of("Beginnings", "Iron Age", "Expansion", "The Deep"), OW.stream().map(a -> a.name).toList());

        click("Done");
        assertSame(create, screen());

        // Nine data-pack dimensions, t:d0 to t:d8, fill the dimension picker. In the 480x270
        // window the click lands one pixel below Done's top edge, and it must still reach Done and
        // close the picker.
        ClientHost.openCreateWorld(IntStream.range(0, 9).mapToObj(i -> "t:d" + i).toArray(String[]::new));
        ClientHost.customize();
        click("+ Add dimension");
        ClientHost.resize(480, 270);
        AbstractWidget done = ClientHost.widget("Done");
        ClientHost.clickAt(done.getX() + 60, done.getY() + 1);
        assertTrue(OneBlockConfig.voidDimensions.isEmpty(), "the top of Done closes the picker, adding nothing");
    }

    @Test
    void job14_blocksTabAddsBlocksCollectionsStartItemsAndShowsWavesAndChests() {
        // + adds a fifth age whose block pool starts empty, so the two picked ores are its only
        // weights.
        editor();
        click("+");
        Age age = OW.get(4);
        click("Add block to pool");
        ClientHost.type("Search blocks...", "ore");
        click("Diamond Ore");
        click("Iron Ore");
        click("Add (2)");
        // Each picked block enters the pool at weight 1.
        assertEquals(Map.of(Blocks.DIAMOND_ORE, 1f, Blocks.IRON_ORE, 1f), age.blockWeights);
        // inRow finds the widget whose vertical centre lines up with the row's text, so these
        // edits hit the Diamond Ore and Iron Ore rows.
        retype(inRow("Diamond Ore", "Weight"), "2.5");
        click(inRow("Diamond Ore", "Self-drop"));
        click(inRow("Iron Ore", "X"));
        assertEquals(Map.of(Blocks.DIAMOND_ORE, 2.5f), age.blockWeights);
        assertTrue(age.isSelfDrop(Blocks.DIAMOND_ORE));

        // Content still holds the Diamond Ore entry at index 0, so the new collection is appended
        // at index 1.
        click("New collection (folder)");
        retype("collection name", "Ores");
        ContentNode group = age.content.get(1);
        assertEquals("Ores", group.groupName);
        // The arrow's label follows the state: ▾ collapses the collection and then shows ▸, which
        // expands it again.
        click("▾");
        assertTrue(group.collapsed);
        click("▸");
        assertFalse(group.collapsed);

        // The start kit is inserted at the front of the content, at index 0, ahead of the block
        // and the collection.
        click("Start items — a collection given to the player on first join");
        ClientHost.type("Search items...", "diamond");
        click("Diamond");
        click("Add (1)");
        ContentNode kit = age.content.get(0);
        assertTrue(kit.startKit);
        // The count box on the kit's Diamond row sets that child's count; the child refers to the
        // item by its id string.
        retype(inRow("Diamond", "count"), "16");
        assertEquals("minecraft:diamond", kit.children.get(0).refId);
        assertEquals(16, kit.children.get(0).count);

        // Adding a wave opens the wave editor; after Back, the wave shows as a Blocks-tab row with
        // default weight 1.
        click("Add a mob wave");
        click("Back");
        assertTrue(shows("Wave 1  (edit)") && shows("weight 1"));
        click(inRow("Wave 1  (edit)", "Edit"));
        assertInstanceOf(WaveEditorScreen.class, screen());
        click("Back");

        click("Chest Loot");
        click("New chest table");
        click("Blocks");
        ChestTable chest = age.chestTables.get(0);
        // A chest table also appears as a Blocks-tab row; Chance% 50 is stored as 0.5.
        retype(inRow("Chest 1  (edit)", "Chance%"), "50");
        click(inRow("Chest 1  (edit)", "One-off"));
        assertEquals(0.5f, chest.spawnChance);
        assertTrue(chest.oneOff);
        // Leaving the tab and coming back rebuilds the rows; the chest's pool Weight box still
        // reads 1, separate from its chance.
        click("Void Block");
        click("Chest Loot");
        click("Blocks");
        assertEquals("1", ((EditBox) inRow("Chest 1  (edit)", "Weight")).getValue(), "the chest's pool weight");
        // Edit on a chest row opens the Chest Loot tab on that table, which shows its plain name
        // without "(edit)".
        click(inRow("Chest 1  (edit)", "Edit"));
        assertTrue(shows("Chest 1") && !shows("Chest 1  (edit)"));

        click("Blocks");
        click("Add block to pool");
        // The picker draws the menu background once per frame, not once more for the screen
        // beneath it.
        assertEquals(1, backgrounds());
        List<AbstractWidget> ores = stageTenAndClickAddsLeftPart("Search blocks...", "ore", "Ore");
        assertInstanceOf(OneVoidConfigScreen.class, screen());
        // The tenth staged block is outside the visible panel, yet Add still commits it.
        assertTrue(age.blockWeights.containsKey(((IconButton) ores.get(9)).getBlock()), "the tenth block, staged out of sight, is added");
    }

    @Test
    void job15_chestLootTabMakesTablesPagesNamesAndEditsLoot() {
        editor();
        click("+");
        Age age = OW.get(4);
        click("Chest Loot");
        // With no tables, the tab shows an empty-state hint instead of loot rows.
        assertTrue(shows("No chest tables — use the chest + icon"));
        click("New chest table");
        click("New chest table");
        // Two tables are made, and < pages back to the first, which is renamed; the second keeps
        // its default name, Chest 2.
        click("<");
        retype("Chest name", "Armory");
        assertEquals(List.of("Armory", "Chest 2"), age.chestTables.stream().map(t -> t.name).toList());
        assertTrue(shows("Empty loot — use the item + icon to add items"));

        // Adding Diamond a second time raises the existing entry's maxCount to 2 rather than
        // adding a second entry.
        for (int i = 0; i < 2; i++) {
            click("Add item to this chest");
            ClientHost.type("Search items...", "diamond");
            click("Diamond");
            click("Add (1)");
        }
        List<LootEntry> loot = age.chestTables.get(0).loot;
        assertEquals(1, loot.size());
        assertEquals(Items.DIAMOND, loot.get(0).item);
        assertEquals(2, loot.get(0).maxCount);
        // rendered() lays out the loot rows first, so the Min and Max boxes exist when they are
        // looked up.
        retype(rendered("Min").get(0), "3");
        retype(rendered("Max").get(0), "5");
        assertEquals(List.of(3, 5), List.of(loot.get(0).minCount, loot.get(0).maxCount));
        click("X");
        assertTrue(loot.isEmpty());

        click("Add item to this chest");
        assertEquals(1, backgrounds());
        // Ten ore items go to this chest through the overlapped Add button; all ten are committed.
        stageTenAndClickAddsLeftPart("Search items...", "ore", "Ore");
        assertEquals(10, loot.size(), "Add commits all ten, the one out of sight too");
    }

    @Test
    void job16_waveEditorNamesWeighsSpacesAndHoldsMobs() {
        editor();
        click("Add a mob wave");
        Age age = OW.get(0);
        MobWave wave = age.waves.get(0);
        // The wave's name and weight are stored on the wave, but the spacing box n is stored on
        // the age as avgSpacing.
        retype("Wave name", "Night");
        retype("w", "2.5");
        retype("n", "40");
        assertEquals("Night", wave.name);
        assertEquals(2.5f, wave.weight);
        assertEquals(40, age.avgSpacing);

        click("+ Add Mob");
        assertEquals(1, backgrounds());
        // Picking a mob returns straight to the wave editor with no Add step, unlike the block and
        // item pickers.
        ClientHost.type("Search mobs...", "zom");
        click("Zombie");
        assertInstanceOf(WaveEditorScreen.class, screen());
        assertSame(EntityType.ZOMBIE, wave.mobs.get(0).type);
        // rendered("n") index 0 is the spacing box; indexes 1 and 2 are the mob's min and max.
        retype(rendered("n").get(1), "3");
        retype(rendered("n").get(2), "5");
        assertEquals(List.of(3, 5), List.of(wave.mobs.get(0).minCount, wave.mobs.get(0).maxCount));
        click("X");
        assertTrue(wave.mobs.isEmpty());

        click("+ Add Wave");
        assertEquals(List.of("Night", "Wave 2"), age.waves.stream().map(w -> w.name).toList());
        assertTrue(shows("Wave 2"));
        click("Back");
        assertInstanceOf(OneVoidConfigScreen.class, screen());
    }

    @Test
    void job17_resetAsksFirstAndCancelKeepsTheSetup() {
        editor();
        // + gives a fifth age, so the reset can be seen: Cancel keeps 5 ages and a confirmed reset
        // goes back to the default 4.
        click("+");
        click("Reset");
        assertInstanceOf(ResetConfirmScreen.class, screen());
        assertEquals(1, backgrounds(), "the background is drawn once a frame");
        click("Cancel");
        assertEquals(5, OW.size());
        click("Reset");
        // The second Reset is the confirm screen's button.
        click("Reset");
        assertInstanceOf(OneVoidConfigScreen.class, screen());
        assertEquals(4, OW.size());
        // Without the Never ask again tick, no client.json is written.
        assertFalse(Files.exists(config("client.json")));
        click("Reset");
        assertInstanceOf(ResetConfirmScreen.class, screen(), "without the tick it still asks");
    }

    @Test
    void job18_presetsSaveListLoadShareImportOpenAndDelete() {
        editor();
        // Age 4 is selected first so that Load can be seen to return the editor to the first age.
        click("4");
        click("Presets");
        assertEquals(1, backgrounds());
        ClientHost.type("Preset name…", "My Run");
        click("Save");
        assertTrue(shows("Saved \"My Run\"") && shows("My Run"));
        // The file name is the name in lower case with the space replaced by an underscore.
        assertTrue(Files.exists(config("presets/my_run.json")));
        click("Save");
        assertTrue(shows("Updated \"My Run\""));

        // These changes after saving show that Load restores both the age list and the mode flags.
        OW.remove(3);
        OneBlockConfig.grindMode = true;
        click("Load");
        assertInstanceOf(OneVoidConfigScreen.class, screen());
        assertEquals(4, OW.size());
        assertFalse(OneBlockConfig.grindMode);
        assertTrue(shows("Beginnings"), "the editor goes back to the first age");

        click("Presets");
        click("Share");
        // Share copies the saved preset with an OVP1: prefix, while Share current encodes the live
        // setup.
        assertTrue(ClientHost.clipboard().startsWith("OVP1:") && shows("Copied \"My Run\" share code!"));
        ClientHost.type("Preset name…", "Shared");
        click("Share current");
        assertTrue(shows("Copied share code to clipboard!"));
        // An age is removed before importing, so the count of 4 afterwards shows the whole setup
        // was applied and saved under the typed name.
        OW.remove(3);
        click("Import Code");
        assertInstanceOf(ImportReportScreen.class, screen());
        assertEquals(1, backgrounds());
        assertTrue(shows("Applied to your whole setup.") && shows("Saved as “Shared” — find it in Presets."));
        assertEquals(4, OW.size());
        click("OK");

        click("Presets");
        click("Open Folder");
        // Open Folder asks ClientHost to open the presets folder; the last URI opened is checked.
        assertEquals(config("presets").toUri(), ClientHost.openedUris().get(ClientHost.openedUris().size() - 1));
        // Deleting My Run removes only its file; shared.json stays.
        click(inRow("My Run", "X"));
        assertTrue(shows("Deleted \"My Run\""));
        assertFalse(Files.exists(config("presets/my_run.json")));
        assertTrue(Files.exists(config("presets/shared.json")));
    }

    @Test
    void job19_ageSetsSaveListScrollLoadShareImportOpenAndDelete() {
        editor();
        click("2");
        // Age 2, Stoneworks, is selected, so the screen names it and its dimension as the age
        // being saved.
        click("Save / load this age");
        assertEquals(1, backgrounds());
        assertTrue(shows("Saving: Stoneworks  (Overworld)"));
        ClientHost.type("Name this age…", "Stone Set");
        click("Save current");
        assertTrue(shows("Saved age \"Stone Set\""));
        assertTrue(Files.exists(config("agesets/stone_set.json")));
        click("Load");
        assertInstanceOf(OneVoidConfigScreen.class, screen());
        // Load inserts the saved age after the current one, which gives two Stoneworks.
        assertEquals(List.of("Beginnings", "Stoneworks", "Stoneworks", "Expansion", "The Deep"), OW.stream().map(a -> a.name).toList());

        click("Save / load this age");
        click("Share");
        // Age codes use the OVA1: prefix, where presets use OVP1:.
        assertTrue(ClientHost.clipboard().startsWith("OVA1:") && shows("Copied \"Stone Set\" age code!"));
        click("Share current");
        assertTrue(shows("Copied age share code to clipboard!"));
        click("Import Code");
        // Importing the copied code adds one more age, for 6 in all, and saves it as "Imported
        // age".
        assertTrue(shows("Added 1 age to this dimension.") && shows("Saved as “Imported age” — find it in Save / Load Age."));
        assertEquals(6, OW.size());
        click("OK");

        click("Save / load this age");
        click("Open Folder");
        assertEquals(config("agesets").toUri(), ClientHost.openedUris().get(ClientHost.openedUris().size() - 1));
        click(inRow("Stone Set", "✕"));
        assertFalse(Files.exists(config("agesets/stone_set.json")));
        assertEquals(List.of("Imported age"), AgeSetStore.names());

        // Twenty more sets make 21 in the list, which is too long to show at once, so Set 29
        // appears only after scrolling. The scroll is at x 427, the middle of the 854-pixel
        // window.
        for (int i = 10; i < 30; i++) AgeSetStore.save("Set " + i, List.of(new Age("A" + i, 1)));
        click("Back");
        click("Save / load this age");
        assertTrue(ClientHost.widgets("Set 29").isEmpty());
        ClientHost.scroll(427, 300, -5);
        click("Set 29");
        assertEquals("A29", OW.get(4).name);

        click("Save / load this age");
        // In the small window the click on Back's top edge must go back and must not delete a set.
        ClientHost.resize(480, 270);
        AbstractWidget back = ClientHost.widget("Back");
        ClientHost.clickAt(back.getX() + 16, back.getY() + 1);
        assertInstanceOf(OneVoidConfigScreen.class, screen(), "the top of Back goes back");
        assertEquals(21, AgeSetStore.names().size(), "and deletes no set");
    }

    /**
     * Checks that each add button in the editor opens its screen or makes its entry, and that
     * Cancel returns.
     */
    @Test
    void issue6_theRegisteredEditorOpensAndEveryPlusButtonDoesItsJob() {
        assertInstanceOf(OneVoidConfigScreen.class, editor());
        Age age = OW.get(0);
        click("Add a mob wave");
        assertInstanceOf(WaveEditorScreen.class, screen());
        assertEquals(1, age.waves.size());
        click("Back");
        click("Add block to pool");
        assertInstanceOf(BlockPickerScreen.class, screen());
        click("Cancel");
        // A new collection is appended after the existing content.
        int before = age.content.size();
        click("New collection (folder)");
        assertTrue(age.content.get(before).isGroup());
        // The start kit is created even when its item picker is cancelled.
        click("Start items — a collection given to the player on first join");
        assertInstanceOf(ItemPickerScreen.class, screen());
        click("Cancel");
        assertTrue(age.content.get(0).startKit);

        // With no chest table yet, New chest table makes the first, so the item picker below has a
        // table to fill.
        click("Chest Loot");
        click("New chest table");
        assertEquals(1, age.chestTables.size());
        click("Add item to this chest");
        assertInstanceOf(ItemPickerScreen.class, screen());
        click("Cancel");
        click("Save / load this age");
        assertInstanceOf(AgeSetScreen.class, screen());
    }

    /**
     * The tick is stored in client.json, which stays in the same game folder, so a second editor()
     * resets at once with no prompt.
     */
    @Test
    void issue6_resetWithNeverAskAgainResetsWithoutAskingInANewGame() throws Exception {
        editor();
        click("Reset");
        click("Never ask again");
        click("Reset");
        assertTrue(Files.readString(config("client.json")).contains("\"skipResetConfirm\": true"));

        editor();
        click("+");
        click("Reset");
        assertInstanceOf(OneVoidConfigScreen.class, screen());
        assertEquals(4, OW.size());
        assertTrue(ClientHost.widgets("5").isEmpty(), "the strip shows the four default ages");
        // The current age's strip button is inactive, so an inactive "1" means age 1 is current
        // after the reset.
        assertFalse(ClientHost.widget("1").active, "with age 1 current");
    }
}
