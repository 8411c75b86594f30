// Stand-in for Minecraft's SynchedEntityData: only what this mod calls.
package net.minecraft.network.syncher;

/** An entity's data kept in step with clients; no entity here defines any. */
public class SynchedEntityData {
    public static class Builder {
    }
}
