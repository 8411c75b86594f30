// Stand-in for Minecraft's ClientLevel: only what this mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

/** The world as this client sees it, kept up to date from the server's world view. */
public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }
}
