package com.welnevia.advert.policy;

import android.content.Context;

/**
 * ReYun SDK 加载策略，由 ReyunLoadPolicyRegistry 通过反射从可选策略模块中发现。
 */
public interface ReyunLoadPolicy {

    /**
     * 评估策略结果。
     *
     * @param context 应用上下文
     * @return SUPPRESS_REYUN / ALLOW_REYUN / ABSTAIN
     */
    ReyunPolicyResult evaluate(Context context);
}
