/*
 * Cancels ClientLevel.addParticle at its start, before any particle is created.
 * OnlyCpuFpsMod.CONFIG is read on every call, so a config reload applies from the next particle
 * on. The distance test returns early, so a culled particle never calls ParticleBudget.next().
 */
package com.uo.onlycpufps.mixin;

import com.uo.onlycpufps.OnlyCpuFpsMod;
import com.uo.onlycpufps.ParticleBudget;
import com.uo.onlycpufps.config.UOConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * [2] ClientLevel#addParticle 의 HEAD 에 주입해, 먼 파티클은 만들지 않고
 * 한 틱의 새 파티클 수가 상한을 넘으면 나머지를 건너뛴다.
 */
@Mixin(ClientLevel.class)
public abstract class ClientLevelParticleCapMixin {

    @Inject(method = "addParticle(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)V",
            at = @At("HEAD"), cancellable = true)
    private void onlycpufps$capParticles(ParticleOptions options, double x, double y, double z,
            double xSpeed, double ySpeed, double zSpeed, CallbackInfo ci) {
        UOConfig cfg = OnlyCpuFpsMod.CONFIG;
        // With no player there is no position to measure from, so culling is skipped and the
        // budget alone decides. Squared values are compared, so no root is taken: a particle at
        // (20,0,0) with the player at the origin gives 400, and it is culled whenever the cull
        // distance is below 20.
        Minecraft client = Minecraft.getInstance();

        // 먼 파티클은 예산에 세지 않는다.
        if (client.player != null
                && client.player.distanceToSqr(x, y, z) > cfg.particleCullDistance * cfg.particleCullDistance) {
            ci.cancel();
            return;
        }

        // Cancelling only once next() exceeds the cap lets the cap's worth of calls through: with
        // a cap of 10, 10 of 50 particles pass, as the test shows.
        if (ParticleBudget.next() > cfg.maxParticlesPerTick) {
            ci.cancel();
        }
    }
}
