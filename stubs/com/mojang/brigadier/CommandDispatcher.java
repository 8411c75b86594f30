// Stand-in for brigadier's CommandDispatcher: only what this mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/** Holds the command tree; parses command text (without "/"), runs it and completes it. */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null, null);

    public void register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), new CommandContextBuilder<>(source));
    }

    /** Tries each child the source may use; keeps the best path, else the errors met here. */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader originalReader, CommandContextBuilder<S> contextSoFar) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        for (CommandNode<S> child : relevantNodes(node, originalReader)) {
            if (!child.canUse(contextSoFar.getSource())) continue;
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(originalReader);
            try {
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ')
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            ParseResults<S> result;
            if (reader.canRead(2)) {
                reader.skip();
                result = parseNodes(child, reader, context);
            } else {
                result = new ParseResults<>(context, reader, Map.of());
            }
            if (best == null || isBetter(result, best)) best = result;
        }
        return best != null ? best : new ParseResults<>(contextSoFar, originalReader, errors);
    }

    private static boolean isBetter(ParseResults<?> a, ParseResults<?> b) {
        if (a.getReader().canRead() != b.getReader().canRead()) return !a.getReader().canRead();
        return a.getExceptions().isEmpty() && !b.getExceptions().isEmpty();
    }

    /** A literal matching the next word wins over every argument; otherwise the arguments are tried. */
    private List<CommandNode<S>> relevantNodes(CommandNode<S> node, StringReader reader) {
        CommandNode<S> literal = node.getChild(new StringReader(reader).readWord());
        if (literal != null && literal.isLiteral()) return List.of(literal);
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) if (!child.isLiteral()) arguments.add(child);
        return arguments;
    }

    /** Runs the parsed command and returns its result; an incomplete or failed parse throws. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            throw new CommandSyntaxException(parse.getContext().getNodes().isEmpty()
                    ? "Unknown or incomplete command" : "Incorrect argument for command", reader);
        }
        // Brigadier's execute also follows redirects and forks, running commands for each
        // resulting source; this stub runs only the one command at the end of the parsed path.
        Command<S> command = parse.getContext().getCommand();
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command", reader);
        return command.run(parse.getContext().build());
    }

    /** Completions for the last word of the parsed text: matching literals and custom argument suggestions. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getReader().getString();
        int start = input.lastIndexOf(' ') + 1;
        CommandNode<S> parent = root;
        int parentEnd = -1;
        for (CommandContextBuilder.ParsedNode<S> parsed : parse.getContext().getNodes()) {
            if (parsed.end() < start) {
                parent = parsed.node();
                parentEnd = parsed.end();
            }
        }
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        if (parentEnd + 1 != start) return builder.buildFuture();
        S source = parse.getContext().getSource();
        CommandContext<S> context = parse.getContext().build();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(source)) continue;
            if (child.isLiteral()) {
                if (child.getName().toLowerCase().startsWith(builder.getRemaining().toLowerCase())) builder.suggest(child.getName());
            } else if (child.getCustomSuggestions() != null) {
                try {
                    child.getCustomSuggestions().getSuggestions(context, new SuggestionsBuilder(input, start))
                            .join().getList().forEach(builder::suggest);
                } catch (CommandSyntaxException ignored) {
                }
            }
        }
        return builder.buildFuture();
    }
}
