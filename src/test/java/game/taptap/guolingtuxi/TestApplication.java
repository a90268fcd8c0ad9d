/*
 * Runs after super.onCreate and before any test or activity, so CommonProvider's start-up work is
 * done by the time tests begin. Lookups reach it through the authority given here.
 */
package game.taptap.guolingtuxi;

import android.app.Application;
import com.selteto.common.CommonProvider;
import org.robolectric.Robolectric;

/**
 * The application of every test and of the start (robolectric.properties). Android creates the
 * manifest's content providers as the process starts; Robolectric creates them only when first
 * asked for, so this creates the SDK's start-up provider the way the device does.
 */
public class TestApplication extends Application {
  @Override
  public void onCreate() {
    super.onCreate();
    Robolectric.setupContentProvider(CommonProvider.class, "game.taptap.guolingtuxi.common");
  }
}
