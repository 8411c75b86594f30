// Stand-in for Minecraft's Item: only what this mod calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;

public class Item {
    public Item(Properties properties) {}

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    /** Used on a block; plain items do nothing. */
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Stack size, rarity and the like: none of it matters here. */
    public static class Properties {
    }
}
