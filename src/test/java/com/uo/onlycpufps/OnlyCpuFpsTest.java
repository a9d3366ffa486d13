/*
 * Runs the mod end to end: each test launches KnotClient in a separate JVM with this JVM's class
 * path, writes command lines to its standard input and compares what it prints. The child runs in
 * a per-test temporary directory. Each start therefore sees no config until the game writes its
 * default, and a file written before a start or a reload is what gets read. The plugin test
 * instead calls OnlyCpuFpsMixinPlugin in this JVM and captures System.err to read its log.
 */
package com.uo.onlycpufps;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.stream.Collectors.joining;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.GsonBuilder;
import com.uo.onlycpufps.config.UOConfig;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.fabricmc.loader.impl.launch.knot.KnotClient;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 플러그인의 true 는 기동 테스트들이 보인다. */
class OnlyCpuFpsTest {

    @TempDir
    Path dir;

    @Test
    void startWritesDefaultConfigAndCommandsShowOrReloadIt() throws Exception {
        // Standard input stays open, so the game keeps waiting and the later lines go to this same
        // process.
        Process game = start("/ocpufps status", "/ocpufps foo");
        BufferedReader out = game.inputReader(UTF_8);
        // The status line matches the default description, since no config existed before this
        // start.
        assertEquals(new UOConfig().describe(), out.readLine());
        // An unknown subcommand reaches Main's fallback, which prints the dispatcher's exception
        // message after "[error]".
        assertEquals("[error] Unknown or incomplete command: ocpufps foo", out.readLine());
        // Startup wrote the defaults as pretty-printed JSON under config/ in the temporary
        // directory.
        assertEquals(new GsonBuilder().setPrettyPrinting().create().toJson(new UOConfig()), Files.readString(config()));

        // The running game sees the new file only after /ocpufps reload; after that, the cap of 10
        // lets 10 of 50 particles through.
        Files.writeString(config(), "{\"maxParticlesPerTick\": 10}");
        assertEquals("[OnlyCpuFps] 설정을 다시 불러왔습니다.\nparticles added: 10/50",
                finish(game, "/ocpufps reload", "particle 50 1 1 1"));
        // For malformed JSON, a fresh start still reports the defaults.
        Files.writeString(config(), "{");
        assertEquals(new UOConfig().describe(), run("/ocpufps status"));
    }

    @Test
    void aiThrottleSkipsTicksByDistanceBandAndViewDirection() throws Exception {
        // {몹의 z (음수는 플레이어 뒤), 48틱 중 aiStep 실행 수}
        int[][] cases = {{-10, 48}, {20, 48}, {-20, 24}, {30, 24}, {-30, 6}, {60, 12}, {-60, 3}, {100, 8}, {-100, 1}};
        String mobs = Arrays.stream(cases).map(c -> "mob 0 0 " + c[0]).collect(joining("\n"));
        assertEquals(Arrays.stream(cases).map(c -> "mob 0 0 " + c[0] + ": aiStep " + c[1] + "/48")
                .collect(joining("\n")), run(mobs, "tick 48"));

        // With the offscreen throttle off, z=-30 is throttled by distance alone and matches z=30's
        // 24.
        Files.writeString(config(), "{\"enableOffscreenThrottle\": false}");
        assertEquals("mob 0 0 -30: aiStep 24/48", run("mob 0 0 -30", "tick 48"));
    }

    @Test
    void farParticlesAreSkippedUncountedAndTheCapResetsEachTick() throws Exception {
        // The 5 particles at 20 blocks are all culled, yet the next 500 still get the full 400, so
        // culled particles use no budget. After tick 1, another 400 pass.
        assertEquals("particles added: 0/5\nparticles added: 400/500\nparticles added: 400/500",
                run("particle 5 20 0 0", "particle 500 1 1 1", "tick 1", "particle 500 1 1 1"));
    }

    @Test
    void farBlockEntitiesAreNotRenderedUnlessCullDistanceIsNegative() throws Exception {
        String[] lines = {"blockentity 10 0 0", "blockentity 60 0 0", "tick 3"};
        assertEquals("blockentity 10 0 0: rendered 3/3\nblockentity 60 0 0: rendered 0/3", run(lines));

        // A negative cull distance turns the check off, so the block entity at 60 renders on every
        // tick.
        Files.writeString(config(), "{\"blockEntityRenderCullDistance\": -1}");
        assertEquals("blockentity 10 0 0: rendered 3/3\nblockentity 60 0 0: rendered 3/3", run(lines));
    }

    @Test
    void pluginDisablesOnlyTheMixinWhoseTargetIsMissing() {
        OnlyCpuFpsMixinPlugin plugin = new OnlyCpuFpsMixinPlugin();
        String mixin = "com.uo.onlycpufps.mixin.";
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The plugin logs to System.err, so it is redirected into a buffer while the two calls
        // run.
        System.setErr(new PrintStream(log, true, UTF_8));
        // Vec3 exists but has no aiStep, and net.minecraft.Missing has no class file; both calls
        // must return false.
        boolean missingMethod = plugin.shouldApplyMixin("net.minecraft.world.phys.Vec3", mixin + "EntityAiThrottleMixin");
        boolean missingClass = plugin.shouldApplyMixin("net.minecraft.Missing", mixin + "BlockEntityRenderCullMixin");
        System.setErr(err);
        assertFalse(missingMethod || missingClass);
        assertTrue(log.toString(UTF_8).contains("대상(Mob#aiStep()V)을 찾지 못해 비활성화합니다"));
        assertTrue(log.toString(UTF_8).contains("대상 클래스(net.minecraft.Missing)를 분석하지 못해"));
    }

    private Path config() {
        return dir.resolve("config/onlycpufps.json");
    }

    /** 새 폴더에서 기동하고 줄들을 보낸다. 로그(stderr)는 dir/log.txt 로 간다. */
    private Process start(String... lines) throws IOException {
        // Reuses this JVM's java executable and class path. The working directory is the temporary
        // directory, so the relative config path lands there. Stderr goes to log.txt, so standard
        // output holds only game lines.
        Process game = new ProcessBuilder(ProcessHandle.current().info().command().orElseThrow(),
                "-cp", System.getProperty("java.class.path"), KnotClient.class.getName())
                .directory(dir.toFile()).redirectError(dir.resolve("log.txt").toFile()).start();
        send(game, lines);
        return game;
    }

    private static void send(Process game, String... lines) throws IOException {
        for (String line : lines) {
            // outputWriter returns the same buffered writer for one charset, so all lines collect
            // in one buffer and the flush below sends them. Without the flush, the game would wait
            // on empty input.
            game.outputWriter(UTF_8).write(line + "\n");
        }
        game.outputWriter(UTF_8).flush();
    }

    private static String finish(Process game, String... lines) throws IOException {
        send(game, lines);
        // Closing standard input ends Main's read loop, so the game exits and lines() reaches end
        // of stream instead of blocking. inputReader returns the same reader the caller may
        // already have read from, so no buffered output is lost.
        game.outputWriter(UTF_8).close();
        return game.inputReader(UTF_8).lines().collect(joining("\n"));
    }

    private String run(String... lines) throws IOException {
        return finish(start(), lines);
    }
}
