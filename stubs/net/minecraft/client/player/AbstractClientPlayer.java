// Stand-in for Minecraft's AbstractClientPlayer: only what this mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.player.Player;

/** A player as a client sees it. */
public abstract class AbstractClientPlayer extends Player {
    private int permissionLevel;

    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** The operator level the server gives this player. */
    public void setPermissionLevel(int permissionLevel) { this.permissionLevel = permissionLevel; }

    public int getPermissionLevel() { return permissionLevel; }

    @Override
    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    public PlayerSkin getSkin() {
        return Minecraft.getInstance().getSkinManager().getInsecureSkin(getGameProfile());
    }

    /** The world view the server sends carries no game mode. */
    @Override
    public boolean isCreative() { return false; }
}
