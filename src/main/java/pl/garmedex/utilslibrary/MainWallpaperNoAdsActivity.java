/*
 * Abstract main screen for the ad-free build, following the same flow as the ad version but with
 * no interstitial, its own layout and four animated buttons. onCreate creates the shared Handler
 * and the layout, then gives each button a shrink-and-overshoot touch animation. The onX(View)
 * click handlers post their work 500 ms later, so the release animation shows before the next
 * screen opens. Subclasses supply the app name and the settings and ad-free actions, and set the
 * market package id with setAPP_PNAME before onRate runs.
 */
package pl.garmedex.utilslibrary;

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
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.Toast;

public abstract class MainWallpaperNoAdsActivity extends Activity {
    /**
     * Static, so one value serves every instance; onRate reads it only when its delayed task runs.
     */
    private static String APP_PNAME = "YOUR-PACKAGE-NAME";
    private static final int BUTTON_LAUNCH_ANIMATION_DELAY = 500;

    /**
     * Used to interpolate the elements on the screen
     */
    DecelerateInterpolator sDecelerator = new DecelerateInterpolator();
    OvershootInterpolator sOvershooter = new OvershootInterpolator(10f);

    /**
     * Asks the launcher for a home-screen icon once per activityClass. The flag is committed to a
     * per-class preferences file before the broadcast, so later calls skip the request even if the
     * launcher did nothing.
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
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Intent putShortCutIntent = new Intent();
            putShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            // Tells the launcher not to add a second icon with the same name.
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


        // Made before the layout so it exists before any click handler can post to it.
        handler = new Handler();
        setContentView(R.layout.activity_main_no_ads_wallpaper);
        // animate() needs API 12; below that the buttons get no press effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // The layout must contain all four buttons, since attachAnimation uses each looked-up
            // button without a null check.
            attachAnimation(R.id.button3);
            attachAnimation(R.id.button1);
            attachAnimation(R.id.button4);
            attachAnimation(R.id.button5);}
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void attachAnimation(int id) {
        final Button clickMeButton = findViewById(id);
        // The 200 ms duration stays set on the view's animator and times both the press and the
        // release animations.
        clickMeButton.animate().setDuration(200);
        clickMeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    // PRESSED
                    clickMeButton.animate().setInterpolator(sDecelerator).scaleX(0.7f).scaleY(0.7f);
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    // RELEASED
                    clickMeButton.animate().setInterpolator(sOvershooter).scaleX(1.0f).scaleY(1.0f);
                }
                // Not consuming the event keeps the button's own click working, and so the
                // layout's onClick handler still runs.
                return false;
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_wallpaper, menu);
        return true;
    }

    private Handler handler;

    public void onSetWallpaper(View v) {

        // The toast shows getAppName() followed by the Choose string, and then the chooser opens.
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
                // Market search for every app listed under the publisher named in the query.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:"
                                + "Example Publisher"));
                startActivity(intent);

            }
        }, BUTTON_LAUNCH_ANIMATION_DELAY);

    }

    /**
     * Button handlers called by the layout; each subclass chooses their targets.
     */
    public abstract void onShowSettings(View v);
    public abstract void onShowAdFreeVersion(View v);
    public abstract String getAppName();

}
