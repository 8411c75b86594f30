package com.sydazo.block;

import net.minecraft.util.StringRepresentable;

/**
 * 8 rotation states for the noble chair, one per 45° step around the Y axis.
 * Cardinal directions (SOUTH/WEST/NORTH/EAST) use MODEL render;
 * diagonal directions (SOUTHWEST/NORTHWEST/NORTHEAST/SOUTHEAST) use INVISIBLE
 * so that NobleChairBlockEntityRenderer can draw them with a PoseStack Y-rotation.
 */
public enum ChairFacing implements StringRepresentable {
    /**
     * The constants must stay in 45° steps in this order. fromPlayerYaw indexes values() by
     * round(angle / 45), so reordering or inserting a constant changes which facing a yaw maps to.
     */
    SOUTH    ("south",      0f),
    SOUTHWEST("southwest", 45f),
    WEST     ("west",      90f),
    NORTHWEST("northwest", 135f),
    NORTH    ("north",     180f),
    NORTHEAST("northeast", 225f),
    EAST     ("east",      270f),
    SOUTHEAST("southeast", 315f);

    private final String serializedName;
    private final float yRot;

    ChairFacing(final String name, final float yRot) {
        this.serializedName = name;
        this.yRot = yRot;
    }

    /**
     * @return the Y-axis rotation in degrees that matches this facing.
     */
    public float getYRot() {
        return this.yRot;
    }

    /**
     * The angle is truncated to int before % 90. 45, 135, 225 and 315 leave 45 (diagonal), while
     * 0, 90, 180 and 270 leave 0.
     */
    public boolean isDiagonal() {
        return (int) yRot % 90 != 0;
    }

    @Override
    public String getSerializedName() {
        return this.serializedName;
    }

    /**
     * Converts the player's yaw (degrees, as returned by {@code player.getYRot()})
     * to the nearest {@link ChairFacing}.
     *
     * <p>The chair is turned 180° from the player's yaw so that it faces the player.
     * The resulting angle is normalized to [0, 360) and each state covers a 45-degree
     * arc centred on its own angle:
     * <ul>
     *   <li>22.5°–67.5°   → SOUTHWEST</li>
     *   <li>67.5°–112.5°  → WEST</li>
     *   <li>112.5°–157.5° → NORTHWEST</li>
     *   <li>157.5°–202.5° → NORTH</li>
     *   <li>202.5°–247.5° → NORTHEAST</li>
     *   <li>247.5°–292.5° → EAST</li>
     *   <li>292.5°–337.5° → SOUTHEAST</li>
     *   <li>337.5°–22.5°  → SOUTH  (wraps through 0°)</li>
     * </ul>
     *
     * @param playerYaw the placing player's Y-rotation
     * @return the matching {@link ChairFacing} state
     */
    public static ChairFacing fromPlayerYaw(final float playerYaw) {
        // Turn the chair 180° from the player's yaw so it faces the player.
        float chairYaw = playerYaw + 180f;

        // Java's % keeps the sign of the dividend, so add 360 and take % again.
        float normalized = ((chairYaw % 360f) + 360f) % 360f; // [0, 360)

        // Rounding to the nearest multiple of 45° picks the sector; % 8 wraps 360° back to SOUTH.
        final float SECTOR_SIZE = 45f;
        // Example: yaw 30 gives 210, and 210 / 45 = 4.67 rounds to 5, which is NORTHEAST. Yaw 170
        // gives 350, and 7.78 rounds to 8; % 8 turns that into 0, which is SOUTH.
        int index = Math.round(normalized / SECTOR_SIZE) % values().length;
        return values()[index];
    }

}
