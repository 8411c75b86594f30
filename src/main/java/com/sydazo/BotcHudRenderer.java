/*
 * Draws the Blood on the Clocktower game overlay on top of the client GUI. The overlay has an
 * alive-player counter, a right-side panel, a top-center panel of named players during meetings, a
 * microphone indicator, a blinking alert for choosing a new Imp, and a nomination timer.
 * onRenderGui decides whether the HUD may show and renderHud applies the configured scale.
 * renderHudInner reads every value from ClientGameData on each frame and builds lists of Line
 * records. Three panel drawers size those lists with lineWidth and paint them with renderLine. The
 * storyteller's right-side panel shows the full composition plus private role information, while
 * every other player's shows only their own role.
 */
package com.sydazo;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * Restricted to the client distribution because every path goes through Minecraft.getInstance(),
 * the client font and GuiGraphics.
 */
@OnlyIn(Dist.CLIENT)
public class BotcHudRenderer {

    /**
     * Vertical step per Line in every panel, so panel height is PADDING * 2 + lines * ROW_H; three
     * lines give 10 + 30 = 40 px.
     */
    private static final int ROW_H    = 10;  // hauteur d'une ligne en pixels
    /**
     * Inner gap on each side of panels and boxes; text starts PADDING pixels in from the left and
     * the top.
     */
    private static final int PADDING  = 5;   // marge interne
    private static final int PANEL_W  = 160;
    /**
     * Gap from the right screen edge for right-anchored panels, and also the top y passed to the
     * two top panels.
     */
    private static final int MARGIN   = 4;   // marge par rapport aux bords de l'écran

    /**
     * Ligne de texte avec couleur et style optionnel.
     * @param strikethrough  barré si mort
     * @param suffix         texte supplémentaire NON barré, de la même couleur
     *                       (ex: " ●" persistant après élimination)
     * @param rich           si non null, rendu tel quel (style de mots spécifique)
     */
    private record Line(String text, int color, boolean strikethrough, String suffix, MutableComponent rich) {
        /**
         * Plain line with no suffix and no rich component.
         */
        Line(String text, int color, boolean strikethrough) {
            this(text, color, strikethrough, "", null);
        }
        /**
         * The suffix carries the death marker so it is drawn in the line's colour but without
         * strikethrough.
         */
        Line(String text, int color, boolean strikethrough, String suffix) {
            this(text, color, strikethrough, suffix, null);
        }
        /**
         * The text, colour and suffix are placeholders: lineWidth and renderLine check rich first
         * and then ignore the other fields.
         */
        static Line rich(MutableComponent c) {
            return new Line("", 0xFFFFFFFF, false, "", c);
        }
    }

    /**
     * Returns when a screen other than chat is open, so the HUD shows during play and while typing
     * but is hidden behind menus and inventories.
     */
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Screen screen = Minecraft.getInstance().screen;
        if (screen != null && !(screen instanceof ChatScreen)) return;
        renderHud(event.getGuiGraphics());
    }

    public static void renderHud(GuiGraphics gfx) {
        float scale = ClientGameData.getHudScale();
        // At scale 1.0 the pose stack is left untouched and real GUI dimensions are used directly.
        if (scale == 1.0f) {
            renderHudInner(gfx, Minecraft.getInstance().getWindow().getGuiScaledWidth(),
                                Minecraft.getInstance().getWindow().getGuiScaledHeight());
        } else {
            // Scale the entire HUD coordinate space so that the scaled content
            // fills the same real-pixel area as the unscaled HUD. All panels,
            // text, background fills, and clamping code operates in virtual
            // coordinates — identical logic to the unscaled case.
            int realW = Minecraft.getInstance().getWindow().getGuiScaledWidth();
            int realH = Minecraft.getInstance().getWindow().getGuiScaledHeight();
            PoseStack pose = gfx.pose();
            pose.pushPose();
            pose.scale(scale, scale, 1.0f);
            // Dividing by scale makes the virtual layout span the whole window after pose.scale;
            // ceil keeps right and bottom anchors from falling short. With realW 427 and scale
            // 0.75, 569.33 becomes 570, and 570 * 0.75 = 427.5.
            int virtualW = (int) Math.ceil(realW / scale);
            int virtualH = (int) Math.ceil(realH / scale);
            renderHudInner(gfx, virtualW, virtualH);
            // Must pair with pushPose, or the scale would carry over into whatever is drawn after
            // the HUD in the same frame.
            pose.popPose();
        }
    }

    /**
     * screenW and screenH are virtual coordinates when scaled, and the sections are painted in
     * source order, so later ones cover earlier ones where they overlap.
     */
    private static void renderHudInner(GuiGraphics gfx, int screenW, int screenH) {
        Font font = Minecraft.getInstance().font;

        // ── Bas-droite : compteur joueurs vivants ─────────────────────────────
        {
            int alive = ClientGameData.getAliveCount();
            int total = ClientGameData.getTotalCount();
            // A total of zero means no players are known, so the counter is not drawn.
            if (total > 0) {
                String text = "\uD83D\uDC65 " + alive + " / " + total + " en vie";
                int textW = font.width(text);
                int boxW  = textW + PADDING * 2;
                int boxH  = ROW_H + 2;
                int bx = screenW - boxW - MARGIN;
                // Anchored a fixed 20 px above the bottom edge, independent of other HUD elements.
                int by = screenH - 20;
                // Alpha 0xFF gives an opaque background when the solid option is on, and 0x99
                // gives a translucent one otherwise.
                int bg = ClientGameData.isHudSolid() ? 0xFF0A0A0A : 0x990A0A0A;
                gfx.fill(bx, by, bx + boxW, by + boxH, bg);
                // 2 px dark-red accent bar on the box's left edge.
                gfx.fill(bx, by, bx + 2, by + boxH, 0xFF8B0000);
                // rouge si au moins la moitié est morte, sinon vert
                int textColor = alive <= total / 2 ? 0xFFFF5555 : 0xFF55FF55;
                gfx.drawString(font,
                    Component.literal(text).withStyle(Style.EMPTY.withColor(textColor)),
                    bx + PADDING, by + 2, textColor);
            }
        }

        // ── Droite-milieu : composition complète (conteur uniquement) ────────
        if (ClientGameData.isStoryteller()) {
            Set<BotcRole> composition = ClientGameData.getComposition();
            // An empty composition skips the whole panel, including the private Fortune Teller,
            // Butler and Devourer sections.
            if (!composition.isEmpty()) {
                List<Line> lines = buildCompositionLines(composition);
                // Infos privées Voyante : leurres
                Map<String, String> decoys = ClientGameData.getFortuneTellerDecoys();
                if (!decoys.isEmpty()) {
                    lines.add(new Line("-- Leurres Voyante --", 0xFFCC2222, false));
                    for (var e : decoys.entrySet()) {
                        lines.add(new Line("  " + e.getKey() + " \u2192 " + e.getValue(), 0xFFFFFFFF, false));
                    }
                }
                // Infos privées Majordome : maîtres
                Map<String, String> butlers = ClientGameData.getButlerMasters();
                if (!butlers.isEmpty()) {
                    lines.add(new Line("-- Ma\u00eetres Majordome --", 0xFFCC2222, false));
                    for (var e : butlers.entrySet()) {
                        lines.add(new Line("  " + e.getKey() + " \u2192 " + e.getValue(), 0xFFFFAA00, false));
                    }
                }
                // Infos privées Dévoreur : contenu de l'estomac
                Map<String, String> stomach = ClientGameData.getDevourerStomach();
                if (!stomach.isEmpty()) {
                    lines.add(new Line("-- Estomac D\u00e9voreur --", 0xFFCC2222, false));
                    for (var e : stomach.entrySet()) {
                        // e.getKey() est soit un RoleType.name(), soit un autre libellé affiché tel quel
                        String campLabel = e.getKey();
                        int campColor = 0xFFCC55FF; // couleur par défaut si la clé n'est pas un RoleType
                        // valueOf throws IllegalArgumentException when the key is not a RoleType
                        // constant name; the catch leaves the raw key and the default purple
                        // colour in place.
                        try {
                            RoleType rt = RoleType.valueOf(e.getKey());
                            campLabel = rt.getDisplayName();
                            campColor = rt.getFillColor();
                        } catch (IllegalArgumentException ignored) {}
                        lines.add(new Line("  " + campLabel + " \u2192 " + e.getValue(), campColor, false));
                    }
                }
                // Drawn vertically centred on the right; the player role panel uses the same slot,
                // but the isStoryteller checks make the two mutually exclusive.
                drawPanel(gfx, font, lines, screenW, screenH);
            }
        }

        // ── Droite-milieu : rôle du joueur (joueurs non-conteurs) ────────────
        if (!ClientGameData.isStoryteller() && ClientGameData.isShowRole()) {
            BotcRole myRole = ClientGameData.getMyRole();
            BotcRole myBase = ClientGameData.getBaseRole();
            // With no role known nothing is drawn, even if showing the role is enabled.
            if (myRole != null) {
                List<Line> lines = new ArrayList<>();
                int night = ClientGameData.getNightCounter();
                String phase = ClientGameData.isDay() ? "Jour " : "Nuit ";
                // Phase and night number appear only once the night counter is above zero, for
                // example "-- Votre role - Nuit 2 --".
                String header = night > 0 ? "-- Votre role - " + phase + night + " --" : "-- Votre role --";
                lines.add(new Line(header, 0xFFCC2222, false));
                // Camp heading, coloured by the current role's type.
                lines.add(new Line(myRole.getType().getDisplayName() + ":", myRole.getType().getColor(), false));
                // When the base role differs from the current one, the base is shown struck
                // through in grey above the current role.
                if (myBase != null && myBase != myRole) {
                    lines.add(new Line("  " + myBase.getDisplayName(), 0xFF888888, true));
                    lines.add(new Line("  " + myRole.getDisplayName(),  0xFFFFFFFF, false));
                } else {
                    lines.add(new Line("  " + myRole.getDisplayName(), 0xFFFFFFFF, false));
                }
                // Façade de la Banshee : visible uniquement si on est/était Banshee
                BotcRole myFacade = ClientGameData.getMyFacade();
                // The facade is listed only if the current or base role is the Banshee, so a stale
                // facade for another role stays hidden.
                if (myFacade != null && (myRole == BotcRole.BANSHEE || myBase == BotcRole.BANSHEE)) {
                    lines.add(new Line("  Façade: " + myFacade.getDisplayName(), 0xFFCCCCCC, false));
                }
                drawPanel(gfx, font, lines, screenW, screenH);
            }
        }

        // ── Haut-milieu : panneau des joueurs nommés ─────────────────────────
        {
            // Drawn centred at the top, MARGIN pixels down, only while a meeting is active; an
            // empty list still shows a placeholder row.
            if (ClientGameData.isMeetingActive()) {
            List<Line> mlines = new ArrayList<>();
            mlines.add(new Line("Joueurs nomm\u00e9s:", 0xFFCC2222, false));
            List<String> names = ClientGameData.getMeetingNamedPlayers();
            if (names.isEmpty()) {
                mlines.add(new Line("  (aucun)", 0xFFCCCCCC, false));
            } else {
                for (String n : names) {
                    mlines.add(new Line("  " + n, 0xFFFFFFFF, false));
                }
            }
            drawTopPanel(gfx, font, mlines, screenW, MARGIN);
            }

            // ── Indicateur micro — joueurs non-conteurs uniquement ───────────────
            if (!ClientGameData.isStoryteller() && ClientGameData.isShowMicHud()) {
                boolean muted = ClientGameData.isVoiceMuted();
                String label = muted ? "\uD83D\uDD07 Micro coup\u00e9" : "\uD83D\uDD0A Micro ouvert";
                int lblColor = muted ? 0xFFFF5555 : 0xFF55FF55;
                int boxW = font.width(label) + PADDING * 2;
                int boxH = ROW_H + 2;
                // Centred horizontally and placed 60 px above the bottom edge.
                int bx = screenW / 2 - (boxW / 2);
                int by = screenH - 60;
                int bg = ClientGameData.isHudSolid() ? 0xFF0A0A0A : 0x990A0A0A;
                gfx.fill(bx, by, bx + boxW, by + boxH, bg);
                gfx.drawString(font,
                        Component.literal(label).withStyle(Style.EMPTY.withColor(lblColor)),
                        bx + PADDING, by + 2, lblColor);
            }

            // ── Alerte conteur : Changement de Diablotin (clignotant) ────────────
            if (ClientGameData.isStoryteller() && ClientGameData.isPendingImpTransfer()) {
            // The phase increases every 600 ms, and only even phases draw, so the alert is visible
            // for 600 ms and then hidden for 600 ms.
            long phase = System.currentTimeMillis() / 600L;
            boolean blinkOn = (phase % 2 == 0);
            if (blinkOn) {
                String alertText  = "\u26a0 CHOISISSEZ UN NOUVEAU DIABLOTIN \u26a0";
                String cmdHint    = "/botc demon <joueur>";
                int alertW        = font.width(alertText);
                int hintW         = font.width(cmdHint);
                // Sized to the wider of the two texts, plus padding on both sides and 2 px.
                int boxW          = Math.max(alertW, hintW) + PADDING * 2 + 2;
                int boxH          = ROW_H * 2 + 6;
                int bx            = screenW / 2 - boxW / 2;
                // Placed 40 px above the vertical centre of the screen.
                int by            = screenH / 2 - 40;
                // Fond sombre semi-transparent
                gfx.fill(bx - 2, by - 2, bx + boxW + 2, by + boxH + 2, 0xDD000000);
                // 1 px red line just above the box's top edge; the next fill draws the matching
                // line below the bottom edge.
                gfx.fill(bx - 2, by - 2, bx + boxW + 2, by - 1,        0xFFFF3333);
                gfx.fill(bx - 2, by + boxH + 1, bx + boxW + 2, by + boxH + 2, 0xFFFF3333);
                // Texte ligne 1
                gfx.drawString(font, alertText,
                        bx + (boxW - alertW) / 2, by + 2, 0xFFFF3333, false);
                // Texte ligne 2 : commande en orange
                gfx.drawString(font, cmdHint,
                        bx + (boxW - hintW) / 2, by + 14, 0xFFFFAA00, false);
            }
            } // fin isPendingImpTransfer

            // ── Timer de nomination — haut-droite ────────────────────────────────
            if (ClientGameData.isTimerActive()) {
            boolean paused  = ClientGameData.isTimerPaused();
            long remaining  = ClientGameData.getTimerRemainingMillis();
            // Adding 999 rounds up to whole seconds: 1 ms shows 00:01 and 61,500 ms shows 01:02.
            // Integer division truncates small negatives to 0, and max clamps larger ones, so an
            // overrun shows 00:00.
            long totalSec   = Math.max(0, (remaining + 999) / 1000);
            long mm         = totalSec / 60;
            long ss         = totalSec % 60;
            String timerText = (paused ? "\u23f8 " : "\u23f1 ") + String.format("%02d:%02d", mm, ss);
            int timerColor;
            // Paused overrides the countdown colours; otherwise raw milliseconds, not rounded
            // seconds, are compared, so exactly 60,000 ms shows 01:00 in orange.
            if (paused) {
                timerColor = 0xFFAAAAFF;
            } else if (remaining > 60_000) {
                timerColor = 0xFF55FF55;
            } else if (remaining > 30_000) {
                timerColor = 0xFFFFAA00;
            } else if (remaining > 0) {
                timerColor = 0xFFFF5555;
            } else {
                timerColor = 0xFF888888;
            }
            List<Line> tlines = new ArrayList<>();
            tlines.add(new Line(timerText, timerColor, false));
            // Top-right at y = MARGIN, reusing the bordered panel style with a single row.
            drawTopRightPanel(gfx, font, tlines, screenW, MARGIN);
            } // fin isTimerActive
        }
    }

    /**
     * Construit les lignes du panneau de composition : rôles triés par camp puis par nom,
     * avec joueur associé, état (mort, vote fantôme) et sous-ligne de statut.
     */
    private static List<Line> buildCompositionLines(Set<BotcRole> composition) {
        // Produces the header, one camp heading per camp present, one line per role and an
        // optional status line under each assigned role.
        List<Line> lines = new ArrayList<>();

        int night = ClientGameData.getNightCounter();
        String phase = ClientGameData.isDay() ? "Jour " : "Nuit ";
        String header = night > 0 ? "-- Composition - " + phase + night + " --" : "-- Composition --";
        lines.add(new Line(header, 0xFFCC2222, false));

        // The set has no usable order, so it is copied into a list before sorting.
        List<BotcRole> sorted = new ArrayList<>(composition);
        // Sorting by camp ordinal first keeps each camp contiguous, which the lastType heading
        // check below relies on; display name breaks ties within a camp.
        sorted.sort(
            Comparator.comparing((BotcRole r) -> r.getType().ordinal())
                      .thenComparing(BotcRole::getDisplayName)
        );

        // Starting at null guarantees a heading before the first role.
        RoleType lastType = null;
        for (var role : sorted) {
            // En-tête de catégorie
            if (role.getType() != lastType) {
                lastType = role.getType();
                lines.add(new Line(lastType.getDisplayName() + ":", lastType.getColor(), false));
            }

            boolean dead     = ClientGameData.isDead(role);
            // A ghost vote is only considered for dead roles.
            boolean hasGhost = dead && ClientGameData.hasGhostVote(role);
            String player = ClientGameData.getPlayerForRole(role);
            boolean vigo  = player != null && ClientGameData.isVigomortisPreserved(player);
            // Vigormortis preservation (magenta) takes priority over the dead grey; otherwise
            // living roles are light grey.
            int color = vigo ? 0xFFFF55FF : (dead ? 0xFF666666 : 0xFFCCCCCC);

            // Ivrogne, Espion, Banshee : afficher la façade entre parenthèses si elle est connue.
            String roleDisp = role.getDisplayName();
            if (role == BotcRole.DRUNK || role == BotcRole.SPY || role == BotcRole.BANSHEE) {
                BotcRole compFac = ClientGameData.getCompositionFacade(role);
                // A facade recorded for the composition wins; otherwise the per-role facade string
                // is used, and both are parsed as BotcRole constant names.
                String facadeStr = (compFac != null)
                        ? compFac.name()
                        : ClientGameData.getFacadeForRole(role);
                if (facadeStr != null && !facadeStr.isEmpty()) {
                    // An unparseable facade string leaves the plain role name.
                    try {
                        BotcRole fRole = BotcRole.valueOf(facadeStr);
                        roleDisp = role.getDisplayName() + " (" + fRole.getDisplayName() + ")";
                    } catch (IllegalArgumentException ignored) {}
                }
            }

            // Dead roles get a star when they still hold a ghost vote and a dot when they don't;
            // living roles get nothing. It is passed as the suffix so it stays unstruck.
            String ghostMarker = dead ? (hasGhost ? " \u2605" : " \u25cf") : "";
            String label = "  " + roleDisp + (player != null ? " \u2192 " + player : "");
            // The strikethrough flag is the dead flag itself.
            lines.add(new Line(label, color, dead, ghostMarker));

            // Sous-ligne de statut : ajoutée seulement si au moins un flag est actif.
            // Utilise une ligne "rich" pour colorer chaque mot-clé séparément.
            if (player != null) {
                // Stays null until the first true tag; appendTag then adds the indentation, so a
                // null here means no tag applies.
                MutableComponent statusLine = null;
                statusLine = appendTag(statusLine, ClientGameData.isTargetedPlayer(player),  "(cibl\u00e9)",     0xFFAAAAAA);
                statusLine = appendTag(statusLine, ClientGameData.isPoisonedPlayer(player),  "(poison)",        0xFF55FF55);
                statusLine = appendTag(statusLine, ClientGameData.isCursedPlayer(player),    "(maudit)",        0xFFAA55FF);
                statusLine = appendTag(statusLine, ClientGameData.isProtectedPlayer(player), "(prot\u00e9g\u00e9)", 0xFFFFFFFF);
                statusLine = appendTag(statusLine, ClientGameData.isAcidPlayer(player),      "(acide)",         0xFFCC55FF);
                int faucheCount = ClientGameData.getFaucheuseTokenCount(player);
                // Only the presence of tokens is shown, as a single "(F)", whatever the count.
                if (faucheCount > 0) {
                    statusLine = appendTag(statusLine, true,                                  "(F)",             0xFFFF5555);
                }
                // Leurre de la Voyante, en bleu
                String decoy = ClientGameData.getFortuneTellerDecoys().get(player);
                if (decoy != null) {
                    statusLine = appendTag(statusLine, true, "(leurre:" + decoy + ")", 0xFF55AAFF);
                }
                // Maître du Majordome, en orange
                String master = ClientGameData.getButlerMasterName(player);
                if (master != null) {
                    statusLine = appendTag(statusLine, true, "(maître:" + master + ")", 0xFFFFAA00);
                }
                // Added only when at least one tag was appended.
                if (statusLine != null) {
                    lines.add(Line.rich(statusLine));
                }
            }
        }

        return lines;
    }

    /**
     * Ajoute un tag coloré au composant de statut (base null : indentation puis le tag ;
     * sinon un espace puis le tag).
     */
    private static MutableComponent appendTag(MutableComponent base, boolean condition, String label, int color) {
        // A false condition returns base unchanged, which may still be null.
        if (!condition) return base;
        MutableComponent tag = Component.literal(label)
                .withStyle(Style.EMPTY.withColor(color));
        // The first tag gets a five-space indent to sit under the role name; later tags are joined
        // with one space. append adds to base and returns it.
        return base == null
                ? Component.literal("     ").append(tag)
                : base.append(Component.literal(" ").append(tag));
    }

    /** Largeur pixels d'une ligne (inclut le suffixe non-barré si présent). */
    private static int lineWidth(Font font, Line l) {
        // The suffix width is added to the text width, matching renderLine, which draws the suffix
        // at textX + width(text).
        if (l.rich() != null) return font.width(l.rich());
        return font.width(l.text()) + (l.suffix().isEmpty() ? 0 : font.width(l.suffix()));
    }

    /** Dessine une ligne : gère le texte coloré standard et le rendu rich (multi-style). */
    private static void renderLine(GuiGraphics gfx, Font font, Line line, int textX, int y) {
        // Rich lines are drawn without shadow and with white as the default, so each tag's own
        // style supplies its colour.
        if (line.rich() != null) {
            gfx.drawString(font, line.rich(), textX, y, 0xFFFFFFFF, false);
            return;
        }
        Component comp = Component.literal(line.text())
            .withStyle(Style.EMPTY.withColor(line.color()).withStrikethrough(line.strikethrough()));
        // This overload draws with a shadow, unlike the rich path.
        gfx.drawString(font, comp, textX, y, line.color());
        if (!line.suffix().isEmpty()) {
            // Drawn as a separate component without strikethrough, starting exactly where the main
            // text ends.
            gfx.drawString(font,
                Component.literal(line.suffix()).withStyle(Style.EMPTY.withColor(line.color())),
                textX + font.width(line.text()), y, line.color());
        }
    }

    /** Dessine un panneau de lignes à droite, centré verticalement. */
    private static void drawPanel(GuiGraphics gfx, Font font, List<Line> lines, int screenW, int screenH) {
        // Content width starts at 80 px, so short panels still have a minimum size.
        int panelW = 80;
        for (Line l : lines) {
            int w = lineWidth(font, l);
            if (w > panelW) panelW = w;
        }
        // Adds padding on both sides plus 2 px: a widest line of 100 px gives 112 px, and five
        // lines give 10 + 50 = 60 px of height.
        panelW += PADDING * 2 + 2;
        int panelH = PADDING * 2 + lines.size() * ROW_H;
        int panelX = screenW - panelW - MARGIN;
        // Clamped to 2 px from the top when the panel is taller than the screen; the bottom can
        // then run off-screen.
        int panelY = Math.max(2, screenH / 2 - panelH / 2);

        int bg = ClientGameData.isHudSolid() ? 0xFF0A0A0A : 0x990A0A0A;
        // Background first, then a dark-red frame 2 px wide on the left and right and 1 px at the
        // top and bottom.
        gfx.fill(panelX, panelY, panelX + panelW, panelY + panelH, bg);
        gfx.fill(panelX,           panelY, panelX + 2, panelY + panelH, 0xFF8B0000);
        gfx.fill(panelX,           panelY, panelX + panelW, panelY + 1, 0xFF8B0000);
        gfx.fill(panelX,           panelY + panelH - 1, panelX + panelW, panelY + panelH, 0xFF8B0000);
        gfx.fill(panelX + panelW - 2, panelY, panelX + panelW, panelY + panelH, 0xFF8B0000);

        int textX = panelX + PADDING;
        int y = panelY + PADDING;
        for (Line line : lines) {
            renderLine(gfx, font, line, textX, y);
            y += ROW_H;
        }
    }

    /** Dessine un panneau de lignes à droite, hauteur fixe {@code panelY} depuis le sommet. */
    private static void drawTopRightPanel(GuiGraphics gfx, Font font, List<Line> lines, int screenW, int panelY) {
        // Same sizing and frame as drawPanel, but the top y is supplied by the caller instead of
        // being centred.
        int panelW = 80;
        for (Line l : lines) {
            int w = lineWidth(font, l);
            if (w > panelW) panelW = w;
        }
        panelW += PADDING * 2 + 2;
        int panelH = PADDING * 2 + lines.size() * ROW_H;
        int panelX = screenW - panelW - MARGIN;

        int bg = ClientGameData.isHudSolid() ? 0xFF0A0A0A : 0x990A0A0A;
        gfx.fill(panelX,        panelY,          panelX + panelW,     panelY + panelH,     bg);
        gfx.fill(panelX,        panelY,          panelX + 2,          panelY + panelH,     0xFF8B0000);
        gfx.fill(panelX,        panelY,          panelX + panelW,     panelY + 1,          0xFF8B0000);
        gfx.fill(panelX,        panelY + panelH - 1, panelX + panelW, panelY + panelH,       0xFF8B0000);
        gfx.fill(panelX + panelW - 2, panelY,    panelX + panelW,     panelY + panelH,     0xFF8B0000);

        int textX = panelX + PADDING;
        int y = panelY + PADDING;
        for (Line line : lines) {
            renderLine(gfx, font, line, textX, y);
            y += ROW_H;
        }
    }

    /** Dessine un panneau de lignes à partir du haut de l'écran (centré horizontalement). */
    private static void drawTopPanel(GuiGraphics gfx, Font font, List<Line> lines, int screenW, int panelY) {
        int panelW = 80;
        for (Line l : lines) {
            int w = lineWidth(font, l);
            if (w > panelW) panelW = w;
        }
        panelW += PADDING * 2 + 2;
        int panelH = PADDING * 2 + lines.size() * ROW_H;
        // Centred horizontally; unlike the right panels, it does not use MARGIN for x.
        int panelX = screenW / 2 - panelW / 2;

        int bg = ClientGameData.isHudSolid() ? 0xFF0A0A0A : 0x990A0A0A;
        gfx.fill(panelX, panelY, panelX + panelW, panelY + panelH, bg);
        gfx.fill(panelX,           panelY, panelX + 2, panelY + panelH, 0xFF8B0000);
        gfx.fill(panelX,           panelY, panelX + panelW, panelY + 1, 0xFF8B0000);
        gfx.fill(panelX,           panelY + panelH - 1, panelX + panelW, panelY + panelH, 0xFF8B0000);
        gfx.fill(panelX + panelW - 2, panelY, panelX + panelW, panelY + panelH, 0xFF8B0000);

        int textX = panelX + PADDING;
        int y = panelY + PADDING;
        for (Line line : lines) {
            renderLine(gfx, font, line, textX, y);
            y += ROW_H;
        }
    }
}
