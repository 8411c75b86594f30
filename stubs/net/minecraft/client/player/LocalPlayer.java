// Stand-in for Minecraft's LocalPlayer: only what this mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;

/** This client's own player. */
public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;
    private int permissionLevel;

    public LocalPlayer(ClientLevel level, GameProfile profile, ClientPacketListener connection) {
        super(level, profile);
        this.connection = connection;
    }

    /** The operator level the server gives this player. */
    public void setPermissionLevel(int permissionLevel) { this.permissionLevel = permissionLevel; }

    public int getPermissionLevel() { return permissionLevel; }

    @Override
    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    /** Shows a message to this player (chat or action bar alike here). */
    public void displayClientMessage(Component message, boolean actionBar) {
        standin.ClientMain.message(message.getString());
    }
}
