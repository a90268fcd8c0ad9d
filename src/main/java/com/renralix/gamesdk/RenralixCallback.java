package com.renralix.gamesdk;

import com.selteto.common.WelneViaListener;

/**
 * Result of an account SDK step: onComplete with the result, or onError with a code and message.
 * It is the common layer's listener under the account SDK's name, so either can be handed on.
 */
public interface RenralixCallback<T> extends WelneViaListener<T> {
}
