/*
 * Shows a full-screen splash and then hands control to the subclass through onSplashStop.
 * getSplashImage picks the first source that yields anything: a Bitmap from the channel adapter,
 * then drawables named bb_splash_img_N, then asset files splash/bb_splash_img_N.*. setSplashLayout
 * plays those images one by one, chaining each fade animation's end to the next index. With no
 * images it falls back to a bundled video, and if that asset cannot be opened the splash ends at
 * once. The two list fields are filled by getSplashImage before setSplashLayout reads them.
 */
package com.welnevia;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selteto.common.SDKLog;
import com.selteto.common.helper.DeviceHelper;
import com.selteto.common.sdkconfig.SdkRuntimeConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Subclasses must implement onSplashStop to leave the splash and may override getBackgroundColor.
 */
public abstract class WelneViaSplashActivity extends Activity {
    private static final String TAG = "WelneViaSplashActivity";
    /**
     * These base timings are scaled by the runtime multiplier: with 1, the fade-in runs 0–500 ms
     * and the fade-out runs 2000–2500 ms; with 2, they run 0–1000 ms and 4000–5000 ms.
     */
    private static final long SPLASH_FADE_IN_DURATION_MS = 500;
    private static final long SPLASH_HOLD_OFFSET_MS = 2000;
    private static final long SPLASH_FADE_OUT_DURATION_MS = 500;
    private static final String SPLASH_ASSET_DIR = "splash";
    private static final String SPLASH_IMAGE_PREFIX = "bb_splash_img_";

    private ImageView splashImgView;
    /**
     * Drawable resource IDs in index order; stays null until a first ID is found.
     */
    private ArrayList<Integer> splashList;
    /**
     * Bitmaps from the channel adapter or from assets; stays null until one is added.
     */
    private ArrayList<Bitmap> splashBitmapList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SDKLog.i(TAG, "WelneViaSplashActivity");
        // requestWindowFeature must run before setContentView, or Android throws, so the window
        // flags are set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bamboo_core_splash);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        // On API 28 and up, lets content extend into the display cutout area so the splash covers
        // the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            this.getWindow().setAttributes(params);
        }
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        FrameLayout splashBase = findViewById(R.id.bamboo_core_splash_base);
        splashBase.setBackgroundColor(getBackgroundColor());
        splashImgView = findViewById(R.id.bamboo_core_splash_iv);
        getSplashImage();
        // Both image branches start at index 0; setSplashLayout checks the bitmap list first at
        // each index.
        if (splashList != null && splashList.size() > 0) {
            setSplashLayout(0);
        } else if (splashBitmapList != null && splashBitmapList.size() > 0) {
            setSplashLayout(0);
        } else {
            // The video is the last resort; a false return means the asset could not be opened, so
            // the splash ends immediately.
            if (!showVideoView()) {
                onSplashStop();
            }
        }
    }

    /**
     * Returns true once the asset is open and the surface callback is registered. Playback and its
     * errors happen later in surfaceCreated, so a failure there ends the splash from the callback
     * rather than through the return value.
     */
    private boolean showVideoView() {
        boolean success = false;
        try {
            AssetManager assets = getAssets();
            // Throws when the asset is missing, which the catch below turns into a false return.
            final AssetFileDescriptor afd = assets.openFd("bb_splash_video.mp4");

            final MediaPlayer mediaPlayer = new MediaPlayer();
            SurfaceView videoView = findViewById(R.id.bamboo_core_splash_vv);
            SurfaceHolder holder = videoView.getHolder();
            videoView.setVisibility(View.VISIBLE);
            holder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    try {
                        // The offset and length select the asset's bytes, since the descriptor can
                        // refer to a larger file.
                        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        mediaPlayer.setDisplay(holder);

                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        // When the video finishes, the splash ends.
                        mediaPlayer.setOnCompletionListener(player -> onSplashStop());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onSplashStop();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

                }
            });
            success = true;
        } catch (Exception error) {
            Log.w(TAG, "showVideoView: " + error.getMessage());
        }
        return success;
    }

    /**
     * The immersive flags are reapplied each time the window regains focus, so the bars are hidden
     * again after another window has shown them.
     */
    @Override
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);
        if (focus) hideSystemUI();
    }

    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
    }

    /**
     * Public hook for callers who want to end the splash early.
     */
    public void stopSplash() {
        onSplashStop();
    }

    public abstract void onSplashStop();


    /**
     * Stops at the first source that produces images. For assets, index i matches the first file
     * starting with "bb_splash_img_i.", and the dot keeps bb_splash_img_1 from matching
     * bb_splash_img_10.png. Scanning stops at the first missing index, so with files 0, 1 and 3,
     * only 0 and 1 load.
     */
    public void getSplashImage() {
        Object bitmapObj = Sdk.getInstance().channelAdapter.invoke(this, "ACTION_SPLASH_BITMAP");
        if (bitmapObj != null && bitmapObj instanceof Bitmap) {
            if (splashBitmapList == null) splashBitmapList = new ArrayList<>();
            splashBitmapList.add((Bitmap) bitmapObj);
            return;
        }
        if (loadDrawableSplashImages()) return;
        try {
            // load splash from assets/splash/bb_splash_img_0.*, bb_splash_img_1.*, ...
            String[] files = getAssets().list(SPLASH_ASSET_DIR);
            if (files != null) {
                for (int i = 0; ; i++) {
                    String targetPrefix = SPLASH_IMAGE_PREFIX + i + ".";
                    String targetFile = null;
                    for (String file : files) {
                        if (file.startsWith(targetPrefix)) {
                            targetFile = file;
                            break;
                        }
                    }
                    if (targetFile == null) break;
                    InputStream in = null;
                    try {
                        in = getAssets().open(SPLASH_ASSET_DIR + "/" + targetFile);
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        // An undecodable file is skipped, but the scan moves on to the next index.
                        if (bitmap != null) {
                            if (splashBitmapList == null) {
                                splashBitmapList = new ArrayList<>();
                            }
                            splashBitmapList.add(bitmap);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed even when decoding throws, and a failing close is
                        // only logged.
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * getIdentifier returns 0 for a missing name, so loading stops at the first gap in the
     * numbering, as with the assets.
     */
    private boolean loadDrawableSplashImages() {
        for (int i = 0; ; i++) {
            int resId = getResources().getIdentifier(SPLASH_IMAGE_PREFIX + i, "drawable", getPackageName());
            if (resId == 0) break;

            if (splashList == null) {
                splashList = new ArrayList<>();
            }
            splashList.add(resId);
        }
        return splashList != null && splashList.size() > 0;
    }

    /**
     * AnimationSet(false) lets each child keep its own interpolator. Both children start together,
     * and the fade-out waits out its offset, so the set ends after offset plus fade-out: 2500 ms
     * with multiplier 1. Between 500 and 2000 ms the image stays at full alpha.
     */
    private static Animation createAnimation() {
        // A multiplier of 0 makes every duration 0, so each image ends almost at once.
        long durationMultiplier = SdkRuntimeConfig.get()
                .getSplashAnimationDurationMultiplier();
        // fade in
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(durationMultiplier * SPLASH_FADE_IN_DURATION_MS);
        // fade out (start after SPLASH_HOLD_OFFSET_MS)
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(durationMultiplier * SPLASH_HOLD_OFFSET_MS);
        fadeOut.setDuration(durationMultiplier * SPLASH_FADE_OUT_DURATION_MS);
        // combine
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(fadeIn);
        animationSet.addAnimation(fadeOut);
        return animationSet;
    }

    /**
     * Works recursively through the animation listener. Each image's end schedules index + 1, and
     * the first index past the list calls onSplashStop. For a three-bitmap list, it shows 0, 1 and
     * 2, then stops at index 3.
     */
    private void setSplashLayout(final int index) {
        // show a splash image and hide it after fade animation end
        if (splashBitmapList != null && splashBitmapList.size() > index) {
            splashImgView.setImageBitmap(splashBitmapList.get(index));
            Animation animationSet = createAnimation();
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation anim) {
                }

                @Override
                public void onAnimationEnd(Animation anim) {
                    // The view is hidden because the set does not keep its final alpha, so the
                    // image would otherwise flash back at full opacity before the next one starts.
                    splashImgView.setVisibility(View.INVISIBLE);
                    setSplashLayout(index + 1);
                }

                @Override
                public void onAnimationRepeat(Animation anim) {
                }
            });
            splashImgView.startAnimation(animationSet);
            splashImgView.setVisibility(View.VISIBLE);
        } else if (splashList != null && splashList.size() > index) {
            splashImgView.setImageResource(splashList.get(index));
            Animation animationSet = createAnimation();
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation anim) {
                }

                @Override
                public void onAnimationEnd(Animation anim) {
                    splashImgView.setVisibility(View.INVISIBLE);
                    setSplashLayout(index + 1);
                }

                @Override
                public void onAnimationRepeat(Animation anim) {
                }
            });
            splashImgView.startAnimation(animationSet);
            splashImgView.setVisibility(View.VISIBLE);
        } else {
            // Also reached when both lists are null.
            onSplashStop();
        }
    }

    /**
     * First decodes only the bounds to read the size without allocating pixels. It then grows
     * inSample while the running width-plus-height sum exceeds the screen's sum, dividing that sum
     * by each new inSample. For example, a 4000×3000 image on a 1080×2340 screen gives 7000
     * against 3420: step 2 gives 3500, and step 3 gives 1166, so inSampleSize is 3.
     */
    public Bitmap getBitmap(int resourcePic) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resourcePic, options);
        // 使用 API 计算获取
        Point point = DeviceHelper.getDisplaySize();
        // 屏幕宽高之和
        int maxWH = point.x + point.y;
        // 图片宽高之和
        int imageWH = options.outHeight + options.outWidth;
        Log.e(TAG, "getBitmap: 屏幕宽高："+ point+"   图片宽高："+options.outWidth+" " +options.outHeight );
        // 压缩比例
        int inSample = 1;

        while (imageWH > maxWH) {
            inSample = inSample + 1;
            imageWH = imageWH / inSample;
            Log.e(TAG, "getBitmap: "+inSample );
        }
        Log.e(TAG, "getBitmap1: "+inSample );
        // The bounds-only flag must be cleared, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
// 设置压缩比例
        options.inSampleSize = inSample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeResource(getResources(), resourcePic, options);
    }


    /**
     * Fills the base layout behind the images and video; black unless a subclass overrides it.
     */
    public int getBackgroundColor(){
        return Color.BLACK;
    }

}
