/*
 * Routes NeoForge server, player, entity, tick and block events to static handlers in
 * OneBlockManager, and hands the command dispatcher to OneVoidCommands. Holds no state of its own.
 */
package com.zenreria.onevoid;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "onevoid")
public final class OneVoidEvents {

    /**
     * Only static handlers live here, so the class is never instantiated.
     */
    private OneVoidEvents() {}

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        OneBlockManager.onServerStarted(event.getServer());
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        OneVoidCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onChangeDim(PlayerEvent.PlayerChangedDimensionEvent event) {
        // The pattern match passes on only ServerPlayer instances, so the manager never sees
        // client-side players.
        if (event.getEntity() instanceof ServerPlayer player) {
            // Both calls get the same destination dimension, with onChangeDim running first.
            OneBlockManager.onChangeDim(player, event.getTo());
            OneBlockManager.onChangeDimEnd(player, event.getTo());
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            OneBlockManager.onPlayerLogin(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // isEndConquered is true when the respawn follows leaving the End through its exit
            // portal rather than a death.
            OneBlockManager.onPlayerRespawn(player, event.isEndConquered());
        }
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Every entity joining any level is forwarded here, with no filtering.
        OneBlockManager.onEntityJoinLevel(event.getLevel(), event.getEntity());
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // The Post phase fires after each level finishes its tick, once per level.
        OneBlockManager.onLevelTick(event.getLevel());
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // A cancelled break destroys no block and grants no drops.
        if (OneBlockManager.onBlockBreak(event.getLevel(), event.getPos(), event.getPlayer())) {
            event.setCanceled(true);
        }
    }
}
