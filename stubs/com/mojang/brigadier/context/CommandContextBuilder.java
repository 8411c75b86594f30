// Stand-in for brigadier's CommandContextBuilder: only what this mod calls.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The context being filled while a command is parsed. */
public class CommandContextBuilder<S> {
    /** A node read from the input up to end. */
    public record ParsedNode<S>(CommandNode<S> node, int end) {}

    private final S source;
    private final Map<String, Object> arguments = new LinkedHashMap<>();
    private final List<ParsedNode<S>> nodes = new ArrayList<>();
    private Command<S> command;

    public CommandContextBuilder(S source) {
        this.source = source;
    }

    public S getSource() { return source; }
    public Command<S> getCommand() { return command; }
    public List<ParsedNode<S>> getNodes() { return nodes; }

    public void withArgument(String name, Object value) {
        arguments.put(name, value);
    }

    public void withNode(CommandNode<S> node, int end) {
        nodes.add(new ParsedNode<>(node, end));
        // Brigadier's withNode leaves the command alone; here each node's command, even null,
        // replaces it.
        command = node.getCommand();
    }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source);
        copy.arguments.putAll(arguments);
        copy.nodes.addAll(nodes);
        copy.command = command;
        return copy;
    }

    public CommandContext<S> build() {
        // Unlike brigadier's, the built context keeps no command, nodes or range.
        return new CommandContext<>(source, new LinkedHashMap<>(arguments));
    }
}
