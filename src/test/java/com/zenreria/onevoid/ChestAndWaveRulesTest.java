package com.zenreria.onevoid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;

import standin.Host;

/** The rules age chests and mob waves rest on. */
class ChestAndWaveRulesTest extends ServerTest {

    private ChestTable table(String name, boolean oneOff) {
        ChestTable t = OneBlockConfig.OVERWORLD_AGES.get(0).addChestTable(name);
        t.oneOff = oneOff;
        t.loot.add(new LootEntry(Items.DIAMOND, 1, 1, 1));
        return t;
    }

    private boolean chestAbove() { return overworld.getBlockState(PEDESTAL.above()).getBlock() == Blocks.CHEST; }

    @Test
    void aOneOffTableIsDeliveredOncePerDimension() {
        ChestTable t = table("Relic", true);
        start();
        join();
        cfg().chestIntervalBreaks = 1;
        mine(1);
        assertTrue(chestAbove());
        assertTrue(OneBlockData.get(overworld).isChestDelivered(Level.OVERWORLD, t.id));
        overworld.setBlock(PEDESTAL.above(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        mine(3);
        assertFalse(chestAbove());
    }

    @Test
    void anIntervalOfZeroOrLessMeansAChestEveryBreak() {
        table("Every", false);
        start();
        join();
        cfg().chestIntervalBreaks = 0;
        mine(1);
        assertTrue(chestAbove());
    }

    @Test
    void withNoRoomForAChestItsLootDropsOnThePedestal() {
        table("Cramped", false);
        start();
        join();
        cfg().chestIntervalBreaks = 1;
        for (int dy = 0; dy <= 2; dy++)
            for (int dx = -2; dx <= 2; dx++)
                for (int dz = -2; dz <= 2; dz++)
                    if (dx != 0 || dy != 0 || dz != 0) overworld.setBlock(PEDESTAL.offset(dx, dy, dz), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        mine(1);
        ItemEntity diamond = overworld.getAllEntities().stream().filter(e -> e instanceof ItemEntity i && i.getItem().is(Items.DIAMOND))
                .map(e -> (ItemEntity) e).findFirst().orElseThrow();
        assertEquals(101.05, diamond.getY(), 1e-9);
        assertTrue(messages(player).contains("OneVoid: no space for chest — loot dropped"));
    }

    @Test
    void rolledLootIsSplitIntoFullStacks() {
        ChestTable t = table("Eggs", false);
        t.loot.clear();
        t.loot.add(new LootEntry(Items.EGG, 1, 40, 40));
        start();
        join();
        cfg().chestIntervalBreaks = 1;
        mine(1);
        ChestBlockEntity chest = (ChestBlockEntity) overworld.getBlockEntity(PEDESTAL.above());
        assertEquals(List.of(16, 16, 8, 0), List.of(chest.getItem(0).getCount(), chest.getItem(1).getCount(),
                chest.getItem(2).getCount(), chest.getItem(3).getCount()));
    }

    @Test
    void aFriendlyWaveIsAnnouncedAsFriendly() {
        addWave(EntityType.COW, 1, 1);
        start();
        join();
        mine(1);
        assertTrue(messages(player).contains("✦ Friendly wave incoming"));
    }

    @Test
    void aWaveWithoutMobsIsNeverPickedAndALongSpacingRarelyFires() {
        addWave(null, 1, 1);
        start();
        join();
        mine(5);
        assertTrue(messages(player).isEmpty());

        cfg().overworldAges.get(0).waves.add(new MobWave("Rare"));
        cfg().overworldAges.get(0).waves.get(1).mobs.add(new MobEntry(EntityType.ZOMBIE, 1, 1, 1));
        cfg().overworldAges.get(0).avgSpacing = 1_000_000;
        mine(20);
        assertTrue(messages(player).isEmpty());
    }

    @Test
    void mobsSpawnAboveThePedestalAndAreSkippedWhenThereIsNoFreeSpot() {
        addWave(EntityType.ZOMBIE, 3, 1);
        start();
        join();
        mine(1);
        Host.tick(server, 1200);
        List<BlockPos> spots = overworld.getAllEntities().stream().filter(e -> e.getType() == EntityType.ZOMBIE)
                .map(e -> e.blockPosition()).toList();
        assertEquals(List.of(PEDESTAL.above(), PEDESTAL.above(), PEDESTAL.above()), spots);

        overworld.getAllEntities().forEach(e -> e.discard());
        overworld.setBlock(PEDESTAL.above(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        mine(1);
        Host.tick(server, 1200);
        assertTrue(overworld.getAllEntities().stream().noneMatch(e -> e.getType() == EntityType.ZOMBIE));
    }
}
