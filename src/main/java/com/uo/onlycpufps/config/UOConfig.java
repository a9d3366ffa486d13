package com.uo.onlycpufps.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * 간단한 JSON 설정 파일(config/onlycpufps.json)을 읽고 쓴다.
 * 모든 거리값은 블록 단위이다.
 */
public class UOConfig {

    // --- [1] 엔티티 AI 감속 ---
    /** 이 거리(블록) 이내의 엔티티는 풀 AI 속도로 매 틱 업데이트한다. */
    public double entityAiCullDistance = 24.0;
    /** 이 거리 이상이면 AI 를 몇 틱에 1번만 돌린다(중간 거리). */
    public double entityAiFarCullDistance = 48.0;
    /** 아주 멀면 더 긴 주기로 띄워서 돌린다(먼 거리). */
    public double entityAiVeryFarCullDistance = 96.0;
    /** true 이면 플레이어 뒤쪽에 있는 엔티티는 AI 업데이트 주기를 더 길게 잡는다. */
    public boolean enableOffscreenThrottle = true;

    // --- [2] 파티클 틱별 생성 상한 ---
    /** 틱 하나당 새로 만들 수 있는 파티클 최대 개수. */
    public int maxParticlesPerTick = 400;
    /** 플레이어로부터 이 거리(블록)보다 멀면 새 파티클 생성을 건너뛴다. */
    public double particleCullDistance = 16.0;

    // --- [3] 블록 엔티티 렌더링 거리 컬링 ---
    /** 플레이어로부터 이 거리(블록)보다 멀면 블록 엔티티 렌더링을 생략한다. 음수면 비활성. */
    public double blockEntityRenderCullDistance = 48.0;

    /** 디버그 로그 출력 여부. */
    public boolean debugLogging = false;

    // --- 직렬화 ---
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * This is a relative path, resolved against the working directory of the game process.
     */
    private static final Path PATH = Paths.get("config", "onlycpufps.json");

    public static UOConfig load() {
        try {
            if (Files.exists(PATH)) {
                try (Reader reader = Files.newBufferedReader(PATH)) {
                    // Gson starts from the no-arg constructor, so keys missing from the file keep
                    // the field defaults.
                    UOConfig cfg = GSON.fromJson(reader, UOConfig.class);
                    // An empty file yields null rather than an exception, and it falls through to
                    // the defaults.
                    if (cfg != null) {
                        return cfg;
                    }
                }
            }
        } catch (IOException | JsonParseException e) {
            // Read and parse errors are only printed. The defaults below are then written over the
            // unreadable file.
            e.printStackTrace();
        }
        // 파일이 없거나 읽지 못했다면 기본값으로 새로 생성한다.
        UOConfig defaults = new UOConfig();
        defaults.save();
        return defaults;
    }

    public void save() {
        try {
            if (PATH.getParent() != null) {
                Files.createDirectories(PATH.getParent());
            }
            try (Writer writer = Files.newBufferedWriter(PATH)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** /ocpufps status 용 설정 요약. */
    public String describe() {
        // A negative block-entity distance is shown as using the game's render distance, since the
        // mixin skips culling in that case.
        return String.format(
                "[OnlyCpuFps] AI 감속 거리 %.0f/%.0f/%.0f블록 (화면밖 추가감속 %s) | 파티클 상한 %d개(컬링 %.0f블록) | BER 컬링 %s",
                entityAiCullDistance,
                entityAiFarCullDistance,
                entityAiVeryFarCullDistance,
                enableOffscreenThrottle ? "켜짐" : "꺼짐",
                maxParticlesPerTick,
                particleCullDistance,
                blockEntityRenderCullDistance < 0 ? "렌더거리 사용" : (blockEntityRenderCullDistance + "블록")
        );
    }
}
