package com.sydazo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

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

    /** The last message the player's client got. */
    protected String last(String name) {
        List<String> m = messages(name);
        return m.get(m.size() - 1);
    }

    /** Whether the player's client draws a string ending with that text this frame. */
    protected boolean sees(String name, String text) {
        return render(name).stream().anyMatch(l -> l.endsWith(text));
    }

    protected UUID uuid(String name) {
        return host.player(name).getUUID();
    }

    /** Whether the player's client draws a name tag (or other world label) ending with that text. */
    protected boolean tagged(String viewer, String tag) {
        return render(viewer).stream().anyMatch(l -> l.startsWith("world ") && l.endsWith(" " + tag));
    }

    /** A point just inside the first label drawn with that text on the player's open screen. */
    protected int[] at(String name, String label) {
        String line = render(name).stream().filter(l -> l.startsWith("x=") && l.endsWith(" " + label))
                .findFirst().orElseThrow(() -> new AssertionError("No label " + label));
        String[] w = line.split(" ");
        return new int[] {Integer.parseInt(w[0].substring(2)) + 1, Integer.parseInt(w[1].substring(2)) + 1};
    }

    /** Clicks the player's open screen on the first label drawn with that text. */
    protected void click(String name, String label) {
        int[] p = at(name, label);
        host.client(name, "click", p[0], p[1], false);
    }

    /**
     * Alice creates the game; the given players join and are dealt their roles as the setup
     * screen's payloads do ("Bob", "IMP", "Carol", "SPY:CHEF" for a facade); then /botc start.
     */
    protected void deal(String... playerRoles) {
        List<String> names = new ArrayList<>(), uuids = new ArrayList<>(), roles = new ArrayList<>(), facades = new ArrayList<>();
        for (int i = 0; i < playerRoles.length; i += 2) {
            names.add(playerRoles[i]);
            String[] roleFacade = (playerRoles[i + 1] + ":").split(":");
            roles.add(roleFacade[0]);
            facades.add(roleFacade.length > 1 ? roleFacade[1] : "");
        }
        join(names.toArray(String[]::new));
        run("Alice", "/botc create");
        for (String name : names) uuids.add(host.player(name).getUUID().toString());
        GameManager.setComposition(roles, facades);
        GameManager.applyAssignments(uuids, roles, facades);
        run("Alice", "/botc start");
    }
}
