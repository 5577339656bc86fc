// Stand-in for Minecraft's ClientLevel: the client's view of a level of the integrated server; reads go to that level.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(server.dimension(), server.dimensionType());
        this.server = server;
    }

    @Override public long getGameTime() { return server.getGameTime(); }
    @Override public BlockState getBlockState(BlockPos pos) { return server.getBlockState(pos); }
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) { return false; }
    @Override public boolean addFreshEntity(Entity entity) { return false; }
}
