/*
 * Checks chat control during a game. After the MJ's /botc chat off, players' public chat and
 * whispers are blocked, whispers to the MJ still get through, and the muted player's client holds
 * the flag. /me stays refused for players even with chat on. /parler works only for a dead player
 * and toggles a "PARLER" label on the others' screens.
 */
package com.sydazo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ChatTest extends HostTest {

    /** The chat-muted flag the player's own client holds (nothing on screen shows it). */
    private boolean clientChatMuted(String name) throws ReflectiveOperationException {
        // The flag is static in the client class as loaded by that player's own class loader, so
        // it is looked up through that loader rather than the test's.
        ClassLoader client = host.handle(name).getClass().getClassLoader();
        return (boolean) Class.forName("com.sydazo.ClientGameData", true, client).getMethod("isChatMuted").invoke(null);
    }

    private boolean drawn(String viewer, String label) {
        return render(viewer).stream().anyMatch(l -> l.endsWith(" " + label));
    }

    @Test
    void chatOffMutesPlayersButNotTheMj() throws Exception {
        join("Bob", "Carol");
        run("Alice", "/botc create");
        // Bob is not the storyteller, so his "chat off" does not mute anyone: his next line still
        // reaches Carol.
        run("Bob", "/botc chat off");
        host.chat("Bob", "avant");
        assertTrue(messages("Carol").contains("<Bob> avant"));

        run("Alice", "/botc chat off");
        assertTrue(clientChatMuted("Bob"));
        host.chat("Bob", "psst");
        host.chat("Alice", "silence");
        run("Bob", "/msg Carol hi");
        // While muted, Bob's whisper to the MJ is delivered, but his whisper to Carol is refused
        // with the private-message notice.
        run("Bob", "/msg Alice hi");
        assertTrue(messages("Bob").contains("🔇 Le chat est désactivé."));
        assertTrue(messages("Bob").contains("🔇 Les messages privés sont désactivés. Seul le MJ peut en recevoir."));
        assertFalse(messages("Carol").contains("<Bob> psst"));
        assertFalse(messages("Carol").contains("Bob whispers to you: hi"));
        assertTrue(messages("Carol").contains("<Alice> silence"));
        assertTrue(messages("Alice").contains("Bob whispers to you: hi"));

        run("Alice", "/botc chat on");
        assertFalse(clientChatMuted("Bob"));
        host.chat("Bob", "libre");
        run("Bob", "/msg Carol hi");
        // Even with chat back on, Bob's /me is refused while Alice's goes out to Carol.
        run("Bob", "/me danse");
        run("Alice", "/me danse");
        assertTrue(messages("Carol").contains("<Bob> libre"));
        assertTrue(messages("Carol").contains("Bob whispers to you: hi"));
        assertTrue(messages("Bob").contains("❌ La commande /me est désactivée."));
        assertFalse(messages("Carol").contains("* Bob danse"));
        assertTrue(messages("Carol").contains("* Alice danse"));
    }

    @Test
    void onlyTheDeadAskToSpeak() {
        join("Bob", "Carol");
        run("Alice", "/botc create");
        // Bob is alive, so the request is refused and no label appears; once he is dead, each
        // /parler call toggles the request on and off.
        run("Bob", "/parler");
        assertTrue(messages("Bob").contains("❌ Seuls les morts peuvent demander la parole."));
        assertFalse(drawn("Carol", "✋ PARLER ✋"));

        run("Alice", "/botc debug kill Bob");
        run("Bob", "/parler");
        assertTrue(messages("Bob").contains("✋ Vous demandez la parole."));
        assertTrue(drawn("Carol", "✋ PARLER ✋"));
        run("Bob", "/parler");
        assertTrue(messages("Bob").contains("✋ Demande de parole annulée."));
        assertFalse(drawn("Carol", "✋ PARLER ✋"));
    }
}
