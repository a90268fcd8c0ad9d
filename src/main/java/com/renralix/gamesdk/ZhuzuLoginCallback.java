/*
 * Adds to RenralixCallback a third answer for when the player backs out of a login.
 */
package com.renralix.gamesdk;

/**
 * Result of a login provider: the user, an error, or the player's cancel.
 */
public interface ZhuzuLoginCallback<T> extends RenralixCallback<T> {
    void onLoginCancel();
}
