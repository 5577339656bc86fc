/*
 * Checks how the start dimension is chosen at first login and on respawn. A startDimensionId that
 * names an existing level wins over the startDimension slot and is voided. An id with no level
 * falls back to the slot, and respawns with a bed or on return from the End are not redirected.
 * Each case sets the template before start and ticks once so the move runs.
 */
package com.zenreria.onevoid;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenreria.onevoid.world.RuntimeVoider;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

import standin.Host;

/** How the start dimension is chosen at first login and on respawn. */
class StartDimensionRulesTest extends ServerTest {

    @Test
    void aCustomStartDimensionWinsOverTheNetherOrEndSlotAndIsVoided() {
        OneBlockConfig.startDimension = 1;
        // The slot says Nether, but the id names an existing level, so the id decides.
        OneBlockConfig.startDimensionId = "onevoid:extra";
        start("onevoid:extra");
        join();
        Host.tick(server, 1);
        ServerLevel extra = (ServerLevel) player.level();
        assertTrue(extra.dimension().location().toString().equals("onevoid:extra"));
        assertTrue(RuntimeVoider.isVoid(extra));
        // The player stands one block above the voided level's pedestal.
        assertTrue(player.blockPosition().equals(new BlockPos(0, 100, 0)));
    }

    @Test
    void aStartDimensionIdWithNoLevelFallsBackToTheSlot() {
        OneBlockConfig.startDimension = 2;
        // No level has this id, so the End slot is used.
        OneBlockConfig.startDimensionId = "onevoid:nowhere";
        start();
        join();
        Host.tick(server, 1);
        assertSame(server.getLevel(Level.END), player.level());
    }

    @Test
    void aPlayerWithABedOrReturningFromTheEndIsLeftWhereTheGameSendsThem() {
        OneBlockConfig.startDimension = 1;
        start();
        join();
        Host.tick(server, 1);
        // A bed respawn point in the overworld keeps the player there.
        player.setRespawnPosition(Level.OVERWORLD, new BlockPos(3, 101, 3), 0f, true, false);
        Host.respawn(player);
        Host.tick(server, 1);
        assertSame(overworld, player.level());

        player.setRespawnPosition(Level.OVERWORLD, null, 0f, false, false);
        // The event is posted with its end-return flag true. Even with no respawn point, the
        // player is left in the overworld.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, true));
        Host.tick(server, 1);
        assertSame(overworld, player.level());
    }
}
