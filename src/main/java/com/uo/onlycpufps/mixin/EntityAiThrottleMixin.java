package com.uo.onlycpufps.mixin;

import com.uo.onlycpufps.OnlyCpuFpsMod;
import com.uo.onlycpufps.config.UOConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * [1] Mob#aiStep()V 의 HEAD 에 주입해, 플레이어로부터 멀리 떨어졌거나 뒤쪽에 있는
 * 엔티티의 AI 계산을 일부 틱에서 건너뛰는 방식으로 매 틱 연산량을 줄인다.
 *
 * <p>가까운 엔티티(절대 안전 반경 이내)는 한 틱도 건너뛰지 않고 풀 AI 를 실행한다.
 */
@Mixin(Mob.class)
public abstract class EntityAiThrottleMixin {

    /**
     * 플레이어로부터 이 거리(블록) 이내의 엔티티는 슬로다운 없이 매 틱 풀 AI 를 그대로 실행한다.
     */
    private static final double ONLYCPUFPS_ALWAYS_SAFE_RADIUS = 12.0D;
    /**
     * 12 squared is 144. It is compared with distanceToSqr so no square root is needed.
     */
    private static final double ONLYCPUFPS_ALWAYS_SAFE_RADIUS_SQ = ONLYCPUFPS_ALWAYS_SAFE_RADIUS * ONLYCPUFPS_ALWAYS_SAFE_RADIUS;

    /** 시야 방향과 엔티티 방향의 내적 기준. 이 값보다 작으면 "화면 밖"으로 본다. */
    private static final double ONLYCPUFPS_OFFSCREEN_DOT_THRESHOLD = -0.3D;

    @Inject(method = "aiStep", at = @At("HEAD"), cancellable = true)
    private void onlycpufps$throttleAi(CallbackInfo ci) {
        // Casting through Object is how a mixin reaches the target instance.
        Mob self = (Mob) (Object) this;
        Minecraft client = Minecraft.getInstance();

        // 로컬 플레이어가 없으면 감속하지 않는다.
        if (client.player == null) {
            return;
        }

        UOConfig cfg = OnlyCpuFpsMod.CONFIG;
        double distSq = self.distanceToSqr(client.player);

        // 가장 가까운 엔티티는 어떤 경우에도 감속하지 않는다.
        if (distSq <= ONLYCPUFPS_ALWAYS_SAFE_RADIUS_SQ) {
            return;
        }

        boolean offscreen = cfg.enableOffscreenThrottle && onlycpufps$isBehindCamera(self, client);

        final double nearSq = cfg.entityAiCullDistance * cfg.entityAiCullDistance;
        final double farSq = cfg.entityAiFarCullDistance * cfg.entityAiFarCullDistance;
        final double veryFarSq = cfg.entityAiVeryFarCullDistance * cfg.entityAiVeryFarCullDistance;

        int interval;
        // Bands are checked from farthest to nearest, so they assume near < far < very far. With
        // the defaults these are 576, 2304 and 9216 squared blocks. If the order is broken, a
        // nearer band can never be reached.
        if (distSq > veryFarSq) {
            interval = offscreen ? 48 : 6;
        } else if (distSq > farSq) {
            interval = offscreen ? 16 : 4;
        } else if (distSq > nearSq) {
            interval = offscreen ? 8 : 2;
        } else {
            // 가까운 거리구간인데 화면 밖에 있는 경우에만 가볍게 감속.
            interval = offscreen ? 2 : 1;
        }

        // The AI runs only on ticks where tickCount is a multiple of interval. With interval 6 it
        // runs at ticks 0, 6 and 12 and is cancelled on the other five of every six.
        if (interval > 1 && (self.tickCount % interval) != 0) {
            ci.cancel();
        }
    }

    private boolean onlycpufps$isBehindCamera(Mob self, Minecraft client) {
        Vec3 view = client.player.getViewVector(1.0F);
        Vec3 toEntity = new Vec3(
                self.getX() - client.player.getX(),
                self.getEyeY() - client.player.getEyeY(),
                self.getZ() - client.player.getZ()
        );
        double lenSq = toEntity.lengthSqr();
        // A mob almost at the player's eye position has no usable direction, so it is treated as
        // on screen.
        if (lenSq < 1.0E-4D) {
            return false;
        }
        double dot = view.dot(toEntity.scale(1.0D / Math.sqrt(lenSq)));
        // The vector is normalised, so dot is the cosine of the angle from the view direction. A
        // value of -0.3 means more than about 107 degrees away.
        return dot < ONLYCPUFPS_OFFSCREEN_DOT_THRESHOLD;
    }
}
