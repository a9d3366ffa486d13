/*
 * Decides, for each mixin before it is applied, whether its target class still has the method that
 * mixin hooks. shouldApplyMixin loads the target's ClassNode through the Mixin service's bytecode
 * provider. It picks a check by the mixin's simple class name and returns that check's result. A
 * failed check or any exception during lookup is logged as a warning and turns off only that
 * mixin. onLoad, acceptTargets, preApply and postApply are empty.
 */
package com.uo.onlycpufps;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.MixinService;

/**
 * 호환 우선 플러그인. 각 mixin 이 타겟으로 삼는 클래스에 런타임에 실제로 존재하는
 * 메서드인지 ASM(MixinService 의 BytecodeProvider)으로 검증하여, 대상이
 * 빠졌을 때 크래시하는 대신 해당 최적화만 비활성화(warning-only)한다.
 */
public class OnlyCpuFpsMixinPlugin implements IMixinConfigPlugin {

    private static final Logger LOGGER = LoggerFactory.getLogger("OnlyCpuFps/Compat");

    @Override
    public void onLoad(String mixinPackage) {}

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // Only the text after the last dot is matched, so the package does not matter. With no
        // dot, lastIndexOf gives -1 and the whole name is kept.
        String simpleName = mixinClassName.substring(mixinClassName.lastIndexOf('.') + 1);

        try {
            // getClassNode declares ClassNotFoundException and IOException. The catch below turns
            // those into a skipped mixin instead of a failed launch.
            ClassNode target = MixinService.getService().getBytecodeProvider().getClassNode(targetClassName);

            switch (simpleName) {
                case "EntityAiThrottleMixin": {
                    // net.minecraft.world.entity.Mob#aiStep()V
                    boolean ok = hasExactMethod(target, "aiStep", "()V");
                    warnIfMissing(ok, simpleName, "Mob#aiStep()V");
                    return ok;
                }
                case "ClientLevelParticleCapMixin": {
                    // ClientLevel#addParticle(ParticleOptions, 6×double)
                    boolean ok = hasExactMethod(target, "addParticle",
                            "(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)V");
                    warnIfMissing(ok, simpleName, "ClientLevel#addParticle(ParticleOptions,D,D,D,D,D,D)V");
                    return ok;
                }
                case "BlockEntityRenderCullMixin": {
                    // BlockEntityRenderDispatcher#render(BlockEntity, ...) 가 정확히 1개여야 적용
                    int matches = countMethodsWithFirstParam(target, "render",
                            "Lnet/minecraft/world/level/block/entity/BlockEntity;");
                    // Exactly one overload is required. For example, two render methods taking a
                    // BlockEntity first give matches = 2, so the mixin is skipped and the warning
                    // shows that count.
                    boolean ok = matches == 1;
                    warnIfMissing(ok, simpleName, "BlockEntityRenderDispatcher#render(BlockEntity, ...) (일치 개수: " + matches + ")");
                    return ok;
                }
                default:
                    // Mixins not named above have no check and are applied as usual.
                    return true;
            }
        } catch (Throwable t) {
            // Throwable is caught, so even errors thrown while loading the class disable just this
            // mixin.
            LOGGER.warn("[OnlyCpuFps] {} 대상 클래스({})를 분석하지 못해 이 최적화를 건너뜁니다: {}",
                    simpleName, targetClassName, t.toString());
            return false;
        }
    }

    private void warnIfMissing(boolean ok, String mixinName, String expected) {
        if (!ok) {
            LOGGER.warn("[OnlyCpuFps] {} 이(가) 예상한 대상({})을 찾지 못해 비활성화합니다. 이 버전에서는 이 항목만 빠지고 나머지 최적화는 정상 작동합니다.",
                    mixinName, expected);
        }
    }

    /**
     * Both the name and the full JVM descriptor must match, so a same-named overload with other
     * parameters or another return type does not count.
     */
    private static boolean hasExactMethod(ClassNode node, String name, String desc) {
        for (MethodNode m : node.methods) {
            if (m.name.equals(name) && m.desc.equals(desc)) {
                return true;
            }
        }
        return false;
    }

    /** 첫 번째 파라미터 디스크립터가 firstParamDesc 인 같은 이름 메서드의 개수를 센다(오버로드 구분용). */
    private static int countMethodsWithFirstParam(ClassNode node, String name, String firstParamDesc) {
        int count = 0;
        for (MethodNode m : node.methods) {
            if (!m.name.equals(name)) continue;
            // A render method with no parameters yields an empty array and is skipped by the
            // length check.
            Type[] args = Type.getArgumentTypes(m.desc);
            if (args.length > 0 && args[0].getDescriptor().equals(firstParamDesc)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}

    @Override
    public List<String> getMixins() {
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
}
