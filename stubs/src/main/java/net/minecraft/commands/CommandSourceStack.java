// Stand-in for Minecraft's CommandSourceStack: who runs a command, with what permission, and the feedback they got.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permission;
    private final List<Component> feedback = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permission) {
        this.server = server;
        this.player = player;
        this.permission = permission;
    }

    public MinecraftServer getServer() { return server; }
    public ServerPlayer getPlayer() { return player; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw NOT_PLAYER.create();
        return player;
    }

    public boolean hasPermission(int level) { return permission >= level; }

    /**
     * The broadcast flag is ignored here; in Minecraft a true flag also sends the message to
     * operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) { tell(message.get()); }
    public void sendFailure(Component message) { tell(message); }

    private void tell(Component message) {
        feedback.add(message);
        if (player != null) player.sendSystemMessage(message);
    }

    /** Every feedback line this source was sent. */
    public List<Component> feedback() { return feedback; }
}
