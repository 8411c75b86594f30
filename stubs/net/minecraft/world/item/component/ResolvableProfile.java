// Stand-in for Minecraft's ResolvableProfile: only what this mod calls.
package net.minecraft.world.item.component;

import com.mojang.authlib.GameProfile;

import java.util.Optional;
import java.util.UUID;

/** The owner of a player head: name and id, either may be missing. */
public record ResolvableProfile(Optional<String> name, Optional<UUID> id) {
    public ResolvableProfile(GameProfile profile) {
        this(Optional.ofNullable(profile.getName()), Optional.ofNullable(profile.getId()));
    }
}
