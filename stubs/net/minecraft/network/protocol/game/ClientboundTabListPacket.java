// Stand-in for Minecraft's ClientboundTabListPacket: only what this mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** The text above and below the player list. */
public record ClientboundTabListPacket(Component header, Component footer) implements Packet<ClientGamePacketListener> {
}
