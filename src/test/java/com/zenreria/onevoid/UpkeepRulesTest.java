/*
 * Checks the level tick's upkeep rules: the info plate lines and their height, charge recovery
 * near and away from players, decay spreading while charge stays empty, and charge-based effects.
 * Changes to the world's state are made directly on DimState or cfg(), and then ticks are run.
 * Plates, recovery and effects are checked after 20-tick steps.
 */
package com.zenreria.onevoid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Host;

/** The rules the level tick's upkeep rests on: info plates, charge, decay and effects. */
class UpkeepRulesTest extends ServerTest {


    @Test
    void infoPlatesShowTheWaveCountdownCadenceAndCharge() {
        // Grind mode with a forced miss, so a break drains charge without dropping a block.
        OneBlockConfig.grindMode = true;
        OneBlockConfig.nothingLock = 1f;
        OneBlockConfig.chargeMaxFatigueNothing = 1f;
        addWave(EntityType.ZOMBIE, 1, 5);
        start();
        join();
        Host.tick(server, 20);
        // Grind mode adds the wave cadence and charge lines, five lines in all.
        assertEquals(List.of("Void Block", "Age: Beginnings (0/40)", "Wave: ~1 per 5", "Mined: 0", "Charge: 100%"), plateLines());

        // Spacing 1 on the world's config makes the next break start a wave. After a further 20
        // ticks the countdown reads 59 of its 60 seconds.
        cfg().overworldAges.get(0).avgSpacing = 1;
        mine(1);
        Host.tick(server, 20);
        assertEquals("⚠ Wave in 59s (Zombie)", plateLines().get(2));
        double top = overworld.getAllEntities().stream().filter(e -> e instanceof ArmorStand).mapToDouble(e -> e.getY()).max().orElse(0);
        // With five lines, the top plate sits 2.6 plus four steps of 0.27 above the pedestal.
        assertEquals(PEDESTAL.getY() + 2.6 + 4 * 0.27, top, 1e-9);
    }

    @Test
    void theLastAgeShowsOnlyItsName() {
        OneBlockConfig.OVERWORLD_AGES.clear();
        OneBlockConfig.OVERWORLD_AGES.add(ageOf("Only", 10, Blocks.DIRT));
        start();
        Host.tick(server, 20);
        // In the last age there is no next age to count toward, so only the name is shown.
        assertEquals("Age: Only", plateLines().get(1));
    }

    @Test
    void nearbyPlayersTopAPartialChargeUpToOneAndAnEmptyWorldRecoversFaster() {
        OneBlockConfig.grindMode = true;
        start();
        join();
        DimState s = state(overworld);
        s.charge = 0.5f;
        Host.tick(server, 20);
        // With a player near, recovery is 0.001 per second: 0.5 becomes 0.501.
        assertEquals(0.501f, s.charge, 1e-6);
        s.charge = 0.9999f;
        Host.tick(server, 20);
        // Recovery near a player stops at 1, so 0.9999 becomes 1.
        assertEquals(1f, s.charge, 1e-6);
        s.charge = 0f;
        Host.tick(server, 20);
        // An empty charge does not recover.
        assertEquals(0f, s.charge, 1e-6);

        // Moving the player beyond the 16-block near radius applies the ×8 multiplier: 1 becomes
        // 1.008, above the cap of 1 that applies near a player, and 4.999 is held at MAX_CHARGE.
        player.moveTo(50, 101, 50, 0, 0);
        s.charge = 1f;
        Host.tick(server, 20);
        assertEquals(1.008f, s.charge, 1e-6);
        s.charge = 4.999f;
        Host.tick(server, 20);
        assertEquals(OneBlockManager.MAX_CHARGE, s.charge, 1e-6);
    }

    @Test
    void decayStartsAfterChargeStaysEmptyAndItsRadiusGrowsUntilChargeReturns() {
        OneBlockConfig.grindMode = true;
        start();
        join();
        BlockPos near = PEDESTAL.offset(1, 0, 0);
        overworld.setBlock(near, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        DimState s = state(overworld);
        s.charge = 0f;
        // Decay starts once charge has stayed at zero for 200 ticks. Stone beside the pedestal
        // turns to cobblestone at tick 200 and to mossy cobblestone by tick 300.
        Host.tick(server, 199);
        assertEquals(Blocks.STONE, overworld.getBlockState(near).getBlock());
        Host.tick(server, 1);
        assertEquals(Blocks.COBBLESTONE, overworld.getBlockState(near).getBlock());
        Host.tick(server, 100);
        assertEquals(Blocks.MOSSY_COBBLESTONE, overworld.getBlockState(near).getBlock());
        // The radius is 15 at tick 799 and 16 at tick 800.
        Host.tick(server, 499);
        assertEquals(15, s.decayRadius);
        Host.tick(server, 1);
        assertEquals(16, s.decayRadius);

        // One tick with charge back shrinks the radius by one and resets zeroTicks.
        s.charge = 0.5f;
        Host.tick(server, 1);
        assertEquals(15, s.decayRadius);
        assertEquals(0, s.zeroTicks);
    }

    @Test
    void effectsFollowTheChargeForPlayersNearThePedestal() {
        OneBlockConfig.grindMode = true;
        start();
        join();
        DimState s = state(overworld);
        // At charge 0.2 a nearby player gets darkness but not hunger.
        s.charge = 0.2f;
        Host.tick(server, 20);
        assertTrue(player.hasEffect(MobEffects.DARKNESS));
        assertFalse(player.hasEffect(MobEffects.HUNGER));

        // At charge 0.01, mining fatigue, slowness and hunger are added.
        s.charge = 0.01f;
        Host.tick(server, 20);
        assertTrue(player.hasEffect(MobEffects.DIG_SLOWDOWN) && player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN)
                && player.hasEffect(MobEffects.HUNGER));

        // A high charge of 3.5 gives regeneration, saturation and luck and removes darkness.
        s.charge = 3.5f;
        Host.tick(server, 80);
        assertTrue(player.hasEffect(MobEffects.REGENERATION) && player.hasEffect(MobEffects.SATURATION)
                && player.hasEffect(MobEffects.LUCK));
        assertFalse(player.hasEffect(MobEffects.DARKNESS));

        // Beyond the near radius, every effect is gone after 80 ticks.
        player.moveTo(40, 101, 40, 0, 0);
        Host.tick(server, 80);
        assertTrue(player.getActiveEffects().isEmpty());
    }

    @Test
    void fallingBlocksAreCulledHigherInTheNether() {
        start();
        join();
        ServerLevel nether = server.getLevel(Level.NETHER);
        // At y -20, sand in the overworld survives the tick, while the same sand in the Nether is
        // removed.
        FallingBlockEntity overworldBlock = FallingBlockEntity.fall(overworld, new BlockPos(5, -20, 5), Blocks.SAND.defaultBlockState());
        FallingBlockEntity netherBlock = FallingBlockEntity.fall(nether, new BlockPos(5, -20, 5), Blocks.SAND.defaultBlockState());
        Host.tick(server, 1);
        assertFalse(overworldBlock.isRemoved());
        assertTrue(netherBlock.isRemoved());
    }
}
