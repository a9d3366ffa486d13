// 대역(stand-in): Minecraft 1.20.1
package net.minecraft.world.level;

public abstract class Level {
}
