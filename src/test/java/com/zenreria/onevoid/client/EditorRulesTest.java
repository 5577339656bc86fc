/*
 * Checks the rules beneath the editor workflows. Typed values are filtered and clamped, min stays
 * at most max, and the age strip has limits at its ends and keeps at least one age. The tests also
 * cover where new content goes when a collection is selected, drag-and-drop placement, picker
 * staging, share-code errors and round trips, and how preset and age-set names become file names.
 * Helpers turn a collection header, a staged name or a drag target into screen coordinates taken
 * from the last rendered row text, so each helper needs the current screen to be showing that
 * text.
 */
package com.zenreria.onevoid.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.ClientHost.click;
import static standin.ClientHost.screen;

import com.zenreria.onevoid.Age;
import com.zenreria.onevoid.AgeSetStore;
import com.zenreria.onevoid.ContentNode;
import com.zenreria.onevoid.LootEntry;
import com.zenreria.onevoid.MobEntry;
import com.zenreria.onevoid.MobWave;
import com.zenreria.onevoid.OneBlockConfig;
import com.zenreria.onevoid.ServerTest;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.ClientHost;

/** The rules, branches and error paths the editor jobs rest on. */
class EditorRulesTest extends ClientTest {
    /** Opens the block picker, stages these blocks in order and adds them. */
    static void addBlocks(String... names) {
        // The Add label carries the staged count, so the names must be distinct; clicking a staged
        // name again would unstage it.
        click("Add block to pool");
        for (String n : names) click(n);
        click("Add (" + names.length + ")");
    }

    static BlockListWidget list() {
        // Throws if the open screen has no BlockListWidget child.
        return (BlockListWidget) screen().children().stream().filter(c -> c instanceof BlockListWidget).findFirst().orElseThrow();
    }

    /** Clicks a collection's header row beside its widgets. */
    static void selectCollection(String name) { ClientHost.clickAt(list().getRowLeft() + list().getRowWidth() / 2, rowText(name).y() + 4); }

    /** Clicks a name in a picker's staged panel. */
    static void unstage(String name) { ClientHost.clickAt(rowText(name).x() + 2, rowText(name).y() + 2); }

    static List<String> refs(List<ContentNode> nodes) {
        // A collection is named by its groupName and any other node by its refId, so order can be
        // compared as a single list of strings.
        return nodes.stream().map(n -> n.isGroup() ? n.groupName : n.refId).toList();
    }

    @Test
    void editorFieldsKeepDigitsOnlyAndClampWhatIsTyped() {
        editor();
        click("Void Block");
        // The letter is dropped and then only five digits are kept: 12a3456 becomes 12345.
        retype("drops", "12a3456");
        assertEquals(12345, OW.get(0).dropsToAdvance, "digits only, five at most");
        // 150% is clamped to 0.99, the drop penalty is capped at 10, and 1.234 keeps two decimals
        // as 1.23.
        retype("miss", "150");
        assertEquals(0.99f, OneBlockConfig.nothingLock);
        retype("drop", "25");
        assertEquals(10f, OneBlockConfig.dropPenalty);
        retype("drop", "1.234");
        assertEquals(1.23f, OneBlockConfig.dropPenalty);
        // A weight of 0 is raised to 0.001, and 123456 is stored as 1234.
        retype(inRow("Dirt", "Weight"), "0");
        assertEquals(0.001f, OW.get(0).blockWeights.get(Blocks.DIRT));
        retype(inRow("Stone", "Weight"), "123456");
        assertEquals(1234f, OW.get(0).blockWeights.get(Blocks.STONE));
    }

    @Test
    void subEditorsClampWeightsSpacingAndCountsAndKeepMinAtMostMax() {
        editor();
        click("Add a mob wave");
        MobWave wave = OW.get(0).waves.get(0);
        // The minus sign is not kept, and two decimals remain: -1.234 gives 1.23.
        retype("w", "-1.234");
        assertEquals(1.23f, wave.weight);
        // Spacing 0 is raised to 1.
        retype("n", "0");
        assertEquals(1, OW.get(0).avgSpacing);
        click("+ Add Mob");
        click("Zombie");
        retype(rendered("n").get(1), "5");
        // A max of 2 typed under a min of 5 is raised to 5; the loot rows below do the same with 7
        // and 3.
        retype(rendered("n").get(2), "2");
        MobEntry mob = wave.mobs.get(0);
        assertEquals(List.of(5, 5), List.of(mob.minCount, mob.maxCount));
        click("Back");

        click("Chest Loot");
        click("Add item to this chest");
        click("Diamond");
        click("Add (1)");
        LootEntry loot = OW.get(0).chestTables.get(0).loot.get(0);
        retype(rendered("Min").get(0), "0");
        assertEquals(1, loot.minCount);
        retype(rendered("Min").get(0), "7");
        retype(rendered("Max").get(0), "3");
        assertEquals(List.of(7, 7), List.of(loot.minCount, loot.maxCount));

        click("Blocks");
        click("Start items — a collection given to the player on first join");
        click("Paper");
        click("Add (1)");
        // A start-kit count of 0 is stored as 1.
        retype(inRow("Paper", "count"), "0");
        assertEquals(1, OW.get(0).content.get(0).children.get(0).count);
    }

    @Test
    void ageStripKeepsOneAgeStopsMovesAtTheEndsAndInsertsLoadedAgesAfterTheCurrent() {
        editor();
        // In the End, ◀ on the first age and ▶ on the last leave the order unchanged. The first −
        // removes age 2 and selects the age before it; the second − leaves the one remaining age.
        click("End");
        List<Age> end = OneBlockConfig.END_AGES;
        click("◀");
        click("2");
        click("▶");
        assertEquals(List.of("Outer Void", "The Islands"), end.stream().map(a -> a.name).toList());
        click("−");
        assertTrue(shows("Outer Void"), "the previous age is selected");
        click("−");
        assertEquals(1, end.size());

        // Loading a two-age pack with age 1 current inserts both at indexes 1 and 2. With age 6
        // current, the last of six, they go to indexes 6 and 7.
        AgeSetStore.save("Pack", List.of(new Age("P1", 1), new Age("P2", 2)));
        click("Overworld");
        click("Save / load this age");
        click("Load");
        assertEquals(List.of("Beginnings", "P1", "P2", "Stoneworks"), OW.subList(0, 4).stream().map(a -> a.name).toList());
        assertTrue(shows("P1"), "the first loaded age is selected");
        click("6");
        click("Save / load this age");
        click("Load");
        assertEquals(List.of("The Deep", "P1", "P2"), OW.subList(5, 8).stream().map(a -> a.name).toList());
    }

    @Test
    void newContentGoesIntoTheSelectedCollectionAndDeletingACollectionReleasesIt() {
        editor();
        click("+");
        Age age = OW.get(4);
        click("New collection (folder)");
        ContentNode group = age.content.get(0);
        // The click hits the header's middle beside its widgets, selecting the collection, so the
        // block, wave and chest made next become its children.
        selectCollection("Collection 1");
        addBlocks("Dirt");
        click("Add a mob wave");
        click("Back");
        click("Chest Loot");
        click("New chest table");
        click("Blocks");
        assertEquals(List.of("minecraft:dirt", age.waves.get(0).id, age.chestTables.get(0).id), refs(group.children));

        // Clicking the header again deselects it, so Stone goes to the top level.
        selectCollection("Collection 1");
        addBlocks("Stone");
        click("Start items — a collection given to the player on first join");
        click("Cancel");
        // Blocks added while Start Items is selected still land at the top level, not in the kit.
        selectCollection("Start Items");
        addBlocks("Sand");
        assertEquals(List.of("Start Items", "Collection 1", "minecraft:stone", "minecraft:sand"), refs(age.content));

        // Deleting a collection releases its children in place, where the collection was.
        click(inRow("Collection 1", "X"));
        assertEquals(List.of("Start Items", "minecraft:dirt", age.waves.get(0).id, age.chestTables.get(0).id,
                "minecraft:stone", "minecraft:sand"), refs(age.content));
    }

    @Test
    void dragDropsAboveBelowAndIntoACollectionWhileCollectionsStayTopLevel() {
        editor();
        click("+");
        Age age = OW.get(4);
        addBlocks("Dirt", "Stone", "Sand");
        click("New collection (folder)");
        ContentNode group = age.content.get(3);

        // The drop y is the target text's y minus 5, plus 4 for the upper half or 16 for the lower
        // half. An upper half puts the row before the target and a lower half puts it after; a
        // lower half on a collection's header drops the row into it.
        dragRow("Sand", "Dirt", false);
        assertEquals(List.of("minecraft:sand", "minecraft:dirt", "minecraft:stone", "Collection 1"), refs(age.content));
        dragRow("Sand", "Stone", true);
        assertEquals(List.of("minecraft:dirt", "minecraft:stone", "minecraft:sand", "Collection 1"), refs(age.content));
        dragRow("Dirt", "Collection 1", true);
        // Dirt is now inside Collection 1, so dropping on its upper half puts Stone in the
        // collection too.
        dragRow("Stone", "Dirt", false);
        assertEquals(List.of("minecraft:stone", "minecraft:dirt"), refs(group.children));

        click("New collection (folder)");
        // Dropping a collection onto a row inside another collection keeps it at the top level,
        // after or before the collection that holds that row.
        dragRow("Collection 2", "Dirt", true);
        assertEquals(List.of("minecraft:sand", "Collection 1", "Collection 2"), refs(age.content));
        dragRow("Collection 2", "Stone", false);
        assertEquals(List.of("minecraft:sand", "Collection 2", "Collection 1"), refs(age.content));
        // Moving Collection 2 leaves Collection 1's two children where they were.
        assertEquals(2, group.children.size());
    }

    /** Presses the grip of one row and lets go over the upper or lower half of another. */
    static void dragRow(String from, String to, boolean lowerHalf) {
        int x = list().getRowLeft() + 4;
        ClientHost.drag(x, rowText(from).y() + 4, x, rowText(to).y() - 5 + (lowerHalf ? 16 : 4));
    }

    @Test
    void pickersStageTogglesDropPanelRowsAndCancelOrEscapeAddsNothing() {
        editor();
        click("+");
        Age age = OW.get(4);
        click("Add block to pool");
        click("Dirt");
        // Clicking a staged entry again unstages it, which leaves an empty staged list.
        click("Dirt");
        assertTrue(shows("Add list (0)") && shows("Click blocks to add"));
        click("Gravel");
        click("Cancel");
        click("Add block to pool");
        click("Gravel");
        // Neither Cancel nor Escape adds anything to the pool.
        ClientHost.key(ClientHost.KEY_ESCAPE);
        assertTrue(age.blockWeights.isEmpty());
        click("Add block to pool");
        click("Dirt");
        click("Stone");
        click("Sand");
        // unstage clicks the name in the staged panel, so only Dirt and Sand are added, in staging
        // order.
        unstage("Stone");
        click("Add (2)");
        assertEquals(List.of(Blocks.DIRT, Blocks.SAND), List.copyOf(age.blockWeights.keySet()));

        click("Chest Loot");
        click("Add item to this chest");
        click("Diamond");
        click("Diamond");
        assertTrue(shows("Add list (0)"));
        click("Egg");
        click("Cancel");
        // Cancelling the item picker creates no chest table; Add creates one to hold the item.
        assertTrue(age.chestTables.isEmpty());
        click("Add item to this chest");
        click("Diamond");
        click("Paper");
        unstage("Diamond");
        assertTrue(shows("Add list (1)"));
        click("Add (1)");
        assertEquals(Items.PAPER, age.chestTables.get(0).loot.get(0).item);
        assertEquals(1, age.chestTables.get(0).loot.size());
    }

    @Test
    void shareCodeErrorsAreShownAndCodesRoundTrip() throws Exception {
        editor();
        click("Presets");
        String[] bad = {"", "XYZ1:abc", "OVP1:ab*cd", null};
        ClientHost.click("Share current");
        String code = ClientHost.clipboard();
        String body = code.substring(5);
        // The truncated body has a length that is a multiple of 4, so it decodes as Base64 and
        // fails only as cut off; a body of 1001 characters gives 1001/2 = 500, 500/4*4 = 500.
        bad[3] = "OVP1:" + body.substring(0, body.length() / 2 / 4 * 4);
        String[] errors = {"Clipboard is empty — copy a share code first.", "That doesn't look like a Void Block share code.",
                "This code has stray characters — copy the whole code again (a code block avoids formatting).",
                "This code looks cut off — the full code didn't come through. Re-copy all of it and try again."};
        for (int i = 0; i < bad.length; i++) {
            ClientHost.setClipboard(bad[i]);
            click("Import Code");
            assertTrue(shows(errors[i]), errors[i]);
        }

        OneBlockConfig.grindMode = true;
        OneBlockConfig.nothingLock = 0.3f;
        OneBlockConfig.addCustomDim("mymod:deep");
        OW.get(0).name = "Renamed";
        click("Share current");
        String preset = ClientHost.clipboard();
        // The template is reset before importing, so the changed values seen afterwards come from
        // the code. The newline and spaces put inside the code are ignored.
        ServerTest.resetTemplate();
        ClientHost.setClipboard(preset.substring(0, 40) + "\n  " + preset.substring(40));
        click("Import Code");
        assertTrue(shows("Applied to your whole setup.") && shows("Saved as “Imported preset” — find it in Presets."));
        assertTrue(OneBlockConfig.grindMode && OneBlockConfig.voidDimensions.contains("mymod:deep"));
        assertEquals(0.3f, OneBlockConfig.nothingLock);
        assertEquals("Renamed", OW.get(0).name);

        Age age = OW.get(1);
        age.setSelfDrop(Blocks.STONE, true);
        age.addChestTable("Box").loot.add(new LootEntry(Items.DIAMOND, 2f, 1, 3));
        MobWave wave = new MobWave("Night");
        wave.mobs.add(new MobEntry(EntityType.ZOMBIE, 1f, 1, 2));
        age.waves.add(wave);
        click("OK");
        click("2");
        click("Save / load this age");
        click("Share current");
        click("Import Code");
        // The age with a self-drop, a chest and a wave is shared and imported after age 2, at
        // index 2; it saves to the same tag as the original.
        assertEquals(age.save(), OW.get(2).save());

        // A code built by hand: compressed NBT in URL-safe Base64 without padding, holding a block
        // id the game lacks. The age is still added, the missing id is listed, and the set is
        // saved under its share_label.
        CompoundTag foreign = new Age("Alien", 5).save();
        foreign.getCompound("blocks").putFloat("othermod:ruby_ore", 1f);
        CompoundTag root = new CompoundTag();
        ListTag ages = new ListTag();
        ages.add(foreign);
        root.put("ages", ages);
        root.putString("share_label", "Alien Pack");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        NbtIo.writeCompressed(root, bytes);
        ClientHost.setClipboard("OVA1:" + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes.toByteArray()));
        click("OK");
        click("Presets");
        click("Import Code");
        assertTrue(shows("Added 1 age to this dimension.") && shows("1 thing couldn't come over (their mod isn't installed):")
                && shows("othermod:ruby_ore"));
        assertEquals(List.of("Alien Pack", "Imported age"), AgeSetStore.names());
    }

    @Test
    void presetAndAgeSetNamesAreTrimmedSluggedMatchedIgnoringCaseAndDeleted() throws Exception {
        editor();
        click("Presets");
        click("Save");
        // An empty name is refused with a prompt.
        assertTrue(shows("Enter a name first"));
        // Names are trimmed and matched ignoring case, so "nether rush!" updates the first save.
        // "Nether Rush?" has the same slug but a different name, so it goes to nether_rush-1.json.
        // "!!!" leaves no slug letters, so it is saved as preset.json.
        String[][] saves = {{"  Nether Rush! ", "Saved \"Nether Rush!\""}, {"nether rush!", "Updated \"nether rush!\""},
                {"Nether Rush?", "Saved \"Nether Rush?\""}, {"!!!", "Saved \"!!!\""}};
        for (String[] s : saves) {
            retype("Preset name…", s[0]);
            click("Save");
            assertTrue(shows(s[1]), s[1]);
        }
        // The updated file keeps the name as last typed.
        assertTrue(Files.readString(config("presets/nether_rush.json")).contains("\"name\": \"nether rush!\""));
        assertTrue(Files.exists(config("presets/nether_rush-1.json")) && Files.exists(config("presets/preset.json")));
        click(inRow("nether rush!", "X"));
        assertFalse(Files.exists(config("presets/nether_rush.json")));
        assertFalse(shows("nether rush!"));
        click("Back");

        click("Save / load this age");
        click("Save current");
        assertTrue(shows("Enter a name first"));
        // " Iron Set " and "IRON SET" are the same set, so the second replaces the first and only
        // one entry keeps its newer casing. "???" is saved as ageset.json.
        for (String name : new String[] {"  Iron Set ", "IRON SET", "???"}) {
            retype("Name this age…", name);
            click("Save current");
        }
        assertEquals(List.of("???", "IRON SET"), AgeSetStore.names());
        assertTrue(Files.exists(config("agesets/iron_set.json")) && Files.exists(config("agesets/ageset.json")));
        click(inRow("IRON SET", "✕"));
        assertFalse(Files.exists(config("agesets/iron_set.json")));
        assertEquals(List.of("???"), AgeSetStore.names());
    }
}
