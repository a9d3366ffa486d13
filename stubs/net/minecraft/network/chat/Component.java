// 대역(stand-in): Minecraft 1.20.1
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text); }
}
