// Stand-in for Minecraft's Player: a player with profile, inventory, abilities and the chat it was shown.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final List<Component> messages = new ArrayList<>();

    public Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    public GameProfile getGameProfile() { return profile; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public ItemStack getMainHandItem() { return inventory.getSelected(); }

    /** Shows a message in chat, or above the hotbar when actionBar is true; kept in receivedMessages. */
    public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }

    public List<Component> receivedMessages() { return messages; }

    /** Throws the stack out at the player's feet. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        ItemEntity entity = new ItemEntity(level, getX(), getY(), getZ(), stack);
        level.addFreshEntity(entity);
        return entity;
    }

    public void onEquippedItemBroken(Item item, EquipmentSlot slot) {}
}
