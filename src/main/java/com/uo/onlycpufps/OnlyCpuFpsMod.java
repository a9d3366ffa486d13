/*
 * Runs at common initialization. It loads the JSON config into the static CONFIG, logs its
 * summary, and registers an ocpufps command. The reload subcommand replaces CONFIG with a freshly
 * loaded instance, and the status subcommand sends the current summary back to the caller.
 */
package com.uo.onlycpufps;

import com.uo.onlycpufps.config.UOConfig;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 공통(서버/클라이언트) 진입점. 설정을 불러오고,
 * 런타임 명령어(/ocpufps reload | status)를 등록한다.
 */
public class OnlyCpuFpsMod implements ModInitializer {

    public static final String MOD_ID = "onlycpufps";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /** 현재 설정. reload 명령 시 교체된다. mixin 에서는 항상 이 변수를 통해 참조한다. */
    public static UOConfig CONFIG;

    @Override
    public void onInitialize() {
        CONFIG = UOConfig.load();
        LOGGER.info("[OnlyCpuFps] 설정을 불러왔습니다: {}", CONFIG.describe());

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(Commands.literal("ocpufps")
                    .then(Commands.literal("reload")
                            .executes(ctx -> {
                                // Replaces the whole object. If the file is missing or fails to
                                // parse, load returns defaults and writes them back, so a broken
                                // edit resets the file.
                                CONFIG = UOConfig.load();
                                ctx.getSource().sendSuccess(
                                        () -> Component.literal("[OnlyCpuFps] 설정을 다시 불러왔습니다."), false);
                                // Returning 1 tells Brigadier the command succeeded once.
                                return 1;
                            }))
                    .then(Commands.literal("status")
                            .executes(ctx -> {
                                ctx.getSource().sendSuccess(() -> Component.literal(CONFIG.describe()), false);
                                return 1;
                            }))
            );
        });
    }
}
