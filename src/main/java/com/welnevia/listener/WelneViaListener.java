package com.welnevia.listener;

/**
 * The name the app shell's calls use for the SDK's answer listener; the same type as
 * com.selteto.common.WelneViaListener.
 */
public interface WelneViaListener<T> extends com.selteto.common.WelneViaListener<T> {
}
