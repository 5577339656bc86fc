// Stand-in for Minecraft's Block: a registered block type with its states, name, item form and drops.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_ALL = 3;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}

    protected final void registerDefaultState(BlockState state) { this.defaultBlockState = state; }

    public final BlockState defaultBlockState() { return defaultBlockState; }

    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }

    @Override
    public Item asItem() { return Item.byBlock(this); }

    /** The display name, made from the registry id ("minecraft:oak_log" gives "Oak Log"). */
    public MutableComponent getName() {
        return Component.literal(displayName(BuiltInRegistries.BLOCK.getKey(this)));
    }

    public static String displayName(ResourceLocation id) {
        if (id == null) return "Unknown";
        StringBuilder sb = new StringBuilder();
        for (String word : id.getPath().split("_")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    /** The block entity a placed state carries, or null for none. */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }

    /** What a random tick does to this block: nothing, for the blocks the stand-in knows. */
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    /** Loot-table drops: the block's own item, except stone gives cobblestone and grass block dirt. */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos,
                                           BlockEntity blockEntity, Entity entity, ItemStack tool) {
        Block b = state.getBlock();
        if (b == Blocks.STONE) return List.of(new ItemStack(Blocks.COBBLESTONE));
        if (b == Blocks.GRASS_BLOCK) return List.of(new ItemStack(Blocks.DIRT));
        ItemStack own = new ItemStack(b);
        return own.isEmpty() ? List.of() : List.of(own);
    }

    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
