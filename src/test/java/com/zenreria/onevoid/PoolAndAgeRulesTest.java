package com.zenreria.onevoid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;

import org.junit.jupiter.api.Test;

import standin.Host;

/** The rules the pedestal's rolls and the age ladder rest on. */
class PoolAndAgeRulesTest extends ServerTest {

    @Test
    void aBlankSetupKeepsGrassInTheOverworldAndNetherrackInTheNether() {
        OneBlockConfig.OVERWORLD_AGES.clear();
        OneBlockConfig.NETHER_AGES.clear();
        start();
        join();
        assertEquals(Blocks.GRASS_BLOCK, pedestal());
        mine(3);
        assertEquals(Blocks.GRASS_BLOCK, pedestal());
        assertTrue(droppedItems(overworld).isEmpty());
        assertEquals(3, state(overworld).totalMined);

        Host.changeDimension(player, Level.NETHER, 0.5, 80, 0.5);
        Host.tick(server, 1);
        ServerLevel nether = server.getLevel(Level.NETHER);
        BlockPos magic = new BlockPos(0, 79, 0);
        assertEquals(Blocks.NETHERRACK, nether.getBlockState(magic).getBlock());
        Host.breakBlock(player, magic);
        assertEquals(Blocks.NETHERRACK, nether.getBlockState(magic).getBlock());
    }

    @Test
    void anEmptyAgeFallsBackToEveryBlockOfTheDimensionUnlessAgesAreOff() {
        OneBlockConfig.OVERWORLD_AGES.clear();
        OneBlockConfig.OVERWORLD_AGES.add(new Age("Empty", 5));
        OneBlockConfig.OVERWORLD_AGES.add(ageOf("Later", 0, Blocks.OBSIDIAN));
        start();
        join();
        assertEquals(Blocks.OBSIDIAN, pedestal());
        mine(1);
        assertEquals(Blocks.OBSIDIAN, pedestal());

        cfg().agesOff = true;
        mine(1);
        assertEquals(Blocks.GRASS_BLOCK, pedestal());
    }

    @Test
    void anAgeWithChestLootButNoBlocksRollsStone() {
        OneBlockConfig.OVERWORLD_AGES.clear();
        Age age = new Age("Loot only", 0);
        age.addChestTable("Chest").loot.add(new LootEntry(net.minecraft.world.item.Items.DIAMOND, 1, 1, 1));
        OneBlockConfig.OVERWORLD_AGES.add(age);
        OneBlockConfig.agesOff = true;
        start();
        join();
        mine(1);
        assertEquals(Blocks.STONE, pedestal());
    }

    @Test
    void aSelfDropBlockGivesItselfWhileOthersGiveTheirLoot() {
        OneBlockConfig.OVERWORLD_AGES.clear();
        OneBlockConfig.OVERWORLD_AGES.add(ageOf("Rock", 0, Blocks.STONE));
        start();
        join();
        mine(1);
        assertEquals(List.of(Blocks.COBBLESTONE.asItem()), droppedItems(overworld));

        cfg().overworldAges.get(0).setSelfDrop(Blocks.STONE, true);
        mine(1);
        assertEquals(Blocks.STONE.asItem(), droppedItems(overworld).get(1));
    }

    @Test
    void theAgeAdvancesAtItsThresholdAndStaysInTheLastAge() {
        OneBlockConfig.OVERWORLD_AGES.clear();
        OneBlockConfig.OVERWORLD_AGES.add(ageOf("First", 2, Blocks.DIRT));
        OneBlockConfig.OVERWORLD_AGES.add(ageOf("Never leaves", 0, Blocks.STONE));
        OneBlockConfig.OVERWORLD_AGES.add(ageOf("Unreached", 1, Blocks.OBSIDIAN));
        start();
        join();
        mine(1);
        assertEquals(0, state(overworld).ageIndex);
        mine(1);
        assertEquals(1, state(overworld).ageIndex);
        assertEquals(0, state(overworld).ageDrops);
        mine(4);
        assertEquals(1, state(overworld).ageIndex, "an age with no threshold never advances");
        assertEquals(4, state(overworld).ageDrops);

        cfg().overworldAges.remove(2);
        state(overworld).ageIndex = 5;
        mine(1);
        assertEquals(5, state(overworld).ageIndex, "play past the last age stays in it");
        assertEquals(Blocks.STONE, pedestal());
    }

    @Test
    void withAgesOffNoDropCountsTowardAnAge() {
        OneBlockConfig.agesOff = true;
        OneBlockConfig.OVERWORLD_AGES.get(0).dropsToAdvance = 1;
        start();
        join();
        mine(3);
        assertEquals(0, state(overworld).ageIndex);
        assertEquals(0, state(overworld).ageDrops);
    }

    @Test
    void aLoneBlocksShareFallsToItsFloorAndNoFurther() {
        OneBlockConfig.grindMode = true;
        OneBlockConfig.nothingLock = 0f;
        OneBlockConfig.chargeMaxFatigueNothing = 0f;
        OneBlockConfig.OVERWORLD_AGES.clear();
        OneBlockConfig.OVERWORLD_AGES.add(ageOf("Alone", 0, Blocks.STONE));
        start();
        join();
        mine(1);
        assertEquals(0.1f, state(overworld).shares.get(Blocks.STONE), 1e-6);
        mine(1);
        assertEquals(0.1f, state(overworld).shares.get(Blocks.STONE), 1e-6);
        assertEquals(2, droppedItems(overworld).size());
    }

    @Test
    void theNextAgeStartsWithFreshSharesFromItsOwnBlocks() {
        OneBlockConfig.grindMode = true;
        OneBlockConfig.nothingLock = 0f;
        OneBlockConfig.chargeMaxFatigueNothing = 0f;
        OneBlockConfig.OVERWORLD_AGES.clear();
        OneBlockConfig.OVERWORLD_AGES.add(ageOf("First", 1, Blocks.DIRT));
        Age next = new Age("Next", 0).block(Blocks.OBSIDIAN, 3f);
        OneBlockConfig.OVERWORLD_AGES.add(next);
        start();
        join();
        mine(1);
        assertEquals(java.util.Map.of(Blocks.OBSIDIAN, 3f), state(overworld).shares);
    }

    @Test
    void leavesArePlacedPersistent() {
        OneBlockConfig.OVERWORLD_AGES.clear();
        OneBlockConfig.OVERWORLD_AGES.add(ageOf("Canopy", 0, Blocks.OAK_LEAVES));
        start();
        assertTrue(overworld.getBlockState(PEDESTAL).getValue(LeavesBlock.PERSISTENT));
    }
}
