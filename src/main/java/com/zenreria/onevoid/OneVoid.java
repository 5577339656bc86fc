package com.zenreria.onevoid;

import com.zenreria.onevoid.block.MagicBlock;
import com.zenreria.onevoid.client.OneVoidClientEvents;
import com.zenreria.onevoid.world.VoidDimension;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class the loader constructs for mod id "onevoid": registers the mod's blocks, the void chunk
 * generator and the common config, and on the client the key mapping, HUD and HUD hooks.
 */
@Mod("onevoid")
public class OneVoid {
    public static final Logger LOGGER = LoggerFactory.getLogger("onevoid");

    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create("onevoid", Registries.BLOCK);

    /** The Void Block pedestal, carrying a charge_level state. */
    public static final RegistrySupplier<Block> MAGIC_BLOCK =
            BLOCKS.register("magic_block", () -> new MagicBlock(BlockBehaviour.Properties.of()));
    public static final RegistrySupplier<Block> EXAMPLE_BLOCK =
            BLOCKS.register("example_block", () -> new Block(BlockBehaviour.Properties.of()));

    public OneVoid(IEventBus modEventBus, ModContainer modContainer) {
        BLOCKS.register();
        VoidDimension.register();
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        // Client-only registrations; a dedicated server never loads the client classes.
        if (FMLEnvironment.dist == Dist.CLIENT) OneVoidClientEvents.init();
    }
}
