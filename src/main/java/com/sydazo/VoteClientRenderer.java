/*
 * Prefixes a player's floating name tag with their vote and ghost-token vote, read on the client
 * from ClientVoteData and ClientGhostVoteData. The handler leaves the tag untouched unless the
 * entity is a player, the tag may render and at least one vote is known; otherwise it prepends
 * coloured markers, each followed by a separator, in front of the original name.
 */
package com.sydazo;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.util.TriState;

public class VoteClientRenderer {

    // Hook de rendu au-dessus de la tête des joueurs — côté client uniquement
    public static void onRenderNameTag(RenderNameTagEvent.CanRender event) {
        // Other entities with name tags pass through unchanged.
        if (!(event.getEntity() instanceof Player player)) return;

        // Ne rien faire si le rendu du nom est désactivé
        if (event.canRender() == TriState.FALSE) return;

        Boolean vote = ClientVoteData.getVote(player.getUUID());
        Boolean ghostVote = ClientGhostVoteData.getGhostVote(player.getUUID());

        if (vote == null && ghostVote == null) return;

        // Sauvegarder le contenu original avant de remplacer
        Component original = event.getContent();
        // A null content becomes an empty component so the appends below have something to wrap.
        if (original == null) original = Component.empty();

        // Construire le contenu modifié
        Component newContent = original;

        // Ajouter le vote du jeton fantôme
        if (ghostVote != null) {
            Component ghostPrefix;
            if (ghostVote) {
                ghostPrefix = Component.literal("★ ")
                        .withStyle(Style.EMPTY.withColor(0xFFFFFF).withBold(true));
            } else {
                ghostPrefix = Component.literal("● ")
                        .withStyle(Style.EMPTY.withColor(0x333333).withBold(true));
            }
            // The ghost marker is prepended first, so the vote marker added next ends up
            // outermost.
            newContent = Component.empty()
                    .append(ghostPrefix)
                    .append(Component.literal("| "))
                    .append(newContent);
        }

        // Ajouter le vote principal
        if (vote != null) {
            Component votePrefix;
            if (vote) {
                votePrefix = Component.literal("✋ Oui ")
                        .withStyle(Style.EMPTY.withColor(0x55FF55));
            } else {
                votePrefix = Component.literal("✗ Non ")
                        .withStyle(Style.EMPTY.withColor(0xFF5555));
            }
            // A yes vote with a ghost vote of false yields "✋ Oui | ● | " followed by the original
            // name.
            newContent = Component.empty()
                    .append(votePrefix)
                    .append(Component.literal("| "))
                    .append(newContent);
        }

        event.setContent(newContent);
    }
}
