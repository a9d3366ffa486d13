// 대역(stand-in): Minecraft 1.20.1 게임 본체. 표준 입력의 줄대로 돌린다(README). 플레이어는 0 0 0 에서 +Z 를 본다.
package net.minecraft.client.main;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.entity.BlockEntity;

public class Main {
    /**
     * Unlike Minecraft's entry point, which parses launch options and opens a window, this stub
     * ignores args and runs text commands from standard input until it closes.
     */
    public static void main(String[] args) {
        Minecraft client = new Minecraft();
        client.player = new LocalPlayer(0, 0, 0);
        client.level = new ClientLevel();
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        // registryAccess is passed as null, whereas Fabric passes a real CommandBuildContext.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, Commands.CommandSelection.ALL);
        BlockEntityRenderDispatcher renderer = new BlockEntityRenderDispatcher();
        Map<Mob, String> mobs = new LinkedHashMap<>();
        Map<BlockEntity, String> blockEntities = new LinkedHashMap<>();

        for (Scanner in = new Scanner(System.in); in.hasNextLine(); ) {
            String line = in.nextLine();
            String[] w = line.trim().split("\\s+");
            switch (w[0]) {
                case "mob" -> mobs.put(new Mob(num(w[1]), num(w[2]), num(w[3])), line);
                case "blockentity" -> blockEntities.put(new BlockEntity(
                        new BlockPos((int) num(w[1]), (int) num(w[2]), (int) num(w[3])), client.level), line);
                case "particle" -> {
                    int n = (int) num(w[1]), before = client.level.particlesAdded;
                    for (int i = 0; i < n; i++) {
                        client.level.addParticle(new ParticleOptions() {}, num(w[2]), num(w[3]), num(w[4]), 0, 0, 0);
                    }
                    System.out.println("particles added: " + (client.level.particlesAdded - before) + "/" + n);
                }
                case "tick" -> {
                    int n = (int) num(w[1]);
                    for (int i = 0; i < n; i++) {
                        for (Mob mob : mobs.keySet()) {
                            mob.tickCount++;
                            mob.aiStep();
                        }
                        for (BlockEntity blockEntity : blockEntities.keySet()) {
                            renderer.render(blockEntity, 1.0F, new PoseStack(), null);
                        }
                        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
                    }
                    mobs.forEach((mob, name) -> System.out.println(name + ": aiStep " + mob.aiStepRuns + "/" + n));
                    blockEntities.forEach((blockEntity, name) ->
                            System.out.println(name + ": rendered " + blockEntity.renderRuns + "/" + n));
                    mobs.keySet().forEach(mob -> mob.aiStepRuns = 0);
                    blockEntities.keySet().forEach(blockEntity -> blockEntity.renderRuns = 0);
                }
                default -> {
                    try {
                        dispatcher.execute(line.trim().replaceFirst("^/", ""), new CommandSourceStack());
                    } catch (RuntimeException e) {
                        System.out.println("[error] " + e.getMessage());
                    }
                }
            }
        }
    }

    private static double num(String text) { return Double.parseDouble(text); }
}
