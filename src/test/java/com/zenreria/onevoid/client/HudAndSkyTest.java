/*
 * Exercises the mod's HUD and sky-tint rendering against a live void-world server, checking what
 * each client frame drew. play() starts the server, logs in a player and joins the client, so
 * cfg() and state() only work after it. Tests set static OneBlockConfig values before play(), then
 * change the overworld's config data and dimension state directly between frames. items() and
 * rows() turn a rendered GuiGraphics into lists and maps that assertions can compare, and
 * clearHud() resets the icon row between steps.
 */
package com.zenreria.onevoid.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenreria.onevoid.Age;
import com.zenreria.onevoid.DimState;
import com.zenreria.onevoid.OneBlockConfig;
import com.zenreria.onevoid.OneBlockConfigData;
import com.zenreria.onevoid.OneBlockData;
import com.zenreria.onevoid.OneBlockManager;
import com.zenreria.onevoid.ServerTest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.ClientHost;
import standin.Host;

/** Jobs 20 and 21: the HUD and the sky tint, in a void world the client has joined. */
class HudAndSkyTest extends ClientTest {
    /**
     * The block the crosshair is aimed at and the one the player breaks.
     */
    static final BlockPos PEDESTAL = OneBlockManager.OVERWORLD_MAGIC_POS;
    /**
     * Key held to switch the HUD to its full panel ("Magic Block (full)").
     */
    static final String FULL_HUD = "key.onevoid.show_full_hud";
    MinecraftServer server;
    ServerPlayer player;

    /**
     * The join must come before clearHud(), which renders a frame, so each test starts with an
     * empty icon row.
     */
    void play() {
        server = Host.startServer(dir.resolve("world"), "onevoid:void_world");
        player = Host.login(server, "Alex");
        ClientHost.join(server, player);
        clearHud();
    }

    OneBlockConfigData cfg() { return OneBlockConfigData.get(server.overworld()); }

    DimState state() { return OneBlockData.get(server.overworld()).state(Level.OVERWORLD); }

    /** A frame in normal mode clears the row of icons (and any pending bounce or flash). */
    void clearHud() {
        cfg().grindMode = false;
        ClientHost.renderHud();
        // Sets true rather than the earlier value, so callers always end in grind mode.
        cfg().grindMode = true;
    }

    @AfterEach
    void leaveWorld() {
        ClientHost.holdKey(FULL_HUD, false);
        // server is still null when a test failed before play(); cfg() would then throw a
        // NullPointerException on server.overworld().
        if (server != null) clearHud();
        ClientHost.leave();
    }

    /**
     * Keeps draw order, so assertions can check "likeliest first".
     */
    static List<Item> items(GuiGraphics frame) { return frame.items().stream().map(i -> i.stack().getItem()).toList(); }

    /** The panel's rows: the left text of each line mapped to the right one. */
    static Map<String, String> rows(GuiGraphics frame) {
        Map<Integer, String> left = new HashMap<>();
        Map<String, String> rows = new HashMap<>();
        for (GuiGraphics.Text t : frame.texts()) {
            // The first text at a given y becomes that line's label; a later text at the same y
            // becomes its value. For example, "Nothing" then "0.00%" at one y give Nothing →
            // 0.00%. A line with a single text, such as a header, yields no row.
            String l = left.putIfAbsent(t.y(), t.text());
            if (l != null) rows.put(l, t.text());
        }
        return rows;
    }

    @Test
    void job20_hudShowsLikelyDropsThePanelAndTheWaveBarAndReactsToMining() throws Exception {
        // Set before play() so the world starts with them; with both values zero the panel shows
        // Nothing at 0.00%.
        OneBlockConfig.grindMode = true;
        OneBlockConfig.nothingLock = 0f;
        OneBlockConfig.chargeMaxFatigueNothing = 0f;
        Age age = OneBlockConfig.OVERWORLD_AGES.get(0);
        // A zombie wave makes a break show its spawn egg and the warning text.
        ServerTest.addWave(EntityType.ZOMBIE, 1, 1);
        play();

        ClientHost.holdKey(FULL_HUD, true);
        GuiGraphics away = ClientHost.renderHud();
        assertTrue(away.items().isEmpty() && away.texts().isEmpty(), "nothing while the crosshair is elsewhere");
        ClientHost.lookAt(PEDESTAL);
        GuiGraphics full = ClientHost.renderHud();
        Map<String, String> panel = rows(full);
        assertTrue(full.texts().stream().map(GuiGraphics.Text::text).toList().containsAll(List.of("Magic Block (full)", "Beginnings  0/40")));
        assertEquals(List.of("0.00%", "100%"), List.of(panel.get("Nothing"), panel.get("Charge")));
        assertTrue(panel.containsKey("» Dirt"), "the favourite is marked");
        assertEquals("15.0%", panel.get("Stone"), "before the first break a drop's row counts it at its weight");
        ClientHost.holdKey(FULL_HUD, false);
        assertEquals(Stream.of(Blocks.DIRT, Blocks.STONE, Blocks.COBBLESTONE, Blocks.OAK_LOG, Blocks.GRASS_BLOCK).map(Block::asItem).toList(),
                items(ClientHost.renderHud()), "the five likeliest drops, likeliest first");

        // Looking away and clearing first means the next frame shows only what the break caused.
        ClientHost.lookAt(null);
        clearHud();
        Host.breakBlock(player, PEDESTAL);
        // Takes as the dropped block the first age block whose dimension share has fallen below
        // its weight.
        Block winner = age.blockWeights.keySet().stream().filter(b -> state().shares.get(b) < age.blockWeights.get(b)).findFirst().orElseThrow();
        GuiGraphics frame = ClientHost.renderHud();
        assertEquals(List.of(winner.asItem(), Items.ZOMBIE_SPAWN_EGG), items(frame), "the drop flashes, the wave's egg shows");
        assertTrue(frame.texts().stream().anyMatch(t -> t.text().equals("⚠ Wave incoming")));

        // The field is private and static, hence setAccessible and getLong(null). clearHud()
        // resets it just before the break.
        var bounceAt = OneVoidHud.class.getDeclaredField("bounceAtMs");
        bounceAt.setAccessible(true);
        clearHud();
        // With both values at 1, the asserted outcome is a Nothing roll.
        cfg().nothingLock = 1f;
        cfg().chargeMaxFatigueNothing = 1f;
        Host.breakBlock(player, PEDESTAL);
        assertTrue(bounceAt.getLong(null) >= 0, "a Nothing roll bounces the row");
        assertEquals(List.of(Items.ZOMBIE_SPAWN_EGG), items(ClientHost.renderHud()), "and flashes no drop");
    }

    @Test
    void panelPercentagesFollowTheNothingBlendTheChargeAndTheShares() {
        OneBlockConfig.grindMode = true;
        OneBlockConfig.nothingLock = 0.2f;
        OneBlockConfig.chargeMaxFatigueNothing = 0.6f;
        play();
        // Nothing is 40% here, halfway between 20% and 60% at half charge. Stone follows the Dirt
        // example: 2 / 21 × 60% ≈ 5.7%.
        state().charge = 0.5f;
        state().shares.clear();
        state().shares.put(Blocks.DIRT, 6f);
        state().shares.put(Blocks.STONE, 2f);
        ClientHost.lookAt(PEDESTAL);
        ClientHost.holdKey(FULL_HUD, true);
        Map<String, String> panel = rows(ClientHost.renderHud());
        assertEquals("40.00%", panel.get("Nothing"));
        assertEquals("50%", panel.get("Charge"));
        assertEquals("17.1%", panel.get("» Dirt"), "share 6 of 6 + 2 + 13 (unshared blocks at their weight), times 60% not Nothing");
        assertEquals("5.7%", panel.get("Stone"));
    }

    @Test
    void job21_skyTintIsDrawnWhileTheDimensionsChargeIsUnderThreshold() {
        play();
        state().charge = 0.1f;
        // 6 bands × 24 sides = 144 quads, at 4 vertices each = 576.
        assertEquals(576, ClientHost.renderLevel(), "one dome of 6 bands x 24 sides, after the sky only");
        state().charge = 0.3f;
        // At 0.3 the charge is not under the threshold, so no tint is drawn.
        assertEquals(0, ClientHost.renderLevel());
        state().charge = 0.1f;
        // The client rejoins so that it renders the Nether, whose own state is used instead of the
        // overworld's 0.1.
        Host.changeDimension(player, Level.NETHER, 0, 65, 0);
        ClientHost.join(server, player);
        assertEquals(0, ClientHost.renderLevel(), "the Nether's own charge is full");
    }
}
