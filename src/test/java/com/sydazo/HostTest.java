package com.sydazo;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.Host;

/** Each test gets a fresh stand-in server; the mod's server-side game state is reset after it. */
abstract class HostTest {
    protected Host host;

    @BeforeEach
    void boot() {
        host = new Host();
    }

    @AfterEach
    void resetGame() {
        GameManager.reset(host.server, false);
    }

    /** Joins the storyteller Alice (operator) and the given players. */
    protected void join(String... players) {
        host.join("Alice", true);
        for (String name : players) host.join(name, false);
    }

    /** Everything the player's client received and showed in chat, in order. */
    @SuppressWarnings("unchecked")
    protected List<String> messages(String name) {
        return (List<String>) host.client(name, "messages");
    }

    /** The strings the player's client draws this frame. */
    @SuppressWarnings("unchecked")
    protected List<String> render(String name) {
        return (List<String>) host.client(name, "render");
    }

    protected void run(String name, String command) {
        host.command(name, command);
    }
}
