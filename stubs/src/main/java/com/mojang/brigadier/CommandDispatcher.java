/* Stand-in for Brigadier's CommandDispatcher: only what this project calls. */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandDispatcher() {
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses space-separated words against the tree and runs the command reached. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        Map<String, Object> arguments = new LinkedHashMap<>();
        if (!input.isEmpty()) {
            // In this stub, each space-separated word is one token; Brigadier reads arguments from
            // a StringReader, so a quoted or greedy string may span several words.
            for (String word : input.split(" ", -1)) {
                node = step(node, word, source, arguments);
            }
        }
        Command<S> command = node.getCommand();
        if (command == null) {
            throw unknownCommand();
        }
        return command.run(new CommandContext<>(source, arguments));
    }

    private CommandNode<S> step(CommandNode<S> node, String word, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (word.isEmpty()) {
            throw unknownCommand();
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> && child.canUse(source) && child.getName().equals(word)) {
                return child;
            }
        }
        CommandSyntaxException firstError = null;
        // This stub takes the first argument child, in insertion order, that parses the word,
        // whereas Brigadier parses every candidate child and ranks the results.
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof ArgumentCommandNode<S, ?> argument && child.canUse(source)) {
                try {
                    arguments.put(argument.getName(), argument.parse(word));
                    return argument;
                } catch (CommandSyntaxException e) {
                    if (firstError == null) {
                        firstError = e;
                    }
                }
            }
        }
        throw firstError != null ? firstError : unknownCommand();
    }

    private static CommandSyntaxException unknownCommand() {
        return new CommandSyntaxException("Unknown or incomplete command, see below for error");
    }
}
