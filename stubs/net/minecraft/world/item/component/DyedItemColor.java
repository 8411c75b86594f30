// Stand-in for Minecraft's DyedItemColor: only what this mod calls.
package net.minecraft.world.item.component;

public record DyedItemColor(int rgb, boolean showInTooltip) {
}
