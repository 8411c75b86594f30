/*
 * Tests voice muting by the storyteller, through the screen that /botc voice opens on Alice's
 * client and through the /botc voice subcommands. micCut reads a player's own HUD for the cut-mic
 * line, while VoiceMuteManager gives the server's muted set; the tests check both, so a mute must
 * reach the server and the muted player's client.
 */
package com.sydazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class VoiceTest extends HostTest {

    private boolean micCut(String name) {
        return render(name).stream().anyMatch(l -> l.endsWith("🔇 Micro coupé"));
    }

    @Test
    void voiceScreenTogglesAndUnmutes() {
        join("Bob", "Carol");
        UUID bob = host.player("Bob").getUUID();
        run("Alice", "/botc create");
        run("Alice", "/botc voice");
        assertEquals("BotcVoiceMuteScreen", host.client("Alice", "screen"));
        // Clicking a player's entry toggles that player: this click mutes Bob and the next one
        // unmutes him.
        click("Alice", "Bob");
        assertTrue(VoiceMuteManager.isMuted(bob));
        assertTrue(micCut("Bob"));
        // Only the muted player's HUD changes; Carol's stays as it was.
        assertFalse(micCut("Carol"));
        // Alice's screen marks Bob's entry in red with the muted icon.
        assertTrue(render("Alice").stream().anyMatch(l -> l.contains("#FF5555 🔇")));
        click("Alice", "Bob");
        assertFalse(VoiceMuteManager.isMuted(bob));

        // Mutes everyone by command, then undoes it with the screen's Unmute All button; the muted
        // set must end empty.
        run("Alice", "/botc voice muteall");
        click("Alice", "Unmute All");
        assertTrue(VoiceMuteManager.getMuted().isEmpty());
        assertFalse(micCut("Carol"));
        // B closes the screen it opens.
        host.client("Alice", "key", "B");
        assertNull(host.client("Alice", "screen"));
    }

    @Test
    void voiceCommands() {
        join("Bob", "Carol");
        run("Alice", "/botc create");
        run("Alice", "/botc voice muteall");
        run("Alice", "/botc voice unmuteall");
        run("Alice", "/botc voice mute Bob");
        run("Alice", "/botc voice mute Bob");
        run("Alice", "/botc voice mute Alice");
        assertTrue(micCut("Bob"));
        run("Alice", "/botc voice unmute Bob");
        run("Alice", "/botc voice unmute Bob");
        assertFalse(micCut("Bob"));
        // Alice's last seven messages trace the commands in order: mute all and unmute all each
        // report 2 players, Bob and Carol, as the MJ cannot be muted; a repeated mute or unmute
        // warns instead of acting; muting Alice is refused.
        assertEquals(List.of("🔇 2 joueur(s) mute vocalement.", "🔊 2 joueur(s) démute(s).", "🔇 Bob mute vocalement.",
                "⚠ Bob est déjà mute.", "❌ Le MJ ne peut pas être mute.", "🔊 Bob démute(e).", "⚠ Bob n'est pas mute."),
                messages("Alice").subList(messages("Alice").size() - 7, messages("Alice").size()));

        // Bob cannot reach the voice subcommands at all: the dispatcher reports an unknown command
        // and nobody gets muted.
        run("Bob", "/botc voice muteall");
        assertTrue(VoiceMuteManager.getMuted().isEmpty());
        assertTrue(messages("Bob").contains("Unknown or incomplete command"));
    }
}
