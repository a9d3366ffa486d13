// 대역(stand-in): Minecraft 1.20.1
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // Prints to standard output; Minecraft messages the command source.
        System.out.println(message.get().getString());
    }
}
