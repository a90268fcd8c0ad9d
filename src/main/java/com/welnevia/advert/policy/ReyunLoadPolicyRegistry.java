/*
 * Decides whether shouldLoadReyun returns true or false, evaluating at most once per process
 * unless concurrent first calls race. Each listed class name is loaded by reflection, built
 * through its no-arg constructor and asked to evaluate. SUPPRESS_REYUN ends the loop with false,
 * while ALLOW_REYUN and ABSTAIN move on to the next class. An absent class is skipped, and any
 * other failure counts as suppression. The first result is stored in a static field.
 */
package com.welnevia.advert.policy;

import android.content.Context;
import android.util.Log;

import com.selteto.common.SDKLog;

import java.util.Arrays;
import java.util.List;

/**
 * 集中式加载策略注册表，只负责"加载 ReYun 还是不加载"这一个决策。
 *
 * 通过反射发现策略实现类，缺省模块时直接跳过。结果缓存在静态字段中，避免重复评估。
 */
public final class ReyunLoadPolicyRegistry {

    private static final String TAG = "ReyunLoadPolicy";

    /**
     * The list order is the evaluation order. Missing classes behave like abstaining policies.
     */
    private static final List<String> POLICY_CLASS_NAMES = Arrays.asList(
        "com.welnevia.advert.bytedance.HumeReyunLoadPolicy"
    );

    /**
     * A boxed Boolean, so null means not evaluated yet. Once it is set, the context passed to
     * later calls is ignored.
     */
    private static volatile Boolean cachedResult = null;

    private ReyunLoadPolicyRegistry() {
    }

    /**
     * 判断是否应该加载 ReYun SDK。
     *
     * @param context 应用上下文
     * @return true 表示应该加载，false 表示应该抑制
     */
    public static boolean shouldLoadReyun(Context context) {
        if (cachedResult != null) {
            return cachedResult;
        }
        cachedResult = evaluate(context);
        SDKLog.i(TAG, "shouldLoadReyun evaluated and cached: " + cachedResult);
        return cachedResult;
    }

    private static boolean evaluate(Context context) {
        for (String className : POLICY_CLASS_NAMES) {
            try {
                Class<?> clazz = Class.forName(className);
                // Needs a no-arg constructor. If it is missing, NoSuchMethodException reaches the
                // Throwable branch and the result is false.
                Object instance = clazz.getDeclaredConstructor().newInstance();

                // A class that loads but has the wrong type is skipped rather than treated as
                // suppression.
                if (!(instance instanceof ReyunLoadPolicy)) {
                    SDKLog.e(TAG, "policy is not ReyunLoadPolicy: " + className);
                    continue;
                }

                ReyunPolicyResult result = ((ReyunLoadPolicy) instance).evaluate(context);
                SDKLog.i(TAG, "policy result: class=" + className + ", result=" + result);

                // An ALLOW_REYUN result does not end the loop, so a later policy can still
                // suppress.
                if (result == ReyunPolicyResult.SUPPRESS_REYUN) {
                    return false;
                }
            } catch (ClassNotFoundException e) {
                // 可选模块未接入，属正常场景
                SDKLog.i(TAG, "policy class not found (optional module absent): " + className);
            } catch (Throwable t) {
                Log.e(TAG, "policy evaluate failed: " + className + ", treat as suppress", t);
                return false;
            }
        }

        // Reached when every policy allowed, abstained or was absent, including the case of an
        // empty list.
        return true;
    }
}
