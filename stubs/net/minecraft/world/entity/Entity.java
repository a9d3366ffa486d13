// 대역(stand-in): Minecraft 1.20.1
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    public int tickCount;
    private final double x, y, z;

    protected Entity(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getEyeY() { return y + 1.62D; }

    public double distanceToSqr(double x, double y, double z) {
        return new Vec3(this.x - x, this.y - y, this.z - z).lengthSqr();
    }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }

    /**
     * Always (0,0,1) in this stub; Minecraft derives it from the entity's rotation.
     */
    public Vec3 getViewVector(float partialTick) { return new Vec3(0, 0, 1); }
}
