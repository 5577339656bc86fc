/*
 * Runs the mod's server jobs end to end through the host, the way a player meets them. Each test
 * first changes the static template in OneBlockConfig before start(), because a new world copies
 * its config from it. It then joins a player, mines the pedestal or advances ticks, and checks
 * blocks, entities, per-dimension DimState, chat and sounds. After start, settings must be changed
 * through cfg(), the world's own saved copy, since later template changes do not reach it. The
 * shared fields server, overworld and player are set by start() and join(), so join must follow
 * start.
 */
package com.zenreria.onevoid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenreria.onevoid.block.MagicBlock;
import com.zenreria.onevoid.world.RuntimeVoider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Server jobs 1 to 12, each as a player meets it in a world made with the void preset. */
class ServerJobsTest extends ServerTest {
    /**
     * Key of the extra dimension that tests pass to start() by its id; its level is looked up by
     * this key.
     */
    static final ResourceKey<Level> EXTRA = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("onevoid:extra"));

    @Test
    void worldStartSeedsTheConfigOncePlacesThePedestalAndVoidsConfiguredDimensions() {
        // Listing the id in voidDimensions before the first start is what gets the extra level
        // voided at world start.
        OneBlockConfig.voidDimensions.add("onevoid:extra");
        start("onevoid:extra");
        // The world's config is seeded from the template's default ages, four of them.
        assertEquals(4, cfg().overworldAges.size());
        assertEquals(Blocks.DIRT, pedestal());
        // Spawn is one block above the pedestal, so a new player stands on it.
        assertEquals(PEDESTAL.above(), overworld.getSharedSpawnPos());
        assertNull(server.getLevel(Level.END).getDragonFight());
        assertTrue(RuntimeVoider.isVoid(server.getLevel(EXTRA)));

        // The template changes after the world exists, so after restart the stored config still
        // has grindMode false.
        OneBlockConfig.grindMode = true;
        restart("onevoid:extra");
        assertFalse(cfg().grindMode, "a saved world keeps its own config");
    }

    @Test
    void miningThePedestalDropsItRollsTheNextBlockAndAdvancesTheAge() {
        // With two drops to advance, the cancelled break plus one more mine finish the first age.
        OneBlockConfig.OVERWORLD_AGES.get(0).dropsToAdvance = 2;
        start();
        join();
        // breakBlock returns false because the break is cancelled: the pedestal stays in place and
        // its block drops as an item instead.
        assertFalse(Host.breakBlock(player, PEDESTAL), "the break is cancelled");
        assertEquals(List.of(Blocks.DIRT.asItem()), droppedItems(overworld));
        // The drop appears at y 101.05, just above the pedestal's top face.
        assertEquals(101.05, overworld.getAllEntities().get(0).getY(), 1e-9);
        assertFalse(overworld.getBlockState(PEDESTAL).isAir());
        // The cancelled break still counts as mined.
        assertEquals(1, state(overworld).totalMined);

        // The second drop reaches dropsToAdvance 2, so ageIndex goes from 0 to 1, the next age is
        // named in chat and the challenge-complete toast sound plays.
        mine(1);
        assertEquals(1, state(overworld).ageIndex);
        assertTrue(messages(player).contains("OneVoid: Age advanced → Stoneworks!"));
        assertTrue(overworld.playedSounds().stream().anyMatch(s -> s.sound() == SoundEvents.UI_TOAST_CHALLENGE_COMPLETE));
    }

    @Test
    void voidBlockModeDrainsChargeMissesOnNothingAndMovesTheWinnersShare() {
        // A penalty of 0.2 is moved between shares on each hit, and the single age holds two
        // blocks at weight 1. Each share therefore starts at 1.0.
        OneBlockConfig.grindMode = true;
        OneBlockConfig.dropPenalty = 0.2f;
        OneBlockConfig.OVERWORLD_AGES.clear();
        OneBlockConfig.OVERWORLD_AGES.add(ageOf("Grind", 0, Blocks.STONE, Blocks.DIRT));
        start();
        join();
        // In grind mode the pedestal is the mod's magic block rather than a block from the pool.
        assertSame(OneVoid.MAGIC_BLOCK.get(), pedestal());

        // Setting both values to 1 forces a miss, so the break yields nothing.
        cfg().nothingLock = 1f;
        cfg().chargeMaxFatigueNothing = 1f;
        mine(1);
        // A miss still drains charge by the default 0.005 per break: 1.0 becomes 0.995.
        assertEquals(0.995f, state(overworld).charge, 1e-6);
        assertTrue(droppedItems(overworld).isEmpty());
        Set<Object> missSounds = Set.of(SoundEvents.WARDEN_HEARTBEAT, SoundEvents.WARDEN_TENDRIL_CLICKS,
                SoundEvents.SCULK_BLOCK_CHARGE, SoundEvents.SCULK_BLOCK_BREAK, SoundEvents.SCULK_CATALYST_BLOOM);
        // A miss plays one of these warden or sculk sounds as its first sound.
        assertTrue(missSounds.contains(overworld.playedSounds().get(0).sound()));

        // With both values at zero the next break drops a block, and the dropped item shows which
        // block won the roll.
        cfg().nothingLock = 0f;
        cfg().chargeMaxFatigueNothing = 0f;
        mine(1);
        Block winner = droppedItems(overworld).get(0) == Blocks.DIRT.asItem() ? Blocks.DIRT : Blocks.STONE;
        Block other = winner == Blocks.DIRT ? Blocks.STONE : Blocks.DIRT;
        // The winner loses the 0.2 penalty and the other block gains it: 1.0 becomes 0.8 and 1.0
        // becomes 1.2.
        assertEquals(0.8f, state(overworld).shares.get(winner), 1e-6);
        assertEquals(1.2f, state(overworld).shares.get(other), 1e-6);
        // After two breaks the charge is 0.99, which the block shows as CHARGE_LEVEL 4.
        assertEquals(4, overworld.getBlockState(PEDESTAL).getValue(MagicBlock.CHARGE_LEVEL));
    }

    @Test
    void aFilledChestAppearsBesideThePedestalEveryInterval() {
        // Adds a chest table named Supplies to the first age; its single entry always yields two
        // diamonds.
        ChestTable table = OneBlockConfig.OVERWORLD_AGES.get(0).addChestTable("Supplies");
        table.loot.add(new LootEntry(Items.DIAMOND, 1, 2, 2));
        start();
        join();
        // The interval is set on the world's config after start, so the chest comes on break three
        // and not before.
        cfg().chestIntervalBreaks = 3;
        mine(2);
        assertNotEquals(Blocks.CHEST, overworld.getBlockState(PEDESTAL.above()).getBlock());
        mine(1);
        // The chest is placed directly above the pedestal.
        ChestBlockEntity chest = (ChestBlockEntity) overworld.getBlockEntity(PEDESTAL.above());
        assertEquals(Items.DIAMOND, chest.getItem(0).getItem());
        assertEquals(2, chest.getItem(0).getCount());
        assertTrue(messages(player).contains("OneVoid: Supplies placed!"));
    }

    @Test
    void aWaveIsAnnouncedToEveryPlayerAndItsMobsSpawnAMinuteLater() {
        // Adds a wave of two zombies with spacing 1, so the first break starts it.
        addWave(EntityType.ZOMBIE, 2, 1);
        start();
        join();
        // A second player checks that the warning goes to every online player, not only the one
        // mining.
        ServerPlayer other = Host.login(server, "Steve");
        mine(1);
        assertTrue(messages(player).contains("⚠ Hostile wave incoming"));
        assertTrue(messages(other).contains("⚠ Hostile wave incoming"));

        // No mob exists after 1199 ticks, and the zombies appear on tick 1200, 60 seconds at 20
        // ticks per second.
        Host.tick(server, 1199);
        assertTrue(zombies().isEmpty());
        Host.tick(server, 1);
        List<Mob> zombies = zombies();
        assertEquals(2, zombies.size());
        for (Mob z : zombies) {
            // Each zombie lies within a squared distance of 48, about 6.9 blocks, of the point
            // above the pedestal's centre.
            assertTrue(z.distanceToSqr(0.5, 100.5, 0.5) < 4 * 4 * 3);
            assertEquals(MobSpawnType.EVENT, z.getSpawnType());
        }
    }

    /**
     * Collects every zombie in the overworld as a Mob, so its spawn type can be read.
     */
    private List<Mob> zombies() {
        return overworld.getAllEntities().stream().filter(e -> e.getType() == EntityType.ZOMBIE).map(e -> (Mob) e).toList();
    }

    @Test
    void levelTickRestoresThePedestalRefreshesThePlatesAndCullsFallingBlocks() {
        start();
        join();
        // Removes the pedestal and drops sand far below it, so one tick can show both the pedestal
        // restore and the culling of low falling blocks.
        overworld.setBlock(PEDESTAL, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        FallingBlockEntity falling = FallingBlockEntity.fall(overworld, new BlockPos(3, -40, 3), Blocks.SAND.defaultBlockState());
        Host.tick(server, 1);
        assertFalse(overworld.getBlockState(PEDESTAL).isAir());
        assertTrue(falling.isRemoved());

        // The plates refresh when the tick count reaches 20. Their lines, top first, are the block
        // name, the age with its progress out of 40, and the mined count.
        Host.tick(server, 19);
        assertEquals(List.of("Void Block", "Age: Beginnings (0/40)", "Mined: 0"), plateLines());
        // Once info is turned off, the next refresh, 20 ticks later, removes every plate.
        cfg().showBlockInfo = false;
        Host.tick(server, 20);
        assertTrue(plateLines().isEmpty());
    }


    @Test
    void aFallingPedestalIsRefilledWithASolidPoolBlock() {
        // The only age mixes sand, which falls, with obsidian, which does not.
        OneBlockConfig.OVERWORLD_AGES.clear();
        OneBlockConfig.OVERWORLD_AGES.add(ageOf("Dunes", 0, Blocks.SAND, Blocks.OBSIDIAN));
        start();
        assertEquals(Blocks.SAND, pedestal());
        // After one tick the sand has turned into a falling entity, and the empty pedestal is
        // refilled with obsidian, the solid block in the pool.
        Host.tick(server, 1);
        assertEquals(Blocks.OBSIDIAN, pedestal());
        assertTrue(overworld.getAllEntities().stream().anyMatch(e -> e instanceof FallingBlockEntity));
    }

    @Test
    void firstLoginGivesTheStartKitOnceAndSendsThePlayerToTheStartDimension() {
        // A group node marked as the start kit, holding three diamonds, in the first age's
        // content.
        ContentNode kit = ContentNode.group("Start Items");
        kit.startKit = true;
        kit.children.add(ContentNode.itemLeaf("minecraft:diamond", 3));
        OneBlockConfig.OVERWORLD_AGES.get(0).content.add(kit);
        // Slot 1 is the Nether.
        OneBlockConfig.startDimension = 1;
        start();
        join();
        // Both the kit and the move to the start dimension happen on the tick after login.
        Host.tick(server, 1);
        assertEquals(3, player.getInventory().countItem(Items.DIAMOND));
        ServerLevel nether = server.getLevel(Level.NETHER);
        assertSame(nether, player.level());
        // The player lands one block above NETHER_START_POS, which is filled with netherrack.
        assertEquals(OneBlockManager.NETHER_START_POS.above(), player.blockPosition());
        assertEquals(Blocks.NETHERRACK, nether.getBlockState(OneBlockManager.NETHER_START_POS).getBlock());

        // Logging in again under the same name counts as a returning player: no second kit and no
        // move out of the overworld.
        ServerPlayer again = Host.login(server, "Alex");
        Host.tick(server, 1);
        assertEquals(0, again.getInventory().countItem(Items.DIAMOND));
        assertSame(overworld, again.level());
    }

    @Test
    void respawnWithoutABedGoesToTheStartDimension() {
        // Slot 2 is the End.
        OneBlockConfig.startDimension = 2;
        start();
        join();
        Host.tick(server, 1);
        // A respawn without a bed first lands in the overworld, and the move to the End comes on
        // the following tick.
        Host.respawn(player);
        assertSame(overworld, player.level());
        Host.tick(server, 1);
        assertSame(server.getLevel(Level.END), player.level());
        assertEquals(OneBlockManager.END_START_POS.above(), player.blockPosition());
    }

    @Test
    void firstEntryIntoAVoidDimensionPlacesItsPedestalUnderThePlayer() {
        start();
        join();
        ServerLevel nether = server.getLevel(Level.NETHER);
        // The first entry into the Nether puts its pedestal at the block under the player's feet,
        // (10, 69, 10), and records it as magicPos.
        Host.changeDimension(player, Level.NETHER, 10.5, 70, 10.5);
        Host.tick(server, 1);
        BlockPos magic = new BlockPos(10, 69, 10);
        assertEquals(Blocks.NETHERRACK, nether.getBlockState(magic).getBlock());
        assertEquals(magic, state(nether).magicPos);

        // Later entries elsewhere keep the first magicPos and place no block under the player.
        Host.changeDimension(player, Level.OVERWORLD, 0.5, 101, 0.5);
        Host.changeDimension(player, Level.NETHER, 30.5, 70, 30.5);
        Host.tick(server, 1);
        assertEquals(magic, state(nether).magicPos);
        assertTrue(nether.getBlockState(new BlockPos(30, 69, 30)).isAir());
    }

    @Test
    void voidCommandVoidsTheDimensionAndSendsTheOperatorOntoANewPedestal() {
        // The extra dimension is not listed in voidDimensions, so it starts out un-voided.
        start("onevoid:extra");
        join();
        Host.op(player);
        ServerLevel extra = server.getLevel(EXTRA);
        assertFalse(RuntimeVoider.isVoid(extra));
        // One tick after the command, the level is voided, the operator is moved into it, and a
        // dirt pedestal stands at (0, 99, 0).
        CommandSourceStack source = Host.runCommand(player, "/onevoid void onevoid:extra");
        Host.tick(server, 1);
        assertTrue(RuntimeVoider.isVoid(extra));
        assertSame(extra, player.level());
        assertEquals(new BlockPos(0, 99, 0), state(extra).magicPos);
        assertEquals(Blocks.DIRT, extra.getBlockState(new BlockPos(0, 99, 0)).getBlock());
        assertEquals("OneVoid: voided onevoid:extra", source.feedback().get(0).getString());

        // The voiding is remembered, so the level is voided again at start and its pedestal is
        // rebuilt on the first tick.
        restart("onevoid:extra");
        extra = server.getLevel(EXTRA);
        assertTrue(RuntimeVoider.isVoid(extra), "voided again on the next start");
        Host.tick(server, 1);
        assertFalse(extra.getBlockState(new BlockPos(0, 99, 0)).isAir(), "its pedestal is rebuilt");
    }

    @Test
    void voidCommandFailsWithAMessageForTheConsoleAndForAnUnknownDimension() {
        start("onevoid:extra");
        join();
        Host.op(player);
        // The console has no player to send, so the command refuses it; an unknown id is refused
        // by name, and neither case voids the level.
        assertEquals("A player is required to run this command here",
                Host.runConsoleCommand(server, "onevoid void onevoid:extra").feedback().get(0).getString());
        assertEquals("Unknown dimension 'onevoid:nowhere'",
                Host.runCommand(player, "onevoid void onevoid:nowhere").feedback().get(0).getString());
        assertFalse(RuntimeVoider.isVoid(server.getLevel(EXTRA)));
    }

    @Test
    void configAndProgressAreSavedWithTheWorldAndLoadedBack() {
        OneBlockConfig.grindMode = true;
        start();
        join();
        cfg().chestIntervalBreaks = 7;
        // Marked dirty so that the change is written when the server stops.
        cfg().setDirty();
        mine(5);
        // Entering the Nether at (4.5, 70, 4.5) records a Nether pedestal at (4, 69, 4), which
        // must survive the reload.
        Host.changeDimension(player, Level.NETHER, 4.5, 70, 4.5);
        Host.tick(server, 1);
        DimState before = state(overworld);
        float charge = before.charge;
        // Copied so the comparison uses the values from before the restart.
        Map<Block, Float> shares = new HashMap<>(before.shares);
        // Adds a claimed one-off directly, then marks the data dirty so it is saved.
        before.oneOffClaimed.add("table-1");
        OneBlockData.get(overworld).setDirty();

        restart();
        assertEquals(7, cfg().chestIntervalBreaks);
        assertTrue(cfg().grindMode);
        DimState after = state(overworld);
        assertEquals(5, after.totalMined);
        // Exact float equality, because the saved value is read back unchanged.
        assertEquals(charge, after.charge);
        assertEquals(shares, after.shares);
        assertEquals(Set.of("table-1"), after.oneOffClaimed);
        assertEquals(new BlockPos(4, 69, 4), state(server.getLevel(Level.NETHER)).magicPos);
        assertTrue(OneBlockData.get(overworld).spawnedPlayers.contains(player.getUUID().toString()));
    }
}
