// Stand-in for Minecraft's MinecraftServer: its levels, queued tasks, commands, operators and the tick that drives them.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Commands commands = new Commands();
    private final Set<UUID> operators = new HashSet<>();

    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }

    public void addLevel(ServerLevel level) { levels.put(level.dimension(), level); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return new ArrayList<>(levels.values()); }

    /** Queues a task for the start of the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** One server tick: the queued tasks run, then each level ticks and a LevelTickEvent.Post is posted for it. */
    public void tick() {
        List<Runnable> due = new ArrayList<>(tasks);
        tasks.removeAll(due);
        for (Runnable task : due) task.run();
        for (ServerLevel level : getAllLevels()) {
            level.tick();
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
    }

    /** Writes every level's dirty saved data. */
    public void saveAll() {
        for (ServerLevel level : getAllLevels()) level.getDataStorage().save();
    }

    public Commands getCommands() { return commands; }

    public void op(GameProfile profile) { operators.add(profile.getId()); }
    public int getProfilePermissions(GameProfile profile) { return operators.contains(profile.getId()) ? 4 : 0; }

    /** The server console's source: every permission, no player. */
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, 4); }
}
