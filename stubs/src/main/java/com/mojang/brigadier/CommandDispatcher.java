// Stand-in for Brigadier's CommandDispatcher: registers command trees and parses and runs input against them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    // Returns the node now in the tree, which is the earlier one when a literal of that name was already registered.
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        // Brigadier instead returns the freshly built node, even when it was merged.
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    // Words are separated by single spaces. Literal children are tried before argument children, and
    // children whose requirement fails for the source are skipped.
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        do {
            if (node != root) reader.skip();
            if (!reader.canRead() || reader.peek() == ' ') throw error("Unknown or incomplete command", reader, input);
            node = next(node, reader, source, arguments, input);
        } while (reader.canRead());
        if (node.getCommand() == null) throw error("Unknown or incomplete command", reader, input);
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    private CommandNode<S> next(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments, String input)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException failure = null;
        for (boolean literals : new boolean[] {true, false}) {
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode != literals || !child.canUse(source)) continue;
                Map<String, Object> parsed = new HashMap<>();
                try {
                    if (child.parse(reader, parsed)) {
                        if (!reader.canRead() || reader.peek() == ' ') {
                            arguments.putAll(parsed);
                            // Commits to the first child that parses; Brigadier parses every
                            // candidate branch and keeps the best.
                            return child;
                        }
                        failure = error("Expected a space to end the argument", reader, input);
                    }
                } catch (CommandSyntaxException e) {
                    failure = e;
                }
                reader.setCursor(start);
            }
        }
        throw failure != null ? failure : error("Unknown or incomplete command", reader, input);
    }

    private static CommandSyntaxException error(String text, StringReader reader, String input) {
        int at = Math.min(reader.getCursor(), input.length());
        // Quotes all input up to the cursor; Brigadier shows at most ten characters, after "...".
        return new CommandSyntaxException(new LiteralMessage(text + " at position " + at + ": " + input.substring(0, at) + "<--[HERE]"));
    }
}
