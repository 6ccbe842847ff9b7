// Stand-in for Brigadier's CommandDispatcher: keeps the registered trees and runs a typed line on them.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) { roots.add(command); }

    /** Follows the words down the tree, among the nodes the source may use; the last one must run. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        List<ArgumentBuilder<S, ?>> next = roots;
        ArgumentBuilder<S, ?> node = null;
        for (String word : input.trim().split("\\s+")) {
            node = null;
            for (ArgumentBuilder<S, ?> child : next) {
                // The first fitting child wins with no backtracking; Brigadier tries every fitting
                // branch.
                if (child.getRequirement().test(source) && child.accepts(word, context)) { node = child; break; }
            }
            if (node == null) break;
            next = node.getArguments();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Commande inconnue ou incomplète : " + input);
        }
        return node.getCommand().run(context);
    }
}
