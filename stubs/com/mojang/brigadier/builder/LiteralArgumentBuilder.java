// 대역(stand-in): Brigadier. 빌더가 곧 명령 트리의 노드다.
package com.mojang.brigadier.builder;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.Command;

public class LiteralArgumentBuilder<S> {
    private final String literal;
    public final Map<String, LiteralArgumentBuilder<S>> children = new HashMap<>();
    public Command<S> command;

    private LiteralArgumentBuilder(String literal) { this.literal = literal; }
    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }

    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
        // A same-name child replaces the earlier one, whereas Brigadier merges their subtrees.
        children.put(child.literal, child);
        return this;
    }

    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }
}
