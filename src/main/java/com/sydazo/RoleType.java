package com.sydazo;

public enum RoleType {
    DEMON("Démons", 0xFF4444),
    MINION("Sbires", 0xFFAA00),
    OUTSIDER("Étrangers", 0x5599FF),
    TOWNSFOLK("Citadins", 0x55FF55),
    SOLO("Solos", 0xCC55FF);

    private final String displayName;
    private final int color;

    RoleType(String displayName, int color) {
        this.displayName = displayName;
        this.color = color;
    }

    public String getDisplayName() { return displayName; }
    public int getColor() { return color; }

    /** The colour with a fully opaque alpha byte (0xFFRRGGBB). */
    public int getFillColor() {
        // Forces the alpha byte to 0xFF. For example, DEMON gives 0xFFFF4444.
        return 0xFF000000 | color;
    }

    /** Same as getFillColor() but with the given alpha byte — for translucent fills. */
    public int getFillColor(int alpha) {
        // Alpha is masked to one byte, so 0x180 becomes 0x80. The enum colours carry no alpha
        // bits, so OR is enough.
        return ((alpha & 0xFF) << 24) | color;
    }
}
