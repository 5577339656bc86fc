// Stand-in for Minecraft's ServerPlayer: a player on the server, who can change dimension and respawn.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel serverLevel() { return (ServerLevel) level; }

    /** Moves the player; into another level, with a PlayerChangedDimensionEvent. */
    public void teleportTo(ServerLevel to, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = serverLevel();
        moveTo(x, y, z, yRot, xRot);
        if (to != from) {
            from.removePlayer(this);
            level = to;
            to.addPlayer(this);
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), to.dimension()));
        }
    }

    /** The bed or anchor position, or null when the player has none. */
    public BlockPos getRespawnPosition() { return respawnPosition; }
    public ResourceKey<Level> getRespawnDimension() { return respawnDimension; }

    /**
     * angle, forced and sendMessage are ignored, and a null pos keeps the given dimension rather
     * than resetting it to the overworld as Minecraft does.
     */
    public void setRespawnPosition(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        this.respawnDimension = dimension == null ? Level.OVERWORLD : dimension;
        this.respawnPosition = pos;
    }

    public boolean hasPermissions(int level) { return server.getProfilePermissions(getGameProfile()) >= level; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, server.getProfilePermissions(getGameProfile()));
    }

    public void sendSystemMessage(Component message) { displayClientMessage(message, false); }
}
