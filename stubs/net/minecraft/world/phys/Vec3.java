// 대역(stand-in): Minecraft 1.20.1
package net.minecraft.world.phys;

public class Vec3 {
    public final double x, y, z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double lengthSqr() { return dot(this); }
    public double dot(Vec3 other) { return x * other.x + y * other.y + z * other.z; }
    public Vec3 scale(double factor) { return new Vec3(x * factor, y * factor, z * factor); }
}
