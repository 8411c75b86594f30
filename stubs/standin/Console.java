// Stand-in host: the console launcher: reads the console language from standard input and drives the host.
package standin;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;

public final class Console {
    private static final String USAGE = "usage: join NAME [op] | leave NAME | client NAME | NAME /COMMAND | NAME TEXT"
            + " | NAME hold ITEM [OWNER] | NAME place X Y Z [YAW] [SIDE] | NAME use|break X Y Z | NAME dismount"
            + " | NAME inventory | tick [N] | key KEY | render | click X Y [right] | press LABEL | scroll X Y AMOUNT"
            + " | complete NAME /COMMAND";
    private static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);

    private final Host host = new Host();
    /** Per player: how many of their client's messages and screen changes are printed. */
    private final Map<String, int[]> printed = new HashMap<>();
    private String chosen;

    public static void main(String[] args) throws IOException {
        // The game's log shows INFO lines; under "mvn -q" Maven sets this JVM-wide to error.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        Console console = new Console();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) console.run(line.trim());
    }

    private void run(String line) {
        if (line.isEmpty()) return;
        try {
            if (!step(line, line.split("\\s+"))) {
                OUT.println(USAGE);
                return;
            }
        } catch (NumberFormatException e) {
            OUT.println(USAGE);
            return;
        } catch (RuntimeException e) {
            OUT.println("error: " + (e.getMessage() != null ? e.getMessage() : e));
        }
        report();
    }

    /** Runs one line; false when it is not of the console language. */
    @SuppressWarnings("unchecked")
    private boolean step(String line, String[] w) {
        String rest = w.length > 1 ? line.substring(line.indexOf(w[1], w[0].length())) : "";
        switch (w[0]) {
            case "join" -> {
                if (w.length < 2 || w.length > 3 || w.length == 3 && !w[2].equals("op")) return false;
                host.join(w[1], w.length == 3);
            }
            case "leave" -> { if (w.length != 2) return false; host.leave(w[1]); }
            case "client" -> { if (w.length != 2) return false; chosen = host.player(w[1]).getScoreboardName(); }
            case "complete" -> {
                if (w.length < 3 || !w[2].startsWith("/")) return false;
                String typed = line.substring(line.indexOf('/'));
                OUT.println("[" + w[1] + "] suggestions: " + String.join(", ", host.complete(w[1], typed)));
            }
            case "tick" -> { if (w.length > 2) return false; host.tick(w.length == 2 ? Integer.parseInt(w[1]) : 1); }
            case "key" -> { if (w.length != 2) return false; host.client(chosen(), "key", w[1]); }
            case "render" -> {
                if (w.length != 1) return false;
                String name = chosen();
                for (String s : (List<String>) host.client(name, "render")) OUT.println("[" + name + "] render " + s);
            }
            case "click" -> {
                if (w.length < 3 || w.length > 4 || w.length == 4 && !w[3].equals("right")) return false;
                host.client(chosen(), "click", Double.parseDouble(w[1]), Double.parseDouble(w[2]), w.length == 4);
            }
            case "press" -> {
                if (w.length < 2) return false;
                if (!(Boolean) host.client(chosen(), "press", rest)) OUT.println("[" + chosen() + "] no button \"" + rest + "\"");
            }
            case "scroll" -> {
                if (w.length != 4) return false;
                host.client(chosen(), "scroll", Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            }
            default -> { return w.length > 1 && host.names().stream().anyMatch(w[0]::equalsIgnoreCase) && player(w, rest); }
        }
        return true;
    }

    /** NAME's own verbs: a command, an action, else a chat line. */
    private boolean player(String[] w, String rest) {
        String name = w[0];
        switch (w[1]) {
            case "hold" -> { if (w.length < 3 || w.length > 4) return false; host.hold(name, w[2], w.length == 4 ? w[3] : null); }
            case "place" -> {
                if (w.length < 5 || w.length > 7) return false;
                Direction side = w.length == 7 ? Direction.byName(w[6]) : Direction.UP;
                if (side == null) return false;
                float yaw = w.length >= 6 ? Float.parseFloat(w[5]) : host.player(name).getYRot();
                host.place(name, Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]), yaw, side);
            }
            case "use", "break" -> {
                if (w.length != 5) return false;
                int x = Integer.parseInt(w[2]), y = Integer.parseInt(w[3]), z = Integer.parseInt(w[4]);
                if (w[1].equals("use")) host.use(name, x, y, z);
                else host.breakBlock(name, x, y, z);
            }
            case "dismount" -> { if (w.length != 2) return false; host.dismount(name); }
            case "inventory" -> {
                if (w.length != 2) return false;
                OUT.println("[" + name + "] inventory:");
                for (String l : host.inventory(name)) for (String s : l.split("\n", -1)) OUT.println("[" + name + "]   " + s);
            }
            default -> {
                // A command line goes through the player's client, which sends it on to the
                // server, while plain chat goes straight to the server's chat handling here; in
                // the game, chat is also typed into the client and sent from there.
                if (rest.startsWith("/")) host.client(name, "command", rest.substring(1));
                else host.chat(name, rest);
            }
        }
        return true;
    }

    /** The client the client verbs act on: the one chosen, else the first to join. */
    private String chosen() {
        if (chosen == null || !host.names().contains(chosen)) chosen = host.names().isEmpty() ? null : host.names().get(0);
        if (chosen == null) throw new IllegalStateException("No client: nobody has joined");
        return chosen;
    }

    /** Prints what each player's client got since the last step: messages, then screen changes. */
    @SuppressWarnings("unchecked")
    private void report() {
        for (String name : host.names()) {
            int[] n = printed.computeIfAbsent(name, k -> new int[2]);
            List<String> messages = (List<String>) host.handle(name).apply(new Object[] {"messages"});
            List<String> screens = (List<String>) host.handle(name).apply(new Object[] {"screens"});
            for (; n[0] < messages.size(); n[0]++) {
                for (String l : messages.get(n[0]).split("\n", -1)) OUT.println("[" + name + "] " + l);
            }
            for (; n[1] < screens.size(); n[1]++) {
                String s = screens.get(n[1]);
                OUT.println("[" + name + "] " + (s.startsWith("opened ") ? "screen: " + s.substring(7) : "screen closed"));
            }
        }
        printed.keySet().retainAll(host.names());
    }
}
