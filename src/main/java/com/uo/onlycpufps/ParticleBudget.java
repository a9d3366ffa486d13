package com.uo.onlycpufps;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 틱마다 리셋되는 파티클 예산 카운터.
 */
public final class ParticleBudget {

    private static final AtomicInteger COUNT_THIS_TICK = new AtomicInteger();

    private ParticleBudget() {}

    /** 이번 틱에서 새 파티클 1개를 만들기 직전에 호출. 누적 생성 개수를 반환한다. */
    public static int next() {
        // The first call after a reset returns 1, so the value equals the number of particles
        // requested so far this tick.
        return COUNT_THIS_TICK.incrementAndGet();
    }

    public static void reset() {
        COUNT_THIS_TICK.set(0);
    }
}
