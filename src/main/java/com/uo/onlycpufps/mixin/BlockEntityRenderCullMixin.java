/*
 * Cancels rendering of block entities that are farther from the local player than the configured
 * distance, measured from the block centre. CONFIG is read on every call, so a reload applies to
 * the next render call. A negative distance, no player, or a block entity without a level leaves
 * rendering untouched.
 */
package com.uo.onlycpufps.mixin;

import com.uo.onlycpufps.OnlyCpuFpsMod;
import com.uo.onlycpufps.config.UOConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * [3] BlockEntityRenderDispatcher#render 의 HEAD 에 주입해,
 * 플레이어로부터 설정 거리보다 멀리 떨어진 블록 엔티티의 렌더링을 생략한다.
 *
 * <p>공통 디스패처의 진입점(render) 1곳만 후킹하므로 블록 엔티티 렌더러 종류와 무관하게 적용된다.
 */
@Mixin(BlockEntityRenderDispatcher.class)
public abstract class BlockEntityRenderCullMixin {

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private <E extends BlockEntity> void onlycpufps$cullFarBlockEntities(
            E blockEntity,
            float partialTick,
            @Coerce Object poseStack,
            @Coerce Object bufferSource,
            CallbackInfo ci
    ) {
        UOConfig cfg = OnlyCpuFpsMod.CONFIG;
        if (cfg.blockEntityRenderCullDistance < 0) {
            return; // 음수면 이 최적화 비활성 → 마인크래프트 기본 렌더거리만 따른다.
        }

        Minecraft client = Minecraft.getInstance();
        if (client.player == null || blockEntity.getLevel() == null) {
            return;
        }

        // Adding 0.5 moves to the block centre. For example, a block at (10, 64, 10) with the
        // player at (10.5, 64.5, 60.5) gives dz = -50 and distSq = 2500, which exceeds 48² = 2304,
        // so rendering is cancelled.
        double dx = blockEntity.getBlockPos().getX() + 0.5 - client.player.getX();
        double dy = blockEntity.getBlockPos().getY() + 0.5 - client.player.getY();
        double dz = blockEntity.getBlockPos().getZ() + 0.5 - client.player.getZ();
        double distSq = dx * dx + dy * dy + dz * dz;
        // Squares are compared instead of taking a square root. This is valid because a negative
        // distance has already returned.
        double cullSq = cfg.blockEntityRenderCullDistance * cfg.blockEntityRenderCullDistance;

        if (distSq > cullSq) {
            ci.cancel();
        }
    }
}
