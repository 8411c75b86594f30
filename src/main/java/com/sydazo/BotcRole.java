/*
 * Catalogues every game role as an enum constant that carries a French display label, a RoleType
 * grouping, a RoleCategory (INFO or POWER) and a signed integer power score. The constructor
 * stores the four values and the getters return them unchanged, so each constant's data is fixed
 * once the class loads. Scores run from -10 to 40, and each group of constants keeps its own band
 * of values.
 */
package com.sydazo;

public enum BotcRole {
    // ── DÉMONS ───────────────────────────────────────────────────
    IMP          ("Diablotin",       RoleType.DEMON,    RoleCategory.POWER, 40),
    /**
     * Demon constants all carry the top score of 40, higher than any other group.
     */
    FAUCHEUSE    ("Faucheuse",     RoleType.DEMON,    RoleCategory.POWER, 40),
    VIGORMORTIS  ("Vigormortis",      RoleType.DEMON,    RoleCategory.POWER, 40),

    // ── SBIRES ───────────────────────────────────────────────────
    POISONER     ("Empoisonneur",  RoleType.MINION,   RoleCategory.POWER, 15),
    /**
     * Minion scores run from 5 to 15, and SPY and SUCCUBUS are the only minions marked INFO.
     */
    SPY          ("Espion",        RoleType.MINION,   RoleCategory.INFO,  15),
    SCARLET_WOMAN("Femme écarlate",RoleType.MINION,   RoleCategory.POWER,  5),
    BARON        ("Baron",         RoleType.MINION,   RoleCategory.POWER,  5),
    DARK_MAGE    ("Mage noir",     RoleType.MINION,   RoleCategory.POWER, 10),
    SUCCUBUS     ("Succube",       RoleType.MINION,   RoleCategory.INFO,  15),
    CONSPIRATOR  ("Conspirateur",  RoleType.MINION,   RoleCategory.POWER, 15),

    // ── EXCENTRIQUES ─────────────────────────────────────────────
    BUTLER       ("Majordome",     RoleType.OUTSIDER, RoleCategory.POWER,-5),
    /**
     * Outsiders are the only group whose scores go below zero, from -10 up to 0.
     */
    DRUNK        ("Ivrogne",       RoleType.OUTSIDER, RoleCategory.POWER,-10),
    RECLUSE      ("Reclus",        RoleType.OUTSIDER, RoleCategory.POWER,-10),
    SAINT        ("Saint",         RoleType.OUTSIDER, RoleCategory.POWER,-5),
    OCULTIST     ("Occultiste",      RoleType.OUTSIDER, RoleCategory.INFO,  0),
    FANATIC      ("Fanatique",       RoleType.OUTSIDER, RoleCategory.POWER, -5),

    // ── HABITANTS DU VILLAGE ─────────────────────────────────────
    WASHERWOMAN  ("Lavandière",    RoleType.TOWNSFOLK, RoleCategory.INFO,  15),
    /**
     * Townsfolk scores run from 5 to 20, and the group mixes INFO and POWER constants.
     */
    LIBRARIAN    ("Archiviste",    RoleType.TOWNSFOLK, RoleCategory.INFO,  10),
    INVESTIGATOR ("Enquêteur",     RoleType.TOWNSFOLK, RoleCategory.INFO,  20),
    CHEF         ("Cuistot",       RoleType.TOWNSFOLK, RoleCategory.INFO,   5),
    EMPATH       ("Empathe",       RoleType.TOWNSFOLK, RoleCategory.INFO,  20),
    FORTUNE_TELLER("Voyante",      RoleType.TOWNSFOLK, RoleCategory.INFO,  20),
    UNDERTAKER   ("Croque-mort",   RoleType.TOWNSFOLK, RoleCategory.INFO,  15),
    MONK         ("Moine",         RoleType.TOWNSFOLK, RoleCategory.POWER, 10),
    RAVENKEEPER  ("Fossoyeur",     RoleType.TOWNSFOLK, RoleCategory.INFO,  20),
    VIRGIN       ("Vierge",        RoleType.TOWNSFOLK, RoleCategory.POWER, 10),
    SLAYER       ("Pourfendeur",   RoleType.TOWNSFOLK, RoleCategory.POWER, 15),
    SOLDIER      ("Soldat",        RoleType.TOWNSFOLK, RoleCategory.POWER,  5),
    MAYOR        ("Maire",         RoleType.TOWNSFOLK, RoleCategory.POWER,  5),
    WITCH        ("Sorcière",      RoleType.TOWNSFOLK, RoleCategory.POWER, 10),
    ANALYST      ("Analyste",        RoleType.TOWNSFOLK, RoleCategory.INFO,  20),
    JUGGLER      ("Jongleur",        RoleType.TOWNSFOLK, RoleCategory.INFO, 10),
    BANSHEE      ("Banshee",         RoleType.TOWNSFOLK, RoleCategory.POWER, 5),
    MILICIAN     ("Milicien",        RoleType.TOWNSFOLK, RoleCategory.INFO,  20),
    SPIRITUALIST("Spiritualiste",  RoleType.TOWNSFOLK, RoleCategory.POWER,  20),
    PASSER       ("Passeur",       RoleType.TOWNSFOLK, RoleCategory.POWER,  15),
    ALCHEMIST    ("Alchimiste",    RoleType.TOWNSFOLK, RoleCategory.INFO,   15),

    // ── RÔLES SOLO ───────────────────────────────────────────────
    DEVOURER     ("Dévoreur",      RoleType.SOLO,      RoleCategory.POWER,  0),
    /**
     * Both SOLO constants score 0, and the semicolon after PAINTER ends the constant list so
     * fields and methods can follow.
     */
    PAINTER      ("Peintre",       RoleType.SOLO,      RoleCategory.POWER,  0);

    private final String displayName;
    private final RoleType type;
    private final RoleCategory category;
    /**
     * Signed score; the constructor does no range check, so negative values such as -10 are kept
     * as written.
     */
    private final int powerScore;

    /**
     * An enum constructor is implicitly private and runs once per constant, in declaration order,
     * when the enum is initialised.
     */
    BotcRole(String displayName, RoleType type, RoleCategory category, int powerScore) {
        this.displayName = displayName;
        this.type = type;
        this.category = category;
        this.powerScore = powerScore;
    }

    public String getDisplayName() { return displayName; }
    public RoleType getType() { return type; }
    public RoleCategory getCategory() { return category; }
    /**
     * There are no setters, so these getters always return the values passed to the constructor.
     */
    public int getPowerScore() { return powerScore; }
}
