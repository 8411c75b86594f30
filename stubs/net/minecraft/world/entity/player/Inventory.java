// Stand-in for Minecraft's player Inventory: only what this mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    /** 36 slots; 0 to 8 are the hotbar. */
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    /** The hotbar slot held in the main hand. */
    public int selected;

    public ItemStack getSelected() { return items.get(selected); }

    /** Moves the stack into the first empty slot (the given stack is left empty); false when full. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack.copy());
                stack.shrink(stack.getCount());
                return true;
            }
        }
        return false;
    }
}
