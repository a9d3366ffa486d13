// 대역(stand-in): Minecraft 1.20.1
package net.minecraft.client.multiplayer;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public int particlesAdded;

    public void addParticle(ParticleOptions options, double x, double y, double z,
            double xSpeed, double ySpeed, double zSpeed) {
        // Only counts calls; Minecraft spawns the particle here.
        particlesAdded++;
    }
}
