// 대역(stand-in): Minecraft 1.20.1
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer player;
    public ClientLevel level;

    public Minecraft() { instance = this; }
    public static Minecraft getInstance() { return instance; }
}
