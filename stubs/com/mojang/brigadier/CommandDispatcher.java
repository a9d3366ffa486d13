// 대역(stand-in): Brigadier. 공백으로 나눈 리터럴만 따라간다.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) {
        LiteralArgumentBuilder<S> node = root;
        for (String word : input.split(" ")) {
            node = node != null ? node.children.get(word) : null;
        }
        if (node == null || node.command == null) {
            // Brigadier throws a checked CommandSyntaxException here; this stub throws
            // IllegalArgumentException instead.
            throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        }
        return node.command.run(new CommandContext<>(source));
    }
}
