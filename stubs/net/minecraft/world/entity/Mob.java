// 대역(stand-in): Minecraft 1.20.1
package net.minecraft.world.entity;

public class Mob extends Entity {
    public int aiStepRuns;

    public Mob(double x, double y, double z) {
        super(x, y, z);
    }

    /**
     * Only counts calls, unlike Minecraft's AI step.
     */
    public void aiStep() { aiStepRuns++; }
}
