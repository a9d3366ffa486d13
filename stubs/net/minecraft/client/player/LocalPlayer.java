// 대역(stand-in): Minecraft 1.20.1
package net.minecraft.client.player;

import net.minecraft.world.entity.Entity;

public class LocalPlayer extends Entity {
    public LocalPlayer(double x, double y, double z) {
        super(x, y, z);
    }
}
