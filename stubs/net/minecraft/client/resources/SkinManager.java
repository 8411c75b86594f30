// Stand-in for Minecraft's SkinManager: only what this mod calls.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

/** Finds players' skins; with no skin server, each profile has its own untextured skin. */
public class SkinManager {
    public PlayerSkin getInsecureSkin(GameProfile profile) {
        return new PlayerSkin(profile.getId());
    }
}
