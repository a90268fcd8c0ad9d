/*
 * Switches a window to immersive full screen by setting system UI visibility flags on its decor
 * view.
 */
package com.selteto.common.helper;

import android.view.View;
import android.view.Window;

public class SystemHelper {
    /** Immersive full screen: status and navigation bars hidden. */
    public static void hideSystemUI(Window window) {
        // The LAYOUT_ flags lay the content out behind the bars, so it does not jump when they
        // hide, and IMMERSIVE keeps them hidden until the user swipes from an edge.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
