// 대역(stand-in): Minecraft 1.20.1
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

public class BlockEntityRenderDispatcher {
    public <E extends BlockEntity> void render(E blockEntity, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource) {
        // Only counts calls; Minecraft runs the block entity's renderer.
        blockEntity.renderRuns++;
    }
}
