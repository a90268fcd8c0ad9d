/*
 * When the SDK's splash stops, the game screen opens and the splash finishes, so back does not
 * return to it.
 */
package game.taptap.guolingtuxi;

import android.content.Intent;

import com.welnevia.WelneViaSplashActivity;

/**
 * The launcher: the SDK's splash, then the game.
 */
public class SplashActivity extends WelneViaSplashActivity {
    @Override
    public void onSplashStop() {
        startActivity(new Intent(this, GameActivity.class));
        finish();
    }
}
