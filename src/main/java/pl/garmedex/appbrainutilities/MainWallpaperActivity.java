/*
 * Abstract main screen for a live wallpaper app with ads. onCreate may load an interstitial, shows
 * the main layout and gives its buttons a shrink-on-press, overshoot-on-release animation. The
 * public onX(View) click handlers wait 500 ms on a shared Handler before opening the wallpaper
 * chooser or a market page, so the release animation can play first. Subclasses supply the app
 * name and the settings and ad-free actions, call setAdUnit before onCreate to get an
 * interstitial, and set the package id with setAPP_PNAME before onRate runs.
 */
package pl.garmedex.appbrainutilities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public abstract class MainWallpaperActivity extends Activity {
    /**
     * Static and shared by every instance; onRate reads it when its delayed task runs, so
     * setAPP_PNAME must have been called by then.
     */
    private static String APP_PNAME = "YOUR-PACKAGE-NAME";
    /**
     * Milliseconds a click handler waits before starting the next screen, so part of the button's
     * release animation is seen first.
     */
    private static final int BUTTON_LAUNCH_ANIMATION_DELAY = 500;

    /**
     * Used to interpolate the elements on the screen
     */
    DecelerateInterpolator sDecelerator = new DecelerateInterpolator();
    /**
     * A tension of 10 makes the release overshoot well past full size before it settles back to
     * 1.0.
     */
    OvershootInterpolator sOvershooter = new OvershootInterpolator(10f);

    private InterstitialAd interstitial;
    /**
     * Read only once, in onCreate; a null or empty value means no interstitial, and back presses
     * then skip the ad.
     */
    private String sAdUnit;
    public void setAdUnit(String _sAdUnit)
    {
        sAdUnit = _sAdUnit;
    }
    private void createShortCut() {

        Intent shortcutIntent = new Intent("android.intent.action.CREATE_SHORTCUT");
        shortcutIntent.putExtra("android.intent.extra.shortcut.NAME",getString(R.string.app_name));
        shortcutIntent.putExtra("duplicate", false);
        Parcelable icon = Intent.ShortcutIconResource.fromContext(
                getApplicationContext(),
                R.drawable.icon);
        shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", icon);
        Intent intent = new Intent(getApplicationContext(), MainWallpaperActivity.class);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        // Set result code and broadcast the shortcut request
        setResult(RESULT_OK, shortcutIntent);
        sendBroadcast(shortcutIntent);
    }
    /**
     * Asks the launcher to add a home-screen icon for activityClass at most once per class. The
     * flag lives in a private preferences file named after the class's canonical name. It is
     * committed before the broadcast, so a later call skips the request even if the launcher
     * ignored the first one.
     */
    protected void createShortcut(Class activityClass)
    {
        Context mContext=getApplicationContext();
        SharedPreferences pref = mContext.getSharedPreferences(activityClass.getCanonicalName(), Context.MODE_PRIVATE);
        boolean bInstalled = pref.getBoolean("iconinstalled",false);
        if(!bInstalled) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("iconinstalled", true);
            editor.commit();

            Intent shortcutIntent = new Intent(mContext, activityClass);
            // NEW_TASK lets the icon start the activity from the home screen, and CLEAR_TOP reuses
            // an existing instance instead of stacking a new one on top.
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Intent putShortCutIntent = new Intent();
            putShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            // Tells the launcher not to add a second icon if one with this name already exists.
            putShortCutIntent.putExtra("duplicate", false);
            putShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
            putShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
            putShortCutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

            sendBroadcast(putShortCutIntent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sAdUnit!=null&&!sAdUnit.isEmpty()) {
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(sAdUnit);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("E4C7BCC4939FB171E7835931BBC25DCF")
                    .addTestDevice("C519539446F42FDB87576F494F908A40")
                    .build();

            interstitial.loadAd(adRequest);
        }
        setContentView(R.layout.activity_main_wallpaper);

        // Created here so the click handlers, which can only fire once the layout is shown, always
        // find it set.
        handler = new Handler();
        // animate() needs API 12, so older devices get plain buttons with no press animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            try {
                // Ids are looked up in the layout just set; attachAnimation skips any button the
                // layout lacks.
                attachAnimation(R.id.button3);
                attachAnimation(R.id.button1);
                attachAnimation(R.id.button4);
                attachAnimation(R.id.button5);
                attachAnimation(R.id.button6);
                attachAnimation(R.id.button7);
            }
            catch (NoSuchFieldError ex) {
            }
        }
    }

    /**
     * Gives one button a scale effect: it shrinks to 70% on press and springs back to full size
     * with an overshoot on release.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void attachAnimation(int id) {
        final Button clickMeButton = findViewById(id);
        if (clickMeButton != null) {
            // The 2000 ms duration stays on the view's animator and times both the press and the
            // release animations below.
            clickMeButton.animate().setDuration(2000);
            clickMeButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // PRESSED
                        clickMeButton.animate().setInterpolator(sDecelerator).scaleX(0.7f).scaleY(0.7f);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // RELEASED
                        clickMeButton.animate().setInterpolator(sOvershooter).scaleX(1.0f).scaleY(1.0f);
                    }
                    // Returning false leaves the touch unconsumed, so the button still gets its
                    // normal click and the layout's onClick handler runs.
                    return false;
                }
            });
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_wallpaper, menu);
        return true;
    }

    private Handler handler;

    public void onSetWallpaper(View v) {

        // The delay lets the release animation play before the chooser covers the screen; the
        // toast text is getAppName() followed by the Choose string.
        handler.postDelayed(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(),
                        getAppName() + getApplicationContext().getString(R.string.Choose),
                        Toast.LENGTH_LONG);
                toast.show();
                Intent intent = new Intent();
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);

                startActivity(intent);
            }
        }, BUTTON_LAUNCH_ANIMATION_DELAY);
    }

    public static void setAPP_PNAME(String aPP_PNAME) {
        APP_PNAME = aPP_PNAME;
    }

    public void onRate(View v) {
        handler.postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + APP_PNAME));
                startActivity(intent);
            }
        }, BUTTON_LAUNCH_ANIMATION_DELAY);
    }

    public void onShowAllMyApps(View v) {
        handler.postDelayed(new Runnable() {
            public void run() {
                // Opens a market search that lists all apps of the publisher named in the query
                // string.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:"
                                + "Example Publisher"));
                startActivity(intent);

            }
        }, BUTTON_LAUNCH_ANIMATION_DELAY);

    }

    /**
     * Click handlers called by the layout's buttons; each subclass decides where they lead.
     */
    public abstract void onShowSettings(View v);
    public abstract void onShowAdFreeVersion(View v);
    /**
     * Used as the prefix of the toast shown when the wallpaper chooser opens.
     */
    public abstract String getAppName();

    @Override
    public void onBackPressed() {
        // The field is null when no ad unit was set; an ad that is still loading is skipped rather
        // than waited for.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
        super.onBackPressed();
    }

}
