import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import com.zenreria.onevoid.OneBlockData;
import com.zenreria.onevoid.OneBlockManager;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

import standin.ClientHost;
import standin.Host;

/** Runs the mod once through the stand-in host: a void world, a player mining the pedestal, then the editor screen. */
public final class RunOnce {
    public static void main(String[] args) throws Exception {
        Path dir = Files.createTempDirectory("onevoid-example");
        Host.load(dir.resolve("game"));

        MinecraftServer server = Host.startServer(dir.resolve("world"), "onevoid:void_world");
        ServerLevel overworld = server.overworld();
        BlockPos pedestal = OneBlockManager.OVERWORLD_MAGIC_POS;
        System.out.println("World started. Pedestal at " + pedestal + ": " + name(overworld, pedestal)
                + ", spawn " + overworld.getSharedSpawnPos());

        ServerPlayer player = Host.login(server, "Alex");
        StringBuilder mined = new StringBuilder();
        for (int i = 1; i <= 45; i++) {
            mined.append(i == 1 ? "" : ", ").append(name(overworld, pedestal));
            Host.breakBlock(player, pedestal);
            Host.tick(server, 10);
        }
        System.out.println("Mined 45 times: " + mined);
        Map<String, Integer> drops = new TreeMap<>();
        for (Entity e : overworld.getAllEntities()) {
            if (e instanceof ItemEntity item) drops.merge(item.getItem().getHoverName().getString(), item.getItem().getCount(), Integer::sum);
        }
        System.out.println("Drops lying on the pedestal: " + drops);
        for (Component message : player.receivedMessages()) System.out.println("Chat: " + message.getString());
        OneBlockData data = OneBlockData.get(overworld);
        System.out.println("Progress: mined " + data.totalMined(Level.OVERWORLD) + ", age index " + data.ageIndex(Level.OVERWORLD)
                + ", drops in this age " + data.ageDrops(Level.OVERWORLD));
        Host.stop(server);

        ClientHost.openCreateWorld();
        ClientHost.customize();
        System.out.println("Editor screen " + ClientHost.screen().getClass().getSimpleName() + " shows:");
        for (String line : ClientHost.renderText()) System.out.println("  " + line);
    }

    private static String name(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).getBlock().getName().getString();
    }
}
