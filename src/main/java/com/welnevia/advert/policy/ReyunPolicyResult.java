package com.welnevia.advert.policy;

/**
 * The registry acts only on SUPPRESS_REYUN; ALLOW_REYUN and ABSTAIN have the same effect there.
 */
public enum ReyunPolicyResult {
    /** 策略明确抑制 ReYun 加载。硬终止，不再评估后续策略。 */
    SUPPRESS_REYUN,
    /** 允许加载。 */
    ALLOW_REYUN,
    /** 策略无法做出判断，跳过，交给下一个策略。 */
    ABSTAIN
}
