// 대역(stand-in): Minecraft 1.20.1
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class BlockEntity {
    private final BlockPos pos;
    private final Level level;
    public int renderRuns;

    public BlockEntity(BlockPos pos, Level level) {
        this.pos = pos;
        this.level = level;
    }

    public Level getLevel() { return level; }
    public BlockPos getBlockPos() { return pos; }
}
