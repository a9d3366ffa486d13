package com.uo.onlycpufps;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;

/**
 * 클라이언트 전용 진입점. 파티클 틱별 카운터를 틱 종료 시점에 리셋한다.
 */
public class OnlyCpuFpsClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Resetting at the end of every client tick gives each tick a fresh particle budget that
        // starts from zero.
        ClientTickEvents.END_CLIENT_TICK.register((Minecraft client) -> ParticleBudget.reset());
    }
}
