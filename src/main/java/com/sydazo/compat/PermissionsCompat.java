/*
 * Checks permission levels by reflection for command sources and players. Each check first asks
 * the object itself through hasPermission or hasPermissions, taking the first call that returns a
 * Boolean. Otherwise it falls back to the server's player list: the player must be an operator,
 * and opLevel must reach the requested level. Any exception along the way is swallowed and the
 * answer becomes false.
 */
package com.sydazo.compat;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/**
 * Reflection-based permission checks.
 */
public final class PermissionsCompat {
    private PermissionsCompat() {}

    /**
     * Returns true if the given CommandSourceStack is permitted for the given level.
     */
    public static boolean hasPermission(CommandSourceStack src, int level) {
        // try common method names
        try {
            var m = src.getClass().getMethod("hasPermission", int.class);
            Object r = m.invoke(src, level);
            // A result that isn't a Boolean is ignored and the next approach is tried.
            if (r instanceof Boolean) return (Boolean) r;
        } catch (Throwable ignored) {}

        try {
            var m = src.getClass().getMethod("hasPermissions", int.class);
            Object r = m.invoke(src, level);
            if (r instanceof Boolean) return (Boolean) r;
        } catch (Throwable ignored) {}

        // Fallback: resolve via getServer().getPlayerList().isOp(...) if available
        try {
            var getServer = src.getClass().getMethod("getServer");
            Object server = getServer.invoke(src);
            // Without a server or player list the operator fallback can't run, so access is
            // refused.
            if (server == null) return false;
            var getPlayerList = server.getClass().getMethod("getPlayerList");
            Object playerList = getPlayerList.invoke(server);
            if (playerList == null) return false;

            // try to get GameProfile or UUID of the player associated with this source
            try {
                // some sources can produce a player
                var getPlayerOrException = src.getClass().getMethod("getPlayerOrException");
                // Sources without a player throw here; the inner catch swallows it and the method
                // ends with false.
                Object player = getPlayerOrException.invoke(src);
                if (player == null) return false;
                // player may have getUUID()
                var getUUID = player.getClass().getMethod("getUUID");
                Object uuidObj = getUUID.invoke(player);
                if (uuidObj instanceof UUID) {
                    // try PlayerList.isOp(UUID)
                    try {
                        var isOp = playerList.getClass().getMethod("isOp", UUID.class);
                        Object opRes = isOp.invoke(playerList, uuidObj);
                        // Both must hold: an operator at level 4 asking for 2 passes, one at level
                        // 1 asking for 2 fails, and a non-operator fails even for level 0.
                        if (opRes instanceof Boolean) return (Boolean) opRes && opLevel(server, player) >= level;
                    } catch (NoSuchMethodException ignored) {
                        // try isOp(GameProfile)
                        var getGameProfile = player.getClass().getMethod("getGameProfile");
                        Object profile = getGameProfile.invoke(player);
                        // getMethod matches parameter types exactly, so this only finds an isOp
                        // declared for the profile's runtime class.
                        var isOp = playerList.getClass().getMethod("isOp", profile.getClass());
                        Object opRes = isOp.invoke(playerList, profile);
                        if (opRes instanceof Boolean) return (Boolean) opRes && opLevel(server, player) >= level;
                    }
                }
            } catch (Throwable ignored) {
                // fallthrough
            }
        } catch (Throwable ignored) {}

        return false;
    }

    /**
     * Generic permission check for ServerPlayer-like objects.
     */
    public static boolean hasPermissions(ServerPlayer player, int level) {
        try {
            // Same two calls as the command source check but in reverse order: hasPermissions is
            // tried before hasPermission.
            var m = player.getClass().getMethod("hasPermissions", int.class);
            Object r = m.invoke(player, level);
            if (r instanceof Boolean) return (Boolean) r;
        } catch (Throwable ignored) {}
        try {
            var m = player.getClass().getMethod("hasPermission", int.class);
            Object r = m.invoke(player, level);
            if (r instanceof Boolean) return (Boolean) r;
        } catch (Throwable ignored) {}

        try {
            var server = player.getClass().getMethod("getServer").invoke(player);
            if (server == null) return false;
            var playerList = server.getClass().getMethod("getPlayerList").invoke(server);
            if (playerList == null) return false;
            var uuidObj = player.getClass().getMethod("getUUID").invoke(player);
            // Unlike the command source path there is no isOp(GameProfile) fallback here; a
            // non-UUID result refuses.
            if (!(uuidObj instanceof UUID)) return false;
            var isOp = playerList.getClass().getMethod("isOp", UUID.class);
            Object opRes = isOp.invoke(playerList, uuidObj);
            if (opRes instanceof Boolean) return (Boolean) opRes && opLevel(server, player) >= level;
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * isOp tells no level, so an operator's own level comes from the server's
     * getProfilePermissions(GameProfile); 0 when it can't be read.
     */
    private static int opLevel(Object server, Object player) {
        try {
            Object profile = player.getClass().getMethod("getGameProfile").invoke(player);
            Object r = server.getClass().getMethod("getProfilePermissions", profile.getClass()).invoke(server, profile);
            // A non-Integer result gives 0, so an operator whose level can't be read passes only
            // level 0 requests.
            if (r instanceof Integer) return (Integer) r;
        } catch (Throwable ignored) {}
        return 0;
    }
}
