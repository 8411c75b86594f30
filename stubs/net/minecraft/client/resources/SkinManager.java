// Stand-in for Minecraft's SkinManager: only what this mod calls.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

/** Finds players' skins; with no skin server, every skin is the same untextured one. */
public class SkinManager {
    public PlayerSkin getInsecureSkin(GameProfile profile) {
        return new PlayerSkin();
    }
}
