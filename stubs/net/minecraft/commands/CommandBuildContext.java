// 대역(stand-in): Minecraft 1.20.1
package net.minecraft.commands;

public interface CommandBuildContext {
}
